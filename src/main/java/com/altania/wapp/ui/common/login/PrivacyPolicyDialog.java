/*
 * Shows a privacy policy page loaded from the app's assets into a WebView, with a checkbox that
 * must be ticked before the confirm text accepts taps. Confirm records in LocalData that this is
 * no longer the first login, then closes the dialog. Cancel only closes it, so the flag keeps its
 * earlier value. Both text views send taps to the shared onClick, which picks the action by view
 * ID.
 */
package com.altania.wapp.ui.common.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;

/*
 * 隐私声明页面
 */
public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvPolicyCancel;
    private TextView tvPolicyConfirm;
    private WebView webProtecting;
    private CheckBox cbInstallerPhone;
    private Intent mIntent;

    public PrivacyPolicyDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_privacy_policy_dialog);
        setCanceledOnTouchOutside(false);
        tvPolicyCancel = findViewById(R.id.tv_policy_cancel);
        tvPolicyConfirm = findViewById(R.id.tv_policy_confirm);
        tvPolicyCancel.setOnClickListener(this);
        tvPolicyConfirm.setOnClickListener(this);
        cbInstallerPhone = findViewById(R.id.cb_installer_phone);
        webProtecting = findViewById(R.id.web_protecting);
        // Loads an HTML page packaged with the app, so no network access is needed to show it.
        webProtecting.loadUrl("file:///android_asset/隐私政策-CN-5.0.html");

        // Sets the starting state from the checkbox's layout default, because the listener fires
        // only on later changes.
        if (cbInstallerPhone.isChecked()) {
            tvPolicyConfirm.setClickable(true);
            tvPolicyConfirm.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            // A non-clickable view passes no taps to onClick, so confirm cannot run while the box
            // is unticked.
            tvPolicyConfirm.setClickable(false);
            tvPolicyConfirm.setTextColor(mContext.getResources().getColor(R.color.COLOR_9F9F9F));
        }

        cbInstallerPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the same rule as onCreate: blue and clickable when ticked, grey and not
                // clickable otherwise.
                if (cbInstallerPhone.isChecked()) {
                    tvPolicyConfirm.setClickable(true);
                    tvPolicyConfirm.setTextColor(mContext.getResources().getColor(R.color.blue));
                } else {
                    tvPolicyConfirm.setClickable(false);
                    tvPolicyConfirm.setTextColor(mContext.getResources().getColor(R.color.COLOR_9F9F9F));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_policy_cancel:
                dismiss();
                break;
            case R.id.tv_policy_confirm:
                // This is the only place in the dialog that clears the first-login flag.
                LocalData.getInstance().setIsFirstTimeLogin(false);
                dismiss();
                break;
            default:
                break;
        }
    }
}
