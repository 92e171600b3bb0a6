/*
 * Shows one list row per station, pairing a station name with a grid power figure split into a
 * value and a unit. Stations and powers are parallel arrays read at the same position, so the
 * power array must be at least as long as the station array, which alone sets the row count.
 * setData replaces both references without notifying the list, and sortData reorders both arrays
 * in step so each power stays with its station.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.StartCustomTextView;

public class TotalPowerAdapter extends BaseAdapter
{
    private static final String TAG = "TotalPowerAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private double[] mGridPowers;
    private StationInfoList.StationBean[] mStationBeans;
    private class ViewHolder
    {
        StartCustomTextView plantName;
        TextView powerValue;
        TextView powerUnit;
    }

    public TotalPowerAdapter(Context context, StationInfoList.StationBean[] stationBeans,
    		double[] gridPowers)
    {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mStationBeans = stationBeans;
        this.mGridPowers = gridPowers;
    }

    @Override
    public int getCount()
    {
        // A null station array gives an empty list instead of an error.
        return mStationBeans == null ? 0 : mStationBeans.length;
    }

    @Override
    public Object getItem(int position)
    {
        // There is no bounds or null check, so this relies on the list asking only for positions
        // below getCount.
        return mStationBeans[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        // A view is inflated and its three text views cached in a ViewHolder tag only when none is
        // recycled, and reused views read the tag instead of searching again.
        if (convertView == null)
        {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_group_day_product_power,
                    parent, false);
            vh.plantName = (StartCustomTextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);
            vh.powerValue = (TextView) convertView.findViewById(R.id.tv_value);
            vh.powerUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        // Any failure, such as a power array shorter than the station array, is logged and the row
        // is still returned so the list keeps drawing.
        try
        {
        	String[] strs = NumberFormatPresident.numberFormatGtArray(mGridPowers[position], "###,###", "###,##0.00");
        	vh.powerValue.setText(strs[0]);
        	// The formatter's second element goes in front of the kWh string, so the unit view
        	// shows both joined.
        	vh.powerUnit.setText(strs[1] + mContext.getResources().getString(R.string.kWh_point));
        	vh.plantName.setMText(mStationBeans[position].getStationName());
        }
        catch (Exception e)
        {
            Log.e(TAG, "GroupDaySendPowerAdapter error", e);
        }
        return convertView;
    }

	public void setData(StationInfoList.StationBean[] stationBeans, double[] gridPowers)
	{
		mStationBeans = stationBeans;
		mGridPowers = gridPowers;
	}
	private void sortData()
	{
		if (mGridPowers == null || mStationBeans == null)
		{
			return;
		}
		 int i, j;
		 // This is a descending bubble sort, and the inner bound shrinks by one each pass because
		 // the tail is already placed. For powers [3, 7, 5], the first pass gives [7, 3, 5] and
		 // then [7, 5, 3].
		 for (i = 0; i < mGridPowers.length - 1; i++) {
			 for	(j = 0; j < mGridPowers.length - 1 - i; j++) {
			// A power flagged by Utils.isDoubleMinValue is swapped right whatever its neighbour,
			// so flagged entries sink to the end.
			if(Utils.isDoubleMinValue(mGridPowers[j])) {
				double tempPower = mGridPowers[j];
			mGridPowers[j] = mGridPowers[j+1];
				mGridPowers[j+1] = tempPower;
				// Each power swap is mirrored on the station array, and the loops use the power
				// length, so both arrays must be the same length.
				StationInfoList.StationBean temp=mStationBeans[j];
				mStationBeans[j]=mStationBeans[j+1];
				mStationBeans[j+1]=temp;
			}else {

                if(mGridPowers[j]<mGridPowers[j+1]) {
					double tempPower = mGridPowers[j];
					mGridPowers[j] = mGridPowers[j+1];
					mGridPowers[j+1] = tempPower;
					StationInfoList.StationBean temp=mStationBeans[j];
					mStationBeans[j]=mStationBeans[j+1];
					mStationBeans[j+1]=temp;
				}
			}

		}
		 }
	}

}
