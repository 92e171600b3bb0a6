/*
 * Lists each defect-module server request and binds it to the class that parses its reply, a
 * numeric app message type and the path suffix of its endpoint. The accessors expose the suffix
 * and message type, and createRetMsgObj builds a fresh, empty reply object by reflection for
 * parseJson to fill. The message numbers are unique but not in declaration order, so ordinal()
 * must not be used in place of getAppMsgType. Several requests share DefectCommitResult or
 * SaveNewDefectRet as their reply class.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.defect.bean.DefectCommitResult;
import com.altania.wapp.business.defect.bean.DefectDeleteResult;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.business.defect.bean.DefectLevel;
import com.altania.wapp.business.defect.bean.DefectNumber;
import com.altania.wapp.business.defect.bean.DefectWorkFlowList;
import com.altania.wapp.business.defect.manager.DefectUserDataBuider;
import com.altania.wapp.platform.logmgr.Log;

/**
 * 缺陷请求类型管理
 */
public enum DefectReqType {
    /**
     * 不同类型的缺陷请求
     */
    DEFECT_NUM(DefectNumber.class,1501,"defect/defectCount"),
    DEFECT_HISTORY_LIST(DefectHistoryList.class,1502,"defect/listDefect"),
    DEFECT_LEVEL(DefectLevel.class,1503,"dictionary/listField"),
    DEFECT_WORK_FLOW(DefectWorkFlowList.class,1504,"workflow/getDefectCirculateView"),
    DEFECT_COMMIT(DefectCommitResult.class,1505,"workflow/completeDefect"),
    DEFECT_WORKER(UserList.class,1507,"staff/staffList"),
    DEVICE_LOCATION(DeviceTree.class, 1508, "am/listLocation"),
    /**
     * Declared after 1508 yet numbered 1506; since no number repeats, a lookup by message type
     * still finds exactly one constant.
     */
    ATTACHMENT_PATH(AttachmentPath.class,1506,"defect/getAttachmentFile"),
    CAOGAO_START(DefectCommitResult.class,1510,"defect/startWorkFlow"),
    DEFECT_HAND_OVER(DefectCommitResult.class,1511,"workflow/handoverTask"),
    DEFECT_REJECT(DefectCommitResult.class,1512,"workflow/rejectDefect"),
    DEFECT_DELETE_CAOGAO(DefectCommitResult.class,1513,"defect/deleteDefect"),
    DEVICE_LIST(DeviceList.class, 1509, "am/listDevice"),
    SAVE_NEW_DEFECT(SaveNewDefectRet.class, 1514, "defect/saveNewDefect"),
    UPLOAD_PIC(UploadAttachmentRet.class, 1515, "defect/uploadAttachmentFile"),
    DEFECT_DETAIL(DefectDetail.class, 1516, "defect/getDefect"),
    DEVICE_TYPE(DeviceTypeList.class, 1517, "devType/listDevType"),
    DEFECT_REASON(DefectReason.class, 1518, "defectReason/listField"),
    DEVICE_MODEL(DeviceModel.class, 1519, "am/getDeviceByID"),
    UPDATE_DEFECT(SaveNewDefectRet.class, 1520, "defect/updateDefect"),
    /**
     * Unlike the other suffixes, this one keeps a ".do" ending and is stored exactly as written.
     */
    ATTACH_DOWNLOAD(DefectCommitResult.class,1521,"defect/downloadAttachement.do"),
    ATTACH_DELETE(DefectDeleteResult.class,1522,"defect/newFaultAndDeletePic"),
    GET_BEST_SUITABLE_ASSIAN(BestSuitableAssianBean.class,1523,"workflow/getBestSuitableAssign"),
    GET_LIST_PROCESS_RUNING(ListProcessRuningBean.class,1524,"workflow/listProcessRuning"),
    GET_PARAM_GETINFO(DefectParamInfoBean.class,1525,"param/getInfo");
    /**
     * Each class given here must have an accessible no-argument constructor for createRetMsgObj to
     * work.
     */
    private final Class<?> mRetClass;
    private final int mAppMsgType;
    private final String mSuffix;
    public static final String TAG = "DefectReqType";

    DefectReqType(Class<?> retClass, int appMsgType, String suffix) {
        mRetClass = retClass;
        mAppMsgType = appMsgType;
        mSuffix = suffix;
    }

    public Class<?> getRetClass() {
        return mRetClass;
    }

    public String getSuffix() {
        return mSuffix;
    }

    /**
     * 通过类型创建消息
     *
     * @param defectReqType 请求类型
     * @return 创建的消息对象，失败时为null
     */
    public static DefectUserDataBuider createRetMsgObj(DefectReqType defectReqType) {
        // Class.newInstance calls the no-argument constructor, so DEFECT_DETAIL, for example,
        // yields a new empty DefectDetail. Abstract classes or missing constructors
        // (InstantiationException) and inaccessible ones (IllegalAccessException) are logged and
        // produce null. A class that is not a DefectUserDataBuider fails the cast with an uncaught
        // ClassCastException.
        try {
            return (DefectUserDataBuider) defectReqType.mRetClass.newInstance();
        } catch (InstantiationException e) {
            Log.e(TAG, "Exception", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception", e);
        }
        return null;
    }

    public int getAppMsgType() {
        return mAppMsgType;
    }

}
