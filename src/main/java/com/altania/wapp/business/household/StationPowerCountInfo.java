/*
 * Holds a household's generation totals, emission-reduction figures, electricity-fee income and a
 * planting-tree count, either taken from a household service response or generated randomly for
 * simulation. parseJson reads every figure from the response's "data" object once the parent check
 * passes. It also records whether the response text mentions the planting-tree key at all, and
 * isHavePlantingTree exposes that flag separately from the count. Most figures have a getter and a
 * setter, but the planting-tree count and its flag have getters only.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

public class StationPowerCountInfo extends HouseholdRetMsg {
    /**
     * 今日发电
     */
    public static final String KEY_TODAYPOWER = "todayPower";

    /**
     * 昨日发电
     */
    public static final String KEY_YESTERDAYPOWER = "yesterdayPower";

    /**
     * 当月发电
     */
    public static final String KEY_MONTHPOWER = "monthPower";

    /**
     * 上月发电
     */
    public static final String KEY_LASTMONTHPOWER = "lastMonthPower";

    /**
     * 当年发电
     */
    public static final String KEY_YEARPOWER = "yearPower";

    /**
     * 累计发电
     */
    public static final String KEY_CLTPOWER = "cumulativePower";

    /**
     * 减排量co2
     */
    public static final String KEY_CO2 = "reductionCO2";

    /**
     * 减排量煤
     */
    public static final String KEY_COAL = "reductionCoal";

    /**
     * 减排量树
     */
    public static final String KEY_TREE = "reductionTree";

    /**
     * 当日电费收益
     */
    public static final String KEY_DAY_POWER_PROFIT = "dayPowerProfit";

    /**
     * 当年电费收益
     */
    public static final String KEY_YEAR_POWER_PROFIT = "yearPowerProfit";

    /**
     * 累计电费收益
     */
    public static final String KEY_CUMULATIVE_PROFIT = "cumulativeProfit";

    /**
     * 种树数
     */
    public static final String KEY_PLANTING_TREES = "plantingTrees";

    /**
     * 用户名
     */
    public static final String KEY_USERNAME = "userName";

    /** 今日发电 */
    private double todayPower;

    /** 昨日发电 */
    private double yesterdayPower;

    /** 当月发电 */
    private double monthPower;

    /** 上月发电 */
    private double lastMonthPower;

    /** 当年发电 */
    private double yearPower;

    /** 累计发电 */
    private double cumulativePower;

    /** 减排量co2 */
    private double reductionCO2;

    /** 减排量coal */
    private double reductionCoal;

    /** 减排量tree */
    private double reductionTree;

    /** 当日电费收益 */
    private double dayPowerProfit;

    /** 当年电费收益 */
    private double yearPowerProfit;

    /** 累计电费收益 */
    private double cumulativeProfit;

    /** 种树数 */
    private double mPlantingTrees;

    /**
     * Only parseJson sets this; fillSimulationData leaves it unchanged, so a newly built object
     * that is only simulated reports false.
     */
    private boolean havePlantingTree = false;

    /**
     * 减排量co2
     * 
     * @return
     */
    public double getReductionCO2()
    {
        return reductionCO2;
    }

    /**
     * 减排量coal
     * 
     * @return
     */
    public double getReductionCoal()
    {
        return reductionCoal;
    }

    /**
     * 减排量tree
     * 
     * @return
     */
    public double getReductionTree()
    {
        return reductionTree;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // When the parent check fails, every figure and the flag keep their earlier values.
        if (!super.parseJson(jsonObj)) {
            return false;
        }

        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);

        todayPower = reader.getDouble(KEY_TODAYPOWER);
        yesterdayPower = reader.getDouble(KEY_YESTERDAYPOWER);
        lastMonthPower = reader.getDouble(KEY_LASTMONTHPOWER);
        monthPower = reader.getDouble(KEY_MONTHPOWER);
        yearPower = reader.getDouble(KEY_YEARPOWER);
        cumulativePower = reader.getDouble(KEY_CLTPOWER);
        reductionCO2 = reader.getDouble(KEY_CO2);
        reductionCoal = reader.getDouble(KEY_COAL);
        reductionTree = reader.getDouble(KEY_TREE);
        dayPowerProfit = reader.getDouble(KEY_DAY_POWER_PROFIT);
        yearPowerProfit = reader.getDouble(KEY_YEAR_POWER_PROFIT);
        cumulativeProfit = reader.getDouble(KEY_CUMULATIVE_PROFIT);
        // The count is read whether or not the key exists; the flag below records whether it does.
        mPlantingTrees = reader.getDouble(KEY_PLANTING_TREES);

        // The test is a substring search over the whole serialized response, not a key lookup in
        // data: the text "plantingTrees" anywhere sets the flag, even at another nesting level or
        // inside a string value. For example, {"data":{"plantingTrees":12}} gives true and
        // {"data":{"todayPower":3}} gives false.
        if (jsonObj.toString().contains(KEY_PLANTING_TREES)) {
            havePlantingTree = true;
        }
        else {
            havePlantingTree = false;
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object obj)
    {
        SecureRandom random = new SecureRandom();

        // The five period totals fall in [0, 10000), while cumulative power, the three reduction
        // figures, the three fee incomes and the tree count fall in [0, 100000). Each value is
        // drawn on its own, so the figures do not agree with each other; today's power can exceed
        // the year's, for example.
        todayPower = random.nextDouble() * 10000;
        yesterdayPower = random.nextDouble() * 10000;
        monthPower = random.nextDouble() * 10000;
        lastMonthPower = random.nextDouble() * 10000;
        yearPower = random.nextDouble() * 10000;
        cumulativePower = random.nextDouble() * 100000;
        reductionCO2 = random.nextDouble() * 100000;
        reductionCoal = random.nextDouble() * 100000;
        reductionTree = random.nextDouble() * 100000;
        dayPowerProfit = random.nextDouble() * 100000;
        yearPowerProfit = random.nextDouble() * 100000;
        cumulativeProfit = random.nextDouble() * 100000;
        mPlantingTrees = random.nextDouble() * 100000;

        // Returns true without running the parent's simulation step.
        return true;
    }

    /**
     * 是否有种树数
     * 
     * @return
     */
    public boolean isHavePlantingTree()
    {
        // True only after a parseJson whose response text contained the planting-tree key.
        return havePlantingTree;
    }

    /**
     * 种树数
     * 
     * @return
     */
    public double getPlantingTrees()
    {
        // parseJson fills this even when the key was absent, so isHavePlantingTree tells whether
        // the value came from the response.
        return mPlantingTrees;
    }

    public double getTodayPower()
    {
        return todayPower;
    }

    public void setTodayPower(double todayPower)
    {
        this.todayPower = todayPower;
    }

    public double getYesterdayPower()
    {
        return yesterdayPower;
    }

    public void setYesterdayPower(double yesterdayPower)
    {
        this.yesterdayPower = yesterdayPower;
    }

    public double getMonthPower()
    {
        return monthPower;
    }

    public void setMonthPower(double monthPower)
    {
        this.monthPower = monthPower;
    }

    public double getLastMonthPower()
    {
        return lastMonthPower;
    }

    public void setLastMonthPower(double lastMonthPower)
    {
        this.lastMonthPower = lastMonthPower;
    }

    public double getYearPower()
    {
        return yearPower;
    }

    public void setYearPower(double yearPower)
    {
        this.yearPower = yearPower;
    }

    public double getCumulativePower()
    {
        return cumulativePower;
    }

    public void setCumulativePower(double cumulativePower)
    {
        this.cumulativePower = cumulativePower;
    }

    /**
     * 当日电费收益
     * 
     * @return
     */
    public double getDayPowerProfit()
    {
        return dayPowerProfit;
    }

    public void setDayPowerProfit(double dayPowerProfit)
    {
        this.dayPowerProfit = dayPowerProfit;
    }

    /**
     * 当年电费收益
     * 
     * @return
     */
    public double getYearPowerProfit()
    {
        return yearPowerProfit;
    }

    public void setYearPowerProfit(double yearPowerProfit)
    {
        this.yearPowerProfit = yearPowerProfit;
    }

    /**
     * 累计电费收益
     * 
     * @return
     */
    public double getCumulativeProfit()
    {
        return cumulativeProfit;
    }

    public void setCumulativeProfit(double cumulativeProfit)
    {
        this.cumulativeProfit = cumulativeProfit;
    }

    /**
     * @param reductionCO2
     *            要设置的 reductionCO2
     */
    public void setReductionCO2(double reductionCO2)
    {
        this.reductionCO2 = reductionCO2;
    }

    /**
     * @param reductionCoal
     *            要设置的 reductionCoal
     */
    public void setReductionCoal(double reductionCoal)
    {
        this.reductionCoal = reductionCoal;
    }

    /**
     * @param reductionTree
     *            要设置的 reductionTree
     */
    public void setReductionTree(double reductionTree)
    {
        this.reductionTree = reductionTree;
    }

    @Override
    public String toString() {
        // Lists all thirteen figures but leaves out the havePlantingTree flag.
        return "StationPowerCountInfo{" +
                "todayPower=" + todayPower +
                ", yesterdayPower=" + yesterdayPower +
                ", monthPower=" + monthPower +
                ", lastMonthPower=" + lastMonthPower +
                ", yearPower=" + yearPower +
                ", reductionCO2=" + reductionCO2 +
                ", reductionCoal=" + reductionCoal +
                ", reductionTree=" + reductionTree +
                ", cumulativePower=" + cumulativePower +
                ", dayPowerProfit=" + dayPowerProfit +
                ", yearPowerProfit=" + yearPowerProfit +
                ", cumulativeProfit=" + cumulativeProfit +
                ", mPlantingTrees=" + mPlantingTrees +
                '}';
    }
}
