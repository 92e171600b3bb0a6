/*
 * Feeds a ListView of input and output rows in which row 0 is a fixed header of unit labels and
 * each later row shows one String[] from the list. setData swaps in a new list and asks the list
 * to redraw, and getView recycles rows through a ViewHolder stored in the view's tag.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;

import java.util.List;

/**
 * @ClassName: InvertInfoAdapter
 * @Description: 逆变器下非计算组件模块界面注解拓扑图适配器
 * 
 */
public class InvertInfoAdapter extends BaseAdapter {

    private List<String[]> list;

    private Context context;

    public void setData(List<String[]> list) {

        // The list reference is stored as given, so later changes to it show up on the next
        // redraw.
        this.list = list;

        notifyDataSetChanged();
    }

    public InvertInfoAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra row is counted for the header: a null list gives 0 rows, and an empty list
        // gives only the header row.
        return list == null ? 0 : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects or ids; getView reads the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so each row gets its own fresh views and a holder stored
            // in its tag for later reuse.
            view = LayoutInflater.from(context).inflate(R.layout.input_output_list_item, null, false);
            holder.name = (TextView) view.findViewById(R.id.tv_item_name);
            holder.current = (TextView) view.findViewById(R.id.tv_item_current);
            holder.voltage = (TextView) view.findViewById(R.id.tv_item_voltage);
            holder.poewr = (TextView) view.findViewById(R.id.tv_item_power);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        if (list != null) {
            // position 0 is the header row with the unit labels
            if (position == 0) {
                holder.name.setVisibility(View.INVISIBLE);
                holder.voltage.setText(R.string.dianya_with_unit);
                holder.current.setText(R.string.dianliu_with_unit);
                holder.poewr.setText(R.string.gonglv_with_unit);
            } else {
                // The header hides the name view, so a recycled row must make it visible again
                // before it shows data.
                holder.name.setVisibility(View.VISIBLE);
                // Each entry must hold at least four strings, in the order name, voltage, current
                // and power, and row n shows list entry n - 1.
                holder.name.setText(list.get(position - 1)[0]);
                holder.voltage.setText(list.get(position - 1)[1]);
                holder.current.setText(list.get(position - 1)[2]);
                holder.poewr.setText(list.get(position - 1)[3]);
            }
        }
        return view;
    }

    private static class ViewHolder {

        TextView current;
        TextView name;
        TextView poewr;
        TextView voltage;
    }
}
