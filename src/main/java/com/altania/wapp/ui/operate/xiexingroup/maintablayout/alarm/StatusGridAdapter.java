/*
 * Backs a grid of alarm types where one entry is selected at a time. The selection lives in each
 * AlarmType's select flag inside the list passed to the constructor, so the caller's objects
 * change too. Both setPosition and a tap on a cell run the same steps: clear every flag, set the
 * chosen one, report the whole list and the index to the registered listener, then redraw so each
 * cell's TextView picks up its selected state.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;

import java.util.List;

public class StatusGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<AlarmType> data;
    private StatusGridAdapter.onGridItemClickListener onGridItemClickListener;

    public StatusGridAdapter(Context mContext, List<AlarmType> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Selects a cell from code just as a tap would. The listener is called without a null check,
     * so one must be registered first.
     */
    public void setPosition(int position) {
        setNoSelect();
        data.get(position).setSelect(true);
        onGridItemClickListener.onGridClick(data, position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_status_grid_item, null, false);
            viewHolder.statusName = (TextView) view.findViewById(R.id.status_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        AlarmType item = data.get(position);
        if (item != null) {
            if (item.isSelect()) {
                viewHolder.statusName.setSelected(true);
            } else {
                viewHolder.statusName.setSelected(false);
            }
            viewHolder.statusName.setText(item.getType());
        }

        // Re-attached on every bind so the handler uses this call's position, not the one the
        // recycled view was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNoSelect();
                data.get(position).setSelect(true);
                onGridItemClickListener.onGridClick(data, position);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public void setOnGridItemClickListener(onGridItemClickListener onGridItemClickListener) {
        this.onGridItemClickListener = onGridItemClickListener;
    }

    /**
     * Clears all flags so that, once the caller sets its chosen one, at most one entry is
     * selected.
     */
    private void setNoSelect() {
        for (AlarmType alarmType : data) {
            alarmType.setSelect(false);
        }
    }

    public interface onGridItemClickListener {
        void onGridClick(List<AlarmType> data, int position);
    }


    class ViewHolder {
        TextView statusName;
    }
}
