/*
 * Settings screen with a persisted on/off choice, a back button, an About dialog and an entry to
 * the GIS server dialog. Toggling the checkbox saves the value through LocalData and sends a
 * broadcast with the action "SwitchOverActivity", so any receiver registered for that action can
 * refresh. The About dialog is rebuilt on each tap from string resources, the app version name and
 * a version string held by SvrVarietyLocalData.
 */
package com.altania.wapp.ui.operate.center.newcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.GisServerIpSettingDialog;

public class SettingActivity extends CommonBaseActivity {
    private Dialog aboutDialog;
    private ImageView ivBack;
    private TextView tvTitle;
    private View mAboutLayout;
    private CheckBox mSwitchOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mSwitchOver=(CheckBox)findViewById(R.id.cb_switch_over);
        // The stored value is applied before the listener is attached, so setting the initial
        // state neither saves nor broadcasts.
        mSwitchOver.setChecked(LocalData.getInstance().getOpenSwitchOver());
        mSwitchOver.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LocalData.getInstance().setOpenSwitchOver(b);
                //告诉上一级界面有数据改变
                sendBroadcast(new Intent().setAction("SwitchOverActivity"));
            }
        });

        ivBack=(ImageView)findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle=(TextView)findViewById(com.huadian.wind.R.id.head_title);
        tvTitle.setText(getResources().getString(R.string.setting));

        RelativeLayout rlAbout=(RelativeLayout)findViewById(R.id.rl_about);
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutDialog();
            }
        });
		findViewById(R.id.gis_service_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GisServerIpSettingDialog(SettingActivity.this).show();
			}
		});
    }
    private void showAboutDialog() {

        // A new layout and Dialog are created on every tap, and the fields keep only the latest
        // ones.
        mAboutLayout =
                LayoutInflater.from(this).inflate(R.layout.common_about_dialog, null);


        TextView tvTextAboutCompany =
                (TextView) mAboutLayout.findViewById(R.id.tv_text_about_company);
        // The resource text is parsed as HTML, so any markup in it is rendered instead of shown
        // literally.
        tvTextAboutCompany.setText(Html.fromHtml(getResources().getString(R.string.about_company)));

        String currentVersionNumber = WApplication.getVersionName();
        TextView textCurrentVersionNumber =
                (TextView) mAboutLayout.findViewById(R.id.tv_current_version_number);
        textCurrentVersionNumber.setText(currentVersionNumber);

        TextView tvInnerVersion = (TextView) mAboutLayout.findViewById(R.id.tv_inner_version);
        String innerVersion = SvrVarietyLocalData.getInstance().getVersion();
        // isEmpty keeps the contains calls away from null. When "V200" is present and "PVMS" is
        // not, every "PV" becomes "PVMS", so "PV-V200" turns into "PVMS-V200". The second check
        // leaves "PVMS-V200" unchanged.
        if (!TextUtils.isEmpty(innerVersion) && innerVersion.contains("V200")
                && !innerVersion.contains("PVMS"))
        {
            innerVersion = innerVersion.replace("PV", "PVMS");
        }
        tvInnerVersion.setText(innerVersion);

        aboutDialog = new Dialog(this, R.style.Theme_dialog);
        aboutDialog.setContentView(mAboutLayout);
        aboutDialog.show();

    }
}
