/*
 * Holds one domain level: the current domain's id and name and an array of SubDomain entries, each
 * a child region or station with a fence circle (centre lat/lng and radius), installed capacity,
 * station IP, raw state and type. parseJson fills them from the "data" object of a reply and maps
 * each raw state number to a StationStateEnum. fillSimulationData instead alternates between two
 * canned data sets on successive calls through a static counter. SubDomain also implements
 * IDomainClusterStationInfo and carries contact-style search fields (pinyin units, phone list,
 * match keywords, per-number copy entries), which only its argument-taking constructors set up.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.ui.common.cluster.IDomainClusterStationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大屏项目“下”
 */

public class BigScreenLevelInfo extends UniformRetMsg  {
    //当前域ID
    private String domainId;
    //当前域名称
    private String domainName;
    //子域数组
    private SubDomain[] subDomains;
    /**
     * Static, so it is shared by every BigScreenLevelInfo and flips between 0 and 1 on each
     * fillSimulationData call, whichever instance makes it.
     */
    private static int simulationRegion = 0;

    public SubDomain[] getSubDomainArray() {
        return subDomains;
    }

    /**
     * Stores the given array reference itself, so later changes to that array show through
     * getSubDomainArray.
     */
    public void setSubDomainArray(SubDomain[] subDomainArray) {
        this.subDomains = subDomainArray;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Static nested class, so instances need no enclosing BigScreenLevelInfo.
     */
    static public class SubDomain implements IDomainClusterStationInfo {
        //子域ID
        private String subDomainId;
        //子域名称
        private String subDomainName;

        public void setInstalledCapacity(double installedCapacity) {
            this.installedCapacity = installedCapacity;
        }

        public void setSubDomainId(String subDomainId) {
            this.subDomainId = subDomainId;
        }

        public void setSubDomainName(String subDomainName) {
            this.subDomainName = subDomainName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        public double getInstalledCapacity() {
            return installedCapacity;
        }

        public String getSubDomainName() {
            return subDomainName;
        }

        public String getSubDomainId() {
            return subDomainId;
        }

        public String getType() {
            return type;
        }

        public double getLng() {
            return lng;
        }

        public double getLat() {
            return lat;
        }

        /**
         * Lists the station and fence fields only; the search fields and currentStationState are
         * left out.
         */
        @Override
        public String toString() {
            return "SubDomain{" +
                    "stationType=" + stationType +
                    ", stationState=" + stationState +
                    ", stationIp='" + stationIp + '\'' +
                    ", installedCapacity=" + installedCapacity +
                    ", radius=" + radius +
                    ", lat=" + lat +
                    ", lng=" + lng +
                    ", type='" + type + '\'' +
                    ", subDomainName='" + subDomainName + '\'' +
                    ", subDomainId='" + subDomainId + '\'' +
                    '}';
        }

        /**   以下是为了搜索添加**/
        private List<PinyinUnit> mNamePinyinUnits;
        /**
         * Phone numbers for search; getPhoneNumber treats the first entry as the primary number,
         * and addPhoneNumber appends further ones.
         */
        private List<String> mPhoneNumberList;
        private SearchByType mSearchByType;
        /**
         * One buffer reused in place by setMatchKeywords and clearMatchKeywords, so the object
         * returned by getMatchKeywords reflects later changes.
         */
        private StringBuffer mMatchKeywords;

        //已经把多号码的数据分割散列到联系人列表的数据
        private List<SubDomain> mMultipleNumbersContacts;
        //联系人同名，在弹出层上是否有被选中的效果
        private boolean mSelected;
        //用于有同名联系人且需要弹出选择框才需要判断
        private boolean mHideMultipleContacts;
        //用于联系人列表判断条目的“横滑”是否出现的作用
        private boolean mHideOperationView;

        //联系人是否属于多号码中的，true: 是，false:不是
        private boolean mBelongMultipleContactsPhone;

        /**
         * 设备类型 1,2
          */
        private String type;

        /**
         * 经度
         */
        private double lng = 0.0f;

        /**
         *  纬度
         */
        private double lat = 0.0f;

        /**
         * 距离
         */
        private double radius = 0.0f;
        /**
         * 装机容量
         */
        private double installedCapacity = 0.0f;

        public String getStationIp() {
            return stationIp;
        }

        public void setStationIp(String stationIp) {
            this.stationIp = stationIp;
        }

        public void setStationState(int stationState) {
            this.stationState = stationState;
        }

        public void setStationType(int stationType) {
            this.stationType = stationType;
        }

        /**
         * 厂站 ip地址
         */
        private String stationIp;

        public  enum SearchByType {
            SearchByNull,               // 空
            SearchByName,          // 名字
            SearchByPhoneNumber         // 电话号码
        }

        /**
         * 厂站 状态
         */
        private int stationState;

        /**
         * 厂站 类型
         */
        private int stationType;

        /**
         * 重载构造函数
         */
        public SubDomain(String sId, String name, String phone, double install){
            // Sets up every search field, so the phone, keyword and multi-number methods work on
            // this instance; the no-arg constructor leaves those lists and the buffer null.
            this.subDomainName = name;
            this.subDomainId = sId;
            this.installedCapacity = install;
            // The list is created and then given exactly one entry, phone, so getPhoneNumber
            // returns phone even when it is null.
            setPhoneNumberList(new ArrayList<String>());
            getPhoneNumberList().add(phone);
            setNamePinyinUnits(new ArrayList<PinyinUnit>());
            setSearchByType(SearchByType.SearchByNull);
            this.mMatchKeywords = new StringBuffer();
            this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
            this.setMultipleNumbersContacts(new ArrayList<SubDomain>());
            this.setSelected(false);
            this.setHideMultipleContacts(false);
            // New entries start unselected, not hidden in multi-contact popups, with the operation
            // view hidden and not marked as a per-number copy.
            this.setHideOperationView(true);
            this.setBelongMultipleContactsPhone(false);
        }

        public SubDomain(){ }

        /**
         * 重载多入参的构造函数
         */
        public SubDomain(String sId, String name, String phone, double install, String stationIp, StationStateEnum stationState, int stationType){
            // Takes the state as an enum and stores it in currentStationState while the raw int
            // stationState stays 0, so getStationState and getMStationState can disagree for
            // objects built here.
            this.subDomainName = name;
            this.subDomainId = sId;
            this.installedCapacity = install;
            this.stationIp = stationIp;
            this.currentStationState = stationState;
            this.stationType = stationType;
            setPhoneNumberList(new ArrayList<String>());
            getPhoneNumberList().add(phone);
            setNamePinyinUnits(new ArrayList<PinyinUnit>());
            setSearchByType(SearchByType.SearchByNull);
            this.mMatchKeywords = new StringBuffer();
            this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
            this.setMultipleNumbersContacts(new ArrayList<SubDomain>());
            this.setSelected(false);
            this.setHideMultipleContacts(false);
            this.setHideOperationView(true);
            this.setBelongMultipleContactsPhone(false);
        }

        /**
         * 以下方法实现建站信息接口
         */
        @Override
        public double getRadius(){
            return radius;
        };
        /**
         * getInstall and the later getCapacity both return installedCapacity, so the interface
         * sees one value under two names; getDomainType returns type and getStationName returns
         * subDomainName.
         */
        @Override
        public double getInstall(){
            return installedCapacity;
        };
        @Override
        public String getDomainType(){
            return type;
        };

        //厂站状态
        private StationStateEnum currentStationState = StationStateEnum.ONLINE;
        /**
         * Returns the enum form, which starts as ONLINE and changes only through parseJson's
         * mapping, the seven-argument constructor, setCurrentStationState or a direct field write;
         * setStationState changes the raw int only.
         */
        @Override
        public StationStateEnum getStationState(){
            return currentStationState;
        };

        /**
         * Raw int from the JSON "stationState" key before mapping; 0 unless it was set.
         */
        public int getMStationState(){
            return stationState;
        }

        public StationStateEnum getCurrentStationState() {
            return currentStationState;
        }

        public void setCurrentStationState(StationStateEnum currentStationState) {
            this.currentStationState = currentStationState;
        }

        @Override
        public String getStationName(){
            return subDomainName;
        };
        @Override
        public int getStationType(){
            return stationType;
        };
        /**
         * Same value as getStationType under another name.
         */
        public int getMStationType(){
            return stationType;
        }

        @Override
        public double getCapacity(){
            return installedCapacity;
        };

        @Override
        public boolean isHouseHold(){
            // Every SubDomain reports false here.
            return false;
        };

        public List<PinyinUnit> getNamePinyinUnits() {
            return mNamePinyinUnits;
        }

        public void setNamePinyinUnits(List<PinyinUnit> namePinyinUnits) {
            mNamePinyinUnits = namePinyinUnits;
        }

        public String getPhoneNumber() {
            // Null when the list is missing or empty, as for objects from the no-arg constructor;
            // otherwise the first number stored.
            if (this.mPhoneNumberList == null || this.mPhoneNumberList.size()<1){
                return null;
            }
            return this.mPhoneNumberList.get(0);
        }

        public List<String> getPhoneNumberList() {
            return mPhoneNumberList;
        }

        public void setPhoneNumberList(List<String> phoneNumberList) {
            this.mPhoneNumberList = phoneNumberList;
        }

        public void addPhoneNumber(String phoneNumber){
            // Creates the list lazily, so the duplicate check below also works on objects built
            // with the no-arg constructor.
            if (this.mPhoneNumberList == null){
                this.mPhoneNumberList = new ArrayList<String>();
            }
            boolean hadPhone = false;
            for (int i=0;i< this.mPhoneNumberList.size();i++){
                // Compares with equals, so a number already present, for example adding "a" to
                // ["a"], changes nothing.
                if (this.mPhoneNumberList.get(i).equals(phoneNumber)){
                    hadPhone = true;
                    break;
                }
            }

            // 如果联系人的电话号码里面没有同名的电话号码，就进行添加
            if (!hadPhone){
                this.mPhoneNumberList.add(phoneNumber);
                // Each new number also gets its own copy entry carrying only that number, the same
                // sort key and the same pinyin list object; adding "b" to ["a"] leaves ["a","b"]
                // and one copy whose phone list is ["b"]. The copy list must exist, which the
                // no-arg constructor does not ensure.
                SubDomain moreMobilePhoneContact = new SubDomain(this.subDomainId, this.subDomainName, phoneNumber, this.installedCapacity);
                moreMobilePhoneContact.setSortKey(this.mSortKey);
                moreMobilePhoneContact.setNamePinyinUnits(this.mNamePinyinUnits);
                moreMobilePhoneContact.setHideMultipleContacts(true);
                moreMobilePhoneContact.setBelongMultipleContactsPhone(true);
                this.mMultipleNumbersContacts.add(moreMobilePhoneContact);
                // The owner is flagged as well, so once it holds a second number both it and its
                // copies report belonging to a multi-number group.
                this.setBelongMultipleContactsPhone(true);
            }
        }

        public String getSortKey() {
            return mSortKey;
        }

        public void setSortKey(String sortKey) {
            this.mSortKey = sortKey;
        }
        /**
         * Copied onto each per-number entry by addPhoneNumber, so copies sort with their owner.
         */
        private String mSortKey;

        public SearchByType getSearchByType() {
            return mSearchByType;
        }

        public void setSearchByType(SearchByType searchByType) {
            mSearchByType = searchByType;
        }

        public StringBuffer getMatchKeywords() {
            return mMatchKeywords;
        }

        public void setMatchKeywords(String matchKeywords) {
            // Clears and refills the same buffer instead of replacing it, so references from
            // getMatchKeywords stay current; the buffer must exist, which only the argument-taking
            // constructors ensure.
            this.mMatchKeywords.delete(0,this.mMatchKeywords.length());
            this.mMatchKeywords.append(matchKeywords);
        }

        public void clearMatchKeywords(){
            this.mMatchKeywords.delete(0,this.mMatchKeywords.length());
        }

        public List<SubDomain> getMultipleNumbersContacts() {
            return mMultipleNumbersContacts;
        }

        public void setMultipleNumbersContacts(List<SubDomain> multipleNumbersContacts) {
            this.mMultipleNumbersContacts = multipleNumbersContacts;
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

        public void setHideMultipleContacts(boolean hideMultipleContacts) {
            mHideMultipleContacts = hideMultipleContacts;
        }

        public boolean isHideOperationView() {
            return mHideOperationView;
        }

        public void setHideOperationView(boolean hideOperationView) {
            mHideOperationView = hideOperationView;
        }

        public boolean isBelongMultipleContactsPhone() {
            return mBelongMultipleContactsPhone;
        }

        public void setBelongMultipleContactsPhone(boolean belongMultipleContactsPhone) {
            mBelongMultipleContactsPhone = belongMultipleContactsPhone;
        }

    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // Fields come from the nested "data" object; org.json's getJSONObject throws when it is
        // absent, before anything is assigned.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);

        JSONArray subDomainArray = reader.getJSONArray(KEY_LIST);
        int length = subDomainArray.length();
        // Sized to the JSON list, so an empty list gives a zero-length array; entries are built
        // with the no-arg constructor, so their search fields stay null.
        subDomains = new SubDomain[length];
        JSONReader subReader;
        for(int i=0; i<length; i++) {
            subReader = new JSONReader(subDomainArray.getJSONObject(i));
            subDomains[i] = new SubDomain();
            subDomains[i].setType(subReader.getString(KEY_TYPE));
            // Each list entry uses the same "domainId" and "domainName" keys as the parent, read
            // here into the child's own fields.
            subDomains[i].setSubDomainId(subReader.getString(KEY_DOMAIN_ID));
            subDomains[i].setSubDomainName(subReader.getString(KEY_DOMAIN_NAME));

            // The centre and radius come from a nested "electricFence" object inside each entry,
            // which must be present for the read to succeed.
            JSONReader fenceReader = new JSONReader(subReader.getJSONObject(KEY_FENCE));
            subDomains[i].setRadius(fenceReader.getDouble(KEY_RADIUS));
            subDomains[i].setLat(fenceReader.getDouble(KEY_LAT));
            subDomains[i].setLng(fenceReader.getDouble(KEY_LNG));

            subDomains[i].setInstalledCapacity(subReader.getDouble(KEY_INSTALLED_CAPACITY));

            subDomains[i].setStationIp(subReader.getString(KEY_STATION_IP));
            subDomains[i].setStationState(subReader.getInt(KEY_STATION_STATE));
            subDomains[i].setStationType(subReader.getInt(KEY_STATION_TYPE));

            // 将状态值映射为电站状态，未知值保持默认
            switch (subDomains[i].stationState){
                // Example: a raw 2 selects UNBUILD, while a raw 7 falls to default and keeps the
                // field's initial ONLINE.
                case 0 : {
                    subDomains[i].currentStationState = StationStateEnum.ONLINE;
                    break;
                }
                case 1 : {
                    subDomains[i].currentStationState = StationStateEnum.BUILDING;
                    break;
                }
                case 2 : {
                    subDomains[i].currentStationState = StationStateEnum.UNBUILD;
                    break;
                }
                case 3 : {
                    subDomains[i].currentStationState = StationStateEnum.MERGER;
                    break;
                }
                default :{
                    break;
                }
            }
        }
        // Parent parsing runs after all entries are built; an exception earlier in the loop skips
        // it and leaves a partly filled array.
        return super.parseJson(jsonObj);
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Region 0 yields a two-entry set under "domainID0"; region 1 yields one entry and leaves
        // domainId and domainName as they already were on this instance.
        if(simulationRegion == 0) {
            domainId = "domainID0";
            domainName = "区域0";

            subDomains = new SubDomain[2];
            SubDomain tempSub = new SubDomain();

            tempSub.subDomainId = "subDomainID1";
            tempSub.subDomainName = "区域1";
            tempSub.type = "1";
            tempSub.lat = 46.33333;
            tempSub.lng = 124.3332;
            tempSub.radius = 2888888.0;
            // Fields are written directly rather than through setters, and the search fields stay
            // null because the no-arg constructor is used.
            tempSub.installedCapacity = 130.0f;
            tempSub.stationIp = "10.10.12.160";
            // The raw state and its enum are both written here, because the 0 to 3 mapping runs
            // only in parseJson.
            tempSub.stationState = 1;
            tempSub.currentStationState = StationStateEnum.BUILDING;
            tempSub.stationType = 2;
            subDomains[0] = tempSub;

            tempSub = new SubDomain();
            tempSub.subDomainId = "subDomainID2";
            tempSub.subDomainName = "电站1";
            tempSub.type = "2";
            tempSub.lat = 32.33333;
            tempSub.lng = 104.3332;
            tempSub.radius = 2888888.0;
            tempSub.installedCapacity = 40.0f;
            tempSub.stationIp = "10.10.12.160";
            tempSub.stationState = 1;
            tempSub.currentStationState = StationStateEnum.BUILDING;
            tempSub.stationType = 2;
            subDomains[1] = tempSub;

        } else {

            subDomains = new SubDomain[1];
            SubDomain tempSub = new SubDomain();

            tempSub.subDomainId = "subDomainID3";
            tempSub.subDomainName = "电站2";
            tempSub.type = "2";
            tempSub.lat = 30.33333;
            tempSub.lng = 94.3332;
            tempSub.radius = 2888845.0;
            tempSub.installedCapacity = 50.0f;
            tempSub.stationIp = "10.10.12.160";
            tempSub.stationState = 1;
            tempSub.currentStationState = StationStateEnum.BUILDING;
            tempSub.stationType = 2;
            subDomains[0] = tempSub;
        }
        // 1 - x turns 0 into 1 and 1 into 0, so successive calls alternate between the two sets:
        // first two entries, then one, then two again.
        simulationRegion = 1 - simulationRegion;
        // Returns true without calling the parent's fillSimulationData, unlike the other two
        // classes here.
        return true;
    }

    @Override
    public String toString() {
        return "BigScreenLevelInfo{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", subDomains=" + Arrays.toString(subDomains) +
                '}';
    }

    /**
     * JSON key names read by parseJson; KEY_FENCE names the nested object holding KEY_RADIUS,
     * KEY_LAT and KEY_LNG, and KEY_DOMAIN_ID and KEY_DOMAIN_NAME serve both the outer object and
     * each list entry.
     */
    public static final String KEY_LIST = "list";

    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";

    public static final String KEY_TYPE = "type";
    public static final String KEY_FENCE = "electricFence";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";

    public static final String KEY_STATION_IP = "stationIp";
    public static final String KEY_STATION_STATE = "stationState";
    public static final String KEY_STATION_TYPE = "stationType";
}
