/*
 * Turns one list-page response into typed rows. The base class parses first, and only on success
 * does Gson read the listInfo array into ListInfoBean objects and then read total. ListInfoBean is
 * a plain row with getters and setters. It also writes and reads its fields through a Parcel so
 * rows can be passed between Android components.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import java.util.List;

import org.json.JSONObject;

public class SpareExportListInfo extends UniformRetMsg {

    /**
     * Count read from the response's total key; it is separate from the number of rows in listInfo
     * on this page.
     */
    private int total;
    private List<ListInfoBean> listInfo;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // One shared Gson instance is reused rather than building a new one per response.
        Gson gson = CommonGsonStore.instance.gson;
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ListInfoBean objects instead of untyped maps.
        listInfo = gson.fromJson(jsonObj.getJSONArray("listInfo").toString(), new TypeToken<List<SpareExportListInfo.ListInfoBean>>() {
        }.getType());
        total = jsonObj.getInt("total");
        return true;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<ListInfoBean> listInfo) {
        this.listInfo = listInfo;
    }

    /**
     * Gson fills the row by field name. The fragment compares status against SpareExportStatus
     * ids, treats each time equal to Long.MIN_VALUE as absent, and formats other times as epoch
     * milliseconds.
     */
    public static class ListInfoBean implements Parcelable {
        private String id;
        private String optimisticLockVersion;
        private String serialNum;
        private String applySid;
        private String inSid;
        private String inSname;
        private String applySname;
        private String matterNames;
        /**
         * Ticket counts are ints, so a missing JSON value leaves them at 0 rather than null.
         */
        private int workTicketNum;
        private int operateTicketNum;
        private String receiverId;
        private String receiverName;
        private String auditorId;
        private String auditorName;
        /**
         * Decides the row's label, colour and which screen the operate action opens in the
         * fragment.
         */
        private int status;
        /**
         * Epoch milliseconds; Long.MIN_VALUE is shown as blank by the fragment, and the same holds
         * for applyTime and finishedTime.
         */
        private long requiredTime;
        private String dismissReason;
        private long applyTime;
        private long handleTime;
        private long finishedTime;
        private String auditorAcceId;

        private int type;
        private String auditorAcceName;
        private int op;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOptimisticLockVersion() {
            return optimisticLockVersion;
        }

        public void setOptimisticLockVersion(String optimisticLockVersion) {
            this.optimisticLockVersion = optimisticLockVersion;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public String getApplySid() {
            return applySid;
        }

        public void setApplySid(String applySid) {
            this.applySid = applySid;
        }

        public String getInSid() {
            return inSid;
        }

        public void setInSid(String inSid) {
            this.inSid = inSid;
        }

        public String getInSname() {
            return inSname;
        }

        public void setInSname(String inSname) {
            this.inSname = inSname;
        }

        public String getApplySname() {
            return applySname;
        }

        public void setApplySname(String applySname) {
            this.applySname = applySname;
        }

        public String getMatterNames() {
            return matterNames;
        }

        public void setMatterNames(String matterNames) {
            this.matterNames = matterNames;
        }

        public int getWorkTicketNum() {
            return workTicketNum;
        }

        public void setWorkTicketNum(int workTicketNum) {
            this.workTicketNum = workTicketNum;
        }

        public int getOperateTicketNum() {
            return operateTicketNum;
        }

        public void setOperateTicketNum(int operateTicketNum) {
            this.operateTicketNum = operateTicketNum;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getAuditorId() {
            return auditorId;
        }

        public void setAuditorId(String auditorId) {
            this.auditorId = auditorId;
        }

        public String getAuditorName() {
            return auditorName;
        }

        public void setAuditorName(String auditorName) {
            this.auditorName = auditorName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getRequiredTime() {
            return requiredTime;
        }

        public void setRequiredTime(long requiredTime) {
            this.requiredTime = requiredTime;
        }

        public String getDismissReason() {
            return dismissReason;
        }

        public void setDismissReason(String dismissReason) {
            this.dismissReason = dismissReason;
        }

        public long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(long applyTime) {
            this.applyTime = applyTime;
        }

        public long getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(long handleTime) {
            this.handleTime = handleTime;
        }

        public long getFinishedTime() {
            return finishedTime;
        }

        public void setFinishedTime(long finishedTime) {
            this.finishedTime = finishedTime;
        }

        public String getAuditorAcceId() {
            return auditorAcceId;
        }

        public void setAuditorAcceId(String auditorAcceId) {
            this.auditorAcceId = auditorAcceId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAuditorAcceName() {
            return auditorAcceName;
        }

        public void setAuditorAcceName(String auditorAcceName) {
            this.auditorAcceName = auditorAcceName;
        }

        public int getOp() {
            return op;
        }

        public void setOp(int op) {
            this.op = op;
        }



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.optimisticLockVersion);
            dest.writeString(this.serialNum);
            dest.writeString(this.applySid);
            dest.writeString(this.inSid);
            dest.writeString(this.inSname);
            dest.writeString(this.applySname);
            dest.writeString(this.matterNames);
            dest.writeInt(this.workTicketNum);
            dest.writeInt(this.operateTicketNum);
            dest.writeString(this.receiverId);
            dest.writeString(this.receiverName);
            dest.writeString(this.auditorId);
            dest.writeString(this.auditorName);
            dest.writeInt(this.status);
            dest.writeLong(this.requiredTime);
            dest.writeString(this.dismissReason);
            dest.writeLong(this.applyTime);
            dest.writeLong(this.handleTime);
            dest.writeLong(this.finishedTime);
            dest.writeString(this.auditorAcceId);
            dest.writeInt(this.type);
            dest.writeString(this.auditorAcceName);
            dest.writeInt(this.op);
        }

        /**
         * Lets the row be built empty and then filled, whether by Gson or through the setters.
         */
        public ListInfoBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; strings may come back null
         * if null was written.
         */
        protected ListInfoBean(Parcel in) {
            this.id = in.readString();
            this.optimisticLockVersion = in.readString();
            this.serialNum = in.readString();
            this.applySid = in.readString();
            this.inSid = in.readString();
            this.inSname = in.readString();
            this.applySname = in.readString();
            this.matterNames = in.readString();
            this.workTicketNum = in.readInt();
            this.operateTicketNum = in.readInt();
            this.receiverId = in.readString();
            this.receiverName = in.readString();
            this.auditorId = in.readString();
            this.auditorName = in.readString();
            this.status = in.readInt();
            this.requiredTime = in.readLong();
            this.dismissReason = in.readString();
            this.applyTime = in.readLong();
            this.handleTime = in.readLong();
            this.finishedTime = in.readLong();
            this.auditorAcceId = in.readString();
            this.type = in.readInt();
            this.auditorAcceName = in.readString();
            this.op = in.readInt();
        }

        /**
         * Android finds this field by the name CREATOR to rebuild rows from a Parcel.
         */
        public static final Creator<ListInfoBean> CREATOR = new Creator<ListInfoBean>() {
            @Override
            public ListInfoBean createFromParcel(Parcel source) {
                return new ListInfoBean(source);
            }

            @Override
            public ListInfoBean[] newArray(int size) {
                // Returns an array of nulls of the requested size for the platform to fill.
                return new ListInfoBean[size];
            }
        };
    }
}
