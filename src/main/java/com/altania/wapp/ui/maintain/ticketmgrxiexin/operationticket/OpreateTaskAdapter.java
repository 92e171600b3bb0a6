/*
 * Shows operation steps as read-only rows of step number and step text in a ListView. A view
 * holder saves each row's two TextViews so that recycled rows skip the findViewById lookups.
 * setData copies the given steps into the adapter's own list and redraws the rows; getCount
 * reports zero until setData has run once.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean.OpreatorTicketBean;

import java.util.ArrayList;
import java.util.List;

public class OpreateTaskAdapter extends BaseAdapter {

    private List<OpreatorTicketBean.OpreatorStep> opreatorStepList;

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to temp appear
     * only after another setData call; temp must not be null.
     */
    public void setData(List<OpreatorTicketBean.OpreatorStep> temp) {
        if (opreatorStepList == null){
            opreatorStepList = new ArrayList<>();
        }
        opreatorStepList.clear();
        opreatorStepList.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return opreatorStepList == null? 0 : opreatorStepList.size();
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
        ViewHolder holder;
        OpreatorTicketBean.OpreatorStep opreatorStep = opreatorStepList.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_opreate_task_no, null, false);
            holder.tvOpreateNumber = (TextView) view.findViewById(R.id.tv_opreate_number);
            holder.tvOpreateTask = (TextView) view.findViewById(R.id.tv_opreate_task);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The int step number is made a string before setText, because setText with an int is read
        // as a string resource id.
        holder.tvOpreateNumber.setText(handleText("" + opreatorStep.getOtiNo()));
        holder.tvOpreateTask.setText(opreatorStep.getOtiItem());
        return view;
    }

    /**
     * Holds one row's TextViews; stored as the row's tag and fetched back when the row is
     * recycled.
     */
    public class ViewHolder {
        TextView tvOpreateNumber;
        TextView tvOpreateTask;
    }

    private String handleText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }
}
