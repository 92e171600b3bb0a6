/*
 * Supplies the cells of a home-page grid from a list of GridContentItem: two chosen positions get
 * embedded charts and every other position shows the item's icon and name. The cell at
 * positionRate holds a CanvasCircleWavy driven by the value stored through setCircleWavyProgress.
 * The cell at positionCount holds a ThreePartCircle that setMaintainData fills from the
 * GroupTicket stored through setGropTicket.
 */
package com.altania.wapp.ui.operate.group;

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
import com.altania.wapp.business.group.GroupTicket;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.GridContentItem;

import java.util.List;

public class OperateOverViewAdapter extends BaseAdapter{

	private static final String TAG = "OperateOverViewAdapter";
	private CanvasCircleWavy mCircleWavy ;
	private ThreePartCircle mThreePartCircle ;
	private List<GridContentItem> mList ;
	private Context mContext ;
    private boolean mIsToastShow;
	private GroupTicket mGropTicket = new GroupTicket();
    
	/**
	 * Grid positions of the rate chart and the count chart. With the two-argument constructor both
	 * stay 0, and since positionRate is tested first, position 0 gets the rate chart and no cell
	 * gets the count chart.
	 */
	protected int positionRate ;
	protected int positionCount ;
	private double mCircleWavyProgress ;
	
	public boolean ismIsToastShow() {
		return mIsToastShow;
	}

	public void setmIsToastShow(boolean mIsToastShow) {
		this.mIsToastShow = mIsToastShow;
	}
	
	public OperateOverViewAdapter(Context context, List<GridContentItem> list) {
		this.mContext = context ;
		this.mList = list ;
	}
	
	public OperateOverViewAdapter(int positionRate, int positionCount, Context context, List<GridContentItem> list) {
		this(context,list);
		this.positionRate = positionRate ;
		this.positionCount = positionCount ;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is never reused, so each chart is
		// added to a new, empty container.
		View view = View.inflate(mContext, R.layout.listitem_group_homepage_gridview, null);
		ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
		TextView tv_name = (TextView) view.findViewById(com.huadian.wind.R.id.tv_name);
		LinearLayout ll_dy_view = (LinearLayout) view.findViewById(R.id.ll_dy_view);
		if (position == positionRate) {//消纳率
			View viewDY = View.inflate(mContext, R.layout.listitem_group_view_item_rate, null);
			this.mCircleWavy = (CanvasCircleWavy)viewDY.findViewById(R.id.canvas_circle_wavy);
			Log.i(TAG, "request groupkpi group_power_pandect");
			if (null != mCircleWavy) {
				// When Utils.isDoubleMinValue flags the stored progress, Double.MIN_VALUE is
				// passed to the chart instead of the stored value.
				mCircleWavy.setProgress(Utils.isDoubleMinValue(mCircleWavyProgress)
                        ? Double.MIN_VALUE : mCircleWavyProgress);
			}
			ll_dy_view.addView(viewDY);
			ll_dy_view.setVisibility(View.VISIBLE);
			iv_icon.setVisibility(View.GONE);
		} else if(position ==positionCount) {//缺陷
			View viewDY = View.inflate(mContext, R.layout.listitem_group_item_count, null);
			this.mThreePartCircle = (ThreePartCircle) viewDY.findViewById(R.id.threePartCircle);
			// The flag is set before the ticket data is applied, so it stays set even if
			// setMaintainData catches an error and never reaches setData.
			mThreePartCircle.setIsAllZero(true);
			setMaintainData(mGropTicket);

			ll_dy_view.addView(viewDY);
			ll_dy_view.setVisibility(View.VISIBLE);
			iv_icon.setVisibility(View.GONE);
		} else {
			iv_icon.setBackgroundResource(mList.get(position).getItemImgId());
			ll_dy_view.setVisibility(View.GONE);
		}
		
		// Only the rate cell's name is parsed as HTML; every other name is shown as plain text.
		if (position == positionRate) {
			tv_name.setText(Html.fromHtml(mList.get(position).getItemName()));
		} else {
			tv_name.setText(mList.get(position).getItemName());
		}

		AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				mContext.getResources().getDimensionPixelSize(
						R.dimen.operate_over_gridview_height));
		view.setLayoutParams(layoutparams);
		return view;
	}
	
	/**
	 * 处理从服务器返回的工单统计各项data
	 * @param gropTicket
	 */
	private void setMaintainData(GroupTicket gropTicket) {
		
		// Each ticket kind counts open plus closed loops, and each count's share of the total
		// becomes one slice. For example, operation 2, fault 1 and work 1 give a sum of 4 and
		// slices 0.5, 0.25 and 0.25, passed in the order operation, fault, work. A null ticket
		// throws inside the try and is only logged.
		try {
			//故障工单
			int errorTicketNum = gropTicket.getFlawTicketOpenLoop()
					+ gropTicket.getFlawTicketClosedLoop(); // 故障工单总数
			//运维工单
			int busiTicketNum = gropTicket
					.getOperationTicketOpenLoop()
					+ gropTicket.getOperationTicketClosedLoop(); // 运维工单总数
			//作业工单
			int eworkTicketNum = gropTicket
					.getWorkTicketOpenLoop()
					+ gropTicket.getWorkTicketClosedLoop();
			//工单总数
			int ticketSum = errorTicketNum + busiTicketNum
					+ eworkTicketNum;
			
			// Counts equal to Integer.MIN_VALUE are replaced by 0 before they are used as slice
			// numerators.
			if (eworkTicketNum == Integer.MIN_VALUE) {
			    eworkTicketNum = 0 ;
			}
			if (busiTicketNum == Integer.MIN_VALUE) {
			    busiTicketNum = 0 ;
			}
			if (errorTicketNum == Integer.MIN_VALUE) {
			    errorTicketNum = 0 ;
			}
			if (null == mThreePartCircle) {
				return;
			}
            // A zero total would divide by zero, so all three slices are set to 0 instead.
            if (ticketSum != 0) {//如果返回总数为0，那么分块为0，但是圆的半径不等于0
                mThreePartCircle.setData((float)busiTicketNum / ticketSum, 
                        (float)errorTicketNum / ticketSum, (float)eworkTicketNum / ticketSum);
            } else {
                mThreePartCircle.setData(0, 0, 0);
            }
		} catch (Exception e) {
			Log.e(TAG, "parse GroupTicket error", e);
		}
	}
	/**
	 * Only stores the value; it reaches the chart when getView next builds the rate cell.
	 */
	public void setCircleWavyProgress(double circleWavyProgress) {
		this.mCircleWavyProgress = circleWavyProgress;
	}
	/**
	 * Only stores the ticket; setMaintainData reads it when getView next builds the count cell.
	 */
	public void setGropTicket(GroupTicket gropTicket) {
		this.mGropTicket = gropTicket;
	}
}
