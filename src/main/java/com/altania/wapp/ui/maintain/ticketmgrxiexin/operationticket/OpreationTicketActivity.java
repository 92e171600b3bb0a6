/*
 * Shows an operation-ticket screen with a step view labelled with six fixed stage names, a
 * non-scrolling task list, and a detail panel that a text button folds and unfolds. All setup
 * happens in onCreate. The only later work is the toggle click, which reads the panel's current
 * visibility to choose its next state, arrow icon and label.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;

public class OpreationTicketActivity extends Activity{
    private ScrollView mScrollView;
    private WorkTicketScrollerView mWorkTicket;
    /**
     * Stage labels handed to the step view in this order, one per step.
     */
    private String[] noteNameList = {"创建操作票","启动流程","监护人审核","值班负责人审核","运营中心终审","操作人终结"};
    private NoScrollListView lvOpreateTask;
    private TextView tvShrink;
    private LinearLayout llTaskDetail;
    private OpreateTaskAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ticketmgr_xiexin);

        mScrollView= (ScrollView) findViewById(R.id.scroll);
        mWorkTicket= (WorkTicketScrollerView) findViewById(R.id.step_view);

        // The step view receives the six labels, the value 3, a callback, null and 130. The
        // callback fills the first time slot with fixed text rather than a value from data.
        mWorkTicket.setTicketDate(noteNameList, 3, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView tv) {
                tv.setText("2017-08-02\n14:20:20");
            }
        }, null, 130);

        lvOpreateTask = (NoScrollListView) findViewById(R.id.lv_opreate_task);
        // The adapter is created with no arguments, so the list contents come entirely from
        // OpreateTaskAdapter itself.
        mAdapter = new OpreateTaskAdapter();
        lvOpreateTask.setAdapter(mAdapter);

        tvShrink = (TextView) findViewById(R.id.tv_shrink);
        llTaskDetail = (LinearLayout) findViewById(R.id.ll_task_detail);
        tvShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility is checked each time, so the first tap hides the panel if the
                // layout starts with it visible. Each branch swaps the right-hand arrow icon and
                // the label to match the new state.
                if(llTaskDetail.getVisibility() == View.VISIBLE){

                    llTaskDetail.setVisibility(View.GONE);
                    Drawable drawableTop = getResources().getDrawable(R.drawable.down_arrow);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTop, null);
                    tvShrink.setText("展开");
                }else{
                    llTaskDetail.setVisibility(View.VISIBLE);
                    Drawable drawableTop = getResources().getDrawable(R.drawable.dialog_up_arrow);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTop, null);
                    tvShrink.setText("收起");
                }
            }
        });

    }


}
