/*
 * Holds one market-trading power result: a zone type plus a data object with one total entry and a
 * list of child entries, each carrying power, average price, transaction amount and a list of
 * per-title detail rows. parseJson fills it from a JSON object once the base class accepts it, and
 * fillSimulationData fills it with generated numbers once the base class agrees. Both paths build
 * the total's detail rows first and then pass each child's detail rows through resetData.
 * resetData rewrites them to follow the total's title order, one slot per total title, so total
 * and child rows line up by index.
 */
package com.altania.wapp.business.group;

import android.text.TextUtils;

import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团组-市场交易电量数据Bean
 *
 */
public class MarketDealingBean extends UniformRetMsg implements Serializable {
    /**
     * 搜索范围类型
     */
    private int zoneType;
    /**
     * 列表集合
     */
    private DataObject dataObject;
    /**
     * key:总计对象
     */
    public static final String KEY_TOTAL_OBJECT = "totalObject";
    /**
     * key:子集列表
     */
    public static final String KEY_CHILD_LIST = "childList";
    /**
     * key:搜索范围类型
     */
    public static final String KEY_ZONE_TYPE = "zoneType";

    /**
     * key:集合对象
     */
    public static final String KEY_DATA_OBJECT = "dataObject";

    /**
     * key:当前Id
     */
    public static final String KEY_ID = "id";
    /**
     * key:当前名称
     */
    public static final String KEY_NAME = "name";
    /**
     * key:当前总电量
     */
    public static final String KEY_TOTAL_POWER = "totalPower";
    /**
     * key:当前均价
     */
    public static final String KEY_AVERAGE_PRICE = "averagePrice";
    /**
     * key:当前交易额
     */
    public static final String KEY_TOTAL_GMV = "totalGmv";
    /**
     * key:当前详情列表
     */
    public static final String KEY_DETAIL_LIST = "detailList";
    /**
     * key:子级Id
     */
    public static final String KEY_CHILD_ID = "childId";
    /**
     * key:子级名称
     */
    public static final String KEY_CHILD_NAME = "childName";
    /**
     * key:子级总电量
     */
    public static final String KEY_CHILD_TOTAL_POWER = "childTotalPower";
    /**
     * key:子级均价
     */
    public static final String KEY_CHILD_AVERAGE_PRICE = "childAveragePrice";
    /**
     * key:子级交易额
     */
    public static final String KEY_CHILD_TOTAL_GMV = "childTotalGmv";
    /**
     * key:详情Name
     */
    public static final String KEY_DETAIL_TITLE = "detailTitle";
    /**
     * key:详情Id
     */
    public static final String KEY_DETAIL_TITLE_ID = "detailTitleId";
    /**
     * key:电量
     */
    public static final String KEY_POWER = "power";
    /**
     * key:价格
     */
    public static final String KEY_PRICE = "price";
    /**
     * key:交易额
     */
    public static final String KEY_GMV = "gmv";


    /**
     * Returns false without touching any field when the base class rejects jsonObj, and true after
     * a full read. A missing "data" key throws JSONException from org.json rather than returning
     * false.
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader dataReader = new JSONReader(jsonObj.getJSONObject("data"));
        zoneType = dataReader.getInt(KEY_ZONE_TYPE);
        // dataObject is replaced before its parts are read, but its total and child list are set
        // only at the end. If parsing throws midway, the bean keeps this new object with a null
        // total and a null child list.
        dataObject = new DataObject();
        JSONReader dataObjectReader = new JSONReader(dataReader.getJSONObject(KEY_DATA_OBJECT));
            TotalObjcet totalObject = new TotalObjcet();
            JSONReader totalObjectReader = new JSONReader(dataObjectReader.getJSONObject(KEY_TOTAL_OBJECT));
            totalObject.setId(totalObjectReader.getString(KEY_ID));
            totalObject.setName(totalObjectReader.getString(KEY_NAME));
            totalObject.setTotalPower(totalObjectReader.getDouble(KEY_TOTAL_POWER));
            totalObject.setAveragePrice(totalObjectReader.getDouble(KEY_AVERAGE_PRICE));
            totalObject.setTotalGmv(totalObjectReader.getDouble(KEY_TOTAL_GMV));
            // The total's detail rows must be complete before the child loop starts, because
            // resetData uses them as the title template for every child.
            List<DetailList> detailLists = new ArrayList<>();
            JSONArray jsonArray = totalObjectReader.getJSONArray(KEY_DETAIL_LIST);
            for (int i = 0; i < jsonArray.length(); i++) {
                DetailList detailList = new DetailList();
                JSONReader detailListReader = new JSONReader(jsonArray.getJSONObject(i));
                detailList.setDetailTitle(detailListReader.getString(KEY_DETAIL_TITLE));
                detailList.setDetailTitleId(detailListReader.getString(KEY_DETAIL_TITLE_ID));
                detailList.setGmv(detailListReader.getDouble(KEY_GMV));
                detailList.setPower(detailListReader.getDouble(KEY_POWER));
                detailList.setPrice(detailListReader.getDouble(KEY_PRICE));
                detailLists.add(detailList);
            }
            totalObject.setDetailList(detailLists);
            List<ChildList> childLists = new ArrayList<>();
            // Children are read from the dataObject level, beside totalObject, not from inside it.
            JSONArray jsonArray1 = dataObjectReader.getJSONArray(KEY_CHILD_LIST);
            for (int i = 0; i < jsonArray1.length(); i++) {
                ChildList childList = new ChildList();
                JSONReader childListReader = new JSONReader(jsonArray1.getJSONObject(i));
                childList.setChildId(childListReader.getString(KEY_CHILD_ID));
                childList.setChildName(childListReader.getString(KEY_CHILD_NAME));
                childList.setChildTotalPower(childListReader.getDouble(KEY_CHILD_TOTAL_POWER));
                childList.setChildAveragePrice(childListReader.getDouble(KEY_CHILD_AVERAGE_PRICE));
                childList.setChildTotalGmv(childListReader.getDouble(KEY_CHILD_TOTAL_GMV));
                List<DetailList> childDetailList = new ArrayList<>();
                JSONArray jsonArray2 = childListReader.getJSONArray(KEY_DETAIL_LIST);
                for (int j = 0; j < jsonArray2.length(); j++) {
                    DetailList detailList = new DetailList();
                    JSONReader detailListReader = new JSONReader(jsonArray2.getJSONObject(j));
                    detailList.setDetailTitle(detailListReader.getString(KEY_DETAIL_TITLE));
                    detailList.setDetailTitleId(detailListReader.getString(KEY_DETAIL_TITLE_ID));
                    detailList.setGmv(detailListReader.getDouble(KEY_GMV));
                    detailList.setPower(detailListReader.getDouble(KEY_POWER));
                    detailList.setPrice(detailListReader.getDouble(KEY_PRICE));
                    childDetailList.add(detailList);
                }
                // Reorders childDetailList in place to the total's title order. For example, total
                // titles A, B, C and child titles C, A become A, a placeholder titled "-" with
                // zero values, then C. Child rows with titles the total lacks are dropped.
                resetData(detailLists, childDetailList);
                childList.setDetailList(childDetailList);
                childLists.add(childList);
            }
        dataObject.setTotalObject(totalObject);
        dataObject.setChildList(childLists);
        return true;
    }

    /**
     * Fills the bean with generated values instead of a response. It returns false and leaves the
     * fields alone when the base class rejects parameterInfo.
     */
    @Override
    public boolean fillSimulationData(Object parameterInfo) {
        if (!super.fillSimulationData(parameterInfo)) {
            return false;
        }
        zoneType = 2;
        dataObject = new DataObject();
        TotalObjcet totalObject;
        List<ChildList> childLists;
        List<DetailList> detailLists = new ArrayList<>();
        // Seven total detail rows titled detialTitle0 to detialTitle6. Each gmv is its own power
        // times price, e.g. power 12000 and price 3 give gmv 36000.
        for (int i = 0; i < 7; i++) {
            DetailList detailList = new DetailList();
            detailList.setDetailTitle("detialTitle" + i);
            detailList.setDetailTitleId("detailTitleId" + i);
            detailList.setPower(NumberFormatPresident.getDoubleRandom(20000.0, 10000.0));
            detailList.setPrice(NumberFormatPresident.getDoubleRandom(5.0, 2.0));
            detailList.setGmv(detailList.getPower() * detailList.getPrice());
            detailLists.add(detailList);
        }
        childLists = new ArrayList<>();
        // Five children, each with seven detail rows reusing the total's titles in the same order.
        // resetData below therefore finds every title, keeps the order 0 to 6 and adds no "-"
        // placeholders.
        for (int j = 0; j < 5; j++) {
            ChildList childList = new ChildList();
            childList.setChildId("childId" + j);
            childList.setChildName("childName" + j);
            childList.setChildTotalPower(NumberFormatPresident.getDoubleRandom(15000.0, 5000.0));
            childList.setChildAveragePrice(NumberFormatPresident.getDoubleRandom(5.0, 2.0));
            // A child's GMV is its own power times its average price, independent of its detail
            // rows.
            childList.setChildTotalGmv(childList.getChildTotalPower() * childList.getChildAveragePrice());
            List<DetailList> detailLists1 = new ArrayList<>();
            for (int k = 0; k < 7; k++) {
                DetailList detailList1 = new DetailList();
                detailList1.setDetailTitle("detialTitle" + k);
                detailList1.setDetailTitleId("detailTitleId" + k);
                detailList1.setPower(NumberFormatPresident.getDoubleRandom(20000.0, 5000.0));
                detailList1.setPrice(NumberFormatPresident.getDoubleRandom(5.0, 2.0));
                detailList1.setGmv(detailList1.getPower() * detailList1.getPrice());
                detailLists1.add(detailList1);
            }
            resetData(detailLists, detailLists1);
            childList.setDetailList(detailLists1);
            childLists.add(childList);
        }
        // These accumulators are double, so the running sums keep their fractional parts.
        double totalCount = 0;
        double sumAveragePrice = 0;
        // Example: child powers 6000, 8000, 10000, 12000 and 14000 sum to totalCount 50000, and
        // child average prices 2, 3, 4, 5 and 6 sum to 20.
        for (int i1 = 0; i1 < childLists.size(); i1++) {
            totalCount += childLists.get(i1).getChildTotalPower();
            sumAveragePrice += childLists.get(i1).getChildAveragePrice();
        }
        // The average keeps its fractional part as well. The divisor is the five children built
        // above, so it is never zero here.
        double avgAveragePriceCount = sumAveragePrice / childLists.size();
        // With those figures the total gets power 50000, average price 20 / 5 = 4 and gmv 200000.
        // No detail row, total or child, feeds into these totals.
        totalObject = new TotalObjcet();
        totalObject.setId("totalObjectID");
        totalObject.setName("");
        totalObject.setTotalPower(totalCount);
        totalObject.setAveragePrice(avgAveragePriceCount);
        // Total GMV is the product of the two values above, not the sum of the child GMVs.
        totalObject.setTotalGmv(totalObject.getTotalPower() * totalObject.getAveragePrice());
        totalObject.setDetailList(detailLists);
        dataObject.setTotalObject(totalObject);
        dataObject.setChildList(childLists);
        return true;
    }

    /**
     * 按totalDetailist的标题顺序重排childDetailist，缺少的项以标题"-"占位
     */
    private void resetData(List<DetailList> totalDetailist, List<DetailList> childDetailist) {
        // The new order is built in a separate list, then childDetailist is cleared and refilled.
        // This keeps the caller's list object, which both callers then hand to setDetailList.
        List<DetailList> temp = new ArrayList<>();
        for (int i = 0; i < totalDetailist.size(); i++) {
            // Fresh placeholder for this slot, replaced by the matching child row if one exists.
            // An unmatched slot keeps zero power, price and gmv and a null title and id.
            DetailList temp_detail = new DetailList();
            String detailTitle = totalDetailist.get(i).detailTitle;
            // The inner scan takes the first child row with an equal title. If the total list
            // repeats a title, the same child object is placed in each of those slots.
            for (int i1 = 0; i1 < childDetailist.size(); i1++) {
                if (childDetailist.get(i1).detailTitle.equals(detailTitle)) {
                    temp_detail = childDetailist.get(i1);
                    break;
                }
            }
            // A null title marks an unmatched placeholder, which becomes "-". A matched child row
            // with an empty title is also changed to "-" on the child object itself, since it
            // matched an empty total title.
            if (TextUtils.isEmpty(temp_detail.detailTitle)) {
                temp_detail.setDetailTitle("-");
            }
            temp.add(temp_detail);
        }
        // After the swap, the child list has exactly as many rows as the total list, in the
        // total's order.
        childDetailist.clear();
        childDetailist.addAll(temp);
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    /**
     * Replacing the object here skips resetData, so child detail rows set through this path are
     * not re-aligned to the total's titles.
     */
    public void setDataObject(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * 集合对象
     */
    public class DataObject {
        /**
         * Set last by both fill paths, only after every child has been built.
         */
        TotalObjcet totalObject;
        /**
         * In both fill paths, every child's detail rows are aligned by resetData to totalObject's
         * detail titles before being stored.
         */
        List<ChildList> childList;

        public TotalObjcet getTotalObject() {
            return totalObject;
        }

        public void setTotalObject(TotalObjcet totalObject) {
            this.totalObject = totalObject;
        }

        public List<ChildList> getChildList() {
            return childList;
        }

        public void setChildList(List<ChildList> childList) {
            this.childList = childList;
        }
    }

    /**
     * 总计对象
     */
    public class TotalObjcet {
        private String id;
        private String name;
        private double totalPower;
        private double averagePrice;
        private double totalGmv;
        /**
         * Title template that each child's detail rows are rearranged to match.
         */
        List<DetailList> detailList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getTotalPower() {
            return totalPower;
        }

        public void setTotalPower(double totalPower) {
            this.totalPower = totalPower;
        }

        public double getAveragePrice() {
            return averagePrice;
        }

        public void setAveragePrice(double averagePrice) {
            this.averagePrice = averagePrice;
        }

        public double getTotalGmv() {
            return totalGmv;
        }

        public void setTotalGmv(double totalGmv) {
            this.totalGmv = totalGmv;
        }

        public List<DetailList> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailList> detailList) {
            this.detailList = detailList;
        }
    }

    /**
     * 总计对象——detailList
     * 子级列表——detailList
     */
    public class DetailList {
        /**
         * Key resetData uses to match child rows to total rows; placeholder rows carry "-" here.
         */
        private String detailTitle;
        private String detailTitleId;
        private double power;
        private double price;
        /**
         * In generated data this is power times price; in parsed data it is taken as read.
         */
        private double gmv;

        public String getDetailTitle() {
            return detailTitle;
        }

        public void setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
        }

        public String getDetailTitleId() {
            return detailTitleId;
        }

        public void setDetailTitleId(String detailTitleId) {
            this.detailTitleId = detailTitleId;
        }

        public double getPower() {
            return power;
        }

        public void setPower(double power) {
            this.power = power;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getGmv() {
            return gmv;
        }

        public void setGmv(double gmv) {
            this.gmv = gmv;
        }
    }

    /**
     * 子级列表
     */
    public static class ChildList {
        private String childId;
        private String childName;
        private double childTotalPower;
        private double childAveragePrice;
        private double childTotalGmv;
        /**
         * Holds DetailList rows, which are inner-class objects tied to an enclosing bean instance,
         * even though ChildList itself is a static nested class.
         */
        List<DetailList> detailList;

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public double getChildTotalPower() {
            return childTotalPower;
        }

        public void setChildTotalPower(double childTotalPower) {
            this.childTotalPower = childTotalPower;
        }

        public double getChildAveragePrice() {
            return childAveragePrice;
        }

        public void setChildAveragePrice(double childAveragePrice) {
            this.childAveragePrice = childAveragePrice;
        }

        public double getChildTotalGmv() {
            return childTotalGmv;
        }

        public void setChildTotalGmv(double childTotalGmv) {
            this.childTotalGmv = childTotalGmv;
        }

        public List<DetailList> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<DetailList> detailList) {
            this.detailList = detailList;
        }
    }
}
