/*
 * Shows spare-parts management as three tabbed pages (ledger, incoming stock, outgoing stock) in a
 * NoScrollViewPager, with a search box that is visible only on the ledger tab. findViews must run
 * before initData, because initData stops early when the pager or tab views are missing. A search
 * or done action in the box hands its text to the ledger fragment's setTypeName. The ledger
 * fragment reference is kept current by the adapter and is used again in onDestroy to clear that
 * fragment's cache.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.common.customview.NoScrollViewPager;
import com.altania.wapp.ui.common.customview.TabLayoutUtils;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareEXWarehouseFragment;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareIMWarehouseFragment;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareLedger.SpareLedgerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 集运通 备品备件管理
 */
public class SparePartsActivityJyt extends JytBaseActivity implements View.OnClickListener {
    private static final String TAG = "SparePartsActivityJyt";

    private EditText etSearch;
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private NoScrollViewPager noScrollViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spare_parts;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        findViews();
        initData();
        setDefaultStatusAndData();
        //点击输入框外区域时隐藏软键盘
        setHideSoftInputOutOfEditText(true);
    }

    /**
     * view的初始化
     */
    private void findViews() {
        etSearch = findViewById(R.id.et_search);
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(this);
        tvTitle.setText(R.string.spare_parts);
        tabLayout = findViewById(R.id.tl_spare_parts);
        noScrollViewPager = findViewById(R.id.nvp_spare_parts);
    }

    /**
     * 主要的逻辑和事件监听
     */
    private SpareLedgerFragment spareLedgerFragment;

    private void initData() {
        if (noScrollViewPager == null || tabLayout == null) return;
        spareLedgerFragment = SpareLedgerFragment.newInstance(null);
        fragments.add(spareLedgerFragment);
        fragments.add(SpareIMWarehouseFragment.newInstance(null));
        fragments.add(SpareEXWarehouseFragment.newInstance(null));

        noScrollViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The empty check only guards the call; when the list is empty getCount is 0 and
                // the pager does not ask for items.
                return fragments.size() > 0 ? fragments.get(position) : null;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter may return a fragment already held by the FragmentManager,
                // such as one restored after recreation, instead of calling getItem.
                Object item = super.instantiateItem(container, position);
                if (item instanceof SpareLedgerFragment) spareLedgerFragment = (SpareLedgerFragment) item;
                return item;
            }
        });
        // Title order must match the fragment order above: ledger, then incoming, then outgoing.
        String[] titles = new String[]{getString(R.string.ledger_information),
                getString(R.string.IM_warehouse),
                getString(R.string.EX_warehouse)};

        // Must follow setAdapter, since the tabs are built from the adapter's page count.
        tabLayout.setupWithViewPager(noScrollViewPager);
        TabLayoutUtils.setSelectTextStatus(SparePartsActivityJyt.this, tabLayout, titles, 16, 16,
                R.color.station_ranking_tab, R.color.black);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String text = TabLayoutUtils.getTabItemText(tab);
                // Works from the tab's displayed text, so it depends on the string-resource titles
                // matching these literals. Text that matches none leaves the search box as it is.
                switch (text) {
                    case "台账信息":
                        etSearch.setVisibility(View.VISIBLE);
                        break;
                    case "备品入库":
                    case "备品出库":
                        etSearch.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The search is ignored until the ledger fragment exists.
                    if (spareLedgerFragment != null) spareLedgerFragment.setTypeName(v.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * 默认状态处理
     */
    private void setDefaultStatusAndData() {
        //获取到对应的view进行默认状态的处理
        if (tvTitle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvTitle.setFocusedByDefault(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the last instance recorded by instantiateItem, not necessarily the one created in
        // initData.
        if (spareLedgerFragment != null) spareLedgerFragment.clearCache();
    }

}
