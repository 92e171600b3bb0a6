/*
 * Holds one household station's readings (capacity, position, today and current power, profit,
 * online time, state, address) together with state used for contact-style search and selection:
 * pinyin name units, a phone number list, a sort key, match keywords and child copies for extra
 * phone numbers. The full constructor sets up all the search state, while the no-argument
 * constructor leaves the lists and keyword buffer null until setters fill them. addPhoneNumber
 * ties the two halves together by cloning the station's readings into a hidden child entry for
 * each new number. Fixed values for the cluster-display interface mark every instance as a
 * household station.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.ui.common.cluster.IDomainClusterStationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseholdStationInfo implements Serializable, IDomainClusterStationInfo {

    /**
     * This class only stores the value; the full constructor starts it at SearchByNull, and the
     * no-argument constructor leaves it null.
     */
    public enum SearchByType {
        SearchByNull, SearchByName, SearchByPhoneNumber
    }

    private static final long serialVersionUID = -6702037950830929052L;

    private String stationName;

    private String sId;

    private double installCapacity;

    private double longitude;

    private double latitude;

    private double todayPower;

    private double currentPower;

    private double cumulativeProfit;

    private double dayPowerProfit;

    private long onlineTime;

    /**
     * Defaults to ONLINE so an instance built with the no-argument constructor still has a
     * non-null state, which the comparator dereferences through getState.
     */
    private StationStateEnum stationState = StationStateEnum.ONLINE;

    private String stationAddress;

    private double allCap;

    private String jiankongIp;

    private boolean mHideMultipleContacts;
    private boolean mHideOperationView;
    private boolean mSelected;
    private boolean mBelongMultipleContactsPhone;
    /**
     * Under the no-argument constructor this field, the phone list, the keyword buffer and the
     * child list all stay null until set.
     */
    private List<PinyinUnit> mNamePinyinUnits;
    private List<String> mPhoneNumberList;
    private String mSortKey;

    private SearchByType mSearchByType;
    private StringBuffer mMatchKeywords;

    /**
     * One child copy per phone number added through addPhoneNumber after the first, each carrying
     * just that number.
     */
    private List<HouseholdStationInfo> mMultipleNumbersContacts;

    public HouseholdStationInfo() {
        super();
    }

    /**
     * The phone number becomes the single entry of a new list, and the search fields start
     * cleared: SearchByNull, an empty keyword buffer, an empty child list and empty pinyin units.
     */
    public HouseholdStationInfo(String siteName, String sId, double installCapacity, double longitude,
            double latitude, double todayPower, double currentPower, long onlineTime, String phoneNumber,
            StationStateEnum stationState, String stationAddress, double allCap, String jiankongIp) {
        this.stationName = siteName;
        this.sId = sId;
        this.installCapacity = installCapacity;
        this.longitude = longitude;
        this.latitude = latitude;
        this.todayPower = todayPower;
        this.currentPower = currentPower;
        this.onlineTime = onlineTime;
        this.stationState = stationState;
        this.stationAddress = stationAddress;
        this.allCap = allCap;
        this.jiankongIp = jiankongIp;
        // A null phoneNumber is still added, giving a one-element list whose first entry is null,
        // so getPhoneNumber then returns null.
        setPhoneNumberList(new ArrayList<String>());
        getPhoneNumberList().add(phoneNumber);
        setNamePinyinUnits(new ArrayList<PinyinUnit>());
        setSearchByType(SearchByType.SearchByNull);
        mMatchKeywords = new StringBuffer();
        mMatchKeywords.delete(0, mMatchKeywords.length());
        setMultipleNumbersContacts(new ArrayList<HouseholdStationInfo>());
        setSelected(false);
        setHideMultipleContacts(false);
        // Only the operation view starts hidden; the selected, hidden-contacts and
        // belongs-to-multiple flags all start false.
        setHideOperationView(true);
        setBelongMultipleContactsPhone(false);
    }

    
    public String getJiankongIp() {
        return jiankongIp;
    }


    public void setJiankongIp(String jiankongIp) {
        this.jiankongIp = jiankongIp;
    }


    
    public double getAllCap() {
        return allCap;
    }


    public void setAllCap(double allCap) {
        this.allCap = allCap;
    }


    public String getStationName() {
        return stationName;
    }

    /**
     * Reads the same field as getInstallCapacity.
     */
    public double getCapacity() {
        return installCapacity;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public double getInstallCapacity() {
        return installCapacity;
    }

    public void setInstallCapacity(double instalCapacity) {
        this.installCapacity = instalCapacity;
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

    public double getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(double currentPower) {
        this.currentPower = currentPower;
    }

    public double getCumulativeProfit() {
        return cumulativeProfit;
    }

    public void setCumulativeProfit(double cumulativeProfit) {
        this.cumulativeProfit = cumulativeProfit;
    }

    public double getDayPowerProfit() {
        return dayPowerProfit;
    }

    public void setDayPowerProfit(double dayPowerProfit) {
        this.dayPowerProfit = dayPowerProfit;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public StationStateEnum getStationState() {
        return stationState;
    }

    public void setStationState(StationStateEnum stationState) {
        this.stationState = stationState;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    @Override
    public String toString() {
        return "HouseholdStationInfo [stationName=" + stationName + ", sId=" + sId + ", installCapacity="
                + installCapacity + ", longitude=" + longitude + ", latitude=" + latitude + ", todayPower="
                + todayPower + ", allCap=" + allCap + ", currentPower=" + currentPower + ", onlineTime=" + onlineTime
                + ", stationState=" + stationState + ", stationAddress=" + stationAddress + ", mPhoneNumberList="
                + mPhoneNumberList + ", mSortKey=" + mSortKey + ", mNamePinyinUnits=" + mNamePinyinUnits
                + ", mSearchByType=" + mSearchByType + ", mMatchKeywords=" + mMatchKeywords
                + ", mMultipleNumbersContacts=" + mMultipleNumbersContacts + ", mSelected=" + mSelected
                + ", mHideMultipleContacts=" + mHideMultipleContacts + ", mHideOperationView=" + mHideOperationView
                + ", mBelongMultipleContactsPhone=" + mBelongMultipleContactsPhone + "]";
    }

    /**
     * Object.hashCode alone, so two instances with equal fields still hash apart, matching equals,
     * and changing station fields after the object is put in a hash-based collection does not
     * change its hash.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        HouseholdStationInfo other = (HouseholdStationInfo) obj;
        // Doubles are compared by their bit patterns, so NaN matches NaN while 0.0 and -0.0 do not
        // match.
        if (Double.doubleToLongBits(currentPower) != Double.doubleToLongBits(other.currentPower))
            return false;
        if (Double.doubleToLongBits(installCapacity) != Double.doubleToLongBits(other.installCapacity))
            return false;
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
            return false;
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
            return false;
        if (onlineTime != other.onlineTime)
            return false;
        if (sId == null) {
            if (other.sId != null)
                return false;
        } else if (!sId.equals(other.sId))
            return false;
        if (stationName == null) {
            if (other.stationName != null)
                return false;
        } else if (!stationName.equals(other.stationName))
            return false;
        if (Double.doubleToLongBits(todayPower) != Double.doubleToLongBits(other.todayPower))
            return false;
        if (Double.doubleToLongBits(allCap) != Double.doubleToLongBits(other.allCap))
            return false;
        return true;
    }

    @Override
    public boolean isHouseHold() {
        return true;
    }

    /**
     * Constant values that do not depend on any field of the instance.
     */
    @Override
    public String getDomainType() {
        return "2";
    }

    @Override
    public double getInstall() {
        return 0;
    }

    @Override
    public double getRadius() {
        return 0;
    }

    @Override
    public int getStationType() {
        return 1;
    }

    public List<PinyinUnit> getNamePinyinUnits() {
        return mNamePinyinUnits;
    }

    public void setNamePinyinUnits(List<PinyinUnit> namePinyinUnits) {
        this.mNamePinyinUnits = namePinyinUnits;
    }

    /**
     * Returns the first number in the list, or null when the list is null or empty.
     */
    public String getPhoneNumber() {
        if (null == mPhoneNumberList || mPhoneNumberList.size() < 1) {
            return null;
        }
        return mPhoneNumberList.get(0);
    }

    public List<String> getPhoneNumberList() {
        return mPhoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.mPhoneNumberList = phoneNumberList;
    }

    /**
     * Adds a number only if it is not already listed, then records a child copy for it. Example:
     * built with "A", addPhoneNumber("B") makes the list [A, B] and adds one child whose list is
     * [B]; calling it again with "B" changes nothing. The first number never gets a child. The
     * child list must be non-null, which only the full constructor guarantees.
     */
    public void addPhoneNumber(String phoneNumber) {
        if (null == mPhoneNumberList) {
            mPhoneNumberList = new ArrayList<String>();
        }
        if (!mPhoneNumberList.contains(phoneNumber)) {
            mPhoneNumberList.add(phoneNumber);
            // The child is built through the full constructor, so it gets its own fresh search
            // state and its own list holding only the new number.
            HouseholdStationInfo multiStationInfo =
                    new HouseholdStationInfo(this.stationName,this.sId,this.installCapacity,this.longitude,this.latitude,this.todayPower,this.currentPower,this.onlineTime,
                            phoneNumber,this.stationState,this.stationAddress,this.allCap,jiankongIp);
            multiStationInfo.setSortKey(mSortKey);
            // The child receives the parent's pinyin list instance and does not copy it, so later
            // changes to that list show up in both.
            multiStationInfo.setNamePinyinUnits(mNamePinyinUnits);
            multiStationInfo.setHideMultipleContacts(true);
            multiStationInfo.setBelongMultipleContactsPhone(true);
            mMultipleNumbersContacts.add(multiStationInfo);
            // The parent is flagged as well, so both the parent and each child report belonging to
            // a multi-number contact.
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
     * Returns the live buffer that the setters below modify in place, so any holder of the
     * reference sees later changes.
     */
    public StringBuffer getMatchKeywords() {
        return mMatchKeywords;
    }

    /**
     * Clears and refills the existing buffer instead of replacing it; a null argument appends the
     * text "null", and the buffer must already exist, which the full constructor ensures.
     */
    public void setMatchKeywords(String matchKeywords) {
        this.mMatchKeywords.delete(0, mMatchKeywords.length());
        this.mMatchKeywords.append(matchKeywords);
    }

    public void clearMatchKeywords() {
        this.mMatchKeywords.delete(0, mMatchKeywords.length());
    }

    public List<HouseholdStationInfo> getMultipleNumbersContacts() {
        return mMultipleNumbersContacts;
    }

    public void setMultipleNumbersContacts(List<HouseholdStationInfo> multipleNumbersContacts) {
        this.mMultipleNumbersContacts = multipleNumbersContacts;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isHideMultipleContacts() {
        return mHideMultipleContacts;
    }

    public void setHideMultipleContacts(boolean hideMultipleContacts) {
        this.mHideMultipleContacts = hideMultipleContacts;
    }

    public boolean isHideOperationView() {
        return mHideOperationView;
    }

    public void setHideOperationView(boolean hideOperationView) {
        this.mHideOperationView = hideOperationView;
    }

    public boolean isBelongMultipleContactsPhone() {
        return mBelongMultipleContactsPhone;
    }

    public void setBelongMultipleContactsPhone(boolean belongMultipleContactsPhone) {
        mBelongMultipleContactsPhone = belongMultipleContactsPhone;
    }
    
}
