/*
 * Hosts the upload screen, with the back button hidden and the title set in code. Tapping the add
 * control opens a dialog whose photo option dismisses it and starts the picture-selection
 * activity. The upload and give-up controls both close the screen. The dialog is kept in a field
 * so the inner listener can reach it.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;

/**
 * 专家诊断上传图片
 *
 */
public class ExpertDiagnosisActivity extends Activity implements View.OnClickListener {
	/**
	 * Reassigned on each add click. The photo listener reads it at click time, after create has
	 * set it, so it dismisses the dialog currently shown.
	 */
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_diagnosis_layout);
		ImageView iv_addpic_orvideo = (ImageView) findViewById(R.id.iv_addpic_orvideo);
		
		ImageView back = (ImageView) findViewById(com.huadian.wind.R.id.back);
		back.setVisibility(View.INVISIBLE);
		
		TextView title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		title.setText("专家诊断");
		
		ImageView h_menu=(ImageView)findViewById(R.id.head_menu);
		h_menu.setImageDrawable(getResources().getDrawable(R.drawable.icon_page_options));
		h_menu.setVisibility(View.VISIBLE);
		
		TextView tv_giveup_upload=(TextView)findViewById(R.id.tv_giveup_upload);
		TextView tv_upload=(TextView)findViewById(R.id.tv_upload);
		
		tv_upload.setOnClickListener(this);
		tv_giveup_upload.setOnClickListener(this);
		iv_addpic_orvideo.setOnClickListener(this);
	}

	/**
	 * 点击
	 * @param v view
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each click builds a new builder, inflated layout and dialog.
		if (id == R.id.iv_addpic_orvideo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			//加载dialog布局
			View addpic_dialog = View.inflate(this, R.layout.expert_diagnosis_dialog, null);
			TextView tv_addpic = (TextView)addpic_dialog.findViewById(R.id.tv_addpic);
			
			//点击拍照按钮
			tv_addpic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(ExpertDiagnosisActivity.this,ExpDiaSelectPicActivity.class);
					// Request code 99 tags this launch when a result comes back.
					startActivityForResult(intent, 99);
				}
			});
			
			
			builder.setView(addpic_dialog);
			dialog=builder.create();
			dialog.show();
		} else if (id == R.id.tv_giveup_upload || id == R.id.tv_upload) {
			finish();
		}
	}
	
	/**
	 * Delegates to the Activity implementation unchanged.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
}
