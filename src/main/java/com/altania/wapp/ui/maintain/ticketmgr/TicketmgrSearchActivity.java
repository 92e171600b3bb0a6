/*
 * Lets the user pick to-do or done tickets and enter a search term, then returns the choice to the
 * calling screen through setResult and closes. The incoming TICKETMGR_TYPE extra decides which of
 * the two markers is shown first. Tapping the to-do or done row returns at once with only that
 * type. Tapping the search icon with non-empty text returns the text under a key chosen by the
 * spinner, together with the current type.
 */
package com.altania.wapp.ui.maintain.ticketmgr;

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

/**
 * description：搜索
 */
public class TicketmgrSearchActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "TicketmgrSearchActivity";
    /**
     * Every exit path passes this same code, so the caller can tell outcomes apart only by the
     * extras. 0 is also the value of Activity.RESULT_CANCELED.
     */
    private static final int RESULT_CODE = 0;
    private ImageView mTicketSearch;
    private LinearLayout mTodoLayout;
    private ImageView mTodoImg;
    private TextView mTodoText;
    private LinearLayout mDoneLayout;
    private ImageView mDoneImg;
    private TextView mDoneText;
    private Spinner mSearchOptionSelsect;
    private EditText mTicketSearchEditText;
    private Context mContext;
    /**
     * The spinner labels are kept so that onClick can match the selected label back to its query
     * key.
     */
    private String mProcDefNameQueryInfo;
    private String mTaskNameQueryInfo;
    // 所有需要搜索的选项
    private String[] mSearchOptions;
    /**
     * Current filter. It is set from the launching intent and changed by the to-do and done rows,
     * and it stays null if the intent carried ALL or UNDEFINED.
     */
    private TicketmgrType mTicketmgrType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 设置无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // setContentView comes after requestWindowFeature, because a window feature must be
        // requested before content is added or Android throws.
        setContentView(R.layout.ticketmgr_search);
        mContext = this;
        // todo视图控件初始化
        mTodoLayout = (LinearLayout) findViewById(R.id.llyt_todo);
        mTodoLayout.setOnClickListener(this);
        mTodoImg = (ImageView) findViewById(R.id.iv_todoSeletctedImg);
        mTodoText = (TextView) findViewById(R.id.tv_todo);
        // done视图控件初始化
        mDoneLayout = (LinearLayout) findViewById(R.id.ll_done);
        mDoneLayout.setOnClickListener(this);
        mDoneImg = (ImageView) findViewById(R.id.iv_doneSeletctedImg);
        mDoneText = (TextView) findViewById(R.id.tv_done);

        mSearchOptionSelsect = (Spinner) findViewById(R.id.spinner_search_option);
        mTicketSearchEditText = (EditText) findViewById(R.id.et_ticket_search);
        mTicketSearch = (ImageView) findViewById(R.id.iv_ticket_search);
        // 初始化搜索选项数据
        initSearchOptionData();
        mTicketSearch.setOnClickListener(this);

        Intent intent = getIntent();
        // The extra must be present, because the switch below dereferences it. ALL and UNDEFINED
        // fall to default, which leaves both markers as the layout draws them.
        TicketmgrType mGetTicketmgrType = (TicketmgrType) intent.getSerializableExtra("TICKETMGR_TYPE");
        switch (mGetTicketmgrType)
        {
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
            default:
                break;
        }

    }

    /**
     * 初始化搜索选项数据
     */
    private void initSearchOptionData()
    {
        // 每个选项所对应的查询信息
        Resources resources = getResources();
        mProcDefNameQueryInfo = resources.getString(R.string.procDefNameQueryInfo);
        mTaskNameQueryInfo = resources.getString(R.string.taskNameQueryInfo);
        // The order of this array is the spinner's display order, so the first entry, the
        // process-definition label, is selected by default.
        mSearchOptions = new String[] {mProcDefNameQueryInfo, mTaskNameQueryInfo};

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.ticketmgr_spinner_item, mSearchOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.ticketmgr_spinner_dropdown_item);
        mSearchOptionSelsect.setAdapter(spinnerAdapter);
    }

    private void doFinish(Intent intent)
    {
        // The result is set before finish so that it reaches the caller.
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // A fresh intent is built on each click and carries only the extras of the branch taken.
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.iv_ticket_search:
                String toBeQueriedInfo = mTicketSearchEditText.getText().toString();
                // Empty text does nothing, and the screen stays open.
                if (TextUtils.isEmpty(toBeQueriedInfo)) {
                    return;
                } else {
                    Log.i(TAG, "search for: " + toBeQueriedInfo);
                }

                // Starts empty, so a missing selection matches neither label and no query extra is
                // added.
                String selectedItem = "";
                if (mSearchOptionSelsect.getSelectedItem() != null)
                {
                    selectedItem = mSearchOptionSelsect.getSelectedItem().toString();
                }
                // The selected label decides the key. For example, choosing the task-name label
                // returns the typed text under taskNameQueryInfo.
                if (mProcDefNameQueryInfo.equals(selectedItem))
                {
                    intent.putExtra("procDefNameQueryInfo", toBeQueriedInfo);
                }
                else if (mTaskNameQueryInfo.equals(selectedItem))
                {
                    intent.putExtra("taskNameQueryInfo", toBeQueriedInfo);
                }
                
                // If mTicketmgrType is still null, the search result carries no TICKETMGR_TYPE
                // extra.
                if (TicketmgrType.TODO.equals(mTicketmgrType))
                {
                    intent.putExtra("TICKETMGR_TYPE", TicketmgrType.TODO);
                }
                else if (TicketmgrType.DONE.equals(mTicketmgrType))
                {
                    intent.putExtra("TICKETMGR_TYPE", TicketmgrType.DONE);
                }

                doFinish(intent);
                break;
            case R.id.llyt_todo:
                // Choosing a row records the type and returns right away, with no search text.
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
            default:
                break;
        }

        
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
        // Cancels the pending tasks of the manager instance whenever this screen is paused.
        Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
    }
}
