/*
 * Holds one station's location, capacity, state and type codes for the cluster interface it
 * implements, along with the phone numbers, pinyin units and match state used when searching
 * stations. The full constructor fills all of this. The shorter constructors pass defaults down to
 * it: household false, radius 0 and type 2. The no-argument constructor leaves the lists and the
 * keyword buffer null, for callers that fill fields through setters. addPhoneNumber grows the
 * phone list and stores one marked copy of the station per extra number. Equality and hashing use
 * location, capacities, state, IP and the two type codes, not the search or display flags.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.ui.common.cluster.IDomainClusterStationInfo;

import java.util.ArrayList;
import java.util.List;

public class StationInfo extends Station implements IDomainClusterStationInfo
{
    /**
     * Null until set; equals and hashCode compare it null-safely.
     */
    private String ip = null;

    private double stationLongitude;

    private double stationLatitude;

    /**
     * Default for the no-argument constructor; the full constructor overwrites it with its
     * argument, even a null one.
     */
    private StationStateEnum stationStateEnum = StationStateEnum.ONLINE;

    private double installedCapacity;

    private double onlineCapacity;

    private int stationType;

    private int inverterType;

    /**
     * Shown by toString but left out of equals and hashCode.
     */
    private boolean mIsHouseHold = false;

    /**
     * Set only by the full constructor and setRadius; the shorter constructors pass 0.
     */
    private double radius;

    /**
     * Starts at 2, the same value the shorter constructors and StationInfoList use when no type is
     * given; getDomainType returns it as text.
     */
    private int type = 2;
    
    /**
     * getPhoneNumber returns the first entry; addPhoneNumber appends only numbers not already
     * present.
     */
    private List<String> mPhoneNumberList;
    
    /**
     * Passed by reference to the copies made in addPhoneNumber, so they share this same list
     * object.
     */
    private List<PinyinUnit> mNamePinyinUnits;
    
    private String mSortKey;
    
    /**
     * Records which search path matched; the full constructor starts it at SearchByNull.
     */
    public enum SearchByType
    {
        SearchByNull,
        
        SearchByName,
        
        SearchByPhoneNumber
    }
    
    private SearchByType mSearchByType;
    
    /**
     * One buffer per instance, cleared and refilled in place, so a reference taken from
     * getMatchKeywords sees later changes.
     */
    private StringBuffer mMatchKeywords;
    
    /**
     * Gets one copy of this station for each phone number added through addPhoneNumber after the
     * first.
     */
    private List<StationInfo> mMultipleNumbersContacts;
    
    private boolean mSelected;
    
    private boolean mHideMultipleContacts;
    
    private boolean mHideOperationView;
    
    /**
     * Set on this station and on each copy once addPhoneNumber adds a new number.
     */
    private boolean mBelongMultipleContactsPhone;
    
    /**
     * Leaves the phone list, pinyin list, keyword buffer and multiple-contacts list null;
     * StationInfoList fills the station fields through setters after using it.
     */
    public StationInfo()
    {
        
    }

    /**
     * Sets every station field, then starts the search state: a phone list holding the given
     * number as its only entry (a null number is stored as a null entry), empty pinyin and
     * multiple-contacts lists, an empty keyword buffer, nothing selected, multiple contacts shown
     * and the operation view hidden.
     */
    public StationInfo(String sId, String stationName, String ip,
            double onlineCapacity, String phoneNumber, StationStateEnum stationStateEnum, double stationLatitude,
            double stationLongitude, double installedCapacity,
            int stationType, int inverterType, boolean isHouseHoldStation,double radius,int type )
    {
        super();
        this.stationId = sId;
        this.stationName = stationName;
        this.ip = ip;
        this.onlineCapacity = onlineCapacity;
        this.stationStateEnum = stationStateEnum;
        this.stationLatitude = stationLatitude;
        this.stationLongitude = stationLongitude;
        this.installedCapacity = installedCapacity;
        this.stationType = stationType;
        this.inverterType = inverterType;
        this.mIsHouseHold = isHouseHoldStation;
        this.radius = radius;
        this.type = type;
        setPhoneNumberList(new ArrayList<String>());
        getPhoneNumberList().add(phoneNumber);
        setNamePinyinUnits(new ArrayList<PinyinUnit>());
        setSearchByType(SearchByType.SearchByNull);
        mMatchKeywords = new StringBuffer();
        mMatchKeywords.delete(0, mMatchKeywords.length());
        setMultipleNumbersContacts(new ArrayList<StationInfo>());
        setSelected(false);
        setHideMultipleContacts(false);
        setHideOperationView(true);
        setBelongMultipleContactsPhone(false);
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public double getStationLongitude()
    {
        return stationLongitude;
    }

    public void setStationLongitude(double stationLongitude)
    {
        this.stationLongitude = stationLongitude;
    }

    public double getStationLatitude()
    {
        return stationLatitude;
    }

    public void setStationLatitude(double stationLatitude)
    {
        this.stationLatitude = stationLatitude;
    }

    public StationStateEnum getStationStateEnum()
    {
        return stationStateEnum;
    }

    public void setStationStateEnum(StationStateEnum stationStateEnum)
    {
        this.stationStateEnum = stationStateEnum;
    }

    public double getInstalledCapacity()
    {
        return installedCapacity;
    }

    public void setInstalledCapacity(double installedCapacity)
    {
        this.installedCapacity = installedCapacity;
    }

    public double getOnlineCapacity()
    {
        return onlineCapacity;
    }

    public void setOnlineCapacity(double onlineCapacity)
    {
        this.onlineCapacity = onlineCapacity;
    }

    @Override
    public int getStationType()
    {
        return stationType;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setRadius(double radius)
    {
        this.radius = radius;                                       
    }

    /**
     * Reports installed capacity, not online capacity; getInstall returns the same value.
     */
    @Override
    public double getCapacity()
    {
        return installedCapacity;
    }

    public int getInverterType()
    {
        return inverterType;
    }

    public void setStationType(int stationType)
    {
        this.stationType = stationType;
    }

    public void setInverterType(int inverterType)
    {
        this.inverterType = inverterType;
    }

    public void setHouseHoldStation(boolean isHouseHold)
    {
        this.mIsHouseHold = isHouseHold;
    }

    @Override
    public boolean isHouseHold()
    {
        return this.mIsHouseHold;
    }

    @Override
    public String toString()
    {
        // Lists the station fields but not radius, type, phone numbers or search state.
        return "StationInfo [ip=" + ip + ", stationLongitude="
                + stationLongitude + ", stationLatitude=" + stationLatitude
                + ", stationStateEnum=" + stationStateEnum
                + ", installedCapacity=" + installedCapacity
                + ", onlineCapacity=" + onlineCapacity + ", stationType="
                + stationType + ", inverterType=" + inverterType + ", stationId=" + stationId
                + ", stationName=" + stationName + ", isHouseHoldStation=" + mIsHouseHold + "]";
    }

    /**
     * Folds the superclass hash with each field that equals compares, multiplying by 31 at each
     * step. Each double is reduced to an int by XORing the high and low 32 bits of its bit
     * pattern, so stations that are equal get equal hashes.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(installedCapacity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + inverterType;
        result = prime * result + ((ip == null) ? 0 : ip.hashCode());
        temp = Double.doubleToLongBits(onlineCapacity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(stationLatitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(stationLongitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result
                + ((stationStateEnum == null) ? 0 : stationStateEnum.hashCode());
        result = prime * result + stationType;
        return result;
    }

    /**
     * Checks the superclass fields first, then requires the exact same class, then compares the
     * fields hashCode uses. Doubles are compared by bit pattern, so NaN matches NaN while 0.0 and
     * -0.0 differ. Radius, type, household flag, phone numbers and search state are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        StationInfo other = (StationInfo) obj;
        if (Double.doubleToLongBits(installedCapacity) != Double.doubleToLongBits(other.installedCapacity))
        {
            return false;
        }
        if (inverterType != other.inverterType)
        {
            return false;
        }
        if (ip == null)
        {
            if (other.ip != null)
            {
                return false;
            }
        }
        else if (!ip.equals(other.ip))
        {
            return false;
        }
        if (Double.doubleToLongBits(onlineCapacity) != Double.doubleToLongBits(other.onlineCapacity))
        {
            return false;
        }
        if (Double.doubleToLongBits(stationLatitude) != Double.doubleToLongBits(other.stationLatitude))
        {
            return false;
        }
        if (Double.doubleToLongBits(stationLongitude) != Double.doubleToLongBits(other.stationLongitude))
        {
            return false;
        }
        // Enum constants are singletons, so an identity check is enough and also covers null on
        // either side.
        if (stationStateEnum != other.stationStateEnum)
        {
            return false;
        }
        if (stationType != other.stationType)
        {
            return false;
        }
        return true;
    }

    /**
     * 0 unless set through the full constructor or setRadius.
     */
    @Override
    public double getRadius()
    {
        return radius;
    }

    @Override
    public double getInstall()
    {
        return this.installedCapacity;
    }

    /**
     * Turns the int type into its decimal text; for example, type 2 gives "2".
     */
    @Override
    public String getDomainType()
    {
        return ""+this.type;
    }
    
    /**
     * Delegates with household false; the next constructor then adds radius 0 and type 2.
     */
    public StationInfo(String sId, String stationName, String ip,
            double onlineCapacity, String phoneNumber, StationStateEnum stationStateEnum, double stationLatitude,
            double stationLongitude, double installedCapacity,
            int stationType, int inverterType)
    {
        this(sId, stationName, ip, onlineCapacity, phoneNumber, stationStateEnum, stationLatitude,
                stationLongitude, installedCapacity, stationType, inverterType, false);
    }
    
    /**
     * Delegates with radius 0 and type 2, the same defaults the fields and StationInfoList use.
     */
    public StationInfo(String sId, String stationName, String ip,
            double onlineCapacity, String phoneNumber, StationStateEnum stationStateEnum, double stationLatitude,
            double stationLongitude, double installedCapacity,
            int stationType, int inverterType, boolean isHouseHoldStation)
    {
       this(sId, stationName, ip, onlineCapacity, phoneNumber, stationStateEnum, stationLatitude,
                stationLongitude, installedCapacity, stationType, inverterType, isHouseHoldStation, 0 ,2);
    }

    public List<PinyinUnit> getNamePinyinUnits()
    {
        return mNamePinyinUnits;
    }

    public void setNamePinyinUnits(List<PinyinUnit> namePinyinUnits)
    {
        this.mNamePinyinUnits = namePinyinUnits;
    }
    
    /**
     * Returns null when the list is null or empty, otherwise its first entry, which for the full
     * constructor is the number it was given.
     */
    public String getPhoneNumber()
    {
        if ((mPhoneNumberList == null) || (mPhoneNumberList.size() < 1))
        {
            return null;
        }
        return mPhoneNumberList.get(0);
    }

    public List<String> getPhoneNumberList()
    {
        return mPhoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList)
    {
        this.mPhoneNumberList = phoneNumberList;
    }
    
    /**
     * Ignores a number already in the list, matched by equals. A new number is appended, and a
     * copy of this station is built around it through the eleven-argument constructor, so the copy
     * gets household false, radius 0 and type 2 rather than this station's values. The copy takes
     * this sort key and pinyin list and is marked hidden and part of a multi-number contact. For
     * example, a station built with A and then given B has phone list [A, B] and one copy whose
     * own list is [B].
     */
    public void addPhoneNumber(String phoneNumber)
    {
        // Only the phone list is created here on demand; the multiple-contacts list used below is
        // created only by the full constructor.
        if (mPhoneNumberList == null)
        {
            mPhoneNumberList = new ArrayList<String>();
        }
        
        if (!mPhoneNumberList.contains(phoneNumber))
        {
            mPhoneNumberList.add(phoneNumber);
            StationInfo station = new StationInfo(stationId, stationName, ip, onlineCapacity, phoneNumber,
                          stationStateEnum, stationLatitude, stationLongitude,
                          installedCapacity, stationType, inverterType);
            station.setSortKey(mSortKey);
            station.setNamePinyinUnits(mNamePinyinUnits);
            station.setHideMultipleContacts(true);
            station.setBelongMultipleContactsPhone(true);
            mMultipleNumbersContacts.add(station);
            setBelongMultipleContactsPhone(true);
        }
    }

    public String getSortKey()
    {
        return mSortKey;
    }

    public void setSortKey(String sortKey)
    {
        this.mSortKey = sortKey;
    }

    public SearchByType getSearchByType()
    {
        return mSearchByType;
    }

    public void setSearchByType(SearchByType searchByType)
    {
        this.mSearchByType = searchByType;
    }

    public StringBuffer getMatchKeywords()
    {
        return mMatchKeywords;
    }

    /**
     * Clears and appends to the existing buffer instead of replacing it; a null argument is
     * appended as the text null.
     */
    public void setMatchKeywords(String matchKeywords)
    {
        this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
        this.mMatchKeywords.append(matchKeywords);
    }
    
    public void clearMatchKeywords()
    {
        mMatchKeywords.delete(0, this.mMatchKeywords.length());
    }

    public List<StationInfo> getMultipleNumbersContacts()
    {
        return mMultipleNumbersContacts;
    }

    public void setMultipleNumbersContacts(List<StationInfo> multipleNumbersContacts)
    {
        this.mMultipleNumbersContacts = multipleNumbersContacts;
    }

    public boolean isSelected()
    {
        return mSelected;
    }

    public void setSelected(boolean selected)
    {
        this.mSelected = selected;
    }
    
    public boolean isHideMultipleContacts()
    {
        return mHideMultipleContacts;
    }

    public void setHideMultipleContacts(boolean hideMultipleContacts)
    {
        this.mHideMultipleContacts = hideMultipleContacts;
    }
    
    public boolean isHideOperationView()
    {
        return mHideOperationView;
    }

    public void setHideOperationView(boolean hideOperationView)
    {
        this.mHideOperationView = hideOperationView;
    }
    
    public boolean isBelongMultipleContactsPhone()
    {
        return mBelongMultipleContactsPhone;
    }

    public void setBelongMultipleContactsPhone(boolean belongMultipleContactsPhone)
    {
        this.mBelongMultipleContactsPhone = belongMultipleContactsPhone;
    }

    /**
     * Same value as getStationStateEnum, exposed under the cluster interface's name.
     */
    @Override
    public StationStateEnum getStationState()
    {
        return getStationStateEnum();
    }

}
