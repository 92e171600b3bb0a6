/*
 * Builds a dropdown menu and shows it at the top-right, just below the screen's common header. The
 * constructor inflates the menu and wires its home entry once. show works out the position on each
 * call from the window's visible frame and the header height. Tapping home dismisses the popup and
 * opens SwitchOverActivity with CLEAR_TOP.
 */
package com.altania.wapp.ui.maintain.assets;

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
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

public class AssetsInverterPopupWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private LinearLayout mHome;

    /**
     * The context must be an Activity, because show casts it to one.
     */
    public AssetsInverterPopupWindow(Context context) {
        this.mContext = context;
        initPopupWindw();
    }

    private void initPopupWindw() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.common_home_menu, null);
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on older platforms.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);

        mHome = (LinearLayout) contentView.findViewById(R.id.llyt_home);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SwitchOverActivity.class);
                intent.putExtra("isOverViewCome", false);
                // CLEAR_TOP closes the activities above an existing SwitchOverActivity in the task
                // instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mPopupWindow.dismiss();
                mContext.startActivity(intent);
            }
        });
    }
    

    /**
     * y is the top of the visible frame, which is below the status bar, plus the header height.
     * For example, a frame top of 24 px and a 56 px header place the popup at y 80. x is an 8 dp
     * inset from the right edge. The activity must contain rlyt_common_head.
     */
    public void show(View target) {
        Rect frame = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        View view = ((Activity) mContext).findViewById(R.id.rlyt_common_head);
        int y = frame.top + view.getHeight();
        int right = Utils.dp2Px(mContext, 8.0F);
        mPopupWindow.showAtLocation(target, Gravity.RIGHT | Gravity.TOP, right, y);
    }

   
    
}
