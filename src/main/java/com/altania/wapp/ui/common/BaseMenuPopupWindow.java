/*
 * Shows a one-entry menu popup, placed under the current activity's header, whose home row brings
 * the user back to an overview screen. Which overview opens depends on the server version read
 * when this object is created. The row label switches to the station home text when LocalData
 * reports joining the maintain center. The window setup matches the alarm popup: wrap-content
 * size, focusable, and closed by outside touches.
 */
package com.altania.wapp.ui.common;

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
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

public class BaseMenuPopupWindow {
    private PopupWindow mPopupWindow;

    private Context mContext;

    private LinearLayout mHome;

    /**
     * Read once at construction, so the home click uses the server version known then, not at
     * click time.
     */
    String svr = SvrVarietyLocalData.getInstance().getSrvVersion();

    public BaseMenuPopupWindow(Context context) {
        mContext = context;
        initPopupWindw();
    }

    private void initPopupWindw() {
        View mPopupView = LayoutInflater.from(mContext).inflate(R.layout.common_home_menu, null);
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);

         
        mHome = (LinearLayout) mPopupView.findViewById(R.id.llyt_home);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();

                // A null version is handled like an old server and opens
                // PowerMaintainOverviewActivity.
                if (svr == null) {
                    intent.setClass(mContext, PowerMaintainOverviewActivity.class);
                } else {
                    // An "IES" version whose major number is below 3 opens the old overview; other
                    // values are compared as text against "IES3.0.0". Anything else opens
                    // SwitchOverActivity.
                    if (com.altania.wapp.platform.util.Utils.isBeforeIes3(svr)) {
                        intent.setClass(mContext, PowerMaintainOverviewActivity.class);
                    } else {
                        intent.setClass(mContext, SwitchOverActivity.class);
	                    // Only this branch adds the isOverViewCome extra, passing false to
	                    // SwitchOverActivity.
	                    intent.putExtra("isOverViewCome", false);
                    }
                }
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance of
                // the target and hands it this intent through onNewIntent instead of creating a
                // new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Dismissed first, so the popup does not stay attached to the window being left.
                mPopupWindow.dismiss();
                mContext.startActivity(intent);
            }
        });
        TextView tv_home_page = (TextView) mPopupView.findViewById(R.id.tv_home_page);
        if(LocalData.getInstance().getJoinMaintainCenter()){
            tv_home_page.setText(mContext.getResources().getString(R.string.station_home));
        }
    }

    /**
     * mContext must be an Activity whose layout contains rlyt_common_head. The popup is anchored
     * top-right, just below the visible frame top plus the header height, with an 8dp right
     * margin.
     */
    public void show(View v) {
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        View head = ((Activity) mContext).findViewById(R.id.rlyt_common_head);

        // Example: a visible frame top of 72px and a 144px header place the popup's top at y 216,
        // directly under the header.
        int contentViewTop = frame.top + head.getHeight();
        int rightMargin = com.altania.wapp.platform.util.Utils.dp2Px(mContext, 8.0F);

        // With RIGHT gravity the x value is measured from the right edge, so rightMargin keeps the
        // popup that far from it.
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, rightMargin, contentViewTop);
    }

}
