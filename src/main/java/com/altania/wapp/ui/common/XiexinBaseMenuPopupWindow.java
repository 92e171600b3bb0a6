/*
 * Wraps a PopupWindow that shows a small menu with a Home entry and a Share entry. The constructor
 * reads the server version once, builds the window and wires both click handlers. setIsGroup
 * switches between group mode, where Share and its divider show and Home calls backGroupHome, and
 * the default mode, where Share is hidden and Home starts an overview activity chosen by the
 * server version. show places the window under the screen's title bar at the right edge, which
 * requires the context to be an Activity, and each menu click dismisses the window after acting.
 */
package com.altania.wapp.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;

public class XiexinBaseMenuPopupWindow {
    private PopupWindow mPopupWindow;

    private LinearLayout mHome, mShare;

    private View mDivider;

    private Context mContext;

    /**
     * Set only through setIsGroup and false until then, so by default Home opens an overview
     * activity.
     */
    private boolean mIsGroup = false;
    /**
     * Server version captured at construction; a later change is not seen by this instance.
     */
    String svr;

    public XiexinBaseMenuPopupWindow(Context context) {
        mContext = context;
        svr = SvrVarietyLocalData.getInstance().getSrvVersion();
        initPopupWindw();

    }

    /**
     * 绑定事件
     */
    private void initPopupWindw() {
        View localView = LayoutInflater.from(mContext)
            .inflate(R.layout.xiexin_common_home_menu,
                null);

        // The window is created focusable; dismissal on outside touch relies on the background
        // drawable set just after, even though it is transparent.
        mPopupWindow = new PopupWindow(localView, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, true);
        //点击外部关闭
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置获取焦点
        mPopupWindow.setFocusable(true);
        mHome = (LinearLayout) localView.findViewById(R.id.llyt_home);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Group mode hands navigation to backGroupHome and starts no activity here.
                if (mIsGroup) {
                    com.altania.wapp.platform.util.Utils.backGroupHome();
                } else {
                    if (svr == null) {
                        intent.setClass(mContext, PowerMaintainOverviewActivity.class);
                    } else {
                        // The major number counts: "IES2.9" is before "IES3.0.0", "IES10" is not. A
                        // missing version also opens the older overview.
                        if (com.altania.wapp.platform.util.Utils.isBeforeIes3(svr)) {
                            intent.setClass(mContext, PowerMaintainOverviewActivity.class);
                        } else {
                            intent.setClass(mContext, NewOverViewActivity.class);
                        }
                    }

                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the
                    // back stack and finishes the activities above it, instead of stacking a new
                    // copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
                // Dismissed in both branches.
                mPopupWindow.dismiss();
            }
        });
        mShare = (LinearLayout) localView.findViewById(R.id.ll_share_to);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.altania.wapp.platform.util.Utils.showShareDialog(mContext);
                mPopupWindow.dismiss();
            }
        });
        mDivider = localView.findViewById(R.id.v_divider);
    }

    /**
     * 显示
     *
     * @param view 显示view
     */
    @SuppressLint("RtlHardcoded")
    public void show(View view) {
        // frame.top is where the app's visible area starts, below the status bar.
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 没有通用标题栏时以id_top布局计算显示位置
        View titleBar = ((Activity) mContext).findViewById(R.id.rlyt_common_head);
        if (titleBar == null) {
            // One of the two title bar ids must exist in the activity's layout, or getHeight below
            // throws.
            titleBar = ((Activity) mContext).findViewById(R.id.id_top);
        }
        // A frame top of 72 px and a 168 px title bar give offsetY = 240, placing the menu just
        // under the title bar.
        int offsetY = frame.top + titleBar.getHeight();
        // With Gravity.RIGHT the x offset is measured from the right edge, so this gives an 8 dp
        // margin from it.
        int offsetX = com.altania.wapp.platform.util.Utils.dp2Px(mContext, 8.0f);
        // 显示在标题栏下方右侧
        mPopupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, offsetX, offsetY);
    }


    /**
     * Uses the views built in the constructor, so it can be called any time after it; the new mode
     * applies from the next Home click.
     */
    public void setIsGroup(boolean flag) {
        if (flag) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.GONE);
        }
        mDivider.setVisibility(flag ? View.VISIBLE : View.GONE);
        mIsGroup = flag;
    }

}
