/*
 * Shows the picture-selection layout. onCreate wires the done and back controls to onClick, which
 * finishes the activity for either one.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

/**
 * The class that select pic
 */
public class ExpDiaSelectPicActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "ExpDiaSelectPicActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate execute");
		setContentView(R.layout.diagnosis_selectpic);

		// Both controls must exist in the layout, since the findViewById results are used without
		// a null check.
		TextView bt_done = (TextView) findViewById(R.id.bt_done);
		ImageView back = (ImageView) findViewById(com.huadian.wind.R.id.back);
		bt_done.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Either id ends the screen, and any other click is ignored.
		if (id == com.huadian.wind.R.id.back || id == R.id.bt_done) {
			finish();
		}
	}
}
