/*
 * Shows a small drop-down menu with a home entry and a share entry at the top right, just under
 * the activity's header bar. The constructor inflates the menu and wires both click handlers.
 * Callers then call setIsGroup to pick the mode and show to display it. In group mode the home
 * entry goes back within the group screens. Otherwise it starts an overview activity chosen from
 * the server version, which is read once when the object is created. Both entries close the window
 * after acting.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.OperateOverViewFragmentNew;

public class BaseMenuPopupWindow {
    /**
     * mContext:上下文
     * mPopupWindow:PopupWindow对象
     * mHome：跳转到主页
     * mShare:分享内容到各个平台
     * mDivider 分享项与其他项之间的分隔线
     * mIsGroup 是否为集团模式
     */
    private Context mContext;
    /**
     * Built once in the constructor; it is focusable, so it takes key input while open, and
     * touches outside it reach the window.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout mHome;
    private LinearLayout mShare;
    private View mDivider;
    /**
     * Starts false and changes only through setIsGroup; the home handler reads it at click time,
     * not at construction.
     */
    private boolean mIsGroup = false;
    // 根据服务器版本号判断进入哪个页面
    String svr = SvrVarietyLocalData.getInstance().getSrvVersion();

    public BaseMenuPopupWindow(Context ctx) {
        mContext = ctx;
        // The window and its views are built here, so setIsGroup can change their visibility
        // before show is called.
        initPopupWindw();
    }

    private void initPopupWindw() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xiexin_common_home_menu, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置外部是否可以点击
        mPopupWindow.setOutsideTouchable(true);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mHome = (LinearLayout) view.findViewById(R.id.llyt_home);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With exactly one group home activity recorded, the overview fragment of the
                // current tab activity is reset in place; with any other count,
                // Utils.backGroupHome handles the return.
                if (mIsGroup) {
                    // 返回集团概览界面
                    if (Utils.getGroupHomeActivitys().size() == 1) {
                        // Requires mContext to be a MainTabLayoutActivity that holds a fragment
                        // with this tag; otherwise the cast throws or the lookup returns null.
                        OperateOverViewFragmentNew operateOverViewFragmentNew = (OperateOverViewFragmentNew) ((MainTabLayoutActivity) mContext)
                                .getSupportFragmentManager().findFragmentByTag("operateOverViewFragmentNewTag");
                        operateOverViewFragmentNew.backToOverView();
                    } else {
                        Utils.backGroupHome();
                    }
                } else {
                    // 返回概览界面(取决于服务器版本)
                    if (svr == null) {
                        // A missing server version is handled like a pre-Ies3 server and opens the
                        // older maintenance overview.
                        intent.setClass(mContext, PowerMaintainOverviewActivity.class);
                    } else if (Utils.isBeforeIes3(svr)) {
                        intent.setClass(mContext, PowerMaintainOverviewActivity.class);
                    } else {
                        intent.setClass(mContext, OverviewActivity.class);
                    }
                    // 清除目标页面之上的页面并复用已有的目标页面
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
                // Runs after either branch, so a home tap always closes the menu.
                mPopupWindow.dismiss();
            }
        });
        mShare = (LinearLayout) view.findViewById(R.id.ll_share_to);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showShareDialog(mContext);
                mPopupWindow.dismiss();
            }
        });
        mDivider = view.findViewById(R.id.v_divider);
    }

    /**
     * Assumes mContext is an Activity whose layout has R.id.rlyt_common_head or, if not,
     * R.id.id_top; v only supplies the window for showAtLocation.
     */
    public void show(View v) {
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        View topView = ((Activity) mContext)
                .findViewById(R.id.rlyt_common_head);
        if (topView == null) {
            topView = ((Activity) mContext)
                    .findViewById(R.id.id_top);
        }
        // The top of the visible frame plus the header height puts the menu just below the header;
        // e.g. a top of 72 px and a 144 px header give a y offset of 216 px.
        int height = rect.top
                + topView.getHeight(); // 当前头部控件到上面头部的位置
        int dp8 = Utils.dp2Px(mContext, 8f);
        // With RIGHT gravity the x offset counts in from the right edge, so the menu sits 8 dp
        // from it.
        mPopupWindow.showAtLocation(v,
                Gravity.TOP | Gravity.RIGHT, dp8, height);
    }

    /**
     * 是否显示分享项和分隔线,该方法需要放于show()调用前
     *
     * @param isGroup
     */
    public void setIsGroup(boolean isGroup) {
        // Until this runs, the share item and the divider keep the visibility set in the layout.
        mShare.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        this.mIsGroup = isGroup;
    }
}
