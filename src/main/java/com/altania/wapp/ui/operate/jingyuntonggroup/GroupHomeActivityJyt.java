/*
 * Hosts a two-tab screen that swaps an overview fragment and a reports fragment inside one
 * container by hiding and showing them, so both keep their state. onCreate sets the fragment
 * manager and picks an update manager, binds the views, reuses or creates the fragments, and shows
 * the overview. Later, the tab listener and the back handling call setShowFragment to switch.
 * Fragments drive the header through the listener methods, setting the title and the back icon.
 * The back key either hands back to the overview or asks to exit, and exiting clears the session
 * token and stops background work.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.OperateOverViewFragmentJYT;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.ReportFormsFragment;

public class GroupHomeActivityJyt extends FragmentActivity implements View.OnClickListener,
        IDomainClickListener {

    private RadioGroup rgTab;
    private RadioButton rbHome;

    public TextView tvHeadTitle;

    private MainMenuPopupWindow mPopupWindow;

    private ImageView mPlantMenu;

    private RelativeLayout relativeLayoutTop;

    public ImageView ivBack;

    private FragmentManager fragmentManager;
    public ReportFormsFragment mFormsFragment;

    public OperateOverViewFragmentJYT mGroupHomeFragment;
    /**
     * Each tag is given when its fragment is first added and looked up again in initFragment, so
     * both uses must match.
     */
    private final String reportFormsTag = "reportFormsFragment";
    private final String groupHomeTag = "groupHomeTag";

    private int versioncode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_home_jyt);
        // Order matters: initData sets fragmentManager, which initFragment needs, and
        // setShowFragment needs the fragments from initFragment.
        initData();
        findView();
        initFragment();
        setShowFragment(true);
        PermissionUtils.checkPermissions(GroupHomeActivityJyt.this, PermissionUtils.savePermissions);
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        // 检查并下载更新
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        // The version code picks one of two update managers; createExitDialog repeats the same
        // test to invalidate the matching one, so the threshold must change in both places.
        if (versioncode > 292) {
            MyUpdateManager.getInstance().update(this);
        } else {
            UpdateManager.getInstance().checkAndShow(this);
        }
        mPopupWindow = new MainMenuPopupWindow(this);

    }

    /**
     * view
     */
    private void findView() {
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rbHome = (RadioButton) findViewById(R.id.rb_main_home);
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        // The back icon starts hidden; fragments reveal it through setBackVisiable, and its
        // visibility later decides what the back key does.
        ivBack.setVisibility(View.INVISIBLE);
        ivBack.setOnClickListener(this);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // 隐藏虚拟键盘
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // The swap runs 50 ms later on the group's message queue, after the keyboard hide
                // request; leaving the home tab also hides the back and menu icons.
                group.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkedId == R.id.rb_main_home) {
                            setShowFragment(true);
                            mPlantMenu.setVisibility(View.VISIBLE);
                        } else {
                            ivBack.setVisibility(View.INVISIBLE);
                            mPlantMenu.setVisibility(View.INVISIBLE);
                            setShowFragment(false);
                        }
                    }
                }, 50);
            }
        });
        tvHeadTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mPlantMenu = (ImageView) findViewById(R.id.head_menu);
        mPlantMenu.setOnClickListener(this);
        mPlantMenu.setVisibility(View.VISIBLE);
        mPlantMenu.setImageResource(R.drawable.icon_page_options);

        // 如果没有报表权限 则不显示tab
        if (TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(
                AuthRightType.WAPP_APP_CHD_REPORT_COMPLETIONRATE))
                && TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(
                AuthRightType.WAPP_APP_CHD_REPORT_LIMITPOWER))
                && TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(
                AuthRightType.WAPP_APP_CHD_REPORT_GRIDPOWER))) {
            // When none of the three report rights has an address stored, the tab bar is removed
            // and only the overview can be reached.
            rgTab.setVisibility(View.GONE);
        }
        relativeLayoutTop = (RelativeLayout) findViewById(R.id.id_top);
    }

    private void initFragment() {
        // 初始化Fragment
        Fragment reportFormsFragment = fragmentManager.findFragmentByTag(reportFormsTag);
        // After the activity is recreated, the manager restores fragments under their tags;
        // reusing them avoids adding a second copy to the container.
        if (reportFormsFragment != null) {
            mFormsFragment = (ReportFormsFragment) reportFormsFragment;
        } else {
            mFormsFragment = new ReportFormsFragment();
        }
        Fragment groupHomeFragment = fragmentManager.findFragmentByTag(groupHomeTag);
        if (groupHomeFragment != null) {
            mGroupHomeFragment = (OperateOverViewFragmentJYT) groupHomeFragment;
        } else {
            mGroupHomeFragment = new OperateOverViewFragmentJYT();
        }
    }

    /**
     * 切换首页报表Fragment
     * <p>
     * true: mGroupHomeFragment false： mFormsFragment
     */
    private void setShowFragment(boolean isHome) {
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        if (isHome) {
            // A fragment is hidden only if it is already added. The one to show is added with its
            // tag the first time and merely shown afterwards, so its view and state survive tab
            // changes.
            if (mFormsFragment.isAdded()) {
                fTransaction.hide(mFormsFragment);
            }
            if (!mGroupHomeFragment.isAdded()) {
                fTransaction.add(R.id.fl_container, mGroupHomeFragment, groupHomeTag).show(
                        mGroupHomeFragment);
            } else {
                fTransaction.show(mGroupHomeFragment);
            }
        } else {
            if (mGroupHomeFragment.isAdded()) {
                fTransaction.hide(mGroupHomeFragment);
            }
            if (!mFormsFragment.isAdded()) {
                fTransaction.add(R.id.fl_container, mFormsFragment, reportFormsTag).show(
                        mFormsFragment);
            } else {
                fTransaction.show(mFormsFragment);
            }
        }
        // commit() throws if the activity's state has already been saved, so this must run while
        // the activity is active.
        fTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            onBack();
        } else if (id == R.id.head_menu) {
            showMenu();
        }
    }

    /***
     * 显示菜单
     */
    private void showMenu() {
        // The popup gets the header and the overview's scroll view only while the overview is
        // visible; on the reports tab it is shown with whatever it was given before.
        if (mGroupHomeFragment.isVisible()) {
            mPopupWindow.setViewGroup(relativeLayoutTop);
            mPopupWindow.setScrollView(mGroupHomeFragment.getScrollView());
        }
        mPopupWindow.show(mPlantMenu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because the back key is consumed, the activity never closes by default; leaving always
        // goes through onBack and the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setHeadTitle(String headName) {
        tvHeadTitle.setText(headName);
    }

    @Override
    public void setBackVisiable(int visiable) {
        ivBack.setVisibility(visiable);
    }

    @Override
    public String getCurrentDomainId() {
        // Returns an empty string until initFragment runs; after that the id comes from a static
        // field of the overview class, whichever tab is shown.
        if (mGroupHomeFragment == null) {
            return "";
        }
        return OperateOverViewFragmentJYT.currentDomainId;
    }

    /**
     * 返回
     */
    private void onBack() {
        // On the overview, a visible back icon hands the key to the fragment's own onBack;
        // otherwise, and on the reports tab, the exit dialog is offered.
        if (mGroupHomeFragment.isVisible()) {
            if (ivBack.getVisibility() == View.VISIBLE) {
                mGroupHomeFragment.onBack();
            } else {
                createExitDialog();
            }
        } else if (mFormsFragment.isVisible()) {
            createExitDialog();
        } else {
            // If neither fragment is visible, clicking the home button checks it; if it was not
            // already checked, the tab listener then switches to the overview.
            rbHome.performClick();
        }
    }

    /***
     * 创建退出对话框
     */
    private void createExitDialog() {
        String exitYes = getResources().getString(R.string.exit_yes);
        String determine = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener listenerlogout =
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming invalidates the update manager chosen at start, clears the
                        // SSO token, finishes the activity, cancels background tasks and flushes
                        // buffered log output.
                        if (versioncode > 292) {
                            MyUpdateManager.invalidate();
                        } else {
                            UpdateManager.invalidate();
                        }
                        AuthMgr.getInstance().setSSOToken("");
                        GroupHomeActivityJyt.this.finish();
                        // 退出程序
                        WApplication.cancelAllBackgroundTask();

                        // 缓冲从文件写入
                        Log.flushBuffer();
                    }
                };
        String cancel = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener listenerCancel =
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
        AlertDialog al =
                new AlertDialog.Builder(this).setMessage(exitYes)
                        .setPositiveButton(determine, listenerlogout)
                        .setNegativeButton(cancel, listenerCancel).create();
        // Touching outside does not close the dialog; only its buttons and, since the builder
        // leaves it cancelable, the back key do.
        al.setCanceledOnTouchOutside(false);
        al.show();
    }

}
