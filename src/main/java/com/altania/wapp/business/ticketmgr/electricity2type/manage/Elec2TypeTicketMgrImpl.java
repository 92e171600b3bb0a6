/*
 * Sends the mobile client's requests for second-type work tickets, their workflow steps, device
 * overhaul forms, staff lists, related devices and push messages to a server as asynchronous
 * POSTs. Most operations come in two forms: an interface overload that uses the handler stored by
 * setUiHandler, and an overload that takes an explicit Handler. Both append a fixed path to the
 * caller's base URL and check the result and the handler with isConditionMet. They then turn the
 * request bean into a parameter string with Elec2TypeTicketObjUtil and Utils.createReqArgs, and
 * pass it to postReqeust with a response builder and a numeric message type. Call setUiHandler
 * before the handler-less overloads; until then the handler is null, so the check fails and they
 * return false.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.manage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReq;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormPostRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormPostRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessTypeRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketRelaDevicesRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.util.Elec2TypeTicketObjUtil;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrBgThread;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton whose only non-final field is the default UI handler. Apart from that handler, each
 * request method builds everything it sends from its arguments, LocalData and AuthMgr.
 */
public class Elec2TypeTicketMgrImpl implements IElec2TypeTicketMgr {
    private static final String WORKFLOW = "workflow";

    private static final String TICKETTWO = "ticketTwo";

    private static final String TAG = "Elec2TypeTicketMgrImpl";

    /**
     * The paths from here down are appended directly to the requestUrl base with no separator
     * added, so the base must already end with one. For example, a base "B/" gives
     * "B/workflow/getTaskUrl", while a base "B" gives "Bworkflow/getTaskUrl".
     */
    private static final String GET_PROCESS_PHASE_URL = "workflow/getTaskUrl";

    private static final String REJECT_PROCESS_URL = "workflow/reject";

    private static final String GET_TODO_URL = "workflow/listAppToDo";

    private static final String GET_DONE_URL = "workflow/listAppDone";

    private static final String POST_PROCESS_URL = "workflow/completeWorkTicketTwo";

    private static final String GET_PLANT_WORKER_URL = "staff/staffList";

    private static final String GET_FORM_URL = "ticketTwo/getTicketTwo";

    private static final String POST_FORM_URL = "ticketTwo/updateTicketTwo";

    private static final String GET_DEVICE_OVERHAUL_FORM_URL = "ticketTwo/findOverHaul";

    private static final String POST_DEVICE_OVERHAUL_FORM_URL = "ticketTwo/updateOverHaul";

    // 获取设备列表
    private static final String CORRELATION_DEVICES_URL = "/pmsWtDevice/findPmsWtDeviceList";

    private static final String GET_PUSH_MARK_MESSAGE = "push/markMessage";

    private static final String GET_PUSH_HISTORY_BY_USER="push/getPushHistoryMsgByUser";

    private final SvrBgThread mBgThread = null;

    /**
     * Default handler for the interface overloads. It stays null until setUiHandler runs, and
     * while it is null those overloads fail isConditionMet and return false without sending
     * anything.
     */
    private Handler mUIHandler;

    /**
     * Lazy holder: the instance is created when getInstance first touches this nested class, and
     * the JVM's class initialization ensures it is created only once, even if several threads make
     * the first call at the same time.
     */
    private static class Elec2TypeTicketMgrImplHolder {
        public static final Elec2TypeTicketMgrImpl instance = new Elec2TypeTicketMgrImpl();
    }

    private Elec2TypeTicketMgrImpl() {
    }

    public static Elec2TypeTicketMgrImpl getInstance() {
        return Elec2TypeTicketMgrImplHolder.instance;
    }

    /**
     * Check run before every request. It rejects a null handler and any URL that
     * URLUtil.isValidUrl does not accept, logging which case failed. Callers pass requestUrl plus
     * a path, so a null base arrives as the text "null" followed by the path, for example
     * "nullworkflow/listAppToDo". That string fails the scheme check in isValidUrl rather than the
     * null check.
     */
    private boolean isConditionMet(Handler uiHandler, String requestUrl) {
        if (uiHandler == null) {
            Log.e(TAG, "Invalid uiHandler");
            return false;
        }

        if (requestUrl == null) {
            Log.e(TAG, "Invalid requestUrl");
            return false;
        }

        if (!URLUtil.isValidUrl(requestUrl)) {
            Log.e(TAG, "Invalid requestUrl:" + requestUrl);
            return false;
        }

        return true;
    }

    @Override
    public boolean getElec2TypeTicketTodoObjList(String requestUrl,
                                                 Elec2TypeTicketTodoReq elec2TypeTicketTodoReq,
                                                 Message userDefinedMsg) {
        return getElec2TypeTicketTodoObjList(mUIHandler, requestUrl,
                elec2TypeTicketTodoReq, userDefinedMsg);
    }

    /**
     * Fetches the to-do list. Unlike the other requests, the caller's Message is stored on the
     * response builder before sending, so the builder carries it along with this request. The
     * request goes out with message type 601.
     */
    public boolean getElec2TypeTicketTodoObjList(final Handler uiHandler,
                                                 final String requestUrl, final Elec2TypeTicketTodoReq elec2TypeTicketTodoReq,
                                                 Message userDefinedMsg) {

        // The full URL is built first so that the check validates the exact address that will be
        // posted to.
        final String url = requestUrl + GET_TODO_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "GetElec2TypeTicketTodoObjList isConditionMet is false");
            return false;
        }
        Log.i(TAG, "GetElec2TypeTicketTodoObjList isConditionMet()=" + isConditionMet(uiHandler, url) + ",url=" + url + ",elec2TypeTicketTodoReq=" + elec2TypeTicketTodoReq);

        String paramStr = Utils
                .createReqArgs(Elec2TypeTicketObjUtil.createJSONFromTicketReq(elec2TypeTicketTodoReq));
        Elec2TypeTicketTodoRet iUserDatabuilder = new Elec2TypeTicketTodoRet();
        iUserDatabuilder.setmUserDefinedMessage(userDefinedMsg);
        return postReqeust(url, paramStr, iUserDatabuilder, uiHandler,
                601);
    }

    /**
     * Common send step for every request. A null or empty parameter string is replaced by "", so a
     * bean that produced no arguments still posts with an empty body. The builder, handler and
     * message type go to NetRequest.asynPost together with the auth mode currently held in
     * LocalData. The method returns true as soon as that call is made. A true result from any
     * public method therefore means only that the request passed the checks and was handed over;
     * the server's answer is not known at that point.
     */
    private boolean postReqeust(String url, String paramStr,
                                IUserDatabuilder iUserDataBuilder, Handler uiHandler, int associatedMsgType) {
        if (TextUtils.isEmpty(paramStr)) {
            paramStr = "";
        }

        NetRequest.getInstance().asynPost(url, paramStr, iUserDataBuilder,
                uiHandler, associatedMsgType,
                LocalData.getInstance().getAuthMode());
        return true;
    }

    @Override
    public boolean getElec2TypeTicketDoneObjList(String requestUrl, Elec2TypeTicketDoneReq elec2TypeTicketDoneReq) {
        return getElec2TypeTicketDoneObjList(mUIHandler, requestUrl, elec2TypeTicketDoneReq);
    }

    /**
     * Fetches the completed-ticket list. Unlike the to-do request, it attaches no caller Message
     * to the builder, and it uses message type 602.
     */
    public boolean getElec2TypeTicketDoneObjList(final Handler uiHandler,
                                                 final String requestUrl, final Elec2TypeTicketDoneReq elec2TypeTicketDoneReq) {
        final String url = requestUrl + GET_DONE_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "GetElec2TypeTicketDoneObjList isConditionMet is false");
            return false;
        }
        Log.i(TAG, "GetElec2TypeTicketTodoObjList isConditionMet()=" + isConditionMet(uiHandler, url) + ",url=" + url + ",elec2TypeTicketDoneReq=" + elec2TypeTicketDoneReq);

        String paramStr = Utils.
                createReqArgs(Elec2TypeTicketObjUtil.createJSONFromTicketReq(elec2TypeTicketDoneReq));

        return postReqeust(url, paramStr, new Elec2TypeTicketDoneRet(),
                uiHandler, 602);
    }

    @Override
    public boolean getElec2TypeTicketProcessTypephase(String requestUrl, String procDefKey, String taskDefKey) {
        return getElec2TypeTicketProcessTypephase(mUIHandler, requestUrl, procDefKey, taskDefKey);
    }

    /**
     * Asks for the task URL of one workflow step, identified by the process definition key and the
     * task definition key. Both strings go to the util's two-argument converter, and the reply is
     * read by Elec2TypeTicketProcessTypeRet under type 603.
     */
    public boolean getElec2TypeTicketProcessTypephase(
            final Handler uiHandler, final String requestUrl,
            final String procDefKey, final String taskDefKey) {

        final String url = requestUrl + GET_PROCESS_PHASE_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "GetElec2TypeTicketProcessTypephase isConditionMet is false");
            return false;
        }

        Log.i(TAG, "GetElec2TypeTicketProcessTypephase ,url=" + url + ",procDefKey=" + procDefKey + ",taskDefKey=" + taskDefKey);

        String paramStr = Utils.createReqArgs(Elec2TypeTicketObjUtil
                .createJSONFromTicketReq(procDefKey, taskDefKey));

        return postReqeust(url, paramStr, new Elec2TypeTicketProcessTypeRet(),
                uiHandler, 603);

    }

    @Override
    public boolean getElec2TypeTicketFormObj(String requestUrl, String businessKey) {
        return getElec2TypeTicketFormObj(mUIHandler, requestUrl, businessKey);
    }

    /**
     * Loads one ticket form by its business key, which is converted by the util's single-string
     * overload; the request uses type 604.
     */
    public boolean getElec2TypeTicketFormObj(final Handler uiHandler,
                                             final String requestUrl, final String businessKey) {
        final String url = requestUrl + GET_FORM_URL;

        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "GetElec2TypeTicketFormObj isConditionMet is false");
            return false;
        }
        Log.i(TAG, "GetElec2TypeTicketFormObj url=" + url + ",businessKey=" + businessKey);

        String paramStr = Utils
                .createReqArgs(Elec2TypeTicketObjUtil.createJSONFromTicketReq(businessKey));

        return postReqeust(url, paramStr, new Elec2TypeTicketFormRet(),
                uiHandler, 604);
    }

    @Override
    public boolean postElec2TypeTicketForm(String requestUrl, Elec2TypeTicketFormObj elec2TypeTicketFormObj) {
        return postElec2TypeTicketForm(mUIHandler, requestUrl, elec2TypeTicketFormObj);
    }

    /**
     * Uploads an edited ticket form converted from the form bean; the reply is read by
     * Elec2TypeTicketFormPostRet under type 605.
     */
    public boolean postElec2TypeTicketForm(final Handler uiHandler,
                                           final String requestUrl,
                                           final Elec2TypeTicketFormObj elec2TypeTicketFormObj) {

        final String url = requestUrl + POST_FORM_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "postElec2TypeTicketForm isConditionMet is false");
            return false;
        }
        Log.i(TAG, "PostElec2TypeTicketForm ,url=" + url + ",elec2TypeTicketFormObj=" + elec2TypeTicketFormObj);
        String paramStr = Utils.createReqArgs(Elec2TypeTicketObjUtil
                .createJSONFromTicketReq(elec2TypeTicketFormObj));

        return postReqeust(url, paramStr, new Elec2TypeTicketFormPostRet(),
                uiHandler, 605);
    }

    @Override
    public boolean postElec2TypeTickeProcess(
            String requestUrl,
            Elec2TypeTicketProcessReq elec2TypeTicketProcessReq) {
        return postElec2TypeTickeProcess(mUIHandler, requestUrl,
                elec2TypeTicketProcessReq);
    }

    /**
     * Completes the current workflow task for a ticket, using the util's converter for process
     * requests. It shares type 606 and Elec2TypeTicketProcessRet with rejectElec2TypeTickeProcess,
     * so a handler that receives 606 gets the same response shape from either call.
     */
    public boolean postElec2TypeTickeProcess(
            final Handler uiHandler,
            final String requestUrl,
            final Elec2TypeTicketProcessReq elec2TypeTicketProcessReq) {

        final String url = requestUrl + POST_PROCESS_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "postElec2TypeTicketForm isConditionMet is false");
            return false;
        }
        Log.i(TAG, "postElec2TypeTickeProcess ,url=" + url + ",elec2TypeTicketProcessReq=" + elec2TypeTicketProcessReq);

        String paramStr = Utils.createReqArgs(Elec2TypeTicketObjUtil
                .createJSONFromTicketReq(elec2TypeTicketProcessReq));

        return postReqeust(url, paramStr, new Elec2TypeTicketProcessRet(),
                uiHandler, 606);
    }

    @Override
    public boolean getElec2TypeTicketDeviceOverhaulFormObj(String requestUrl, String wtId) {
        return getElec2TypeTicketDeviceOverhaulFormObj(mUIHandler, requestUrl, wtId);
    }

    /**
     * Loads the device overhaul form for a ticket. The ticket id is sent as the single parameter
     * wtId, built into a one-entry map here rather than through the util, and the request uses
     * type 607.
     */
    public boolean getElec2TypeTicketDeviceOverhaulFormObj(
            final Handler uiHandler,
            final String requestUrl,
            final String wtId) {

        final String url = requestUrl + GET_DEVICE_OVERHAUL_FORM_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "GetElec2TypeTicketDeviceOverhaulFormObj isConditionMet is false");
            return false;
        }
        Log.i(TAG, "GetElec2TypeTicketDeviceOverhaulFormObj isConditionMet()=" + isConditionMet(uiHandler, url) + ",url=" + url + ",wtId=" + wtId);

        Map<String, String> deviceReq = new HashMap<String, String>();
        deviceReq.put("wtId", wtId);

        String paramStr = Utils.createReqArgs(deviceReq);

        return postReqeust(url, paramStr, new Elec2TypeTicketDeviceOverhaulFormRet(),
                uiHandler, 607);
    }

    @Override
    public boolean postElec2TypeTickeDeviceOverhaul(
            String requestUrl,
            Elec2TypeTicketDeviceOverhaulFormObj obj) {
        return postElec2TypeTickeDeviceOverhaul(mUIHandler, requestUrl, obj);
    }

    /**
     * Saves the device overhaul form converted by the util; the reply is read by
     * Elec2TypeTicketDeviceOverhaulFormPostRet under type 608.
     */
    public boolean postElec2TypeTickeDeviceOverhaul(
            final Handler uiHandler,
            final String requestUrl, final Elec2TypeTicketDeviceOverhaulFormObj obj) {

        final String url = requestUrl + POST_DEVICE_OVERHAUL_FORM_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "postElec2TypeTickeDeviceOverhaul isConditionMet is false");
            return false;
        }
        Log.i(TAG, "PostElec2TypeTickeDeviceOverhaul isConditionMet()=" + isConditionMet(uiHandler, url) + ",url=" + url + ",obj=" + obj);

        String paramStr = Utils.createReqArgs(Elec2TypeTicketObjUtil
                .createJSONFromTicketReq(obj));

        return postReqeust(url, paramStr,
                new Elec2TypeTicketDeviceOverhaulFormPostRet(),
                uiHandler, 608);
    }

    @Override
    public boolean getPlantWorkerList(String requestUrl, PlantWorkerReq plantWorkerReq, PlantWorkerReqType type, String status, boolean currentTask) {
        return getPlantWorkerList(mUIHandler, requestUrl, plantWorkerReq, type, status, currentTask);
    }

    /**
     * Requests the staff list for one ticket step. The bean's own fields come from
     * createJSONFromWorkerReq, and the fixed filters below are then added: the ticket type, the
     * step key taken from status, and several flags. Because these are Map.put calls, they replace
     * any entry the bean already produced under the same key.
     */
    public boolean getPlantWorkerList(final Handler uiHandler,
                                      final String requestUrl, final PlantWorkerReq plantWorkerReq, PlantWorkerReqType type, String status, boolean currentTask) {
        final String url = requestUrl + GET_PLANT_WORKER_URL;

        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "GetPlantWorkerList isConditionMet is false");
            return false;
        }

        Log.i(TAG, "GetPlantWorkerList ,url=" + url + ",plantWorkerReq=" + plantWorkerReq + ",type=" + type.getDecribe());

        Map<String, String> reqMap = Elec2TypeTicketObjUtil.createJSONFromWorkerReq(plantWorkerReq);
        reqMap.put("ticketType", "workTicketTwo");

        reqMap.put("taskDefKey", status);

        // Concatenating with "" turns the boolean into the text "true" or "false".
        reqMap.put("currentTask", "" + currentTask);

        reqMap.put("isPass", "true");

        reqMap.put("isApp", "app");

        reqMap.put("registSite", "");

        reqMap.put("isCheck", "true");

        String paramStr = Utils.createReqArgs(reqMap);

        // The message type depends only on the requested list type: SIGN uses 610 and every other
        // type uses 609, so the handler can tell a SIGN list from the others.
        return postReqeust(
                url,
                paramStr,
                new PlantWorkerRet(),
                uiHandler,
                (type == PlantWorkerReqType.SIGN) ? 610
                        : 609);
    }

    @Override
    public boolean rejectElec2TypeTickeProcess(String requestUrl, Elec2TypeTicketProcessReq elec2TypeTicketProcessReq) {
        return rejectElec2TypeTickeProcess(mUIHandler, requestUrl,
                elec2TypeTicketProcessReq);
    }

    /**
     * Sends a rejection to workflow/reject. Its parameters come from this class's own
     * createJSONFromTicketReq rather than the util's, so it sends only the process instance id,
     * the task id and the process variable's key, value and type.
     */
    public boolean rejectElec2TypeTickeProcess(
            final Handler uiHandler,
            final String requestUrl,
            final Elec2TypeTicketProcessReq elec2TypeTicketProcessReq) {

        final String url = requestUrl + REJECT_PROCESS_URL;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "rejectElec2TypeTickeProcess isConditionMet is false");
            return false;
        }
        Log.i(TAG, "rejectElec2TypeTickeProcess isConditionMet()=" + isConditionMet(uiHandler, url) + ",url=" + url + ",elec2TypeTicketProcessReq=" + elec2TypeTicketProcessReq);

        String paramStr = Utils.createReqArgs(createJSONFromTicketReq(elec2TypeTicketProcessReq));

        return postReqeust(url, paramStr, new Elec2TypeTicketProcessRet(),
                uiHandler, 606);
    }


    /**
     * Flattens a process request into the five fields used by the reject call; keys, values and
     * types each take the single string that the process variable returns. A null request is
     * logged and yields null instead of a map, and that null is passed on to Utils.createReqArgs.
     */
    private Map<String, String> createJSONFromTicketReq(Elec2TypeTicketProcessReq elec2TypeTicketProcessReq) {
        if (elec2TypeTicketProcessReq == null) {
            Log.e(TAG, "elec2TypeTicketProcessReq is null.");
            return null;
        }

        Map<String, String> valuesReqMap = new HashMap<String, String>();
        valuesReqMap.put("procInsId", elec2TypeTicketProcessReq.getmProcInsId());
        valuesReqMap.put("taskId", elec2TypeTicketProcessReq.getmTaskId());
        valuesReqMap.put("keys", elec2TypeTicketProcessReq.getmElec2TypeTicketProcessVar().getKey());
        valuesReqMap.put("values", elec2TypeTicketProcessReq.getmElec2TypeTicketProcessVar().getValue());
        valuesReqMap.put("types", elec2TypeTicketProcessReq.getmElec2TypeTicketProcessVar().getType());

        return valuesReqMap;

    }

    @Override
    public boolean getCorrelationDevices(String requestUrl, String wtId) {
        return getCorrelationDevices(mUIHandler, requestUrl, wtId);
    }

    public boolean getCorrelationDevices(final Handler uiHandler,
                                         final String requestUrl,
                                         final String wtId) {

        // Unlike the other paths, this one begins with '/', and it is appended to requestUrl
        // exactly as written. The request sends wtId alone and uses type 611.
        final String url = requestUrl + CORRELATION_DEVICES_URL;

        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, "getCorrelationDevices isConditionMet is false");
            return false;
        }

        Log.i(TAG, "getCorrelationDevices isConditionMet()=" + isConditionMet(uiHandler, url) + ",url=" + url + ",wtId=" + wtId);

        Map<String, String> corrDevicesReq = new HashMap<String, String>();
        corrDevicesReq.put("wtId", wtId);

        String postParam = Utils.createReqArgs(corrDevicesReq);

        return postReqeust(url, postParam,
                new Elec2TypeTicketRelaDevicesRet(), uiHandler,
                611);
    }

    /**
     * Queries the push message history. When the login type is "SSO" and a map is given, userName
     * is overwritten with the login user name followed by the login type, so "user1" becomes
     * "user1SSO". Other login types send the map unchanged. The caller's map is modified in place,
     * not copied.
     */
    @Override
    public boolean getMessageScanInfo(Handler uiHandler, String requestUrl, HashMap<String, String> paramMap) {
        final String url = requestUrl + GET_PUSH_HISTORY_BY_USER;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, GET_PUSH_HISTORY_BY_USER+" is false");
            return false;
        }
        if(paramMap!=null&&"SSO".equals(AuthMgr.getInstance().getLoginType())) {
            paramMap.put("userName", LocalData.getInstance().getLoginUserName()+AuthMgr.getInstance().getLoginType());
        }
        String postParam = Utils.createReqArgs(paramMap);
        // The LocalData flag decides which bean parses the reply; both branches use type 612, so
        // the handler sees the same message type either way.
        if(LocalData.getInstance().getShowNewMessagaBox()){
            return  postReqeust(url, postParam, new NewMessageBoxBean(), uiHandler, 612);
        }else{
            return postReqeust(url, postParam, new MessageBoxBean(), uiHandler, 612);
        }
    }

    /**
     * 以带SSO后缀的登录用户名查询推送历史消息
     *
     * @param uiHandler
     * @param requestUrl
     * @param paramMap
     * @return
     */
    public boolean getXiexinMessageScanInfo(Handler uiHandler, String requestUrl, HashMap<String, String> paramMap) {
        // Uses the same endpoint and type 612 as getMessageScanInfo. The suffix is appended
        // whatever the current login type, and NewMessageBoxBean is used regardless of the
        // LocalData flag.
        final String url = requestUrl + GET_PUSH_HISTORY_BY_USER;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, GET_PUSH_HISTORY_BY_USER+" is false");
            return false;
        }
        paramMap.put("userName", LocalData.getInstance().getLoginUserName()+"SSO");
        String postParam = Utils.createReqArgs(paramMap);
            return  postReqeust(url, postParam, new NewMessageBoxBean(), uiHandler, 612);
    }


    /**
     * Marks messages as read through push/markMessage, sending the caller's map without changes;
     * the reply is parsed by MessageBoxBean under type 613.
     */
    @Override
    public boolean resetMessageReadStatus(Handler uiHandler, String requestUrl, HashMap<String, String> paramMap) {
        final String url = requestUrl + GET_PUSH_MARK_MESSAGE;
        if (!isConditionMet(uiHandler, url)) {
            Log.e(TAG, " push/markMessage is false");
            return false;
        }
        String postParam = Utils.createReqArgs(paramMap);
        return postReqeust(url, postParam, new MessageBoxBean(), uiHandler, 613);
    }

    /**
     * Forwards the id directly to NetRequest.cancelRequest; this class keeps no record of the
     * requests it has sent.
     */
    public void cancelRequest(int requestSource) {
        NetRequest.getInstance().cancelRequest(requestSource);
    }

    public void cancelAllTask() {
    }

    public void init() {
    }

    /**
     * Stores the handler that every handler-less interface overload passes on; those overloads
     * need it set before they can send anything.
     */
    public void setUiHandler(Handler uiHandler) {
        this.mUIHandler = uiHandler;
    }
}
