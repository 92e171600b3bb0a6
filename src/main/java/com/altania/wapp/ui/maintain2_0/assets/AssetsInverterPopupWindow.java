/*
 * Shows a small menu popup at the top right of the hosting activity, just below its common header.
 * The popup has one home entry that opens SwitchOverActivity. It is built once in the constructor
 * and reused by each show call.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

public class AssetsInverterPopupWindow {
    private PopupWindow mPopupWindow;

    private LinearLayout mHome;

    private Context mContext;

    /**
     * The context must be an Activity, because show casts it and looks up the header view in it.
     */
    public AssetsInverterPopupWindow(Context context) {
        mContext = context;
        initPopupWindw();
    }

    private void initPopupWindw() {

        View popupWindwos = LayoutInflater.from(mContext).inflate(
            R.layout.common_home_menu, null);
        // 实例化一个PopupWindow
        mPopupWindow = new PopupWindow(popupWindwos,
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // 点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss the popup on older
        // platforms.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置Focusable为true
        mPopupWindow.setFocusable(true);

        // 首页切换站点
        mHome = (LinearLayout) popupWindwos.findViewById(R.id.llyt_home);

        mHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ovIntent = new Intent(mContext, SwitchOverActivity.class);
                ovIntent.putExtra("isOverViewCome", false);
                // CLEAR_TOP reuses an existing SwitchOverActivity in the task and closes the
                // screens above it.
                ovIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mPopupWindow.dismiss();
                mContext.startActivity(ovIntent);
            }
        });
    }

    public void show(View view) {
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(frame);

        View header = ((Activity) mContext).findViewById(R.id.rlyt_common_head);
        int headerHeight = header.getHeight();
        // The y offset is the top of the visible frame plus the header height. For example, a
        // frame top of 24 px and a header of 56 px give 80.
        int by = frame.top + headerHeight;
        // Sets an 8 dp margin from the right edge, converted to pixels for this screen's density.
        int mx = Utils.dp2Px(mContext, 8f);

        mPopupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, mx, by);
    }

}
