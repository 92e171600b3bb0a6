/*
 * Builds a horizontally scrolling step indicator with one inflated item per title. Steps before
 * the reached count are drawn blue with chosen connecting lines, and later steps are drawn gray.
 * Callers fill the first and last time labels through the ShowFirstTime and ShowLastTime
 * callbacks. The constructors all chain into one that creates an inner horizontal LinearLayout.
 * setTicketDate attaches that layout as the scroll view's child and then fills it through
 * whichNumToPick.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;

public class WorkTicketScrollerView extends HorizontalScrollView {
    private LinearLayout linearLayout;
    private Context context;


    public WorkTicketScrollerView(Context context) {
        this(context,null);
    }

    public WorkTicketScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Every constructor ends here, so the inner LinearLayout exists once construction finishes
     * with a non-null context.
     */
    public WorkTicketScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLinearLayout(context);
    }
    private void initLinearLayout(Context context) {
        if (context==null){
            return;
        }
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
    }

    /**
     *
     * @param ticketArrays 全部步骤的标题数组
     * @param whichToShow 已进行到的步骤数
     * @param firstTimeListener 不进行处理直接返回第一个时间控件
     * @param lastTimeListener 不进行处理直接返回最后一个时间控件
     */
    public void setTicketDate(String[] ticketArrays,int whichToShow,ShowFirstTime firstTimeListener,ShowLastTime lastTimeListener,int width) {
        // A HorizontalScrollView accepts only one direct child, so call this once per view and
        // send later refreshes straight to whichNumToPick.
        addView(linearLayout);
        whichNumToPick(ticketArrays,whichToShow,firstTimeListener,lastTimeListener,width);
    }
    /**
     * n counts the steps reached. For example, with 4 titles and n=2: item 0 is blue with no left
     * line and may show the first time, and item 1 is blue but its line is unchosen. Item 2 is
     * gray. Item 3 is gray, shows its time label, and has no right line.
     */
    public void whichNumToPick(String[] datas,int n,ShowFirstTime firstTimeListener,ShowLastTime lastTimeListener,int width){

        // Nothing is rebuilt when n exceeds the number of titles. With n=0 every step is gray, and
        // only the last-step rule applies.
        if(datas==null || datas.length ==0||datas.length<n||linearLayout==null){
            return;
        }

        //清除原来的数量
        linearLayout.removeAllViews();

        for (int i = 0; i <datas.length ; i++) {

            if (context==null){
                return;
            }
            View inflate = LayoutInflater.from(context).inflate(R.layout.work_ticket_view_item, null);

            // A width of 0 makes each item match the parent width; any other value is used as a
            // fixed pixel width per item.
            if (width==0){
                inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }else {
                inflate.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            TextView tv_time = (TextView) inflate.findViewById(R.id.work_ticket_time);
            // The time label starts hidden, so only the first reached item and the last unreached
            // item can show it.
            tv_time.setVisibility(View.GONE);
            TextView content_txt = (TextView) inflate.findViewById(R.id.intro_title);
            FlowPathView flowPathView = (FlowPathView) inflate.findViewById(R.id.myFlowView);

            content_txt.setText(datas[i]);
            flowPathView.setIsNeedLeftLine(true);

            if (i<n){
                //设置字的颜色
                content_txt.setTextColor(Color.parseColor("#1d76d4"));
                //设置线条的颜色
                flowPathView.setIsChoice(true);
                // The first-time callback runs only when at least one step is reached and a
                // listener was given.
                if (i==0){
                    //添加了处理一时间的方法
                    if (firstTimeListener!=null){
                        tv_time.setVisibility(View.VISIBLE);
                        tv_time.setTextColor(Color.parseColor("#1d76d4"));
                        firstTimeListener.showFirstTime(tv_time);
                    }
                    //第一个需要 直接将左边关掉即可
                    flowPathView.setIsNeedLeftLine(false);
                }
                // The last reached step keeps blue text but an unchosen line; when n is 1 this
                // applies to the same item as the i==0 branch.
                if (i==n-1){
                    //判断是否是最后一个
                    flowPathView.setIsChoice(false);
                }
            }else {
                //设置颜色
                content_txt.setTextColor(Color.parseColor("#a7a7aa"));
                //设置线条的颜色
                flowPathView.setIsChoice(false);
                // The last title's time label shows whenever that step is unreached, even with no
                // listener, in which case it keeps the layout's own text.
                if (i==datas.length-1){
                    //此时才会去设置第二个时间
                    tv_time.setVisibility(View.VISIBLE);
                    //添加了处理第二时间的方法
                    if (lastTimeListener!=null){
                        tv_time.setVisibility(View.VISIBLE);
                        tv_time.setTextColor(Color.parseColor("#a7a7aa"));
                        lastTimeListener.showLastTime(tv_time);
                    }
                    flowPathView.setIsNeedRightLine(false);
                }
            }
            linearLayout.addView(inflate);
        }

        // When every step is reached, the else branch never runs for the last item, so its right
        // line is removed here; since datas.length is positive, index n-1 is valid.
        if (datas.length==n){
            //判断是否是最后一个
            FlowPathView childAt = (FlowPathView) linearLayout.getChildAt(n-1).findViewById(R.id.myFlowView);
            childAt.setIsNeedRightLine(false);
        }
    }

    /**
     * Each callback receives the time TextView to fill: showFirstTime is called only when n is at
     * least 1, and showLastTime only when n is below the title count.
     */
    public interface ShowFirstTime{
        void showFirstTime(TextView v);
    }
    public interface ShowLastTime{
        void showLastTime(TextView v);
    }


}
