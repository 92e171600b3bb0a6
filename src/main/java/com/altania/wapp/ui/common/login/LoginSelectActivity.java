/*
 * Shows a choice of login kinds, sends the chosen kind back as the result code and finishes. The
 * intent extra hideType picks which rows are hidden before the click listeners are set; if the
 * extra is absent it defaults to HOUSEHOLD. Each row and the exit button return one of five result
 * codes.
 */
package com.altania.wapp.ui.common.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;

public class LoginSelectActivity extends Activity {

	
	private ImageButton selectGroup, selectHousehold, selectPageExit, selectMaintain,selectXiexin;

	private RelativeLayout rlSelectGroup, rlSelectHouseHold, rlSelectMaintain,rlSelectXiexin;
	
	/**
	 * These values serve both as result codes for setResult and as the hideType values read in
	 * hideButton.
	 */
	private static final int EXIT = 0;

	private static final int GROUP = 1;

	private static final int HOUSEHOLD = 2;

	private static final int MAINTAIN = 3;
	
	private static final int XIEXIN = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_select);
		setTheme(R.style.translucent);

		selectGroup = (ImageButton) this.findViewById(R.id.select_group);
		selectHousehold = (ImageButton) this.findViewById(R.id.select_household);
		selectPageExit = (ImageButton) this.findViewById(R.id.select_page_exit);
		selectMaintain = (ImageButton) this.findViewById(R.id.select_maintain);

		rlSelectGroup = (RelativeLayout) this.findViewById(R.id.rl_select_group);
		rlSelectHouseHold = (RelativeLayout) this.findViewById(R.id.rl_select_household);
		rlSelectMaintain = (RelativeLayout) this.findViewById(R.id.rl_select_maintain);
		
		rlSelectXiexin = (RelativeLayout) this.findViewById(R.id.rl_select_xiexin);
		selectXiexin = (ImageButton)this.findViewById(R.id.select_xiexin);
		
		
		hideButton();
		initListener();

	}

	private void hideButton() {
		// Example: hideType GROUP hides the group row, HOUSEHOLD hides the maintain row, and
		// MAINTAIN hides the household row; unknown values hide nothing.
		int hideType = getIntent().getIntExtra("hideType", HOUSEHOLD);

		switch (hideType) {
		case GROUP:
			rlSelectGroup.setVisibility(View.GONE);
			break;
		case HOUSEHOLD:
			rlSelectMaintain.setVisibility(View.GONE);
			break;
		case MAINTAIN:
			rlSelectHouseHold.setVisibility(View.GONE);
			break;
		case XIEXIN:
			// When isATeSiVersion720 is true, only the household row is hidden; otherwise the
			// group and household rows are hidden and the xiexin row is made visible.
			if (LocalData.getInstance().isATeSiVersion720()) {
				rlSelectHouseHold.setVisibility(View.GONE);
			}else {
				rlSelectGroup.setVisibility(View.GONE);	
				rlSelectHouseHold.setVisibility(View.GONE);
				rlSelectXiexin.setVisibility(View.VISIBLE);
			}			
			break;
		default:
			break;
		}
	}

	private void initListener() {
		// Clicks are taken on the row layouts, except exit, which uses its button; each sets its
		// code and closes the screen.
		rlSelectGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(GROUP);
				finish();
			}
		});
		rlSelectHouseHold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(HOUSEHOLD);
				finish();
			}
		});
		selectPageExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(EXIT);
				finish();
			}
		});

		rlSelectMaintain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(MAINTAIN);
				finish();
			}
		});
		rlSelectXiexin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(XIEXIN);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.umengOnPause(this);
	}

}
