/*
 * Shows operation steps as rows of number, text and a check box, and writes each box's state back
 * onto its step as a mark string. setData keeps the caller's list itself, so marks set here are
 * seen by whoever holds that list. Tapping the row's check area toggles the box, which runs the
 * same listener as tapping the box directly.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean.OpreatorTicketBean;

import java.util.List;

public class OpreateTaskCheckAdapter extends BaseAdapter {

    private List<OpreatorTicketBean.OpreatorStep> opreatorStepList;

    /**
     * Stores the reference, not a copy; a null temp makes the list show no rows.
     */
    public void setData(List<OpreatorTicketBean.OpreatorStep> temp) {
        opreatorStepList = temp;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return opreatorStepList == null ? 0 : opreatorStepList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_opreate_task_check, null, false);
            holder.tvOpreateNumber = (TextView) view.findViewById(R.id.tv_opreate_number);
            holder.tvOpreateTask = (TextView) view.findViewById(R.id.tv_opreate_task);
            holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
            holder.rlCheck = (RelativeLayout) view.findViewById(R.id.rl_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OpreatorTicketBean.OpreatorStep opreatorStep = opreatorStepList.get(i);
        // Concatenating with "" makes the number a string; an int passed to setText would be read
        // as a string resource id.
        holder.tvOpreateNumber.setText(opreatorStep.getOtiNo() + "");
        holder.tvOpreateTask.setText(opreatorStep.getOtiItem());
        // drop the listener of a recycled row so it does not update the previous item
        holder.cbCheck.setOnCheckedChangeListener(null);
        // A step shows as checked only when its mark equals the check mark string; any other mark,
        // the empty string included, shows an unchecked box.
        if (opreatorStep.getOtiMark().equals("√")){
            holder.cbCheck.setChecked(true);
        }else{
            holder.cbCheck.setChecked(false);
        }
        // Toggling the box here fires the checked listener below, so the mark changes the same way
        // as on a direct tap.
        holder.rlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
            }
        });
        // Attached after setChecked above, so restoring this row's state writes no mark; the
        // listener captures this row's step and writes the check mark when checked and an empty
        // string when unchecked.
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    opreatorStep.setOtiMark("√");
                } else {
                    opreatorStep.setOtiMark("");
                }
            }
        });
        return view;
    }

    /**
     * Holds the row's views; kept as the row tag so recycled rows reuse them.
     */
    public class ViewHolder {
        TextView tvOpreateNumber;
        TextView tvOpreateTask;
        CheckBox cbCheck;
        RelativeLayout rlCheck;
    }
}
