/*
 * Binds one station to each row of the ranking table. The rank is the row position plus one, so
 * the list must arrive in ranking order. On each bind, the row's sideways scroller gets the
 * fragment as its scroll listener and is registered with addChScrollView, so the fragment can keep
 * it in line with the other rows. isNewVersion only shows or hides the weather columns; their
 * counts are filled in either way.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.stationranking;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupStationRanking;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CHScrollViewFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.DoubleScrollTableFragment;

import java.util.List;

/**
 * 电站排名表的行：名次、电站名（固定在左）与等效小时、辐照量和（新版本时）各天气天数（横向滚动，
 * 与表头一起移动）。
 */
public class StationRankingMonthAdapter extends RecyclerView.Adapter<StationRankingMonthAdapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount gives an empty table.
     */
    private List<GroupStationRanking.StationRanking> rankingList;
    private DoubleScrollTableFragment fragment;
    private boolean isNewVersion;

    public StationRankingMonthAdapter(List<GroupStationRanking.StationRanking> rankingList,
            DoubleScrollTableFragment fragment, boolean isNewVersion) {
        this.rankingList = rankingList;
        this.fragment = fragment;
        this.isNewVersion = isNewVersion;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_ranking_month, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupStationRanking.StationRanking item = rankingList.get(position);
        // The rank is taken from the position, not from any field: position 0 shows 1.
        holder.tvRank.setText(String.valueOf(position + 1));
        // A null station name shows as blank text rather than as "null".
        holder.tvName.setText(item.getStationName() == null ? "" : item.getStationName());
        holder.tvPerPowerRatio.setText(Utils.handlePowerUnitSimpleReportEmpty(item.getPerPowerRatio(), 2));
        holder.tvRadiant.setText(Utils.handlePowerUnitSimpleReportEmpty(item.getRadiant(), 2));
        // GONE hides the weather group so that it takes no width in rows from the older version.
        holder.llNewVersion.setVisibility(isNewVersion ? View.VISIBLE : View.GONE);
        // The weather counts are set even while hidden, so a recycled holder never shows another
        // station's numbers.
        holder.tvSunny.setText(String.valueOf(item.getSunny()));
        holder.tvCloudy.setText(String.valueOf(item.getCloudy()));
        holder.tvOvercast.setText(String.valueOf(item.getOvercast()));
        holder.tvFog.setText(String.valueOf(item.getFog()));
        holder.tvRain.setText(String.valueOf(item.getRain()));
        holder.tvSnow.setText(String.valueOf(item.getSnow()));
        // Repeated on every bind, because a holder is recycled across positions.
        holder.chScrollView.setDoubleTableScrollListner(fragment);
        fragment.addChScrollView(holder.chScrollView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return rankingList == null ? 0 : rankingList.size();
    }

    /**
     * Looks up each cell once when the row view is created, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        TextView tvName;
        TextView tvPerPowerRatio;
        TextView tvRadiant;
        View llNewVersion;
        TextView tvSunny;
        TextView tvCloudy;
        TextView tvOvercast;
        TextView tvFog;
        TextView tvRain;
        TextView tvSnow;
        CHScrollViewFragment chScrollView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRank = (TextView) itemView.findViewById(R.id.tv_ranking_no);
            tvName = (TextView) itemView.findViewById(R.id.tv_station_name);
            tvPerPowerRatio = (TextView) itemView.findViewById(R.id.tv_per_power_ratio);
            tvRadiant = (TextView) itemView.findViewById(R.id.tv_radiant);
            llNewVersion = itemView.findViewById(R.id.ll_new_version);
            tvSunny = (TextView) itemView.findViewById(R.id.tv_sunny);
            tvCloudy = (TextView) itemView.findViewById(R.id.tv_cloud);
            tvOvercast = (TextView) itemView.findViewById(R.id.tv_overcast);
            tvFog = (TextView) itemView.findViewById(R.id.tv_fog);
            tvRain = (TextView) itemView.findViewById(R.id.tv_rain);
            tvSnow = (TextView) itemView.findViewById(R.id.tv_snow);
            // The row's sideways-scrolling part; it is the view tied to the fragment on each bind.
            chScrollView = (CHScrollViewFragment) itemView.findViewById(R.id.chv_station_ranking);
        }
    }
}
