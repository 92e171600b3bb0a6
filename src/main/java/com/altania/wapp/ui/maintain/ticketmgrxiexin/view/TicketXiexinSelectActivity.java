/*
 * Shows a menu of three tappable rows, each starting a different ticket screen, plus a back icon
 * that closes this screen and a header titled "两票管理". onCreate registers this activity as the
 * click listener for all four views, and onClick picks the target activity from the clicked view's
 * id.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.OpreateTicketTodoActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.WorkTicketOneListActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.WorkTicketTwoActivity3;

/**
 * 检修部分三种票选择页面
 */
public class TicketXiexinSelectActivity extends Activity implements View.OnClickListener{
    private static final String TAG = TicketXiexinSelectActivity.class.getSimpleName();


    /**
     * Views are looked up only after setContentView, and every id must exist in the inflated
     * layout, because a null result from findViewById would make the setOnClickListener or setText
     * call throw.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_xiexin_select);

        LinearLayout ll_ticket_one = (LinearLayout) this.findViewById(R.id.ll_ticket_xiexin_one);
        LinearLayout ll_ticket_two = (LinearLayout) this.findViewById(R.id.ll_ticket_xiexin_two);
        LinearLayout ll_ticket_opreator = (LinearLayout) this.findViewById(R.id.ll_ticket_xiexin_opreator);
        ll_ticket_one.setOnClickListener(this);
        ll_ticket_two.setOnClickListener(this);
        ll_ticket_opreator.setOnClickListener(this);
        ImageView backImg  = (ImageView) this.findViewById(com.huadian.wind.R.id.back);
        backImg.setOnClickListener(this);
        TextView tv = (TextView) this.findViewById(com.huadian.wind.R.id.head_title);
        tv.setText("两票管理");
    }

    @Override
    public void onClick(View view){
        // A single Intent serves every branch, and each case only sets its target class; for the
        // back icon it is created but never used.
        Intent intent = new Intent();
        int id = view.getId();
        // The back icon is handled before the switch and returns early, so closing the screen
        // never starts another activity; ids outside the three rows reach the default case and do
        // nothing.
        if (id == com.huadian.wind.R.id.back) {
            finish();
            return;
        }
        switch (id){
            case R.id.ll_ticket_xiexin_one:
                intent.setClass(this, WorkTicketOneListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_ticket_xiexin_two:
                intent.setClass(this, WorkTicketTwoActivity3.class);
                startActivity(intent);
                break;
            case R.id.ll_ticket_xiexin_opreator:
                intent.setClass(this, OpreateTicketTodoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
