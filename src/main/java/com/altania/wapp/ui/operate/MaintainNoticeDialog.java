/*
 * Shows a centred, title-less notice dialog with the text given at construction. Touches outside
 * it are ignored, so the confirm button is the dialog's own way to close it. Layout, window size
 * and text are all applied in onCreate.
 */
package com.altania.wapp.ui.operate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;

public class MaintainNoticeDialog extends Dialog implements PopupWindow.OnDismissListener {
    private Context mContext;// 上下文对象
    private TextView tvConfirm;
    private TextView tvContent;
    private String mContent = "";

    /**
     * Keeps the context for reading display metrics in onCreate; the content string is only stored
     * here and reaches the TextView once the views exist.
     */
    public MaintainNoticeDialog(Context context, String mContent) {
        super(context, R.style.DialogTheme);
        mContext = context;
        this.mContent = mContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_popupwindow_maintain);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide display this gives 1080 * 0.8 = 864 px, and the int cast drops any
        // fraction.
        lp.width = (int) (widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(mContent);
    }

    @Override
    public void onDismiss() {

    }
}
