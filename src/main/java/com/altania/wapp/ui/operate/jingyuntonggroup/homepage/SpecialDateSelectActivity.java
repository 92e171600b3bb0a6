/*
 * Lets the user pick which KPI items appear on the home page. The upper grid holds the shown items
 * from the intent, and the lower grid holds hidden items built from a server response. onCreate
 * reads the intent, sends the customized-info request and sets up the shown grid. When mHandler
 * receives the response, it builds hideItem and then the hidden grid. Tapping an item in one grid
 * moves it to the other through this activity's OnItemRemove callbacks. Saving writes both orders
 * as comma-joined keys to LocalData, but only when exactly HOME_KPI_NUM items are shown.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.jingyuntonggroup.CustomizedInfo;
import com.altania.wapp.business.jingyuntonggroup.SpecialDateBean;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialDateSelectActivity extends Activity implements HideSpecialDateAdapter.OnItemRemove {
    private static final String TAG = "SpecialDateSelectActivity";
    /**
     * Exact number of shown items that saveConfig requires before it writes anything.
     */
    private static final int HOME_KPI_NUM = 8;
    private RecyclerView showRecycleView;
    private RecyclerView hideRecycleView;
    ShowSpecialDateAdapter showAdapter;
    HideSpecialDateAdapter hideAdapter;
    private List<SpecialDateBean> hideItem=new ArrayList<>();
    TextView back;
    TextView headMenu;
    TextView headTitle;
    List<SpecialDateBean> list;
    private GridLayoutManager gridLayoutManager;
    private IGroupKpiProvider kpiProvider;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private List<String> customizedList;
    private StringBuilder showSb;
    private StringBuilder hideSb;
    private SpecialDateItemTouchListener callback;
    private OnFinish onFinish;
    /**
     * Static, so it is shared by every instance of this activity. initData replaces it with the
     * intent's list, which the show adapter then edits in place.
     */
    public static List<SpecialDateBean> showItem=new ArrayList<>();
    public String currentDomainId = "";
    /**
     * Set only after a successful response. Until then, removeShowItem does not add a tapped shown
     * item to hideItem, so the item just leaves the shown list.
     */
    boolean haveHideData = false;
    /**
     * Pixel gap used by both grid decorations, and subtracted from each shown cell's width in
     * ShowSpecialDateAdapter.
     */
    static final int mSpace = 20;
    private ImageView cancelButton;
    String url;
    /**
     * Only messages with what 2623 and a CustomizedInfo object are handled. The progress dialog is
     * dismissed whatever the return code is.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2623:
                    if (msg.obj instanceof CustomizedInfo) {
                        CustomizedInfo mCustomizedInfo = (CustomizedInfo) msg.obj;
                        // The hidden list is built only when the return code equals ServerRet.OK.
                        if (ServerRet.OK == mCustomizedInfo.getRetCode() && mCustomizedInfo != null) {// OK
                            initCustomizedData(mCustomizedInfo);
                            haveHideData = true;
                        }
                        mCustomProgressDialogManager.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Spans for the 6-span grid: positions 0 and 1 take 3 spans each (two per row), and later
     * positions take 2 (three per row). So 8 items lay out as rows of 2, 3 and 3.
     */
    public class TestSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
          return position<2?3:2;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("en".equals(getResources().getConfiguration().locale.getLanguage())) {
            setContentView(R.layout.special_select_layout_en);
        } else {
            setContentView(R.layout.special_select_layout);
        }
        showSb = new StringBuilder();
        hideSb = new StringBuilder();
        kpiProvider = GroupKpiProvider.getInstance();
        showRecycleView = (RecyclerView) findViewById(R.id.rv_show);
        hideRecycleView = (RecyclerView) findViewById(R.id.rv_noshow);
        back = (TextView) findViewById(com.huadian.wind.R.id.back);
        headMenu = (TextView) findViewById(R.id.head_menu);
        headTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        headTitle.setText(getString(R.string.jyt_select_title));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        headMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        callback = new SpecialDateItemTouchListener();
        // initData must run first: the request uses url and currentDomainId, and the shown grid
        // uses showItem.
        initData();
        requestCustomizedInfo();
        initShowRecycleView();

    }

    private void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        currentDomainId = intent.getStringExtra("currentDomainId");
        customizedList = Arrays.asList(getResources().getStringArray(R.array.customizedInfo));
        // If this extra is missing, list and showItem become null; the show adapter then reports 0
        // items and saveConfig refuses to save.
        list = (List<SpecialDateBean>) intent.getSerializableExtra("specialDateList");
        showItem=list;
    }



    private void initShowRecycleView() {
        // Six spans allow the mix of 3-span and 2-span cells set by TestSpanSizeLookup.
        gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setSpanSizeLookup(new TestSpanSizeLookup());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        showAdapter = new ShowSpecialDateAdapter(this, itemTouchHelper, showItem);
        showAdapter.setOnShowItemRemove(this);
        showRecycleView.setMotionEventSplittingEnabled(false);
        showRecycleView.setNestedScrollingEnabled(false);
        // Layout manager, decoration and adapter are set in a posted runnable so the grid can
        // already have a measured width when the holders size their cells from it.
        showRecycleView.post(new Runnable() {
            @Override
            public void run() {
                showRecycleView.setLayoutManager(gridLayoutManager);
                showRecycleView.addItemDecoration(new GridSpacingItemDecoration(mSpace));
                showRecycleView.setAdapter(showAdapter);
            }
        });

        // The drag helper is attached at once, before the posted runnable sets the adapter.
        itemTouchHelper.attachToRecyclerView(showRecycleView);
    }

    private void initHideRecycleView() {
        // The hidden grid shares the same touch callback and has a fixed three columns.
        ItemTouchHelper noshowItemTouchHelper = new ItemTouchHelper(callback);
        hideRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        hideAdapter = new HideSpecialDateAdapter(this, hideItem);
        hideAdapter.setOnHideItemRemove(this);
        hideRecycleView.addItemDecoration(new GridHideSpacingItemDecoration(SpecialDateSelectActivity.mSpace));
        hideRecycleView.setAdapter(hideAdapter);
        hideRecycleView.setMotionEventSplittingEnabled(false);
        noshowItemTouchHelper.attachToRecyclerView(hideRecycleView);
    }


    /**
     * 查询定制数据
     */
    private void requestCustomizedInfo() {
        //只用来保存不需要的
        String order = LocalData.getInstance().getHideJYTModuleOrder();
        // A non-empty stored hidden order replaces hideSb and decides which keys are requested.
        if (order != null && !"".equals(order)) {
            hideSb = new StringBuilder(order);
        }
        long time = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone());
        Map<String, String> param = new HashMap<String, String>();
        param.put("domainId", currentDomainId);
        param.put("statisticTime", String.valueOf(time));
        param.put("userName", LocalData.getInstance().getLoginUserName());
        final StringBuilder fieldName = new StringBuilder();
        // With no usable stored order (empty or the text "null"), a default list of eleven keys is
        // requested instead.
        if (hideSb.toString() == null || "null".equals(hideSb.toString()) ||"".equals(hideSb.toString())) {
            hideSb = new StringBuilder("stationStateCapacity2,stationStateNum2,stationStateCapacity3,stationStateNum3,stationStateCapacity4,stationStateNum4,totalStationNum,totalCapacity,installedCapacity,allPower,performanceRatio");
        }
        fieldName.append(hideSb.toString()).append(",stationStateName1,stationStateName2,stationStateName3,stationStateName4");// 电站状态中文名称
        param.put("fieldName", fieldName.toString());
        // The response arrives later through mHandler. If sending fails, only the dialog counter
        // is decreased and the failure is logged.
        boolean success = kpiProvider.requestGroupKpi(GroupReqType.GROUP_CUSTOMIZED_INFO, mHandler, url, param);
        if (!success) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request appGroupKpi/getCustomizedInfo error");
            return;
        }
    }

    /**
     * Builds one bean per hidden key, in stored order, by scanning the customizedInfo resource
     * entries split on commas. A three-part entry is key, name and unit, and the bean's value is
     * the map entry for that key. Other entries are key and unit, and the map value is split into
     * value and name, e.g. "5,abc" gives value 5 and name abc. A key that matches no entry still
     * adds an empty bean.
     */
    private void initCustomizedData(CustomizedInfo mCustomizedInfo) {
        SpecialDateBean specialDateBean;
        Map<String, String> customizedInfoMap = mCustomizedInfo.getCustomizedInfoMap();
        String hideTmpOrder = hideSb.toString();

        // An order with a single key has no comma, so no hidden beans are built and the hidden
        // grid is never set up.
        if (hideTmpOrder != null && !"".equals(hideTmpOrder) && hideTmpOrder.contains(",")) {
            String[] hidetmpOrder = hideTmpOrder.split(",");
            for (int j = 0; j < hidetmpOrder.length; j++) {
                specialDateBean = new SpecialDateBean();
                for (int i = 0; i < customizedList.size(); i++) {
                    // A null resource entry ends the whole method, leaving hideItem partly filled
                    // and the hidden grid not set up.
                    if (customizedList.get(i) == null) {
                        return;
                    }
                    String[] arr = customizedList.get(i).split(",");
                    if (arr.length == 3) {
                        if (arr[0] != null && arr[0].equals(hidetmpOrder[j])) {
                            if (arr.length > 1 && !"".equals(arr[1])) {
                                specialDateBean.setName(arr[1]);//名称
                            }
                            specialDateBean.setUnit(arr[2]);
                            specialDateBean.setValue(customizedInfoMap.get(arr[0]));
                            specialDateBean.setKey(arr[0]);
                        }
                    } else {
                        if (arr[0] != null && arr[0].equals(hidetmpOrder[j])) {
                            specialDateBean.setKey(arr[0]);
                            specialDateBean.setUnit(arr[1]);
                            String customizedStatus = customizedInfoMap.get(arr[0]);
                            String value = null;
                            String unit = null;
                            String[] customizedStatusArr = customizedStatus.split(",");
                            if (customizedStatusArr.length > 0 && !"".equals(customizedStatusArr[0])) {
                                value = customizedStatusArr[0];
                                specialDateBean.setValue(value);
                            }
                            if (customizedStatusArr.length > 1 && !"".equals(customizedStatusArr[1])) {
                                unit = customizedStatusArr[1];
                                specialDateBean.setName(unit);// 名称
                            }
                        }

                    }
                }
                // Added whether or not any resource entry matched this key.
                hideItem.add(specialDateBean);
            }
            // The hidden grid is set up here, only after hideItem has been filled.
            initHideRecycleView();

        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 保存显示的配置
     */

    private void saveShowOrder() {
        showSb = new StringBuilder();
        for (int i = 0; i < showItem.size(); i++) {
            // Every key but the last gets a trailing comma, and so does a lone key, because i == 0
            // also holds for it. Example: [a,b,c] gives "a,b,c", while [a] gives "a,".
            if (i == 0 || i != showItem.size() - 1) {
                showSb.append(showItem.get(i).getKey() + ",");
            } else {
                showSb.append(showItem.get(i).getKey());
            }
        }
        LocalData.getInstance().setShowJYTModuleOrder(showSb.toString());
    }

    /**
     * 保存隐藏列表的配置
     */


    private void saveHideOrder() {
        hideSb = new StringBuilder();
        for (int i = 0; i < hideItem.size(); i++) {
            // Uses the same joining rule as saveShowOrder, e.g. [x] gives "x,".
            if (i == 0 || i != hideItem.size() - 1) {
                hideSb.append(hideItem.get(i).getKey() + ",");
            } else {
                hideSb.append(hideItem.get(i).getKey());
            }
        }
        LocalData.getInstance().setHideJYTModuleOrder(hideSb.toString());
    }

    @Override
    public void removeShowItem(SpecialDateBean showRemoveItem) {
        // Before hidden data has loaded there is no hidden list to add to, so the item is not kept
        // anywhere.
        if (haveHideData) {
            hideItem.add(showRemoveItem);
            hideAdapter.notifyItemInserted(hideItem.size() - 1);
        }
    }

    @Override
    public void removeNoShowItem(SpecialDateBean hideRemoveItem) {
        // A tapped hidden item is appended at the end of the shown list, and the shown grid is
        // told through its attached adapter.
        showItem.add(hideRemoveItem);
        showRecycleView.getAdapter().notifyItemInserted(showItem.size() - 1);
    }

    public void setOnFinish(OnFinish onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * Closes without saving, so changes made on this screen are not written to LocalData.
     */
    private void back() {
        finish();
        overridePendingTransition(0, R.anim.module_select_hide);
    }


    private void saveConfig() {
        // With exactly 8 shown items, both orders are written and the screen closes with the same
        // exit animation as back. Any other count, or a null list, only shows a toast and keeps
        // the screen open.
        if (showItem != null && showItem.size() == HOME_KPI_NUM) {
            saveShowOrder();
            saveHideOrder();

            finish();
            overridePendingTransition(0, R.anim.module_select_hide);
        } else {
            Toast.makeText(this, getString(R.string.jyt_home_must_tip), Toast.LENGTH_SHORT).show();
        }


    }

    public interface OnFinish {
        void saveFinish();
    }

}
