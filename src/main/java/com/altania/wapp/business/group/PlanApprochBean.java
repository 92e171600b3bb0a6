/*
 * Parses a list of per-domain plan and power figures from a server reply. parseJson runs the base
 * class check first, then reads the top-level total and turns each object of the "data" array into
 * a PlanApproch appended to planApprochList, which callers read through the getter.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanApprochBean extends UniformRetMsg {

	/**
	 * These keys are public and not final, so reassigning one changes what every later parse
	 * reads.
	 */
	public static String KEY_PLAN_POWER = "planPower";
	public static String KEY_THEORY_POWER = "theoryPower";
	public static String KEY_DOMAINID = "domainId";
	/**
	 * The domain name is read from the "name" key.
	 */
	public static String KEY_DOMAIN_NAME = "name";
	public static String KEY_POWER_BROWNOUT_VALUE = "powerCuts";
	public static String KEY_PRODUCT_POWER = "gridConnectedPower";
	public static String KEY_IS_CAN_CLICK = "isCanClick";
	public static String KEY_INVERTER_TYPE = "inverterType";// 逆变器类型
	public static String KEY_STATION_TYPE = "stationType";// 电站类型
	public static String KEY_FULFILMENT_RATIO = "fulfilmentRatio";
	public static String KEY_TOTAL_NUM = "totalNum";

	private int totalNum;
	/**
	 * Starts empty and is never cleared, so parsing twice on one bean appends a second copy of the
	 * items.
	 */
	private List<PlanApproch> planApprochList = new ArrayList<PlanApproch>();

	/**
	 * Non-static inner class: each instance is tied to an enclosing PlanApprochBean, so code
	 * outside this class needs an outer instance to create one. Station and inverter types are
	 * kept as strings here.
	 */
	public class PlanApproch {
		private double planPower;
		private double theoryPower;
		private double powerBrownoutValue;
		private String domainId;
		private String domainName;
		private int isCanClick;
		/**
		 * Per-item total read from the item's own "totalNum" key, separate from the bean-level
		 * total.
		 */
		private int totalNum;
		private double productPower;
		private double fulfilmentRatio;
		private String stationType;
		private String inverterType;

		public int getTotalNum() {
			return totalNum;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public double getPlanPower() {
			return planPower;
		}

		public void setPlanPower(double planPower) {
			this.planPower = planPower;
		}

		public double getProductPower() {
			return productPower;
		}

		public void setProductPower(double productPower) {
			this.productPower = productPower;
		}

		public double getFulfilmentRatio() {
			return fulfilmentRatio;
		}

		public void setFulfilmentRatio(double fulfilmentRatio) {
			this.fulfilmentRatio = fulfilmentRatio;
		}

		public double getTheoryPower() {
			return theoryPower;
		}

		public void setTheoryPower(double theoryPower) {
			this.theoryPower = theoryPower;
		}

		public double getPowerBrownoutValue() {
			return powerBrownoutValue;
		}

		public void setPowerBrownoutValue(double powerBrownoutValue) {
			this.powerBrownoutValue = powerBrownoutValue;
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

		public String getStationType() {
			return stationType;
		}

		public void setStationType(String stationType) {
			this.stationType = stationType;
		}

		public String getInverterType() {
			return inverterType;
		}

		public void setInverterType(String inverterType) {
			this.inverterType = inverterType;
		}
	}

	public List<PlanApproch> getPlanApprochList() {
		return planApprochList;
	}

	public void setPlanApprochList(List<PlanApproch> planApprochList) {
		this.planApprochList = planApprochList;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	@Override
	public boolean parseJson(JSONObject jsonObj) throws Exception {
		// A false result from the base class check returns false with the list left as it was.
		boolean parseFlag = super.parseJson(jsonObj);
		if (!parseFlag) {
			return false;
		}
		JSONReader reader = new JSONReader(jsonObj);
		// The bean-level total comes from the top level of the reply, not from the items.
		totalNum = reader.getInt(KEY_TOTAL_NUM);
		// Uses org.json directly, so a missing or non-array "data" value throws a JSONException
		// instead of yielding an empty list; any element that is not an object throws as well, and
		// items added before the throw stay in the list.
		JSONArray jsonArray = jsonObj.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			PlanApproch planApproch = new PlanApproch();
			reader = new JSONReader(jsonArray.getJSONObject(i));
			planApproch.setDomainId(reader.getString(KEY_DOMAINID));
			planApproch.setDomainName(reader.getString(KEY_DOMAIN_NAME));
			planApproch.setFulfilmentRatio(reader.getDouble(KEY_FULFILMENT_RATIO));
			planApproch.setIsCanClick(reader.getInt(KEY_IS_CAN_CLICK));
			planApproch.setPlanPower(reader.getDouble(KEY_PLAN_POWER));
			planApproch.setPowerBrownoutValue(reader.getDouble(KEY_POWER_BROWNOUT_VALUE));
			planApproch.setProductPower(reader.getDouble(KEY_PRODUCT_POWER));
			planApproch.setTheoryPower(reader.getDouble(KEY_THEORY_POWER));
			planApproch.setTotalNum(reader.getInt(KEY_TOTAL_NUM));
			planApproch.setStationType(reader.getString(KEY_STATION_TYPE));
			planApproch.setInverterType(reader.getString(KEY_INVERTER_TYPE));
			planApprochList.add(planApproch);
		}
		return true;
	}
}
