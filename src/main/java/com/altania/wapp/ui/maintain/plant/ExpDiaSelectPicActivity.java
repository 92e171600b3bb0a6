/*
 * Shows a picture-selection screen whose back and done controls both simply close it.
 */
package com.altania.wapp.ui.maintain.plant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

public class ExpDiaSelectPicActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ExpDiaSelectPicActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate execute");
		setContentView(R.layout.diagnosis_selectpic);
		
		TextView completeView = (TextView) findViewById(R.id.bt_done);
		ImageView headBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
		
		completeView.setOnClickListener(this);
		headBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Neither control sets a result, so a caller that started this screen for a result gets
		// the platform default, RESULT_CANCELED.
		if (id == com.huadian.wind.R.id.back || id == R.id.bt_done) {
			finish();
		}
	}

}
