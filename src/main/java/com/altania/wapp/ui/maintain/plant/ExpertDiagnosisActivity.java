/*
 * Presents the expert diagnosis form with the back arrow hidden and an options icon shown. Tapping
 * the add-picture image opens a dialog, and choosing its add-picture entry dismisses the dialog
 * and starts ExpDiaSelectPicActivity with request code 99. Both the upload and the give-up
 * controls just close the screen.
 */
package com.altania.wapp.ui.maintain.plant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;

public class ExpertDiagnosisActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Kept as a field so the listener created inside onClick can dismiss the dialog it belongs to;
	 * it is replaced each time the add-picture image is tapped.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_diagnosis_layout);

		ImageView iv_push_pic = (ImageView) findViewById(R.id.iv_addpic_orvideo);
		ImageView imgBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
		// INVISIBLE rather than GONE, so the back arrow still takes up its space in the header
		// layout.
		imgBack.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		title.setText("专家诊断");

		ImageView head_menu = (ImageView) findViewById(R.id.head_menu);
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_page_options);
		head_menu.setImageDrawable(drawable);
		head_menu.setVisibility(View.VISIBLE);

		TextView tv_giveup_upload = (TextView) findViewById(R.id.tv_giveup_upload);
		TextView tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_upload.setOnClickListener(this);
		tv_giveup_upload.setOnClickListener(this);
		iv_push_pic.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_addpic_orvideo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.expert_diagnosis_dialog,
					null);
			TextView tv_addpic = (TextView) view.findViewById(R.id.tv_addpic);
			tv_addpic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the picture screen is launched, so it is not
					// left open behind it.
					dialog.dismiss();
					Intent intent = new Intent(ExpertDiagnosisActivity.this,
							ExpDiaSelectPicActivity.class);
					startActivityForResult(intent, 99);
				}
			});
			builder.setView(view);
			dialog = builder.create();
			dialog.show();
		} else if (id == R.id.tv_giveup_upload || id == R.id.tv_upload) {
			finish();
		}
	}

	/**
	 * Only delegates to the superclass, so it behaves like the inherited method.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

}
