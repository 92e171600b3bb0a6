/*
 * Feeds a ListView with a table whose first row is a header and whose remaining rows are hazard
 * and precaution records. Every constructor and setData put an empty placeholder entity at index 0
 * before copying the supplied records, so position 0 maps to the header and position n to the
 * (n-1)th supplied record. getItemViewType separates header from content, and getView inflates or
 * reuses the matching holder, then colours the row grey or normal according to isShowGray. Header
 * titles come from an optional three-element array and fall back to fixed defaults when they are
 * empty.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PmsWtdangerousAndPrecautionT;

import java.util.ArrayList;
import java.util.List;

public class NoticeInfoAdapter extends BaseAdapter {

    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1 so
     * ListView can recycle views by type.
     */
    final int TYPE_TOP = 0;
    final int TYPE_CONTENT = 1;

    /**
     * Index 0 is always the blank header placeholder, so the size is the number of records plus
     * one.
     */
    private List<PmsWtdangerousAndPrecautionT> mode = new ArrayList<>();
    private Context context;
    private boolean isShowGray;
    LayoutInflater inflater;

    /**
     * Set only from a headList of exactly three entries; otherwise they stay null until getView
     * assigns the defaults.
     */
    private String gridTitle1, gridTitle2, gridTitle3;
    private boolean isTextShow;


    public NoticeInfoAdapter(Context context, List<PmsWtdangerousAndPrecautionT> mode, boolean isShowGray) {
        this.context = context;
        this.isShowGray = isShowGray;
        PmsWtdangerousAndPrecautionT head = new PmsWtdangerousAndPrecautionT();
        // Clearing and then inserting the placeholder first keeps the header at position 0 ahead
        // of the copied records.
        this.mode.clear();
        this.mode.add(0, head);
        // A null list leaves only the header, so getCount returns 1.
        if (mode != null)
            this.mode.addAll(mode);
    }

    public NoticeInfoAdapter(Context context, List<PmsWtdangerousAndPrecautionT> mode, boolean isShowGray, String[] headList) {
        // An array of any other length is ignored as a whole, so every column shows its default
        // title.
        if (headList != null && headList.length == 3) {
            this.gridTitle1 = headList[0];
            this.gridTitle2 = headList[1];
            this.gridTitle3 = headList[2];
        }

        this.context = context;
        this.isShowGray = isShowGray;
        PmsWtdangerousAndPrecautionT head = new PmsWtdangerousAndPrecautionT();
        this.mode.clear();
        this.mode.add(0, head);
        if (mode != null)
            this.mode.addAll(mode);
    }

    public NoticeInfoAdapter(Context context, List<PmsWtdangerousAndPrecautionT> mode, boolean isShowGray, String[] headList, boolean isTextShow) {
        if (headList != null && headList.length == 3) {
            this.gridTitle1 = headList[0];
            this.gridTitle2 = headList[1];
            this.gridTitle3 = headList[2];
        }
        this.isTextShow = isTextShow;
        this.context = context;
        this.isShowGray = isShowGray;
        PmsWtdangerousAndPrecautionT head = new PmsWtdangerousAndPrecautionT();
        this.mode.clear();
        this.mode.add(0, head);
        if (mode != null)
            this.mode.addAll(mode);
    }

    /**
     * A null list is ignored: the old rows stay and no refresh is triggered; a non-null list
     * replaces everything and re-adds the header placeholder.
     */
    public void setData(List<PmsWtdangerousAndPrecautionT> mode) {
        if (mode != null) {
            this.mode.clear();
            PmsWtdangerousAndPrecautionT head = new PmsWtdangerousAndPrecautionT();
            this.mode.add(0, head);
            this.mode.addAll(mode);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mode.size();
    }

    @Override
    public Object getItem(int position) {
        return mode.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Derives the id from the position alone, for example 2 * 12345 = 24690, so ids follow
        // positions rather than records.
        return position * 12345;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return, so a recycled view is always of
        // the kind being bound.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        NoticeInfoViewHolder holder = null;
        NoticeInfoHeadHolder headHolder = null;
        // A new view gets a holder of the kind matching its type, and that holder is stored in the
        // view's tag for reuse.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            if (type == TYPE_TOP) {
                convertView = inflater.inflate(R.layout.item_notice_head_list, null);
                headHolder = new NoticeInfoHeadHolder();
                headHolder.numberTv = (TextView) convertView.findViewById(R.id.notice_head_number);
                headHolder.securityTv = (TextView) convertView.findViewById(R.id.notice_head_dangerousInfo);
                headHolder.headInfoTv = (TextView) convertView.findViewById(R.id.notice_head_control);
                convertView.setTag(headHolder);
            } else if (type == TYPE_CONTENT) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_list, null);
                holder = new NoticeInfoViewHolder();
                holder.numberText = (TextView) convertView.findViewById(R.id.notice_number);
                holder.securityText = (TextView) convertView.findViewById(R.id.notice_dangerousInfo);
                holder.workInfoTv = (TextView) convertView.findViewById(R.id.work_info_tv);
                convertView.setTag(holder);
            }
        } else {
            // ListView only hands back a view of the same type, so the tag can be cast to the
            // holder that matches that type.
            if (type == TYPE_TOP) {
                headHolder = (NoticeInfoHeadHolder) convertView.getTag();
            } else if (type == TYPE_CONTENT) {
                holder = (NoticeInfoViewHolder) convertView.getTag();
            }
        }

        switch (type) {
            case TYPE_TOP:
                // Grey mode gives the header a light grey background with dark grey text;
                // otherwise it gets a blue background with white text.
                if (isShowGray) {
                    convertView.setBackgroundColor(Color.parseColor("#cccccc"));
                    headHolder.numberTv.setTextColor(Color.parseColor("#666666"));
                    headHolder.securityTv.setTextColor(Color.parseColor("#666666"));
                    headHolder.headInfoTv.setTextColor(Color.parseColor("#666666"));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#1d76d4"));

                    headHolder.numberTv.setTextColor(Color.parseColor("#ffffff"));
                    headHolder.securityTv.setTextColor(Color.parseColor("#ffffff"));
                    headHolder.headInfoTv.setTextColor(Color.parseColor("#ffffff"));
                }
                // The default is written back into the field, so later header binds skip the
                // fallback.
                if (TextUtils.isEmpty(gridTitle1))
                    gridTitle1 = "操作序号";
                headHolder.numberTv.setText(gridTitle1);

                if (TextUtils.isEmpty(gridTitle2))
                    gridTitle2 = "安全措施内容";
                headHolder.securityTv.setText(gridTitle2);

                if (TextUtils.isEmpty(gridTitle3))
                    gridTitle3 = "执行情况";
                headHolder.headInfoTv.setText(gridTitle3);
                break;
            case TYPE_CONTENT:
                // The position already counts the placeholder, so position 1 reads the first
                // supplied record.
                PmsWtdangerousAndPrecautionT pmsWtdangerousT = mode.get(position);
                // The background is reset on every bind because the same view may have been
                // recycled from an earlier row.
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                if (isShowGray) {
                    holder.numberText.setTextColor(Color.parseColor("#999999"));
                    holder.securityText.setTextColor(Color.parseColor("#999999"));
                    holder.workInfoTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.numberText.setTextColor(Color.parseColor("#333333"));
                    holder.securityText.setTextColor(Color.parseColor("#333333"));
                    holder.workInfoTv.setTextColor(Color.parseColor("#333333"));
                }

                // Column three shows the precaution text, column one the hazard number and column
                // two the hazard point.
                holder.workInfoTv.setText(pmsWtdangerousT.getDangerousPrecaution());

                holder.numberText.setText(pmsWtdangerousT.getDangerousNumber());
                holder.securityText.setText(pmsWtdangerousT.getDangerousPoint());
                break;
            default:
                break;
        }
        return convertView;
    }

    private static class NoticeInfoViewHolder {
        TextView numberText;
        TextView securityText;
        TextView workInfoTv;
    }

    private static class NoticeInfoHeadHolder {
        TextView headInfoTv;
        TextView securityTv;
        TextView numberTv;
    }
}
