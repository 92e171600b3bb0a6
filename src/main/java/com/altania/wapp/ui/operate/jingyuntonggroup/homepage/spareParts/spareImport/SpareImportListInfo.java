/*
 * Holds one page of list records parsed from a server reply, along with the nested record and
 * line-item types, which can be cloned and passed between Android components through a Parcel.
 * parseJson first lets UniformRetMsg check the reply. It then reads the listInfo array through the
 * shared Gson instance into ListInfoBean objects, each carrying a list of ItemsBean entries, and
 * reads total. ListInfoBean and ItemsBean each write their fields to a Parcel in one fixed order
 * and read them back in that same order through a protected Parcel constructor reached via
 * CREATOR. Cloning a record also clones each of its items, so the copy's item list can be changed
 * without touching the original's.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed reply for a paged list. Only listInfo and total come from the JSON; pageNo and pageSize
 * start at 0 and change only through their setters.
 */
public class SpareImportListInfo extends UniformRetMsg {
    
    
    /**
     * Null until a parseJson call gets past the base check, then replaced as a whole on each such
     * call.
     */
    private List<ListInfoBean> listInfo;
    /**
     * Stored exactly as the reply gives it and never compared with the size of listInfo.
     */
    private int total;
    private int pageNo;
    private int pageSize;
    
    /**
     * Returns false and leaves listInfo and total untouched when the base class rejects the reply;
     * otherwise it fills both fields and returns true, or throws if a key is missing.
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // The base check runs first, so a rejected reply is never read for list data.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // getJSONArray throws a JSONException if listInfo is missing or is not an array, so such a
        // reply ends parseJson with an exception rather than a false return.
        JSONArray arr = jsonObj.getJSONArray("listInfo");
        // The array is turned back into text for Gson, and the TypeToken supplies the element type
        // that a plain List class would lose to erasure, so each element is built as a
        // ListInfoBean. An empty array gives an empty list.
        listInfo = CommonGsonStore.instance.gson.fromJson(arr.toString(), new TypeToken<List<ListInfoBean>>() {
        }.getType());
        // getInt throws a JSONException when total is absent, and by then listInfo has already
        // been replaced, so a failed parse can leave the new list paired with the old total.
        total = jsonObj.getInt("total");
        return true;
    }
    
    public int getTotal() {
        return total;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
    
    public int getPageNo() {
        return pageNo;
    }
    
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
    
    public int getPageSize() {
        return pageSize;
    }
    
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object.
     */
    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }
    
    public void setListInfo(List<ListInfoBean> listInfo) {
        this.listInfo = listInfo;
    }
    
    /**
     * One list record. It is Parcelable so it can travel in Intents and Bundles, and Cloneable
     * with a copy that also duplicates its items.
     */
    public static class ListInfoBean implements Parcelable, Cloneable {
    
    
        /**
         * writeToParcel and the Parcel constructor both walk these fields in declaration order. A
         * field added here must go in at the same position in both methods, or every later value
         * is read into the wrong field.
         */
        private String id;
        private String optimisticLockVersion;
        private String acceId;
        private String flowInstanceId;
        private String inSationId;
        private String inSationName;
        private String oroposerId;
        private String oroposerName;
        private long oropTime;
        private long alterTime;
        private int state;
        private String accepterId;
        private String accepterName;
        private long acceTime;
        private int source;
        private String cause;
        private String matterNames;
        private int matterAllPrice;
        private long runningNum;
        private int type;
        /**
         * Left null by Gson when the JSON has no items key. The Parcel constructor always leaves
         * it non-null.
         */
        private List<ItemsBean> items;
    
        /**
         * Copies the item list as well as the record: super.clone() alone would leave the copy
         * sharing the same List, so a change to one record's items would show in the other.
         */
        @Override
        protected ListInfoBean clone() throws CloneNotSupportedException {
            // Field-by-field copy. Every field except items is a primitive or an immutable String,
            // so only items needs further work.
            ListInfoBean o = (ListInfoBean) super.clone();
            List<ItemsBean> list = new ArrayList<>();
            // Reads items without a null check, so items must be set before cloning or this loop
            // throws a NullPointerException.
            for (ItemsBean item : o.getItems()) {
                // ItemsBean.clone is protected, but it is reachable here because protected members
                // are visible within the same package.
                list.add(item.clone());
            }
            // Gives the copy its own new list. The original keeps its list and the item objects in
            // it.
            o.setItems(list);
            return o;
        }
        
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
        
        public String getAcceId() {
            return acceId;
        }
        
        public void setAcceId(String acceId) {
            this.acceId = acceId;
        }
        
        public String getFlowInstanceId() {
            return flowInstanceId;
        }
        
        public void setFlowInstanceId(String flowInstanceId) {
            this.flowInstanceId = flowInstanceId;
        }
        
        public String getInSationId() {
            return inSationId;
        }
        
        public void setInSationId(String inSationId) {
            this.inSationId = inSationId;
        }
        
        public String getInSationName() {
            return inSationName;
        }
        
        public void setInSationName(String inSationName) {
            this.inSationName = inSationName;
        }
        
        public String getOroposerId() {
            return oroposerId;
        }
        
        public void setOroposerId(String oroposerId) {
            this.oroposerId = oroposerId;
        }
        
        public String getOroposerName() {
            return oroposerName;
        }
        
        public void setOroposerName(String oroposerName) {
            this.oroposerName = oroposerName;
        }
        
        public long getOropTime() {
            return oropTime;
        }
        
        public void setOropTime(long oropTime) {
            this.oropTime = oropTime;
        }
        
        public long getAlterTime() {
            return alterTime;
        }
        
        public void setAlterTime(long alterTime) {
            this.alterTime = alterTime;
        }
        
        public int getState() {
            return state;
        }
        
        public void setState(int state) {
            this.state = state;
        }
        
        public String getAccepterId() {
            return accepterId;
        }
        
        public void setAccepterId(String accepterId) {
            this.accepterId = accepterId;
        }
        
        public String getAccepterName() {
            return accepterName;
        }
        
        public void setAccepterName(String accepterName) {
            this.accepterName = accepterName;
        }
        
        public long getAcceTime() {
            return acceTime;
        }
        
        public void setAcceTime(long acceTime) {
            this.acceTime = acceTime;
        }
        
        public int getSource() {
            return source;
        }
        
        public void setSource(int source) {
            this.source = source;
        }
        
        public String getCause() {
            return cause;
        }
        
        public void setCause(String cause) {
            this.cause = cause;
        }
        
        public String getMatterNames() {
            return matterNames;
        }
        
        public void setMatterNames(String matterNames) {
            this.matterNames = matterNames;
        }
        
        public int getMatterAllPrice() {
            return matterAllPrice;
        }
        
        public void setMatterAllPrice(int matterAllPrice) {
            this.matterAllPrice = matterAllPrice;
        }
        
        public long getRunningNum() {
            return runningNum;
        }
        
        public void setRunningNum(long runningNum) {
            this.runningNum = runningNum;
        }
        
        public int getType() {
            return type;
        }
        
        public void setType(int type) {
            this.type = type;
        }
        
        /**
         * Returns the stored list itself; clone is what gives a caller an independent copy.
         */
        public List<ItemsBean> getItems() {
            return items;
        }
        
        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }
        
        /**
         * No file descriptors are written into the Parcel, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }
        
        /**
         * A Parcel stores values without names, so the Parcel constructor must read these fields
         * in exactly this order and with matching types.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.optimisticLockVersion);
            dest.writeString(this.acceId);
            dest.writeString(this.flowInstanceId);
            dest.writeString(this.inSationId);
            dest.writeString(this.inSationName);
            dest.writeString(this.oroposerId);
            dest.writeString(this.oroposerName);
            // The three long fields go through writeLong. Reading any of them back with readInt
            // would shift every value after it.
            dest.writeLong(this.oropTime);
            dest.writeLong(this.alterTime);
            dest.writeInt(this.state);
            dest.writeString(this.accepterId);
            dest.writeString(this.accepterName);
            dest.writeLong(this.acceTime);
            dest.writeInt(this.source);
            dest.writeString(this.cause);
            dest.writeString(this.matterNames);
            dest.writeInt(this.matterAllPrice);
            dest.writeLong(this.runningNum);
            dest.writeInt(this.type);
            // writeList stores each ItemsBean together with its class name, ahead of that item's
            // own writeToParcel output, so reading it back needs a class loader that can find
            // ItemsBean.
            dest.writeList(this.items);
        }
        
        /**
         * No-argument constructor, used by Gson and by code that builds a record by hand.
         */
        public ListInfoBean() {
        }
        
        /**
         * Rebuilds a record from data written by writeToParcel. It is protected, so outside code
         * goes through CREATOR.
         */
        protected ListInfoBean(Parcel in) {
            this.id = in.readString();
            this.optimisticLockVersion = in.readString();
            this.acceId = in.readString();
            this.flowInstanceId = in.readString();
            this.inSationId = in.readString();
            this.inSationName = in.readString();
            this.oroposerId = in.readString();
            this.oroposerName = in.readString();
            this.oropTime = in.readLong();
            this.alterTime = in.readLong();
            this.state = in.readInt();
            this.accepterId = in.readString();
            this.accepterName = in.readString();
            this.acceTime = in.readLong();
            this.source = in.readInt();
            this.cause = in.readString();
            this.matterNames = in.readString();
            this.matterAllPrice = in.readInt();
            this.runningNum = in.readLong();
            this.type = in.readInt();
            // Starts from a fresh list so readList has a target. A record whose items were null
            // when it was parceled comes back with an empty list instead.
            this.items = new ArrayList<ItemsBean>();
            // The ItemsBean class loader lets the Parcel resolve the class names that writeList
            // stored.
            in.readList(this.items, ItemsBean.class.getClassLoader());
        }
        
        /**
         * Required by the Parcelable contract: Android looks up this static field by name to
         * rebuild ListInfoBean objects and typed arrays of them.
         */
        public static final Parcelable.Creator<ListInfoBean> CREATOR = new Parcelable.Creator<ListInfoBean>() {
            @Override
            public ListInfoBean createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, which reads from the Parcel's current
                // position.
                return new ListInfoBean(source);
            }
            
            @Override
            public ListInfoBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, for the Parcel to fill.
                return new ListInfoBean[size];
            }
        };
        
        /**
         * One line item inside a record. It parcels itself the same way as ListInfoBean, and its
         * clone is shallow.
         */
        public static class ItemsBean implements Parcelable, Cloneable {
        
            /**
             * writeToParcel and the Parcel constructor walk these fields in declaration order.
             * Keep both in step when adding or moving a field.
             */
            private String id;
            private String optimisticLockVersion;
            private String itemsId;
            private String acceId;
            private String matterId;
            private String matterName;
            private String ts;
            private String unit;
            private int inNum;
            private String oropRemarks;
            private String acceNum;
            private String diffNum;
            private int price;
            private int allPrice;
            private String acceRemarks;
            private String diffRemarks;
            private int type;
            private String position;
            private String warrantyYears;
            private String manufacturer;
    
            /**
             * A shallow copy is enough because every field is a primitive or an immutable String,
             * so the original and the copy share no mutable object.
             */
            @Override
            protected ItemsBean clone() throws CloneNotSupportedException {
                ItemsBean o = (ItemsBean) super.clone();
                return o;
            }
            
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
            
            public String getItemsId() {
                return itemsId;
            }
            
            public void setItemsId(String itemsId) {
                this.itemsId = itemsId;
            }
            
            public String getAcceId() {
                return acceId;
            }
            
            public void setAcceId(String acceId) {
                this.acceId = acceId;
            }
            
            public String getMatterId() {
                return matterId;
            }
            
            public void setMatterId(String matterId) {
                this.matterId = matterId;
            }
            
            public String getMatterName() {
                return matterName;
            }
            
            public void setMatterName(String matterName) {
                this.matterName = matterName;
            }
            
            public String getTs() {
                return ts;
            }
            
            public void setTs(String ts) {
                this.ts = ts;
            }
            
            public String getUnit() {
                return unit;
            }
            
            public void setUnit(String unit) {
                this.unit = unit;
            }
            
            public int getInNum() {
                return inNum;
            }
            
            public void setInNum(int inNum) {
                this.inNum = inNum;
            }
            
            public String getOropRemarks() {
                return oropRemarks;
            }
            
            public void setOropRemarks(String oropRemarks) {
                this.oropRemarks = oropRemarks;
            }
            
            public String getAcceNum() {
                return acceNum;
            }
            
            public void setAcceNum(String acceNum) {
                this.acceNum = acceNum;
            }
            
            public String getDiffNum() {
                return diffNum;
            }
            
            public void setDiffNum(String diffNum) {
                this.diffNum = diffNum;
            }
            
            public int getPrice() {
                return price;
            }
            
            public void setPrice(int price) {
                this.price = price;
            }
            
            public int getAllPrice() {
                return allPrice;
            }
            
            public void setAllPrice(int allPrice) {
                this.allPrice = allPrice;
            }
            
            public String getAcceRemarks() {
                return acceRemarks;
            }
            
            public void setAcceRemarks(String acceRemarks) {
                this.acceRemarks = acceRemarks;
            }
            
            public String getDiffRemarks() {
                return diffRemarks;
            }
            
            public void setDiffRemarks(String diffRemarks) {
                this.diffRemarks = diffRemarks;
            }
            
            public int getType() {
                return type;
            }
            
            public void setType(int type) {
                this.type = type;
            }
            
            public String getPosition() {
                return position;
            }
            
            public void setPosition(String position) {
                this.position = position;
            }
            
            public String getWarrantyYears() {
                return warrantyYears;
            }
            
            public void setWarrantyYears(String warrantyYears) {
                this.warrantyYears = warrantyYears;
            }
            
            public String getManufacturer() {
                return manufacturer;
            }
            
            public void setManufacturer(String manufacturer) {
                this.manufacturer = manufacturer;
            }
            
            @Override
            public int describeContents() {
                return 0;
            }
            
            /**
             * Writes all twenty fields in declaration order, matching the Parcel constructor read
             * for read. Any mismatch in order or type shifts every field after it.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.optimisticLockVersion);
                dest.writeString(this.itemsId);
                dest.writeString(this.acceId);
                dest.writeString(this.matterId);
                dest.writeString(this.matterName);
                dest.writeString(this.ts);
                dest.writeString(this.unit);
                dest.writeInt(this.inNum);
                dest.writeString(this.oropRemarks);
                dest.writeString(this.acceNum);
                dest.writeString(this.diffNum);
                dest.writeInt(this.price);
                dest.writeInt(this.allPrice);
                dest.writeString(this.acceRemarks);
                dest.writeString(this.diffRemarks);
                dest.writeInt(this.type);
                dest.writeString(this.position);
                dest.writeString(this.warrantyYears);
                dest.writeString(this.manufacturer);
            }
            
            /**
             * No-argument constructor for Gson and for items built by hand.
             */
            public ItemsBean() {
            }
            
            /**
             * Reads back the output of writeToParcel. It is reached through CREATOR, including
             * when a parent ListInfoBean restores its items with readList.
             */
            protected ItemsBean(Parcel in) {
                this.id = in.readString();
                this.optimisticLockVersion = in.readString();
                this.itemsId = in.readString();
                this.acceId = in.readString();
                this.matterId = in.readString();
                this.matterName = in.readString();
                this.ts = in.readString();
                this.unit = in.readString();
                this.inNum = in.readInt();
                this.oropRemarks = in.readString();
                this.acceNum = in.readString();
                this.diffNum = in.readString();
                this.price = in.readInt();
                this.allPrice = in.readInt();
                this.acceRemarks = in.readString();
                this.diffRemarks = in.readString();
                this.type = in.readInt();
                this.position = in.readString();
                this.warrantyYears = in.readString();
                this.manufacturer = in.readString();
            }
            
            /**
             * Looked up by name whenever the Parcel rebuilds an ItemsBean, including the entries
             * of a ListInfoBean's items list.
             */
            public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
                public ItemsBean createFromParcel(Parcel source) {
                    return new ItemsBean(source);
                }
                
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };
        }
    }
    
}
