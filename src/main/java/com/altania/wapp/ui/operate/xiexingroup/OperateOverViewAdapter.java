/*
 * Backs a grid of home-page cells built from a GridContentItem list. The cell at positionRate
 * holds a wavy progress circle fed by the stored progress. The cell at positionCount holds a
 * three-part circle showing the flaw, operation and work ticket shares taken from the stored
 * BigScreenTicket. Every other cell shows the item's image. The setters only store values, which
 * take effect the next time getView builds those cells.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.BigScreenTicket;
import com.altania.wapp.business.group.GroupTicket;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.GridContentItem;

import java.util.List;

public class OperateOverViewAdapter extends BaseAdapter
{
    private static final String TAG = "OperateOverViewAdapter";
    private List<GridContentItem> mList;
    private Context mContext;
    /**
     * Points at the circle from the most recent rate cell that getView built.
     */
    private com.altania.wapp.ui.operate.group.CanvasCircleWavy mCircleWavy;
    /**
     * Stays 0 until setCircleWavyProgress is called.
     */
    private double mCircleWavyProgress;

    private com.altania.wapp.ui.operate.group.ThreePartCircle mThreePartCircle;

    private boolean mIsToastShow;
    /**
     * With the two-argument constructor both indexes default to 0, and because the rate test comes
     * first, cell 0 gets the wavy circle.
     */
    protected int positionRate;
    protected int positionCount;

    private GroupTicket mGropTicket = new GroupTicket();
    /**
     * Starts as an empty instance so the count cell can render before setScreenTicket is called.
     */
    private BigScreenTicket mScreenTicket = new BigScreenTicket();

    public OperateOverViewAdapter(Context context, List<GridContentItem> list)
    {
        this.mContext = context;
        this.mList = list;
    }
    public boolean ismIsToastShow() {
        return mIsToastShow;
    }

    public void setmIsToastShow(boolean mIsToastShow) {
        this.mIsToastShow = mIsToastShow;
    }

    public OperateOverViewAdapter(int rate, int count, Context context, List<GridContentItem> list) {
        this(context, list);
        this.positionRate = rate;
        this.positionCount = count;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new row and never reuses convertView.
        View view = View.inflate(mContext, R.layout.listitem_group_homepage_gridview, null);
        ImageView iconImage = (ImageView) view.findViewById(R.id.iv_icon);
        TextView name = (TextView) view.findViewById(com.huadian.wind.R.id.tv_name);
        LinearLayout diyLayout = (LinearLayout) view.findViewById(R.id.ll_dy_view);
        if (position == positionRate) {
            View view1 = View.inflate(mContext, R.layout.listitem_group_view_item_rate, null);
            mCircleWavy = (com.altania.wapp.ui.operate.group.CanvasCircleWavy) view1.findViewById(R.id.canvas_circle_wavy);
            Log.i(TAG, "request groupkpi group_power_pandect");
            if (null != mCircleWavy){
                // A progress that Utils.isDoubleMinValue flags is passed on as Double.MIN_VALUE.
                if (Utils.isDoubleMinValue(mCircleWavyProgress)) {
                    mCircleWavy.setProgress(Double.MIN_VALUE);
                } else {
                    mCircleWavy.setProgress(mCircleWavyProgress);
                }
            }
            diyLayout.addView(view1);
            diyLayout.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
        } else if (position == positionCount) {
            View view1 = View.inflate(mContext, R.layout.listitem_group_item_count, null);
            mThreePartCircle = (com.altania.wapp.ui.operate.group.ThreePartCircle) view1
                    .findViewById(R.id.threePartCircle);
            // The circle is marked all-zero first, and setMaintainData2 then supplies rates from
            // mScreenTicket.
            mThreePartCircle.setIsAllZero(true);
            setMaintainData2(mScreenTicket);
            diyLayout.addView(view1);
            diyLayout.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setBackgroundResource(mList.get(position).getItemImgId());
            diyLayout.setVisibility(View.GONE);
        }
        // Only the rate cell's name is parsed as HTML; the others are set as plain text.
        if (position == positionRate) {
            name.setText(Html.fromHtml(mList.get(position).getItemName()));
        } else {
            name.setText(mList.get(position).getItemName());
        }
        // Every row gets the same fixed height from the operate_over_gridview_height dimension.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                mContext.getResources()
                .getDimensionPixelSize(R.dimen.operate_over_gridview_height));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Adds open-loop and closed-loop counts for each ticket type, then divides each by the grand
     * total. For example, flaw 2, operation 1 and work 1 give 0.5, 0.25 and 0.25. Any exception is
     * logged, and the circle is left as it was.
     */
    private void setMaintainData(GroupTicket groupTicket)
    {
        try
        {
            int opTicket;
            int workTicket;
            int ticketSum;
            float flawTicketRate = 0.0f;
            float opTicketRate = 0.0f;
            float workTicketRate = 0.0f;
            int flawTicketOpenLoop = groupTicket.getFlawTicketOpenLoop();
            int flawTicketClosedLoop = groupTicket.getFlawTicketClosedLoop();
            int flawTicket = flawTicketClosedLoop + flawTicketOpenLoop;

            opTicket = groupTicket.getOperationTicketOpenLoop()
                    + groupTicket.getOperationTicketClosedLoop();

            workTicket = groupTicket.getWorkTicketOpenLoop() +
                    groupTicket.getWorkTicketClosedLoop();

            ticketSum = flawTicket + opTicket + workTicket;
            if(workTicket == Integer.MIN_VALUE){
                workTicket = 0;
            }
            if(opTicket == Integer.MIN_VALUE){
                opTicket = 0;
            }
            if(flawTicket == Integer.MIN_VALUE){
                flawTicket = 0;
            }
            // A zero total leaves every rate at 0 instead of computing 0/0, which would be NaN.
            if (ticketSum != 0) {
                flawTicketRate = (float) flawTicket / ticketSum;
                opTicketRate = (float) opTicket / ticketSum;
                workTicketRate = (float) workTicket / ticketSum;
            }
            if (mThreePartCircle != null)
            {
                mThreePartCircle.setData(opTicketRate,
                        flawTicketRate, workTicketRate);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "parse GroupTicket error", e);
        }
    }

    /**
     * Adds flaw, operation and work counts over both domain and station tickets, counting any
     * Integer.MIN_VALUE field as 0. A null ticket or null array contributes nothing. For example,
     * domain (flaw 3, op 1, work 0) plus station (flaw 1, op MIN_VALUE, work 3) gives a total of 8
     * and rates of 0.5, 0.125 and 0.375.
     */
    private void setMaintainData2(BigScreenTicket screenTicket) {
        try{
            int flawTicketNum = 0;
            int opTicketNum = 0;
            int workTicketNum = 0;
            if(null != screenTicket){
                BigScreenTicket.DomainTicket[] domainTickets = screenTicket.getDomainTickets();
                if(null != domainTickets){
                    for(BigScreenTicket.DomainTicket domainTicket:domainTickets){
                        flawTicketNum += (domainTicket.getFlawTicketNum() == Integer.MIN_VALUE)?0:domainTicket.getFlawTicketNum();
                        opTicketNum += (domainTicket.getOpTicketNum() == Integer.MIN_VALUE)?0:domainTicket.getOpTicketNum();
                        workTicketNum += (domainTicket.getWorkTicketNum() == Integer.MIN_VALUE)?0:domainTicket.getWorkTicketNum();
                    }
                }
                BigScreenTicket.StationTicket[] stationTickets = screenTicket.getStationTickets();
                if(null != stationTickets) {
                    for (BigScreenTicket.StationTicket stationTicket : stationTickets) {
                        flawTicketNum += (stationTicket.getFlawTicketNum() == Integer.MIN_VALUE) ? 0 : stationTicket.getFlawTicketNum();
                        opTicketNum += (stationTicket.getOpTicketNum() == Integer.MIN_VALUE) ? 0 : stationTicket.getOpTicketNum();
                        workTicketNum += (stationTicket.getWorkTicketNum() == Integer.MIN_VALUE) ? 0 : stationTicket.getWorkTicketNum();
                    }
                }
            }
            int toalTicket = flawTicketNum + opTicketNum + workTicketNum;
            if (workTicketNum == Integer.MIN_VALUE) {
                workTicketNum = 0;
            }
            if (opTicketNum == Integer.MIN_VALUE) {
                opTicketNum = 0;
            }
            if (flawTicketNum == Integer.MIN_VALUE) {
                flawTicketNum = 0;
            }
            float flawRate = 0;
            float opRate = 0;
            float workRate = 0;
            // A zero total keeps every rate at 0, avoiding the NaN that float 0/0 produces.
            if (toalTicket != 0) {
                flawRate = (float) flawTicketNum / toalTicket;
                workRate = (float) workTicketNum / toalTicket;
                opRate = (float) opTicketNum / toalTicket;
            }
            if (mThreePartCircle != null) {
                // setData takes the rates in the order operation, flaw, work.
                mThreePartCircle.setData(opRate, flawRate, workRate);
            }
        }catch (Exception e)
        {
            Log.e(TAG, "parse GroupTicket error", e);
        }
    }


    /**
     * Stores the value only; the rate cell reads it when getView next builds that cell.
     */
    public void setCircleWavyProgress(double circleWavyProgress)
    {
        this.mCircleWavyProgress = circleWavyProgress;
    }

    public void setGropTicket(GroupTicket gropTicket) {
        this.mGropTicket = gropTicket;
    }

    /**
     * The count cell reads this ticket each time getView builds it.
     */
    public void setScreenTicket(BigScreenTicket screenTicket){
        this.mScreenTicket = screenTicket;
    }
}
