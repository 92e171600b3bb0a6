/*
 * A search screen where the user picks the to-do or done ticket list, or enters a keyword to match
 * against either the process-definition name or the task name. It opens with the type passed in
 * the TICKETMGR_TYPE extra and highlights that tab. Each handled tap builds a result Intent
 * carrying the chosen type and, for a search, one keyword extra, then returns it to the caller and
 * finishes.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

public class TicketmgrSearchActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "TicketmgrSearchActivity";

	private LinearLayout mTodoLayout;
	private ImageView mTodoImg;
	private TextView mTodoText;
	private LinearLayout mDoneLayout;
	private ImageView mDoneImg;
	private TextView mDoneText;

	private Spinner mSearchOptionSelsect;
	private EditText mTicketSearchEditText;
	private ImageView mTicketSearch;

	private TicketmgrType mTicketmgrType;
	private Context mContext;

	private String[] mSearchOptions;
	private String mProcDefNameQueryInfo;
	private String mTaskNameQueryInfo;
	/**
	 * The code passed to every setResult call here; 0 is the value of Activity.RESULT_CANCELED, so
	 * callers read the choice from the Intent extras rather than from the code.
	 */
	private static final int RESULT_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ticketmgr_search);

		mContext = this;

		mTodoLayout = (LinearLayout) this.findViewById(R.id.llyt_todo);
		mTodoLayout.setOnClickListener(this);
		mTodoImg = (ImageView) this.findViewById(R.id.iv_todoSeletctedImg);
		mTodoText = (TextView) this.findViewById(R.id.tv_todo);

		mDoneLayout = (LinearLayout) this.findViewById(R.id.ll_done);
		mDoneLayout.setOnClickListener(this);
		mDoneImg = (ImageView) this.findViewById(R.id.iv_doneSeletctedImg);
		mDoneText = (TextView) this.findViewById(R.id.tv_done);

		mSearchOptionSelsect = (Spinner) this.findViewById(R.id.spinner_search_option);

		mTicketSearchEditText = (EditText) this.findViewById(R.id.et_ticket_search);

		mTicketSearch = (ImageView) this.findViewById(R.id.iv_ticket_search);
		// This runs after the spinner lookup because it sets the adapter on mSearchOptionSelsect,
		// which is null until that lookup assigns it.
		initSearchOptionData();
		mTicketSearch.setOnClickListener(this);

		Intent intent = getIntent();
		// The caller must supply this extra, because switching on a null enum throws
		// NullPointerException.
		TicketmgrType ticketmgrType = (TicketmgrType)intent.getSerializableExtra("TICKETMGR_TYPE");
		switch (ticketmgrType) {
		case TODO:

			mTicketmgrType = TicketmgrType.TODO;

			mTodoImg.setVisibility(View.VISIBLE);
			mTodoText.setTextColor(getResources().getColor(R.color.radio_checked));
			mDoneImg.setVisibility(View.INVISIBLE);
			mDoneText.setTextColor(getResources().getColor(R.color.textview_text_ticketmgr_search_item));

			break;
		case DONE:

			mTicketmgrType = TicketmgrType.DONE;

			mDoneImg.setVisibility(View.VISIBLE);
			mDoneText.setTextColor(getResources().getColor(R.color.radio_checked));
			mTodoImg.setVisibility(View.INVISIBLE);
			mTodoText.setTextColor(getResources().getColor(R.color.textview_text_ticketmgr_search_item));

			break;
		// ALL and UNDEFINED leave both tabs as the layout draws them and leave mTicketmgrType
		// null.
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);
	}

	/**
	 * The spinner shows index 0 as the process-definition name option and index 1 as the task name
	 * option; the two labels are kept in fields because onClick identifies the chosen option by
	 * comparing its text.
	 */
	private void initSearchOptionData(){
		Resources res = mContext.getResources();
		mProcDefNameQueryInfo = res.getString(R.string.procDefNameQueryInfo);
		mTaskNameQueryInfo = res.getString(R.string.taskNameQueryInfo);
		mSearchOptions = new String[]{mProcDefNameQueryInfo, mTaskNameQueryInfo};
		ArrayAdapter<String> adapterSearchOption = new ArrayAdapter<String>(mContext,
				R.layout.ticketmgr_spinner_item,mSearchOptions);
		adapterSearchOption.setDropDownViewResource(R.layout.ticketmgr_spinner_dropdown_item);
		mSearchOptionSelsect.setAdapter(adapterSearchOption);
	}

	/**
	 * Each handled branch of onClick ends here, sending its Intent back and closing the screen.
	 */
	private void doFinish(Intent intent){
		setResult(RESULT_CODE, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// A new Intent per tap ensures that only this tap's extras are returned.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Tapping a tab returns at once with only the type and no keyword.
		case R.id.llyt_todo:

			mTicketmgrType = TicketmgrType.TODO;

			mTodoImg.setVisibility(View.VISIBLE);
			mTodoText.setTextColor(getResources().getColor(R.color.radio_checked));
			mDoneImg.setVisibility(View.INVISIBLE);
			mDoneText.setTextColor(getResources().getColor(R.color.textview_text_ticketmgr_search_item));
			intent.putExtra("TICKETMGR_TYPE", TicketmgrType.TODO);
			doFinish(intent);

			break;
		case R.id.ll_done:

			mTicketmgrType = TicketmgrType.DONE;

			mDoneImg.setVisibility(View.VISIBLE);
			mDoneText.setTextColor(getResources().getColor(R.color.radio_checked));
			mTodoImg.setVisibility(View.INVISIBLE);
			mTodoText.setTextColor(getResources().getColor(R.color.textview_text_ticketmgr_search_item));
			intent.putExtra("TICKETMGR_TYPE", TicketmgrType.DONE);
			doFinish(intent);

			break;
		case R.id.iv_ticket_search:
			String searchInfo = mTicketSearchEditText.getText().toString();
			// 输入信息为空，不执行查询操作
			if (TextUtils.isEmpty(searchInfo)) {
				return;
			}
			Log.i(TAG, "search for: " + searchInfo);
			// The empty default matches neither label, so with no selection only the type extra is
			// sent.
			String selectedOptionStr = "";
			if (mSearchOptionSelsect.getSelectedItem() != null) {
				selectedOptionStr = mSearchOptionSelsect.getSelectedItem().toString();
			}

			// 工单名称关键字查询
			if (mProcDefNameQueryInfo.equals(selectedOptionStr)) {
				intent.putExtra("procDefNameQueryInfo", searchInfo);

			// 任务名称关键字查询
			} else if (mTaskNameQueryInfo.equals(selectedOptionStr)) {
				intent.putExtra("taskNameQueryInfo", searchInfo);
			}

			// If mTicketmgrType is still null because the screen opened with ALL or UNDEFINED, no
			// type extra is added.
			if (TicketmgrType.TODO.equals(mTicketmgrType)) {
				intent.putExtra("TICKETMGR_TYPE", TicketmgrType.TODO);
			} else if (TicketmgrType.DONE.equals(mTicketmgrType)) {
				intent.putExtra("TICKETMGR_TYPE", TicketmgrType.DONE);
			}
			doFinish(intent);

			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.umengOnPause(this);
		// Pausing also happens when the screen finishes after a choice, so every exit from this
		// screen cancels the tasks of the shared Elec2TypeTicketMgrImpl instance.
		Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
	}

}
