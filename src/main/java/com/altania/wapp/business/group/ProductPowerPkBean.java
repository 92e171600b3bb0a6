/*
 * Parses a per-domain comparison of capacity, grid-connected power, radiation and station counts
 * from a server reply. parseJson lets the base class check the reply, stores the top-level total,
 * then builds one ProductPowerPk per object in the "data" array and appends it to
 * productPowerPkList.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPowerPkBean extends UniformRetMsg {

	/**
	 * Public and not final: reassigning a key changes the field every later parse reads.
	 */
	public static String KEY_INSTALLED_CAPACITY = "installCapacity";
	public static String KEY_ONLINE_CAPACITY = "onlineCapacity";
	public static String KEY_PRODUCT_POWER = "gridConnectedPower";
	public static String KEY_RADIATION_INTENSITY = "radiation";
	public static String KEY_PRE_PRODUCT_POWER_MW = "preProductPowerMW";
	public static String KEY_DOMAINID = "domainId";
	/**
	 * The domain name is read from "sName", and further down the station count from
	 * "stationcounts".
	 */
	public static String KEY_DOMAIN_NAME = "sName";
	public static String KEY_IS_CAN_CLICK = "isCanClick";
	public static String KEY_INVERTER_TYPE = "inverterType";// 逆变器类型
	public static String KEY_STATION_TYPE = "stationType";// 电站类型
	public static String KEY_STATION_NUM = "stationcounts";
	public static String KEY_TOTAL_NUM = "totalNum";
	private int totalNum;

	/**
	 * Starts empty and is never cleared, so a second parse on the same bean appends more items.
	 */
	private List<ProductPowerPk> productPowerPkList = new ArrayList<ProductPowerPkBean.ProductPowerPk>();

	/**
	 * Non-static inner class, so each item holds a reference to its enclosing bean and needs one
	 * to be created. Station and inverter types are integers here, read with getInt.
	 */
	public class ProductPowerPk {
		private double installedCapacity;
		private double onlineCapacity;
		private double productPower;
		private double radiationIntensity;
		private double preProductPowerMW;
		private String domainId;
		private String domainName;
		private int stationNum;
		private int isCanClick;
		/**
		 * Per-item total from the item's own "totalNum" key; the bean keeps the reply's top-level
		 * total separately.
		 */
		private int totalNum;
		private int stationType;
		private int inverterType;

		public int getTotalNum() {
			return totalNum;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public double getInstalledCapacity() {
			return installedCapacity;
		}

		public void setInstalledCapacity(double installedCapacity) {
			this.installedCapacity = installedCapacity;
		}

		public double getOnlineCapacity() {
			return onlineCapacity;
		}

		public void setOnlineCapacity(double onlineCapacity) {
			this.onlineCapacity = onlineCapacity;
		}

		public double getProductPower() {
			return productPower;
		}

		public void setProductPower(double productPower) {
			this.productPower = productPower;
		}

		public double getRadiationIntensity() {
			return radiationIntensity;
		}

		public void setRadiationIntensity(double radiationIntensity) {
			this.radiationIntensity = radiationIntensity;
		}

		public double getPreProductPowerMW() {
			return preProductPowerMW;
		}

		public void setPreProductPowerMW(double preProductPowerMW) {
			this.preProductPowerMW = preProductPowerMW;
		}

		public String getDomainName() {
			return domainName;
		}

		public void setDomainName(String domainName) {
			this.domainName = domainName;
		}

		public int getIsCanClick() {
			return isCanClick;
		}

		public void setIsCanClick(int isCanClick) {
			this.isCanClick = isCanClick;
		}

		public String getDomainId() {
			return domainId;
		}

		public void setDomainId(String domainId) {
			this.domainId = domainId;
		}

		public int getStationType() {
			return stationType;
		}

		public void setStationType(int stationType) {
			this.stationType = stationType;
		}

		public int getInverterType() {
			return inverterType;
		}

		public void setInverterType(int inverterType) {
			this.inverterType = inverterType;
		}

		public int getStationNum() {
			return stationNum;
		}

		public void setStationNum(int stationNum) {
			this.stationNum = stationNum;
		}
	}

	public List<ProductPowerPk> getProductPowerPkList() {
		return productPowerPkList;
	}

	public void setProductPowerPkList(List<ProductPowerPk> productPowerPkList) {
		this.productPowerPkList = productPowerPkList;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	@Override
	public boolean parseJson(JSONObject jsonObj) throws Exception {
		// On a false base class result the method returns false before reading any field.
		boolean parseFlag = super.parseJson(jsonObj);
		if (!parseFlag) {
			return false;
		}
		JSONReader reader = new JSONReader(jsonObj);
		// The total stored on the bean is the reply's top-level "totalNum", read before any item.
		totalNum = reader.getInt(KEY_TOTAL_NUM);
		// Read through org.json directly: a missing or non-array "data" value, or a non-object
		// element, throws JSONException, and items added before the throw stay in the list.
		JSONArray jsonArray = jsonObj.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			ProductPowerPk productPowerPk = new ProductPowerPk();
			reader = new JSONReader(jsonArray.getJSONObject(i));
			productPowerPk.setTotalNum(reader.getInt(KEY_TOTAL_NUM));
			productPowerPk.setProductPower(reader.getDouble(KEY_PRODUCT_POWER));
			productPowerPk.setDomainId(reader.getString(KEY_DOMAINID));
			productPowerPk.setDomainName(reader.getString(KEY_DOMAIN_NAME));
			productPowerPk.setInstalledCapacity(reader.getDouble(KEY_INSTALLED_CAPACITY));
			productPowerPk.setInverterType(reader.getInt(KEY_INVERTER_TYPE));
			productPowerPk.setIsCanClick(reader.getInt(KEY_IS_CAN_CLICK));
			productPowerPk.setOnlineCapacity(reader.getDouble(KEY_ONLINE_CAPACITY));
			productPowerPk.setPreProductPowerMW(reader.getDouble(KEY_PRE_PRODUCT_POWER_MW));
			productPowerPk.setProductPower(reader.getDouble(KEY_PRODUCT_POWER));
			productPowerPk.setRadiationIntensity(reader.getDouble(KEY_RADIATION_INTENSITY));
			productPowerPk.setStationNum(reader.getInt(KEY_STATION_NUM));
			productPowerPk.setStationType(reader.getInt(KEY_STATION_TYPE));
			productPowerPkList.add(productPowerPk);
		}
		return true;
	}
}
