/*
 * Holds the parsed reply of a station-list request: three aggregate capacity totals and an array
 * of StationBean entries. parseJson first lets the OptRetMsgHead superclass read the common reply
 * header, then reads the totals and each element of the station list from the nested "data" object
 * into fresh beans. fillSimulationData fills the array with 83 random demo stations instead.
 * StationBean serves both as a cluster-map item through IDomainClusterStationInfo and as a
 * searchable list entry. Its pinyin units, phone numbers, match keywords and grouping flags are
 * initialised only by its two phone-number constructors.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.ui.common.cluster.IDomainClusterStationInfo;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @Description: 电站列表信息
 */

public class StationInfoList extends OptRetMsgHead implements Serializable {
    
    /**
     * data.allDayCap
     */
	private static final String KEY_ALL_DAY_CAP 	= "allDayCap";
	
    /**
     * data.allMonthCap
     */
	private static final String KEY_ALL_MONTH_CAP    = "allMonthCap";//全部月发电量
    
    /**
     * data.allYearCap
     */
	private static final String KEY_ALL_YEAR_CAP    = "allYearCap";
	
	/**
     * data.stationList
     */
	private static final String KEY_STATION_LIST    = "stationList";
	
	/**
     * data.stationList.*
     */
	private static final String KEY_STATION_NAME    = "stationName";
	
	/**
     * data.stationList.*
     */
	private static final String KEY_SID = "sId";
	
	/**
     * data.stationList.*
     */
	private static final String KEY_STATION_TYPE    = "stationType";
	
	/**
     * data.stationList.*
     */
	private static final String KEY_INVERTER_TYPE   = "inverterType";
	
	/**
     * data.stationList.*
     */
	private static final String KEY_INSTALL_CAPACITY = "installCapacity";
	
	/**
     * data.stationList.*
     */
	private static final String KEY_LONGITUDE = "longitude";
	
	/**
     * data.stationList.*
     */
	private static final String KEY_LATITUDE    = "latitude";
	
	/**
	 * parseJson reads this and the next two totals from "data". fillSimulationData never sets
	 * them, so in simulation they keep whatever they held before, which is 0 on a new instance.
	 */
	private double allDayCap;

	private double allMonthCap;
	
	private double allYearCap;
	
	
	/**
	 * parseJson and fillSimulationData replace the whole array rather than resizing it. It is null
	 * until one of them runs.
	 */
	private StationBean[] stationList;
	
	
    public double getAllDayCap() {
		return allDayCap;
	}

	public void setAllDayCap(double allDayCap) {
		this.allDayCap = allDayCap;
	}

	public double getAllMonthCap() {
		return allMonthCap;
	}

	public void setAllMonthCap(double allMonthCap) {
		this.allMonthCap = allMonthCap;
	}

	public double getAllYearCap() {
		return allYearCap;
	}

	public void setAllYearCap(double allYearCap) {
		this.allYearCap = allYearCap;
	}

	

	public StationBean[] getStationList() {
		return stationList;
	}

	public void setStationList(StationBean[] stationList) {
		this.stationList = stationList;
	}

	/**
	 * Nothing is written into out and true is returned, so this request adds no parameters of its
	 * own.
	 */
	@Override
    public boolean addRequestValues(Map<String, String> out) {

        return true;
    }

    @Override
    public boolean parseJson(JSONObject srcJson) throws Exception {
        // The superclass parses the shared header first. If that fails, the station fields keep
        // their previous values and the false result is passed on.
        if (!super.parseJson(srcJson)) {
            return false;
        }
        // All payload fields sit under the "data" object, and they are read through JSONReader
        // rather than through the raw JSONObject.
        JSONReader json = new JSONReader(srcJson.getJSONObject("data"));
        allDayCap=json.getDouble(KEY_ALL_DAY_CAP);
        allMonthCap=json.getDouble(KEY_ALL_MONTH_CAP);
        allYearCap=json.getDouble(KEY_ALL_YEAR_CAP);
       
        JSONArray sListArray = json.getJSONArray(KEY_STATION_LIST);
        int size = sListArray.length();
        // The array is sized exactly to the JSON list, so an empty list yields a zero-length array
        // rather than null. Any earlier list is dropped.
        stationList = new StationBean[size];
        for (int i = 0; i < size; i++) {
        	JSONReader stationJson = new JSONReader(sListArray.getJSONObject(i));
        	
			// Each value is read into a local first and then copied into a new bean through
			// setters. The beans come from the no-arg constructor, so their search fields such as
			// mMatchKeywords and mPhoneNumberList stay null.
			String stationName = stationJson.getString(KEY_STATION_NAME);
			String sId = stationJson.getString(KEY_SID);
			int stationType = stationJson.getInt(KEY_STATION_TYPE);
			int inverterType = stationJson.getInt(KEY_INVERTER_TYPE);
			double installCapacity = stationJson.getDouble(KEY_INSTALL_CAPACITY);
			double longitude = stationJson.getDouble(KEY_LONGITUDE);
			double latitude = stationJson.getDouble(KEY_LATITUDE);
			
			stationList[i] = new StationBean();
			stationList[i].setStationName(stationName);
			stationList[i].setsId(sId);
			stationList[i].setStationType(stationType);
			stationList[i].setInverterType(inverterType);
			stationList[i].setInstallCapacity(installCapacity);
			stationList[i].setLongitude(longitude);
			stationList[i].setLatitude(latitude);
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object req) {
        // As in parseJson, the superclass runs first, and its failure stops the simulation before
        // the list is touched.
        if (!super.fillSimulationData(req)) {
            return false;
        }
        SecureRandom sr = new SecureRandom();

        // There are 83 slots. Indexes 0-2 and 10-82 all get the name "Demo" and sId "1", while
        // indexes 3-9 get distinct names and the sIds "11" to "17". The three totals are not set
        // here.
        stationList = new StationBean[83];

        for (int i = 0; i < 3; i++) {
        	stationList[i] = new StationBean();
        	stationList[i].stationName="Demo";
        	stationList[i].sId="1";
        	// stationType is 1 or 2, because nextInt(2) yields 0 or 1. inverterType is 1 to 3,
        	// installCapacity falls in [200, 1200), longitude in [0, 180) and latitude in [0, 90).
        	// For example, a nextDouble of 0.5 gives a capacity of 700 and a longitude of 90.
        	stationList[i].stationType=sr.nextInt(2)+1;
        	stationList[i].inverterType=sr.nextInt(3)+1;
        	stationList[i].installCapacity=200+sr.nextDouble()*1000;
        	stationList[i].longitude=sr.nextDouble()*180;
        	stationList[i].latitude=sr.nextDouble()*90;
		}
        // Indexes 3 to 9 are filled one by one with the same random ranges as the loop above; only
        // the names and sIds differ.
        stationList[3] = new StationBean();
    	stationList[3].stationName="aaDemo";
    	stationList[3].sId="11";
    	stationList[3].stationType=sr.nextInt(2)+1;
    	stationList[3].inverterType=sr.nextInt(3)+1;
    	stationList[3].installCapacity=200+sr.nextDouble()*1000;
    	stationList[3].longitude=sr.nextDouble()*180;
    	stationList[3].latitude=sr.nextDouble()*90;
        stationList[4] = new StationBean();
        stationList[4].stationName = "bbDemo";
        stationList[4].sId = "12";
        stationList[4].stationType = sr.nextInt(2) + 1;
        stationList[4].inverterType = sr.nextInt(3) + 1;
        stationList[4].installCapacity = 200 + sr.nextDouble() * 1000;
        stationList[4].longitude = sr.nextDouble() * 180;
        stationList[4].latitude = sr.nextDouble() * 90;

        stationList[5] = new StationBean();
        stationList[5].stationName = "ccDemo";
        stationList[5].sId = "13";
        stationList[5].stationType = sr.nextInt(2) + 1;
        stationList[5].inverterType = sr.nextInt(3) + 1;
        stationList[5].installCapacity = 200 + sr.nextDouble() * 1000;
        stationList[5].longitude = sr.nextDouble() * 180;
        stationList[5].latitude = sr.nextDouble() * 90;


        stationList[6] = new StationBean();
        stationList[6].stationName = "ttDemo";
        stationList[6].sId = "14";
        stationList[6].stationType = sr.nextInt(2) + 1;
        stationList[6].inverterType = sr.nextInt(3) + 1;
        stationList[6].installCapacity = 200 + sr.nextDouble() * 1000;
        stationList[6].longitude = sr.nextDouble() * 180;
        stationList[6].latitude = sr.nextDouble() * 90;

        stationList[7] = new StationBean();
        stationList[7].stationName = "安康智能光伏电站";
        stationList[7].sId = "15";
        stationList[7].stationType = sr.nextInt(2) + 1;
        stationList[7].inverterType = sr.nextInt(3) + 1;
        stationList[7].installCapacity = 200 + sr.nextDouble() * 1000;
        stationList[7].longitude = sr.nextDouble() * 180;
        stationList[7].latitude = sr.nextDouble() * 90;

        stationList[8] = new StationBean();
        stationList[8].stationName = "山僧智能光伏电站";
        stationList[8].sId = "16";
        stationList[8].stationType = sr.nextInt(2) + 1;
        stationList[8].inverterType = sr.nextInt(3) + 1;
        stationList[8].installCapacity = 200 + sr.nextDouble() * 1000;
        stationList[8].longitude = sr.nextDouble() * 180;
        stationList[8].latitude = sr.nextDouble() * 90;

        stationList[9] = new StationBean();
        stationList[9].stationName = "阿克苏智能光伏电站";
        stationList[9].sId = "17";
        stationList[9].stationType = sr.nextInt(2) + 1;
        stationList[9].inverterType = sr.nextInt(3) + 1;
        stationList[9].installCapacity = 200 + sr.nextDouble() * 1000;
        stationList[9].longitude = sr.nextDouble() * 180;
        stationList[9].latitude = sr.nextDouble() * 90;
        // The filler entries have the same shape as indexes 0-2 and fill the array up to its full
        // length of 83.
        for (int i = 10; i < 83; i++) {
            stationList[i] = new StationBean();
            stationList[i].stationName = "Demo";
            stationList[i].sId = "1";
            stationList[i].stationType = sr.nextInt(2) + 1;
            stationList[i].inverterType = sr.nextInt(3) + 1;
            stationList[i].installCapacity = 200 + sr.nextDouble() * 1000;
            stationList[i].longitude = sr.nextDouble() * 180;
            stationList[i].latitude = sr.nextDouble() * 90;
        }

        return true;
    }

	@Override
	public String toString() {
		// Arrays.toString calls each StationBean.toString, and the superclass header fields are
		// appended after it. The three capacity totals are not printed.
		return "StationInfoList [stationList=" + Arrays.toString(stationList)
				+ ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime
				+ ", mOptMsgHead=" + mOptMsgHead + "]";
	}
	/**
	 * One station entry. stationName, sId, the two types, the capacity and the coordinates come
	 * from the station-list JSON or from simulation. The m-prefixed fields further down support
	 * pinyin and phone search and the grouping of copies that share one station.
	 */
	public static class StationBean implements IDomainClusterStationInfo,
			Serializable {
        private static final String TAG = "ContactsContacts";

		private String stationName;
		private String sId;
		private int stationType;
		private int inverterType;

		private double installCapacity;
		private double longitude;
		private double latitude;

		/**
		 * Sets only the station data. The search and grouping fields stay null, just as with the
		 * no-arg constructor.
		 */
		public StationBean(String stationName, String sId, int stationType, int inverterType, double installCapacity, double longitude, double latitude) {
			this.stationName = stationName;
			this.sId = sId;
			this.stationType = stationType;
			this.inverterType = inverterType;
			this.installCapacity = installCapacity;
			this.longitude = longitude;
			this.latitude = latitude;
		}
		public StationBean() {

		}
        /**
         * Every bean reports ONLINE, whatever was parsed.
         */
        @Override
        public StationStateEnum getStationState() {
            return StationStateEnum.ONLINE;
        }
        @Override
        public String getDomainType() {
            return "2";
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
			return this.stationType;
		}

		@Override
		public double getInstall() {
			return 0;
		}

		/**
		 * The interface's capacity is backed by installCapacity, so it carries the parsed or
		 * simulated value.
		 */
		@Override
		public double getCapacity() {
			return this.installCapacity;
		}

		@Override
		public double getRadius() {
			return 0;
		}

		@Override
		public boolean isHouseHold() {
			return false;
		}
		public int getInverterType() {
			return inverterType;
		}
		public double getInstallCapacity() {
			return installCapacity;
		}
		public double getLongitude() {
			return longitude;
		}
		public double getLatitude() {
			return latitude;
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
		public void setInverterType(int inverterType) {
			this.inverterType = inverterType;
		}
		public void setInstallCapacity(double installCapacity) {
			this.installCapacity = installCapacity;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		@Override
		public String toString() {
			return "StationBean [stationName=" + stationName + ", sId=" + sId
					+ ", stationType=" + stationType + ", inverterType="
					+ inverterType + ", installCapacity=" + installCapacity
					+ ", longitude=" + longitude + ", latitude=" + latitude
					+ "]";
		}



        /**
         * Builds a search entry. The single phone number becomes a one-element list, pinyin units
         * and the multiple-numbers list start empty, the search type is SearchByNull and the
         * keywords are empty. The entry starts unselected with its operation view hidden.
         * stationType, inverterType and the coordinates stay 0.
         */
        public StationBean(String sId, String stationName, String phoneNumber, double installCapacity) {
            this.stationName = stationName;
            this.sId = sId;
            this.installCapacity = installCapacity;

            setPhoneNumberList(new ArrayList<>());
            getPhoneNumberList().add(phoneNumber);
            setNamePinyinUnits(new ArrayList<>());
            setSearchByType(SearchByType.SearchByNull);
            mMatchKeywords = new StringBuffer();
            mMatchKeywords.delete(0, mMatchKeywords.length());
            setMultipleNumbersContacts(new ArrayList<>());
            setSelected(false);
            setHideMultipleContacts(false);
            setHideOperationView(true);
            setBelongMultipleContactsPhone(false);
        }

        /**
         * Same as the four-argument constructor, but it also keeps stationType. addPhoneNumber
         * relies on this so that a copy keeps the original's type.
         */
        public StationBean(String sId, String stationName, String phoneNumber, double installCapacity, int stationType) {
            this.stationName = stationName;
            this.sId = sId;
            this.installCapacity = installCapacity;
            this.stationType = stationType;

            setPhoneNumberList(new ArrayList<>());
            getPhoneNumberList().add(phoneNumber);
            setNamePinyinUnits(new ArrayList<>());
            setSearchByType(SearchByType.SearchByNull);
            mMatchKeywords = new StringBuffer();
            mMatchKeywords.delete(0, mMatchKeywords.length());
            setMultipleNumbersContacts(new ArrayList<>());
            setSelected(false);
            setHideMultipleContacts(false);
            setHideOperationView(true);
            setBelongMultipleContactsPhone(false);
        }
        /**
         * Search and grouping state. It is null on beans built with the no-arg or seven-argument
         * constructor, so setMatchKeywords and clearMatchKeywords need one of the phone-number
         * constructors to have run first.
         */
        private String mSortKey;
        private List<PinyinUnit> mNamePinyinUnits;
        private List<String> mPhoneNumberList;
        private SearchByType mSearchByType;
        private StringBuffer mMatchKeywords;// 匹配的查询关键字
        private List<StationBean> mMultipleNumbersContacts;
        private boolean mSelected;
        private boolean mHideMultipleContacts;
        private boolean mHideOperationView;
        private boolean mBelongMultipleContactsPhone;

        public List<PinyinUnit> getNamePinyinUnits() {
            return mNamePinyinUnits;
        }

        public void setNamePinyinUnits(List<PinyinUnit> namePinyinUnits) {
            mNamePinyinUnits = namePinyinUnits;
        }

        /**
         * Returns the first number, or null when the list is missing or empty.
         */
        public String getPhoneNumber() {
            if (mPhoneNumberList == null || mPhoneNumberList.size() < 1) {
                return null;
            }

            return mPhoneNumberList.get(0);
        }

        public List<String> getPhoneNumberList() {
            return mPhoneNumberList;
        }

        public void setPhoneNumberList(List<String> phoneNumberList) {
            mPhoneNumberList = phoneNumberList;
        }

        /**
         * Adds a number only once. A linear scan with equals looks for it, and the number is
         * appended only when index runs past the end. Example: with the list ["a"], adding "b"
         * leaves index at 1, which equals size, so "b" is added; adding "a" breaks at 0 and
         * nothing changes.
         */
        public void addPhoneNumber(String phoneNumber) {
            if (mPhoneNumberList == null) {
                mPhoneNumberList = new ArrayList<String>();
            }

            int index = 0;
            for (index = 0; index < mPhoneNumberList.size(); index++) {
                if (mPhoneNumberList.get(index).equals(phoneNumber)) {
                    break;
                }
            }
            if (index >= mPhoneNumberList.size()) {
                // 添加到手机号码列表
                mPhoneNumberList.add(phoneNumber);
                // 之前实例不够用了，只能充新的创建
                StationBean dupContact = new StationBean(
                        this.sId, this.stationName, phoneNumber, this.installCapacity, this.stationType);

                // The copy shares this bean's sort key and the very same pinyin-units list object.
                // It is hidden within its group and flagged as part of a multi-number group, and
                // this bean is then flagged as well.
                dupContact.setSortKey(this.mSortKey);
                dupContact.setNamePinyinUnits(this.mNamePinyinUnits);
                dupContact.setHideMultipleContacts(true);
                dupContact.setBelongMultipleContactsPhone(true);

                // The list is created lazily, since beans from the no-arg or seven-argument
                // constructor have none.
                if (this.mMultipleNumbersContacts == null) {
                    this.mMultipleNumbersContacts = new ArrayList<StationBean>();
                }
                this.mMultipleNumbersContacts.add(dupContact);

                this.setBelongMultipleContactsPhone(true);
            }
        }

        /**
         * 返回排序关键字
         */
        public String getSortKey() {
            return mSortKey;
        }

        public void setSortKey(String sortKey) {
            mSortKey = sortKey;
        }

        public SearchByType getSearchByType() {
            return mSearchByType;
        }

        public void setSearchByType(SearchByType searchByType) {
            mSearchByType = searchByType;
        }

        public StringBuffer getMatchKeywords() {
            return mMatchKeywords;
        }

        /**
         * The existing buffer is reused, so a reference obtained earlier from getMatchKeywords
         * sees the new text.
         */
        public void setMatchKeywords(String matchKeywords) {
            this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
            this.mMatchKeywords.append(matchKeywords);
        }

        public void clearMatchKeywords() {
            this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
        }

        /**
         * 搜索匹配方式
         */
        public enum SearchByType {
            SearchByNull,// 无效的
            SearchByName,// 按人名搜索
            SearchByPhoneNumber,// 按电话号码搜索
        }

        public List<StationBean> getMultipleNumbersContacts() {
            return mMultipleNumbersContacts;
        }

        public void setMultipleNumbersContacts(List<StationBean> multipleNumbersContacts) {
            mMultipleNumbersContacts = multipleNumbersContacts;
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

}
