/*
 * Lets the user split a fixed catalog of six modules between a "shown" grid and a "hidden" grid,
 * and saves the shown order when the screen closes. The starting lists come from comma-separated
 * id strings in the intent extras. Each grid has its own adapter and drag helper. An adapter's
 * remove callback appends the item to the other list and notifies the other grid. On cancel or
 * back, the shown ids are joined with commas, written to LocalData, and reported through OnFinish.
 * In domain-center mode, module "6" is kept out of both grids and put back at its tracked position
 * just before saving.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;

import java.util.ArrayList;
import java.util.List;

public class ModuleSelectActivity extends Activity implements HideModuleAdapter.OnItemRemove {

    /**
     * Passed by reference to ShowModuleAdapter, so any change here is what the shown grid
     * displays.
     */
    private List<ModuleSelectItem> showItem = new ArrayList<>();
    private List<ModuleSelectItem> hideItem = new ArrayList<>();
    private List<ModuleSelectItem> allItem = new ArrayList<>();
    /**
     * Every matched id from the incoming shown order, including "6", in token order.
     */
    private List<ModuleSelectItem> historyShowItem = new ArrayList<>();
    private List<ModuleSelectItem> historyHideItem = new ArrayList<>();
    private RecyclerView showRecycleView;
    private RecyclerView hideRecycleView;
    private ImageView cancelButton;
    /**
     * Accumulates the comma-joined shown ids that are written at exit.
     */
    private StringBuilder showSb;
    private boolean isDomainCenter;
    /**
     * Stays -1 unless domain-center mode finds "6" in the shown order, and swapPosition does
     * nothing while it is negative.
     */
    private int simpleReportPosition = -1;
    private ModuleSelectItem simpleReportModule;
    private String showModuleOrd;
    private String hideModuleOrd;
    private OnFinish onFinish;
    /**
     * Index of module "6" in the incoming order, lowered as earlier items are counted and dropped
     * from historyShowItem. reduceSimpleReportPosition only checks history items before it.
     */
    private int reduceRecyclerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_select_layout);

        showSb = new StringBuilder();
        showRecycleView = (RecyclerView) findViewById(R.id.rv_show);
        hideRecycleView = (RecyclerView) findViewById(R.id.rv_noshow);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        // Runs the same steps as onBackPressed. swapPosition must run before the join so that
        // module "6" is part of the saved string.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDomainCenter) {
                    swapPosition();
                }
                // Appends a comma after every id except the last, so ids 1, 3, 2 give "1,3,2". An
                // empty list appends nothing.
                for (int i = 0; i < showItem.size(); i++) {
                    if (i != showItem.size() - 1) {
                        showSb.append(showItem.get(i).getId() + ",");
                    } else {
                        showSb.append(showItem.get(i).getId());
                    }
                }
                LocalData.getInstance().setShowModuleOrder(showSb.toString());
                if (onFinish != null) {
                    onFinish.saveFinish();
                }
                finish();
                overridePendingTransition(0, R.anim.module_select_hide);
            }
        });

        // initData runs first so the lists already hold their items when the adapters receive
        // them.
        initData();
        initRecycleView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras come back null and are replaced with "" below, so split never sees null.
        showModuleOrd = intent.getStringExtra("moduleOrder");
        hideModuleOrd = intent.getStringExtra("hide");
        isDomainCenter = intent.getBooleanExtra("isDomainCenter",false);
        // Only entries whose id appears in the extras end up in either grid.
        allItem.add(new ModuleSelectItem("1", "上网电量", R.drawable.gp_select_xin));
        allItem.add(new ModuleSelectItem("2", "完成率", R.drawable.power_rate_select_xin));
        allItem.add(new ModuleSelectItem("3", "电站PR", R.drawable.pr_select_xin));
        allItem.add(new ModuleSelectItem("4", "运维统计", R.drawable.statistics_select_xin));
        allItem.add(new ModuleSelectItem("5", "节能减排", R.drawable.ev_select_xin));
        allItem.add(new ModuleSelectItem("6", "简报", R.drawable.simple_report_select_xin));
        if (showModuleOrd == null) {
            showModuleOrd = "";
        }
        if (hideModuleOrd == null) {
            hideModuleOrd = "";
        }
        saveModuleOrder(showModuleOrd, hideModuleOrd);
    }

    private void initRecycleView() {
        showRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        hideRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        // Both helpers share one callback object.
        ModuleItemTouchListener listener = new ModuleItemTouchListener();
        ItemTouchHelper showTouchHelper = new ItemTouchHelper(listener);
        ItemTouchHelper hideTouchHelper = new ItemTouchHelper(listener);
        ShowModuleAdapter showModuleAdapter = new ShowModuleAdapter(this, showTouchHelper, showItem);
        showModuleAdapter.setOnShowItemRemove(this);
        showRecycleView.setAdapter(showModuleAdapter);
        // Turning off splitting stops one multi-touch gesture from reaching two grid cells at
        // once.
        showRecycleView.setMotionEventSplittingEnabled(false);
        HideModuleAdapter hideModuleAdapter = new HideModuleAdapter(this, hideItem);
        hideModuleAdapter.setOnHideItemRemove(this);
        hideRecycleView.setAdapter(hideModuleAdapter);
        hideRecycleView.setMotionEventSplittingEnabled(false);
        showTouchHelper.attachToRecyclerView(showRecycleView);
        hideTouchHelper.attachToRecyclerView(hideRecycleView);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, saving exactly as the cancel button does.
        if (isDomainCenter) {
            swapPosition();
        }
        for (int i = 0; i < showItem.size(); i++) {
            if (i != showItem.size() - 1) {
                showSb.append(showItem.get(i).getId() + ",");
            } else {
                showSb.append(showItem.get(i).getId());
            }
        }
        LocalData.getInstance().setShowModuleOrder(showSb.toString());
        if (onFinish != null) {
            onFinish.saveFinish();
        }
        finish();
        overridePendingTransition(0, R.anim.module_select_hide);
    }

    /**
     * Keeps the token order and ignores tokens with no catalog match. An empty string splits to
     * one empty token, which matches nothing. For example, "2,6,1" in domain-center mode gives
     * showItem [2,1], simpleReportPosition 1, and historyShowItem [2,6,1].
     */
    private void saveModuleOrder(String show, String hide) {
        String[] showStr = show.split(",");
        for (int i = 0; i < showStr.length; i++) {
            for (int j = 0; j < allItem.size(); j++) {
                if (showStr[i].equals(allItem.get(j).getId())) {
                    if (isDomainCenter) {
                        if (!showStr[i].equals("6")) {
                            showItem.add(allItem.get(j));
                        } else {
                            //是简报模块
                            simpleReportPosition = i;
                            simpleReportModule = allItem.get(j);
                            reduceRecyclerPosition = i;
                        }
                    } else {
                        showItem.add(allItem.get(j));
                    }
                    historyShowItem.add(allItem.get(j));
                }
            }
        }

        // Hidden tokens are not recorded in history. In domain-center mode "6" is simply dropped.
        String[] hideStr = hide.split(",");
        for (int i = 0; i < hideStr.length; i++) {
            for (int j = 0; j < allItem.size(); j++) {
                if (hideStr[i].equals(allItem.get(j).getId())) {
                    if (isDomainCenter) {
                        if (!hideStr[i].equals("6")) {
                            hideItem.add(allItem.get(j));
                        }
                    } else {
                        hideItem.add(allItem.get(j));
                    }
                }
            }
        }
    }

    /**
     * Inserts module "6" at simpleReportPosition, or at the end if that lies past it. For example,
     * A,B,C with position 1 becomes A,R,B,C. Each call inserts the module again.
     */
    private void swapPosition() {
        if (simpleReportPosition < 0) {
            return;
        }
        // Clamping to size keeps add in range after shown items have been removed.
        showItem.add(Math.min(simpleReportPosition, showItem.size()), simpleReportModule);

    }

    @Override
    public void removeShowItem(ModuleSelectItem item) {
        // The new item goes at the end, which is why the last index is the one notified.
        hideItem.add(item);
        if (isDomainCenter) {
            reduceSimpleReportPosition(item);
        }
        hideRecycleView.getAdapter().notifyItemInserted(hideItem.size() - 1);
    }

    /**
     * Only items that came before "6" in the original order shift its slot. With history [2,6,1]
     * and position 1, removing 2 gives position 0, history [6,1] and bound 0. A later removal of 1
     * finds no match.
     */
    private void reduceSimpleReportPosition(ModuleSelectItem item) {
        for (int i = 0; i < reduceRecyclerPosition; i++) {
            if (item.getId().equals(historyShowItem.get(i).getId())) {
                simpleReportPosition--;
                if (simpleReportPosition < 0) {
                    simpleReportPosition = 0;
                }
                historyShowItem.remove(i);
                reduceRecyclerPosition--;
                break;
            }
        }
    }

    @Override
    public void removeNoShowItem(ModuleSelectItem item) {
        // Unlike removeShowItem, this does not move simpleReportPosition.
        showItem.add(item);
        showRecycleView.getAdapter().notifyItemInserted(showItem.size() - 1);
    }

    public void setOnFinish(OnFinish onFinish) {
        this.onFinish = onFinish;
    }

    public interface OnFinish {
        void saveFinish();
    }
}
