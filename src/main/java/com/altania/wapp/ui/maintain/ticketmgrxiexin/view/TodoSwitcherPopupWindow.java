package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;

public class TodoSwitcherPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private ImageView ivTicketDoneChecked, ivTicketTodoChecked;
    private TextView tvTicketDone, tvTicketTodo, tvShowTitle;
    private RelativeLayout rlTicketDone, rlTicketTodo;
    private ITodoSwitcherListener mListener;
    /**
     * Title used by the one-argument constructor; the two-argument constructor overwrites it
     * before initView runs, and the text is applied only once inside initView.
     */
    private String mTitle = "操作票显示";

    public TodoSwitcherPopupWindow(Activity context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public TodoSwitcherPopupWindow(Activity context, String title) {
        super(context);
        this.mContext = context;
        // The title has to be assigned before initView, because initView copies mTitle into the
        // TextView only once.
        this.mTitle = title;
        initView(context);
    }

    /**
     * The layout is inflated with a null root, so the XML root's layout params are ignored;
     * setPopupWindow sets width and height explicitly instead.
     */
    private void initView(Activity context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.xiexin_todoswitcher_popupwindow, null, false);

        tvShowTitle= (TextView) layout.findViewById(R.id.tv_show_title);
        tvShowTitle.setText(mTitle);

        rlTicketDone = (RelativeLayout) layout.findViewById(R.id.rl_ticket_done);
        tvTicketDone = (TextView) layout.findViewById(R.id.tv_ticket_done);
        ivTicketDoneChecked = (ImageView) layout.findViewById(R.id.iv_ticket_done_checked);

        rlTicketTodo = (RelativeLayout) layout.findViewById(R.id.rl_ticket_todo);
        tvTicketTodo = (TextView) layout.findViewById(R.id.tv_ticket_todo);
        ivTicketTodoChecked = (ImageView) layout.findViewById(R.id.iv_ticket_todo_checked);

        rlTicketDone.setOnClickListener(this);
        rlTicketTodo.setOnClickListener(this);

        setPopupWindow(layout);
    }


    /**
     * Only this gravity overload dims the host window; the inherited showAsDropDown overloads show
     * the popup without dimming.
     */
    public void showAsDropDown(View parent, int xoff, int yoff, int gravity) {
        super.showAsDropDown(parent, xoff, yoff, gravity);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity and clears the dim flag on every dismiss, whether it comes from a
        // row tap or an outside touch.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * The popup is focusable and outside-touchable, so it takes key events and closes on touches
     * outside it. ColorDrawable(0) is a fully transparent background.
     */
    private void setPopupWindow(View conentView) {
        this.setContentView(conentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);


        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

    }

    /**
     * Only the two rows have this listener. The chosen row gets the check icon and blue text, the
     * other row reverts to black, and the popup always dismisses afterwards.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ticket_todo :
                ivTicketDoneChecked.setVisibility(View.GONE);
                tvTicketDone.setTextColor(Color.parseColor("#000000"));
                ivTicketTodoChecked.setVisibility(View.VISIBLE);
                tvTicketTodo.setTextColor(Color.parseColor("#1d76d4"));
                if (null !=mListener){
                    // 1：待办
                    mListener.onTodoSwitcher(1);
                }
                break;
            case R.id.rl_ticket_done:
                ivTicketTodoChecked.setVisibility(View.GONE);
                tvTicketTodo.setTextColor(Color.parseColor("#000000"));
                ivTicketDoneChecked.setVisibility(View.VISIBLE);
                tvTicketDone.setTextColor(Color.parseColor("#1d76d4"));
                if (null != mListener){
                    // 2：已办
                    mListener.onTodoSwitcher(2);
                }
                break;
        }

        this.dismiss();
    }

    /**
     * This listener may remain null; onClick checks for null, and in that case only the highlight
     * changes.
     */
    public void setITodoSwitcherListener(ITodoSwitcherListener listener){
        this.mListener = listener;
    }
}
