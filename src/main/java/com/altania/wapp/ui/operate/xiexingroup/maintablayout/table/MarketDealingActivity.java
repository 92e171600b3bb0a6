/*
 * Shows a market trading report as a table with a frozen name column, a sideways-scrolling value
 * area, a totals footer and a separate totals list. Each request sends the province id, the date
 * type and the date through the group KPI provider. The reply arrives on mHandler, which passes a
 * successful bean to loadTitle to rebuild the header, both adapters and both footers. Clicking a
 * company name at the province level stores its id and fetches again. Back first leaves that
 * drill-down, then the detail view, and only then finishes. The year and month pickers and the
 * radio group change date and dateType and fetch again.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.MarketDealingBean;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.NetWorkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 市场交易报表
 */
public class MarketDealingActivity extends CommonBaseActivity
        implements DateSelectedWindow.OnDateCheckListener, View.OnClickListener {
    private static final String TAG = "MarketDealingActivity";
    /**
     * head view
     */
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvProvinceName;
    /**
     * 最下面合计
     */
    private TextView tvProvinceNameTotal;
    LinearLayout llMarketDealingTitle;
    LayoutInflater mInflater;
    NoScrollListView mListView;
    NoScrollListView mListViewName;
    RadioGroup mRadioGroup;
    /**
     * 日期选择
     */
    DateSelectedWindow mDateYearWindow;
    DateSelectedWindow mDateMonthWindow;
    private boolean isFirstClickMonth = true;
    private boolean isFirstClickYear = true;
    /**
     * Empty means the top-level query. It is set to a child id when a company name is clicked at
     * zone type 1, and cleared again on back.
     */
    private String queryProvinceId = "";
    /**
     * "1" selects yearly data and "2" monthly data, matching the radio buttons. The date label
     * click and setShowDate both branch on it.
     */
    private String dateType = "1";
    /**
     * Overwritten with the current year in findView before the first request.
     */
    private String date = "2017";
    private TextView tvDateChecked;
    /**
     * 存储合计 adapterview
     */
    private NoScrollListView lvMarketDealingTotal;
    private List<MarketDealingBean.ChildList> mChildList;
    /**
     * currentYear and lastMonth hold the last chosen value for each mode. setShowDate updates
     * them, so switching the radio group back restores the previous choice.
     */
    public String currentYear;
    public String lastMonth;
    /**
     * 合计adapter
     */
    private MarketDealingTotalAdapter mAdapterTotal;
    /**
     * 判断点击省公司
     */
    private boolean isSkipDown = false;
    /**
     * adapter
     */
    MarketDealingAdapter mAdapter;
    MarketDealingNameAdapter mAdapterName;

    private Calendar mCalendar;

    private CustomProgressDialogManager mCustomProgressDialogManager;
    private GroupKpiProvider mGroupKpiProvider;
    private LinearLayout llTableEmpty;
    /**
     * 省公司/电站
     */
    private int zoneType;
    /**
     * llDetail and llTotal are shown one at a time: the detail link shows llDetail, and back
     * restores llTotal.
     */
    private LinearLayout llDetail;
    private LinearLayout llTotal;
    /**
     * Current footers of the value list and the name list, kept so the next load can remove them
     * before adding new ones.
     */
    private View mFooterView;
    MyHorizontalScrollView mHsvFooter;
    private View mNameFooterView;
    private LinearLayout llClick;
    private TextView tvClickToDetail;
    private MyHorizontalScrollView mhsvContent;
    /**
     * Base address for the group request, read once when the activity is created.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    private MyHorizontalScrollView mHsvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_dealing);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        findView();
        // findView must run first, because it sets date to the current year and builds the views
        // that requestData and the handler touch.
        requestData();
    }

    private void findView() {
        mCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so its value is already the one-based number of the
        // previous month. For example, MONTH 2 (March) gives the year + "02", and MONTH 0
        // (January) wraps to the previous year + "12".
        int month = mCalendar.get(Calendar.MONTH);
        currentYear = mCalendar.get(Calendar.YEAR) + "";
        if (month == 0) {
            lastMonth = mCalendar.get(Calendar.YEAR) - 1 + "12";
        } else if (month < 10) {
            lastMonth = mCalendar.get(Calendar.YEAR) + "0" + month;
        } else {
            lastMonth = mCalendar.get(Calendar.YEAR) + "" + month;
        }
        // The screen starts in year mode, so the first request uses the current year.
        date = currentYear;
        /* 初始化头 */
        ivBack = findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(com.huadian.wind.R.id.head_title);
        tvTitle.setText("市场交易报表");
        tvProvinceName = findViewById(R.id.tv_province_name);
        tvProvinceNameTotal = findViewById(R.id.tv_province_name_total);
        llMarketDealingTitle = findViewById(R.id.ll_market_dealing_title);
        mInflater = LayoutInflater.from(this);
        mListView = findViewById(R.id.lv_market_dealing);
        mListViewName = findViewById(R.id.lv_market_dealing_name);
        mRadioGroup = findViewById(R.id.rg_market_dealing_type);
        tvDateChecked = findViewById(R.id.tv_date_checked);
        llTableEmpty = findViewById(R.id.ll_table_empty);
        llDetail = findViewById(R.id.ll_detail);
        llTotal = findViewById(R.id.ll_total);
        llClick = findViewById(R.id.ll_click);
        tvClickToDetail = findViewById(R.id.tv_click_to_detail);
        // Underlines the text that switches to the detail view.
        tvClickToDetail.setPaintFlags(tvClickToDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvClickToDetail.setOnClickListener(this);
        lvMarketDealingTotal = findViewById(R.id.lv_market_dealing_total);
        lvMarketDealingTotal.setFooterDividersEnabled(true);

        tvDateChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The month picker is used in month mode and the year picker otherwise.
                if (dateType.equals("2")) {
                    mDateMonthWindow.showPopupWindow(view);
                } else {
                    mDateYearWindow.showPopupWindow(view);
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each radio change resets date to the stored value for that mode and fetches
                // again. setShowDate then runs with the new dateType, so the label uses the
                // matching format.
                switch (i) {
                    case R.id.rb_market_dealing_month: // 月
                        dateType = "2";
                        date = lastMonth;
                        requestData();
                        break;
                    case R.id.rb_market_dealing_year: // 年
                        dateType = "1";
                        date = currentYear;
                        requestData();
                        break;
                    default:
                        break;
                }
                setShowDate(date);
            }
        });

        // The window built with true as its third argument serves year mode and the other serves
        // month mode. Both report back through onDateChecked.
        mDateYearWindow = new DateSelectedWindow(this, false, true);
        mDateYearWindow.setOnDateCheckListener(this);
        mDateMonthWindow = new DateSelectedWindow(this, false, false);
        mDateMonthWindow.setOnDateCheckListener(this);
        // Tapping the empty placeholder retries the request with the current parameters.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });

        // 数据部分
        mhsvContent = (MyHorizontalScrollView) findViewById(R.id.mhsv_content);
        mHsvTitle = (MyHorizontalScrollView) findViewById(R.id.mhsv_title);
        // The content and title scroll views are linked to each other, so the column headers
        // follow sideways scrolling of the values.
        mhsvContent.setScrollView(mHsvTitle);
        mHsvTitle.setScrollView(mhsvContent);
        mhsvContent.setScrollView(mHsvFooter);
        mHsvTitle.setScrollView(mHsvFooter);
        setShowDate(date);
    }

    /**
     * 加载全省数据
     *
     * @param bean MarketDealingBean
     */
    private void loadTitle(MarketDealingBean bean) {
        // A null bean or data object leaves the current table unchanged.
        if (bean == null || bean.getDataObject() == null) {
            return;
        }
        llTotal.setVisibility(View.VISIBLE);
        // zoneType 1 labels the name column as province companies and enables drill-down. Any
        // other value labels it as power stations.
        zoneType = bean.getZoneType();
        if (zoneType == 1) {
            tvProvinceName.setText("省公司");
        } else {
            tvProvinceName.setText("电站");
        }
        if (zoneType == 1) {
            tvProvinceNameTotal.setText("省公司");
        } else {
            tvProvinceNameTotal.setText("电站");
        }
        // Header cells are rebuilt from the totals' detail list, one per column. The same count is
        // passed as size to both adapters, so every row builds that many cells.
        llMarketDealingTitle.removeAllViews();
        int size = 0;
        try {
            // An empty list shows the placeholder, and any entry hides it.
            if (bean.getDataObject().getTotalObject().getDetailList().size() == 0) {
                llTableEmpty.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < bean.getDataObject().getTotalObject().getDetailList().size(); i++) {
                llTableEmpty.setVisibility(View.GONE);
                View view = mInflater.inflate(R.layout.item_market_dealing_title, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_title_name);
                tvName.setText(bean.getDataObject().getTotalObject().getDetailList().get(i).getDetailTitle());
                llMarketDealingTitle.addView(view);
            }
            size = bean.getDataObject().getTotalObject().getDetailList().size();
        } catch (NullPointerException e) {
            llTableEmpty.setVisibility(View.VISIBLE);
            Log.e(TAG, "", e);
        }
        mChildList = bean.getDataObject().getChildList();
        mAdapter = new MarketDealingAdapter(mChildList, this, size);
        mAdapter.setZoneType(zoneType);
        addFooterView(bean.getDataObject().getTotalObject());
        addNameFooterView(bean.getDataObject().getTotalObject());
        mListView.setAdapter(mAdapter);
        mAdapterName = new MarketDealingNameAdapter(mChildList, this, size);
        mAdapterName.setZoneType(zoneType);
        mListViewName.setAdapter(mAdapterName);
        // A name click drills down only at zone type 1. It stores the child id, sets isSkipDown so
        // back returns to the top level, and fetches again.
        mAdapterName.setOnCompanyNameClick(new MarketDealingNameAdapter.CompanyNameClick() {
            @Override
            public void onCompanyNameClick(int i) {
                if (mChildList != null && zoneType == 1) {
                    isSkipDown = true;
                    queryProvinceId = mChildList.get(i).getChildId();
                    requestData();
                }
            }
        });
        // The totals list gets a copy of the child rows plus one added row. That row is named with
        // the totals name followed by 总计 and carries the overall power, average price and GMV.
        List<MarketDealingBean.ChildList> childLists = new ArrayList<>();
        if (mChildList != null) {
            childLists.addAll(mChildList);
        }
        MarketDealingBean.ChildList childList = new MarketDealingBean.ChildList();
        MarketDealingBean.TotalObjcet totalObjcets = bean.getDataObject().getTotalObject();
        if (totalObjcets != null) {
            childList.setChildName(totalObjcets.getName() + "总计");
            childList.setChildTotalPower(totalObjcets.getTotalPower());
            childList.setChildAveragePrice(totalObjcets.getAveragePrice());
            childList.setChildTotalGmv(totalObjcets.getTotalGmv());
            childLists.add(childList);
        }
        mAdapterTotal = new MarketDealingTotalAdapter(childLists, this);
        mAdapterTotal.setZoneType(zoneType);
        lvMarketDealingTotal.setAdapter(mAdapterTotal);
        // The detail link appears only after a successful load.
        tvClickToDetail.setVisibility(View.VISIBLE);
    }

    /**
     * 添加尾布局
     */
    private void addFooterView(MarketDealingBean.TotalObjcet totalObjcet) {
        // Without a detail list the previous footer is removed and no new one is added.
        if (totalObjcet == null || totalObjcet.getDetailList() == null) {
            if (mFooterView != null) {
                mListView.removeFooterView(mFooterView);
                mFooterView = null;
            }
            return;
        }
        // The footer row holds one three-value cell per totals column, formatted like the body
        // rows: power with three decimals, price with two and GMV with four.
        View view = LayoutInflater.from(this).inflate(R.layout.item_listview_market_dealing_footer, null);
        mHsvFooter = (MyHorizontalScrollView) view.findViewById(R.id.ch_scrollview);
        // Linking the footer's scroll view to the content and title keeps the totals aligned when
        // the table is scrolled sideways.
        mHsvFooter.addScrollView(mhsvContent);
        mHsvFooter.addScrollView(mHsvTitle);
        List<MarketDealingBean.DetailList> detailLists = totalObjcet.getDetailList();

        LinearLayout footerView = (LinearLayout) view.findViewById(R.id.ll_market_dealing_child);
        for (int i = 0; i < detailLists.size(); i++) {
            View footerChild = LayoutInflater.from(this).inflate(R.layout.item_listview_market_dealing_chiled, null);
            TextView firstTextView = (TextView) footerChild.findViewById(R.id.tv_value_1);
            TextView secondTextView = (TextView) footerChild.findViewById(R.id.tv_value_2);
            TextView thirdTextView = (TextView) footerChild.findViewById(R.id.tv_value_3);
            firstTextView.setText(NumberFormatPresident.numberFormatEmpty(
                    detailLists.get(i).getPower(), "###,##0.000"));
            secondTextView.setText(NumberFormatPresident.numberFormatEmpty(
                    detailLists.get(i).getPrice(), "###,##0.00"));
            thirdTextView.setText(NumberFormatPresident.numberFormatEmpty(
                    detailLists.get(i).getGmv(), "###,##0.0000"));
            footerView.addView(footerChild);
        }
        // The previous footer is removed first, so repeated loads keep exactly one. Passing false
        // to addFooterView makes the footer unselectable.
        if (mFooterView != null) {
            mListView.removeFooterView(mFooterView);
        }
        mListView.addFooterView(view, null, false);
        mFooterView = view;
    }

    /**
     * Mirrors addFooterView for the frozen name column, adding a footer labelled with the totals
     * name plus 总计 in dark text, so both lists keep the same number of rows. A missing totals
     * object or detail list removes the old footer and adds none.
     */
    private void addNameFooterView(MarketDealingBean.TotalObjcet totalObjcet) {
        if (totalObjcet == null || totalObjcet.getDetailList() == null) {
            if (mNameFooterView != null) {
                mListViewName.removeFooterView(mNameFooterView);
                mNameFooterView = null;
            }
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.item_listview_market_dealing_name, null);
        TextView tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        tvCompanyName.setText(totalObjcet.getName() + "总计");
        tvCompanyName.setTextColor(Color.parseColor("#333333"));
        if (mNameFooterView != null) {
            mListViewName.removeFooterView(mNameFooterView);
        }
        mListViewName.addFooterView(view, null, false);
        mNameFooterView = view;
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // provinceId, dateType and date are read from fields, so callers change those fields
        // before calling.
        HashMap params = new HashMap<>();
        params.put("provinceId", queryProvinceId);
        params.put("dateType", dateType);
        params.put("date", date);
        boolean isSuccess = false;
        // The progress dialog is shown before the request. mHandler decreases it when a reply
        // arrives, and this method decreases it when the provider does not accept the request.
        mCustomProgressDialogManager.show();
        isSuccess = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_MARKET_DEALING,
                mHandler, url, params);
        // Without network the placeholder is shown at once, whatever the provider returns.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            llTableEmpty.setVisibility(View.VISIBLE);
        }
        if (!isSuccess) {
            llTableEmpty.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.decrease();
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 2646 carrying a MarketDealingBean is processed. A bean whose
            // retCode is not ServerRet.OK shows the placeholder instead of a table.
            switch (msg.what) {
                case 2646:
                    if (msg.obj instanceof MarketDealingBean) {
                        MarketDealingBean bean = (MarketDealingBean) msg.obj;
                        if (ServerRet.OK == bean.getRetCode()) {
                            loadTitle(bean);
                        } else {
                            llTableEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            // Runs for every message, so each reply pairs with the show in requestData.
            mCustomProgressDialogManager.decrease();
        }
    };

    @Override
    public void onDateChecked(String date) {
        // An empty selection is ignored. The label is updated before date is stored and the query
        // repeated.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        setShowDate(date);
        this.date = date;
        requestData();
    }

    private void setShowDate(String date2) {
        // In year mode the value is shown as is and kept as currentYear. In month mode it is kept
        // as lastMonth and read as comma-separated yyyyMM entries. The year comes from the first
        // entry and each month loses a leading zero, so "YYYY01,YYYY12" shows as "YYYY/1,12".
        if (dateType.equals("1")) {
            currentYear = date2;
            tvDateChecked.setText(date2);
        } else {
            lastMonth = date2;
            String date = "";
            String[] mDates = date2.split(",");
            if (mDates.length > 0) {
                date = mDates[0].substring(0, 4) + "/";
            }
            for (int i = 0; i < mDates.length; i++) {
                String month = mDates[i].substring(4, 6);
                if (month.substring(0, 1).equals("0")) {
                    month = month.substring(1, 2);
                }
                if (i == mDates.length - 1) {
                    date += month;
                } else {
                    date += month + ",";
                }

            }
            tvDateChecked.setText(date);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.huadian.wind.R.id.back:
                // Back steps out one level. At zone type 2 after a drill-down, it clears the
                // province id and fetches the top level. Otherwise it leaves the detail view for
                // the totals view, and only after that does it finish.
                if (zoneType == 2) {
                    if (isSkipDown) {
                        queryProvinceId = "";
                        requestData();
                        isSkipDown = false;
                    } else if (llDetail.getVisibility() == View.VISIBLE) {
                        llDetail.setVisibility(View.GONE);
                        llTotal.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                } else {
                    if (llDetail.getVisibility() == View.VISIBLE) {
                        llDetail.setVisibility(View.GONE);
                        llTotal.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_click_to_detail:
                // Swaps the totals view for the detail view, and back reverses this.
                llDetail.setVisibility(View.VISIBLE);
                llTotal.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same steps as the back button in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (zoneType == 2) {
                if (isSkipDown) {
                    queryProvinceId = "";
                    requestData();
                    isSkipDown = false;
                } else if (llDetail.getVisibility() == View.VISIBLE) {
                    llDetail.setVisibility(View.GONE);
                    llTotal.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            } else {
                if (llDetail.getVisibility() == View.VISIBLE) {
                    llDetail.setVisibility(View.GONE);
                    llTotal.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
            // The back key never reaches super.onKeyDown, so the branch above alone decides
            // whether the activity finishes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
