/*
 * Turns a server reply into a station count plus one PowerRationing entry per element of the
 * root's "data" array, or fills the same fields with generated values when simulating. parseJson
 * lets the base class check the reply first and returns false without touching any field if that
 * check fails; only then are totalNum and the list rebuilt. fillSimulationData builds fourteen
 * generated entries instead. Both assign a new list rather than clearing the old one, so a caller
 * still holding the previous list keeps the previous data.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限电情况bean类
 */
public class GroupPowerRationingBean extends UniformRetMsg {

    /**
     * The keys from here down to KEY_MOM_BASIS are read from each element of the "data" array, not
     * from the root object.
     */
    private static final String KEY_SID = "sId";

    private static final String KEY_SNAME = "sName";

    private static final String KEY_TYPE = "type";

    private static final String KEY_LOSS_POWER = "lossPower";

    private static final String KEY_LOSS_POWER_RATE = "lossPowerRate";

    private static final String KEY_PRODUCT_POWER = "productPower";

    private static final String KEY_YOY_BASIS = "yoyBasis";

    private static final String KEY_MOM_BASIS = "momBasis";

    /**
     * Read from the root object, beside the "data" array, not from any element.
     */
    private static final String KEY_TOTAL_NUM = "totalNum";

    private static final String KEY_LIST = "list";

    /**
     * Stored as the server sends it; nothing here compares it with the size of powerRationingList.
     */
    private int totalNum;

    /**
     * Null until parseJson, fillSimulationData or the setter assigns it, so readers must allow for
     * null before the first load.
     */
    private List<PowerRationing> powerRationingList;

    /**
     * @throws Exception 解析类异常
     */
    @Override
    public boolean parseJson(JSONObject jObjRoot) throws Exception {

        // On false the method returns at once, so totalNum and the list keep whatever values they
        // had before.
        boolean bRet = super.parseJson(jObjRoot);
        if (!bRet) {
            return false;
        }
        JSONReader jsonReader = new JSONReader(jObjRoot);
        totalNum = jsonReader.getInt(KEY_TOTAL_NUM);

        // org.json's getJSONArray throws a JSONException when "data" is missing or is not an
        // array; it leaves through the throws clause. An empty array gives an empty list.
        JSONArray temArray = jObjRoot.getJSONArray("data");
        int size = temArray.length();
        powerRationingList = new ArrayList<>();
        // Entries are appended in array order, so list index i matches element i of the reply.
        for (int i = 0; i < size; i++) {
            JSONObject obj = temArray.getJSONObject(i);
            JSONReader temReader = new JSONReader(obj);
            // PowerRationing is a non-static inner class, so each instance is tied to this bean;
            // code outside the bean would need bean.new PowerRationing().
            PowerRationing pRationing = new PowerRationing();
            pRationing.setsId(temReader.getString(KEY_SID));
            pRationing.setsName(temReader.getString(KEY_SNAME));
            pRationing.setType(temReader.getInt(KEY_TYPE));
            pRationing.setLossPower(temReader.getDouble(KEY_LOSS_POWER));
            pRationing.setLossPowerRate(temReader.getDouble(KEY_LOSS_POWER_RATE));
            pRationing.setProductPower(temReader.getDouble(KEY_PRODUCT_POWER));
            pRationing.setYoyBasis(temReader.getDouble(KEY_YOY_BASIS));
            pRationing.setMomBasis(temReader.getDouble(KEY_MOM_BASIS));
            powerRationingList.add(pRationing);
        }

        // The value returned comes from a second base-class parse of the same root, made after the
        // list has been built.
        return super.parseJson(jObjRoot);
    }

    /**
     * @param reqObj  参数
     * @return 是否成功
     */
    @Override
    public boolean fillSimulationData(Object reqObj) {
        // The count is set to the constant 10, separately from the loop below, which adds 14
        // entries.
        totalNum = 10;
        powerRationingList = new ArrayList<>();
        // Entry i gets sId "stationID" + i and sName "stationName" + i, so the ids run from
        // stationID0 to stationID13, each with type 3.
        for (int i = 0; i < 14; i++) {
            PowerRationing pRationing = new PowerRationing();
            pRationing.setsId("stationID" + i);
            pRationing.setsName("stationName" + i);
            pRationing.setType(3);
            // The two power fields use one argument pair for getDoubleRandom, and the rate and
            // yoy/mom fields use another.
            pRationing.setLossPower(NumberFormatPresident.getDoubleRandom(100000.0, 50000.0));
            pRationing.setLossPowerRate(NumberFormatPresident.getDoubleRandom(50.0, 50.0));
            pRationing.setProductPower(NumberFormatPresident.getDoubleRandom(100000.0, 50000.0));
            pRationing.setYoyBasis(NumberFormatPresident.getDoubleRandom(50.0, 50.0));
            pRationing.setMomBasis(NumberFormatPresident.getDoubleRandom(50.0, 50.0));
            powerRationingList.add(pRationing);
        }
        // The fields above are already set when the base class decides the result, even if it
        // returns false.
        return super.fillSimulationData(reqObj);
    }

    /**
     * @return 获取+总电站数
     */
    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * @return 获取+电站信息List
     */
    public List<PowerRationing> getPowerRationingList() {
        // Returns the bean's own list, not a copy, so changes made through it change the bean.
        return powerRationingList;
    }

    public void setPowerRationingList(List<PowerRationing> powerRationingList) {
        this.powerRationingList = powerRationingList;
    }

    /**
     * 限电情况内部类
     */
    public class PowerRationing {

        /**
         * Each field is set by one setter per JSON key in parseJson; until then numbers are 0 and
         * strings null.
         */
        private String sId;

        private String sName;

        private int type;

        private double lossPower;

        private double lossPowerRate;

        private double productPower;

        private double yoyBasis;

        private double momBasis;

        /**
         * @return 获取+s id
         */
        public String getsId() {
            return sId;
        }

        public void setsId(String sId) {
            this.sId = sId;
        }

        /**
         * @return 获取+s name
         */
        public String getsName() {
            return sName;
        }

        public void setsName(String sName) {
            this.sName = sName;
        }

        /**
         * @return 获取+type
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * @return 获取+product power
         */
        public double getProductPower() {
            return productPower;
        }

        public void setProductPower(double productPower) {
            this.productPower = productPower;
        }

        /**
         * @return 获取+loss power
         */
        public double getLossPower() {
            return lossPower;
        }

        public void setLossPower(double lossPower) {
            this.lossPower = lossPower;
        }

        /**
         * @return 获取+loss power rate
         */
        public double getLossPowerRate() {
            return lossPowerRate;
        }

        public void setLossPowerRate(double lossPowerRate) {
            this.lossPowerRate = lossPowerRate;
        }

        /**
         * @return 获取+mom basis
         */
        public double getMomBasis() {
            return momBasis;
        }

        public void setMomBasis(double momBasis) {
            this.momBasis = momBasis;
        }

        /**
         * @return 获取+yoy basis
         */
        public double getYoyBasis() {
            return yoyBasis;
        }

        public void setYoyBasis(double yoyBasis) {
            this.yoyBasis = yoyBasis;
        }

    }
}
