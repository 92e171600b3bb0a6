/*
 * Binds rows of a ListView tree built by TreeListViewAdapter, showing a checkbox, name and expand
 * icon for each Node and reusing row views through a ViewHolder kept in the view's tag.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.tree.Node;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.tree.TreeListViewAdapter;

import java.util.List;

public class SearchTreeAdapter extends TreeListViewAdapter {
    public SearchTreeAdapter(ListView mTree, Context context, List<Node> datas,
        int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        // All tree setup, including the default expand level and icons, is done by the parent
        // adapter.
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView,
        ViewGroup parent) {

        // A recycled convertView already carries its ViewHolder, so lookups run only when a new
        // row is inflated.
        ViewHolder viewHolder;
        // 优化Listview:复用convertView
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_tree, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_box);

            viewHolder.mName = (TextView)convertView.findViewById(com.huadian.wind.R.id.tv_name);
            viewHolder.ivTreeOpen = (ImageView)convertView.findViewById(R.id.iv_tree_open);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Listeners are replaced on every bind because a recycled row may have shown a different
        // node or position.
        viewHolder.ivTreeOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                expandOrCollapse(position);
            }
        });
        // Because this listener is attached before the checkbox is restored from node.isChecked()
        // below, that restore can invoke it with the node's own current value.
        viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                setChecked(node, isChecked);// 把选中状态设置到Node的isChecked
            }
        });

        if (node.isExpand()) {
            viewHolder.ivTreeOpen.setImageResource(R.drawable.tree_open);
        }
        else {
            viewHolder.ivTreeOpen.setImageResource(R.drawable.tree_close);
        }
        viewHolder.mCheckBox.setChecked(node.isChecked());
        viewHolder.mName.setText(node.getName());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private final class ViewHolder {
        public ImageView ivTreeOpen;

        public CheckBox mCheckBox;

        public TextView mName;
    }
}
