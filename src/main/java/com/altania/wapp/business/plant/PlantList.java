/*
 * Holds a list of stations received from the server, with the version strings that came with it,
 * and builds it either from JSON or from random sample data. parseJson reads version and
 * patchVersion, then turns each entry of the stationList array into a MaintainStationBean by
 * copying its fields directly. The nested bean also serves as a searchable contact-like entry:
 * pinyin units, a sort key, match keywords and extra phone numbers are kept on it, and
 * addPhoneNumber spawns hidden child beans for each new number. The return code, update time and a
 * hooked Message are held alongside, with the Message kept out of Java serialization.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.ui.common.cluster.IClusterStationInfo;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlantList extends MtrUserDataBuilder implements Serializable {

    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_STATION_CAP = "stationCapacity";
    public static final String KEY_TODAY_POWER = "todayPower";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_STATION_TYPE = "stationType";
    public static final String KEY_RADIANT = "radiant";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_CURRENT_POWER = "currentPower";
    public static final String KEY_STATION_CLASS = "stationClass";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_STATION_LIST = "stationList";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PATCH_VERSION = "patchVersion";

    private static final long serialVersionUID = -7060210544600464481L;
    /**
     * 对象下面的电站列表
     */
    private MaintainStationBean[] stationList;
    /**
     * 错误码的定义
     */
    ServerRet mRetCode;
    /**
     * 报文头
     */
    long mUpdataTime;

    /**
     * 当前请求挂接自定义对象的msg
     */
    private transient Message mUserDefinedMessage;

    /*
     * 表示版本号
     */
    private String version;
    /*
     * 表示补丁版本号
     */
    private String patchVersion;

    public MaintainStationBean[] getStationList() {
        return stationList;
    }

    public void setStationList(MaintainStationBean[] stationList) {
        this.stationList = stationList;
    }

    @Override
    public boolean parseJson(JSONObject jsonRoot) throws Exception {

        if (jsonRoot == null) {
            return false;
        }

        // parseJson leaves mRetCode and mUpdataTime as they were; only version, patchVersion and
        // the station array are assigned here.
        JSONReader reader = new JSONReader(jsonRoot);
        this.version = reader.getString(KEY_VERSION);
        this.patchVersion = reader.getString(KEY_PATCH_VERSION);

        // The station array is replaced on every call and sized to the JSON array's length, so an
        // empty stationList yields a zero-length array and no earlier entries survive.
        final JSONArray jsonArray = reader.getJSONArray(KEY_STATION_LIST);
        final int count = jsonArray.length();
        stationList = new MaintainStationBean[count];
        for (int i = 0; i < count; i++) {

            stationList[i] = new MaintainStationBean();
            // The parameter and the reader are reused for the current element. The root is no
            // longer needed once the two version strings and the array have been taken from it.
            jsonRoot = jsonArray.getJSONObject(i);
            reader = new JSONReader(jsonRoot);

            // Values are written straight into the bean's private fields, which the enclosing
            // class may reach. isHouseHold and all search fields keep the defaults of the
            // no-argument constructor.
            stationList[i].sId = reader.getString(KEY_STATION_ID);
            stationList[i].installCapacity = reader.getDouble(KEY_STATION_CAP);
            stationList[i].todayPower = reader.getDouble(KEY_TODAY_POWER);
            stationList[i].stationName = reader.getString(KEY_STATION_NAME);
            stationList[i].stationType = reader.getInt(KEY_STATION_TYPE);
            stationList[i].radiant = reader.getDouble(KEY_RADIANT);
            stationList[i].productPower = reader.getDouble(KEY_PRODUCT_POWER);
            stationList[i].currentPower = reader.getDouble(KEY_CURRENT_POWER);
            stationList[i].stationClass = reader.getInt(KEY_STATION_CLASS);
            stationList[i].longitude = reader.getDouble(KEY_LONGITUDE);
            stationList[i].latitude = reader.getDouble(KEY_LATITUDE);

        }

        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestData) {

        // Sample data sets an OK return code, a fixed version, an empty patch version and the
        // current time. It then fills twelve stations in three groups of four, each with install
        // capacity 15.
        mRetCode = ServerRet.OK;
        version = "SPC100";
        patchVersion = "";
        this.mUpdataTime = System.currentTimeMillis();
        SecureRandom secureRandom = new SecureRandom();
        stationList = new MaintainStationBean[12];
        // First group: ids 2113 to 2116, name ABC, type 0 to 2, class 1 to 3, latitude from 0 to
        // 90 and longitude from 0 to 180.
        for (int i = 0; i < 4; i++) {
            stationList[i] = new MaintainStationBean();
            stationList[i].sId = String.valueOf(2113 + i);
            stationList[i].installCapacity = 15d;
            stationList[i].todayPower = 1000 * 1000 * secureRandom.nextDouble();
            stationList[i].stationName = "ABC";
            stationList[i].stationType = secureRandom.nextInt(3);
            // The integer factor 1000 * 1000 * 1000 is 1,000,000,000, still inside int range,
            // before it is multiplied by the random double. The other factors in these loops are
            // smaller.
            stationList[i].radiant = 1000 * 1000 * 1000 * secureRandom.nextDouble();
            stationList[i].productPower = 1000 * 1000 * secureRandom.nextDouble();
            stationList[i].currentPower = 100 * 1000 * secureRandom.nextDouble();
            stationList[i].stationClass = secureRandom.nextInt(3) + 1;
            stationList[i].latitude = 90 * secureRandom.nextDouble();
            stationList[i].longitude = 180 * secureRandom.nextDouble();
        }

        // Second group: ids a4 to a7, with names ending in three spaces. Both coordinates are
        // Double.MIN_VALUE, the smallest positive double, so these stations sit practically at 0,0
        // rather than at random positions.
        for (int i = 4; i < 8; i++) {
            stationList[i] = new MaintainStationBean();
            stationList[i].sId = "a" + i;
            stationList[i].installCapacity = 15d;
            stationList[i].todayPower = 10 * 1000 * 1000 * secureRandom.nextDouble();
            stationList[i].stationName = "CBA" + i + "   ";
            stationList[i].stationType = secureRandom.nextInt(3);
            stationList[i].radiant = 1000 * secureRandom.nextDouble();
            stationList[i].productPower = 1000 * 1000 * secureRandom.nextDouble();
            stationList[i].currentPower = 100 * 1000 * 1000 * secureRandom.nextDouble();
            stationList[i].stationClass = secureRandom.nextInt(3) + 1;
            stationList[i].latitude = Double.MIN_VALUE;
            stationList[i].longitude = Double.MIN_VALUE;
        }

        // Third group: ids a8 to a11, with names that mix CJK characters, full-width and ASCII
        // punctuation and trailing spaces. Coordinates are random in the same ranges as the first
        // group.
        for (int i = 8; i < 12; i++) {
            stationList[i] = new MaintainStationBean();
            stationList[i].sId = "a" + i;
            stationList[i].installCapacity = 15d;
            stationList[i].todayPower = 100 * 1000 * secureRandom.nextDouble();
            stationList[i].stationName = "成！都#电——站~" + i + "   ";
            stationList[i].stationType = secureRandom.nextInt(3);
            stationList[i].radiant = 1000 * 1000 * secureRandom.nextDouble();
            stationList[i].productPower = 100 * 1000 * secureRandom.nextDouble();
            stationList[i].currentPower = 100 * 1000 * secureRandom.nextDouble();
            stationList[i].stationClass = secureRandom.nextInt(3) + 1;
            stationList[i].latitude = 90 * secureRandom.nextDouble();
            stationList[i].longitude = 180 * secureRandom.nextDouble();
        }

        return true;
    }

    /**
     * The field is transient, so a copy restored by Java deserialization returns null here until
     * the Message is set again.
     */
    public Message getmUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    public void setmUserDefinedMessage(Message mUserDefinedMessage) {
        this.mUserDefinedMessage = mUserDefinedMessage;
    }

    @Override
    public void setServerRet(ServerRet serverRet) {
        mRetCode = serverRet;
    }

    public ServerRet getmRetCode() {
        return mRetCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    @Override
    public String toString() {
        // The Message is printed as well, and each station prints through its own toString.
        return "PlantList{" +
                "mRetCode=" + mRetCode +
                ", mUpdataTime=" + mUpdataTime +
                ", mUserDefinedMessage=" + mUserDefinedMessage +
                ", stationList=" + Arrays.toString(stationList) +
                ", version='" + version + '\'' +
                ", patchVersion='" + patchVersion + '\'' +
                '}';
    }

    /**
     * 添加可能存在的请求参数
     *
     * @param requestData
     */
    public boolean addRequestValues(Map<String, String> requestData) {
        // Adds no parameters and always returns true, leaving the map untouched.
        return true;
    }

    /**
     * 电站列表里面的电站信息
     */
    public static class MaintainStationBean implements IClusterStationInfo, Serializable {

        private static final String TAG = "ContactsContacts";
        private static final long serialVersionUID = -7060210544600464481L;
        /**
         * 电站名称
         */
        private String stationName;
        /**
         * 电站id
         */
        private String sId;

        /**
         * 电站类型
         */
        private int stationType;

        /**
         * 安装容量
         */
        private double installCapacity;

        /**
         * 今日产能
         */
        private double todayPower;

        /**
         * 产能
         */
        private double productPower;

        /**
         * 辐照度
         */
        private double radiant;

        /**
         * 当前功率
         */
        private double currentPower;

        /**
         * 电站级别
         * 1: 一级电站
         * 2: 二级电站
         * 3: 三级电站
         */
        private int stationClass;

        /**
         * 是否是户用电站
         */
        private boolean isHouseHold = false;

        private double longitude;
        private double latitude;

        /**
         * 通过名字或者电话号码查找的联系人独有的字段
         */
        /**
         * 联系人的电话号码
         */
        private List<String> mPhoneNumberList = null;
        /**
         * 拼音排序的key
         */
        private String mSortKey = null;
        /**
         * 联系人名字的拼音单元
         */
        private List<PinyinUnit> mNamePinyinUnits = null;

        /***
         * 通过什么方式搜索到的联系人
         */
        private SearchByType mSearchByType = null;
        /**
         * 匹配的关键字
         */
        private StringBuffer mMatchKeywords = null;
        /**
         * 该联系人的多个电话号码
         */
        private List<MaintainStationBean> mMultipleNumbersContacts = null;
        /**
         * 被勾选中的
         */
        private boolean mSelected = false;

        /**
         * 隐藏该行的
         */
        private boolean mHideMultipleContacts = false;

        /**
         * 隐藏图标
         */
        private boolean mHideOperationView;

        /**
         * 字段属于多个电话号码的联系人的分割的电话号码
         */
        private boolean mBelongMultipleContactsPhone = false;

        /**
         * 查找方式枚举
         */
        public enum SearchByType {
            /**
             * SearchByNull is the value the number constructor starts with, before any search has
             * set another type.
             */
            SearchByNull, SearchByName, SearchByPhoneNumber
        }

        /**
         * @param stationName     电站名称
         * @param sId             电站id
         * @param stationType     电站类型
         * @param installCapacity 装机容量
         * @param todayPower      今日发电量
         * @param productPower    产能
         * @param radiant         辐照度
         * @param longitude       经度
         * @param latitude        纬度
         */
        public MaintainStationBean(String stationName, String sId,
                                   int stationType, double installCapacity, double todayPower,
                                   double productPower, double radiant, double longitude, double latitude) {
            // Leaves currentPower and stationClass at 0 and every search field null.
            // setMatchKeywords, clearMatchKeywords and adding a new number through addPhoneNumber
            // therefore need those fields set first.
            this.stationName = stationName;
            this.sId = sId;
            this.stationType = stationType;
            this.installCapacity = installCapacity;
            this.todayPower = todayPower;
            this.productPower = productPower;
            this.radiant = radiant;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        /**
         * 通过姓名/号码查找
         *
         * @param sId             电站id
         * @param stationName     电站名称
         * @param number          电话号码
         * @param stationType     电站类型
         * @param installCapacity 装机容量
         * @param todayPower      今日发电量
         * @param radiant         辐照度
         * @param productPower    产能
         */
        public MaintainStationBean(String sId, String stationName,
                                   String number, double installCapacity,
                                   int stationType, double todayPower, double radiant, double productPower) {
            // Builds a search entry with one phone number, empty lists for pinyin units and
            // sub-contacts, an empty keyword buffer and the operation view hidden. Longitude,
            // latitude, currentPower and stationClass stay 0.
            this.stationName = stationName;
            this.sId = sId;
            this.installCapacity = installCapacity;
            this.stationType = stationType;
            this.todayPower = todayPower;
            this.radiant = radiant;
            this.productPower = productPower;
            setPhoneNumberList(new ArrayList<String>());
            getPhoneNumberList().add(number);
            setNamePinyinUnits(new ArrayList<PinyinUnit>());
            setSearchByType(SearchByType.SearchByNull);
            mMatchKeywords = new StringBuffer();
            mMatchKeywords.delete(0, mMatchKeywords.length());
            setMultipleNumbersContacts(new ArrayList<MaintainStationBean>());
            setSelected(false);
            setHideMultipleContacts(false);
            setHideOperationView(true);
            setBelongMultipleContactsPhone(false);
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getTodayPower() {
            return todayPower;
        }

        public void setTodayPower(double todayPower) {
            this.todayPower = todayPower;
        }

        public double getProductPower() {
            return productPower;
        }

        public void setProductPower(double productPower) {
            this.productPower = productPower;
        }

        public double getRadiant() {
            return radiant;
        }

        public void setRadiant(double radiant) {
            this.radiant = radiant;
        }

        /**
         * Used by parseJson and the sample data. All fields keep their Java defaults, so the phone
         * list, the sub-contact list and the keyword buffer are null.
         */
        public MaintainStationBean() {

        }

        /**
         * The flag starts false, and once set there is no method here to clear it.
         */
        public void setHouseHold() {
            isHouseHold = true;
        }

        @Override
        public boolean isHouseHold() {
            return isHouseHold;
        }

        public double getCurrentPower() {
            return currentPower;
        }

        public void setCurrentPower(double currentPower) {
            this.currentPower = currentPower;
        }

        public int getStationClass() {
            return stationClass;
        }

        public void setStationClass(int stationClass) {
            this.stationClass = stationClass;
        }

        @Override
        public StationStateEnum getStationState() {
            // Every bean reports ONLINE, whatever its data says.
            return StationStateEnum.ONLINE;
        }

        @Override
        public String getStationName() {
            return stationName;
        }

        public String getsId() {

            return sId;
        }

        @Override
        public int getStationType() {
            return stationType;
        }

        @Override
        public double getCapacity() {
            // getCapacity and getInstallCapacity return the same installCapacity value.
            return installCapacity;
        }

        public double getInstallCapacity() {
            return installCapacity;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setsId(String sId) {
            this.sId = sId;
        }

        public void setStationType(int stationType) {
            this.stationType = stationType;
        }

        public void setInstallCapacity(double installCapacity) {
            this.installCapacity = installCapacity;
        }

        @Override
        public String toString() {
            return "MaintainStationBean{" +
                    "stationName='" + stationName + '\'' +
                    ", sId='" + sId + '\'' +
                    ", stationType=" + stationType +
                    ", installCapacity=" + installCapacity +
                    ", todayPower=" + todayPower +
                    ", productPower=" + productPower +
                    ", radiant=" + radiant +
                    ", currentPower=" + currentPower +
                    ", stationClass=" + stationClass +
                    ", isHouseHold=" + isHouseHold +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", mPhoneNumberList=" + mPhoneNumberList +
                    ", mSortKey='" + mSortKey + '\'' +
                    ", mNamePinyinUnits=" + mNamePinyinUnits +
                    ", mSearchByType=" + mSearchByType +
                    ", mMatchKeywords=" + mMatchKeywords +
                    ", mMultipleNumbersContacts=" + mMultipleNumbersContacts +
                    ", mSelected=" + mSelected +
                    ", mHideMultipleContacts=" + mHideMultipleContacts +
                    ", mHideOperationView=" + mHideOperationView +
                    ", mBelongMultipleContactsPhone=" + mBelongMultipleContactsPhone +
                    '}';
        }

        public List<PinyinUnit> getNamePinyinUnits() {
            return mNamePinyinUnits;
        }

        public void setNamePinyinUnits(List<PinyinUnit> name_pinyin_units) {
            this.mNamePinyinUnits = name_pinyin_units;
        }

        public String getPhoneNumber() {
            // Returns the first stored number, or null both when the list is missing and when it
            // is empty.
            if (null == mPhoneNumberList) {
                return null;
            }
            if (mPhoneNumberList.size() < 1) {
                return null;
            }
            return mPhoneNumberList.get(0);
        }

        public List<String> getPhoneNumberList() {
            return mPhoneNumberList;
        }

        public void setPhoneNumberList(List<String> phoneNumbers) {
            this.mPhoneNumberList = phoneNumbers;
        }

        /**
         * A null list is created on demand, so the first number can be added to a bean made by
         * either of the other constructors.
         */
        public void addPhoneNumber(String num) {
            if (null == mPhoneNumberList) {
                mPhoneNumberList = new ArrayList<String>();
            }
            int i = 0;
            // Linear search with exact String.equals. After the loop, i equals the list size only
            // when no match was found: ["1","2"] with "3" leaves i = 2 and adds it, while "1"
            // breaks at i = 0 and changes nothing.
            for (i = 0; i < mPhoneNumberList.size(); i++) {
                if (mPhoneNumberList.get(i).equals(num)) {
                    break;
                }
            }
            if (i >= mPhoneNumberList.size()) {
                mPhoneNumberList.add(num);
                // Each new number also gets a child bean carrying only that number, built with the
                // number constructor from this bean's core values. The child's coordinates,
                // current power and class stay 0.
                MaintainStationBean contact = new MaintainStationBean(sId,
                        stationName, num, installCapacity,
                        stationType, todayPower, radiant, productPower);
                // The child gets the same sort key and the same pinyin unit list object, not a
                // copy, so later changes to that list show in both beans.
                contact.setSortKey(mSortKey);
                contact.setNamePinyinUnits(mNamePinyinUnits);
                // The child is marked hidden and as a split number, and this bean is marked too,
                // so both report isBelongMultipleContactsPhone as true.
                contact.setHideMultipleContacts(true);
                contact.setBelongMultipleContactsPhone(true);
                // Requires mMultipleNumbersContacts to be non-null, which only the number
                // constructor or setMultipleNumbersContacts provides.
                mMultipleNumbersContacts.add(contact);

                setBelongMultipleContactsPhone(true);
            }
        }

        public String getSortKey() {
            return mSortKey;
        }

        public void setSortKey(String sortKey) {
            this.mSortKey = sortKey;
        }

        public SearchByType getSearchByType() {
            return mSearchByType;
        }

        public void setSearchByType(SearchByType searchByType) {
            this.mSearchByType = searchByType;
        }

        /**
         * Returns the live buffer rather than a copy, so later setMatchKeywords or
         * clearMatchKeywords calls change what the caller holds.
         */
        public StringBuffer getMatchKeywords() {
            return mMatchKeywords;
        }

        public void setMatchKeywords(String matchKeywords) {
            // Clears and refills the same buffer instead of replacing it, so any reference from
            // getMatchKeywords sees the new text. The buffer must already exist.
            mMatchKeywords.delete(0, mMatchKeywords.length());
            mMatchKeywords.append(matchKeywords);
        }

        public void clearMatchKeywords() {
            mMatchKeywords.delete(0, mMatchKeywords.length());
        }

        public List<MaintainStationBean> getMultipleNumbersContacts() {
            return mMultipleNumbersContacts;
        }

        public void setMultipleNumbersContacts(
                List<MaintainStationBean> multi_phone_number_contacts) {
            // Replaces the list reference, so children added afterwards by addPhoneNumber go into
            // the list passed here.
            this.mMultipleNumbersContacts = multi_phone_number_contacts;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            this.mSelected = selected;
        }

        public boolean isHideMultipleContacts() {
            return mHideMultipleContacts;
        }

        public void setHideMultipleContacts(boolean hide_multiple_contacts) {
            this.mHideMultipleContacts = hide_multiple_contacts;
        }

        public boolean isHideOperationView() {
            return mHideOperationView;
        }

        public void setHideOperationView(boolean hide_operation_view) {
            this.mHideOperationView = hide_operation_view;
        }

        public boolean isBelongMultipleContactsPhone() {
            return mBelongMultipleContactsPhone;
        }

        public void setBelongMultipleContactsPhone(
                boolean belong_multiple_contacts_phone) {
            this.mBelongMultipleContactsPhone = belong_multiple_contacts_phone;
        }

    }

    /**
     * Sort direction constants for ascending and descending order.
     */
    public static enum SortType {
        asc, desc
    }
}
