/*
 * Adapts a list of safety-measure steps into a two-type ListView table. Position 0 is a header row
 * backed by an empty placeholder, and positions 1..n show input items 0..n-1. checkIsSigned
 * rebuilds the list and isSignedMode, which is keyed by input index and marks an item signed when
 * getSsContentComple or getPermitPersonSign is non-empty. In non-gray mode, tapping the sign link
 * of an unsigned row marks it signed and shows the current user's real name. isAllSigned reports
 * whether every row is signed, and notifyUI replaces the data. When isShowGray is set, the whole
 * table is read-only and gray.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PmsWtsafeStepT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OneTicketAdapter extends BaseAdapter {
    private Context context;
    /**
     * When true, the header is gray with no red star, every row shows its implementation text, and
     * taps on the sign link do nothing.
     */
    private boolean isShowGray; // 是否显示灰色，是否操作

    /**
     * These stay null unless a constructor receives exactly three titles; getView then writes the
     * defaults into them the first time the header is bound.
     */
    private String gridTitle1;
    private String gridTitle2;
    private String gridTitle3;

    /**
     * These must equal the values returned by getItemViewType, because getView compares the two to
     * pick a layout and holder.
     */
    final int TYPE_TOP = 0;
    final int TYPE_CONTENT = 1;

    private List<PmsWtsafeStepT> mode = new ArrayList<>();
    /**
     * Keys are input-list indexes, which equal the adapter position minus 1 because of the header
     * placeholder.
     */
    public Map<Integer, Boolean> isSignedMode = new HashMap<>();
    private boolean isWorkTicKet2;
    private boolean isText;

    LayoutInflater inflater;

    public OneTicketAdapter(Context context, List<PmsWtsafeStepT> mode, boolean isShowGray) {
        super();
        this.context = context;
        this.isShowGray = isShowGray;
        checkIsSigned(mode);
    }

    /**
     * 构造函数中传入 标题数组 格式 ：{操作序号，安全措施内容，执行情况}
     */
    public OneTicketAdapter(Context context, List<PmsWtsafeStepT> mode, boolean isShowGray, String[] gridTitles) {
        super();
        // A titles array of any other length is ignored, and the defaults from getView are used
        // instead.
        if (gridTitles != null && gridTitles.length == 3) {
            gridTitle1 = gridTitles[0];
            gridTitle2 = gridTitles[1];
            gridTitle3 = gridTitles[2];
        }
        this.context = context;
        this.isShowGray = isShowGray;
        checkIsSigned(mode);
    }

    /**
     * isWorkTicKet2 selects which field a row shows as its implementation text: getSsContentComple
     * when true, getPermitPersonSign otherwise.
     */
    public OneTicketAdapter(Context context, List<PmsWtsafeStepT> mode, boolean isShowGray, String[] gridTitles, boolean isWorkTicKet2) {
        super();
        if (gridTitles != null && gridTitles.length == 3) {
            gridTitle1 = gridTitles[0];
            gridTitle2 = gridTitles[1];
            gridTitle3 = gridTitles[2];
        }
        this.isWorkTicKet2 = isWorkTicKet2;
        this.context = context;
        this.isShowGray = isShowGray;
        checkIsSigned(mode);
    }

    /**
     * Returns true when the map is empty, which is the case for a null or empty list. For example,
     * {0:true, 1:false} gives false.
     */
    public boolean isAllSigned() {
        Set<Integer> keys = isSignedMode.keySet();
        for (Integer key : keys) {
            if (!isSignedMode.get(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilding clears isSignedMode, so rows signed by tapping since the last load read as
     * unsigned again unless the new items carry a signature.
     */
    public void notifyUI(List<PmsWtsafeStepT> mode) {
        checkIsSigned(mode);
        notifyDataSetChanged();
    }

    /**
     * Both this.mode and isSignedMode are cleared and refilled. For example, an item with an empty
     * SsContentComple but a non-empty PermitPersonSign is stored as signed.
     */
    private void checkIsSigned(List<PmsWtsafeStepT> mode) {
        PmsWtsafeStepT pmsWtsafeStepT = new PmsWtsafeStepT(); // 添加头部对象，便于显示标题

        this.mode.clear();
        // The placeholder at index 0 shifts every input item to position i+1, and the header row
        // draws from it.
        this.mode.add(0, pmsWtsafeStepT);

        isSignedMode.clear();

        if (null != mode && !(mode.isEmpty())) {
            for (int i = 0; i < mode.size(); i++) {
                PmsWtsafeStepT item = mode.get(i);
                if (TextUtils.isEmpty(item.getSsContentComple()) && (TextUtils.isEmpty(item.getPermitPersonSign()))) {
                    isSignedMode.put(i, false);
                } else {
                    isSignedMode.put(i, true);
                }
            }

            this.mode.addAll(mode);
        }
    }


    @Override
    public int getCount() {
        // mode is initialised at declaration and only cleared and refilled, so the count is always
        // at least 1, the header row.
        return null != mode ? mode.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mode.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class OneWorkHeadHolder {
        TextView numberTv;
        TextView contentTv;
        TextView implementationTv;
        TextView redStar;
    }

    private static class OneWorkViewHolder {
        TextView number;
        TextView content;
        TextView implementation;
        TextView onework_implementation_click;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ListView recycles a convertView only into a row of the same view type, so the tag cast
        // below matches the holder type created for that type.
        int type = getItemViewType(position);
        OneWorkHeadHolder weekHolder = null;
        OneWorkViewHolder holder = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);

            if (type == TYPE_TOP) {
                convertView = inflater.inflate(R.layout.item_onework_head_list, null);
                weekHolder = new OneWorkHeadHolder();

                weekHolder.numberTv = (TextView) convertView.findViewById(R.id.onework_head_number);
                weekHolder.contentTv = (TextView) convertView.findViewById(R.id.onework_head_content);
                weekHolder.implementationTv = (TextView) convertView.findViewById(R.id.onework_head_implementation);
                weekHolder.redStar = (TextView) convertView.findViewById(R.id.red_star);
                convertView.setTag(weekHolder);
            } else if (type == TYPE_CONTENT) {

                convertView = LayoutInflater.from(context).inflate(R.layout.item_onework_list, null);
                holder = new OneWorkViewHolder();

                holder.number = (TextView) convertView.findViewById(R.id.onework_number);
                holder.content = (TextView) convertView.findViewById(R.id.onework_content);
                holder.implementation = (TextView) convertView.findViewById(R.id.onework_implementation);
                holder.onework_implementation_click = (TextView) convertView.findViewById(R.id.onework_implementation_click);

                convertView.setTag(holder);
            }
        } else {
            if (type == TYPE_TOP) {
                weekHolder = (OneWorkHeadHolder) convertView.getTag();
            } else if (type == TYPE_CONTENT) {
                holder = (OneWorkViewHolder) convertView.getTag();
            }
        }

        if (type == TYPE_TOP) {
            if (isShowGray) {
                convertView.setBackgroundColor(Color.parseColor("#cccccc"));
                weekHolder.numberTv.setTextColor(Color.parseColor("#666666"));
                weekHolder.contentTv.setTextColor(Color.parseColor("#666666"));
                weekHolder.implementationTv.setTextColor(Color.parseColor("#666666"));
                weekHolder.redStar.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#1d76d4"));
                weekHolder.numberTv.setTextColor(Color.parseColor("#ffffff"));
                weekHolder.contentTv.setTextColor(Color.parseColor("#ffffff"));
                weekHolder.implementationTv.setTextColor(Color.parseColor("#ffffff"));
                weekHolder.redStar.setVisibility(View.VISIBLE);
            }
            // The defaults are stored back into the fields, so later header binds skip these
            // checks.
            if (TextUtils.isEmpty(gridTitle1)) {
                gridTitle1 = "操作序号";
            }
            weekHolder.numberTv.setText(gridTitle1);
            if (TextUtils.isEmpty(gridTitle2)) {
                gridTitle2 = "安全措施内容";
            }
            weekHolder.contentTv.setText(gridTitle2);
            if (TextUtils.isEmpty(gridTitle3)) {
                gridTitle3 = "执行情况";
            }
            weekHolder.implementationTv.setText(gridTitle3);

        } else if (type == TYPE_CONTENT) {
            // The anonymous listener needs a final reference to the holder it updates.
            final OneWorkViewHolder finalHolder1 = holder;
            // The listener is reset on every bind so a recycled row uses its current position. A
            // tap marks index position-1 signed and updates this row's views directly without
            // notifying the adapter.
            holder.onework_implementation_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowGray) {
                        isSignedMode.put(position - 1, true);
                        finalHolder1.implementation.setVisibility(View.VISIBLE);
                        finalHolder1.onework_implementation_click.setVisibility(View.GONE);
                        finalHolder1.implementation.setText(LocalData.getInstance().getUserRealName());
                    }

                }
            });
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            // position is at least 1 here, so this is input item position-1.
            PmsWtsafeStepT item = mode.get(position);
            // In gray mode the implementation text is always visible and the sign link is hidden,
            // whatever the signed state.
            if (isShowGray) {
                holder.content.setTextColor(Color.parseColor("#999999"));
                holder.number.setTextColor(Color.parseColor("#999999"));
                holder.implementation.setVisibility(View.VISIBLE);
                holder.implementation.setTextColor(Color.parseColor("#999999"));
                holder.onework_implementation_click.setVisibility(View.GONE);
            } else {
                holder.number.setTextColor(Color.parseColor("#333333"));
                holder.content.setTextColor(Color.parseColor("#333333"));
                // Uses the same signed rule as checkIsSigned, plus rows signed by a tap. Unsigned rows
                // show the underlined "click to sign" link instead of the implementation text.
                if (item != null && !TextUtils.isEmpty(item.getSsContentComple()) || (item != null && (!TextUtils.isEmpty(item.getPermitPersonSign())))
                        || Boolean.TRUE.equals(isSignedMode.get(position - 1))) {
                    holder.implementation.setTextColor(Color.parseColor("#333333"));
                    holder.implementation.setVisibility(View.VISIBLE);
                    holder.onework_implementation_click.setVisibility(View.GONE);
                } else {
                    holder.implementation.setVisibility(View.GONE);
                    holder.onework_implementation_click.setVisibility(View.VISIBLE);
                    // The underline flag is OR'd with the existing paint flags so the flags
                    // already set stay in place, and the click_sign string resource is rendered as
                    // HTML.
                    holder.onework_implementation_click.setPaintFlags(
                            holder.onework_implementation_click.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder.onework_implementation_click.setText(Html.fromHtml(context.getResources().getString(R.string.click_sign)));
                }
            }

            if (item != null) {
                holder.number.setText(item.getSafeItemNum() + ""); //操作序号
                holder.content.setText(item.getSsContent()); //安全措施内容
                // For example, with isWorkTicKet2 true a row shows getSsContentComple even when
                // getPermitPersonSign has a value.
                if (isWorkTicKet2) {
                    holder.implementation.setText(item.getSsContentComple());
                } else {
                    holder.implementation.setText(item.getPermitPersonSign()); //执行情况
                }
                // Only a row signed by tapping has both fields empty, and the line above would
                // blank its text when the row is rebound. This step puts the user's name back, for
                // example after the row scrolls away and returns.
                if (!isShowGray && TextUtils.isEmpty(item.getSsContentComple()) && TextUtils.isEmpty(item.getPermitPersonSign())
                        && Boolean.TRUE.equals(isSignedMode.get(position - 1))) {
                    holder.implementation.setText(LocalData.getInstance().getUserRealName());
                }

            }
        }

        return convertView;
    }

}
