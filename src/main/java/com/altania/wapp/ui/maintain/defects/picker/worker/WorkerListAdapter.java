/*
 * Binds a list of PlantWorker rows to the user_list_item_new layout. Each row shows the worker's
 * name, registration site and post, a qualification button tinted by whether qualification paths
 * exist, and a radio button checked for the currently selected worker. The hosting
 * WorkerPickerActivity pushes rows and the selection key through setData. When a row's
 * qualification button is tapped, the adapter calls back into that activity's showQualPopupWindow.
 * The selection key is kept in fields, so it survives redraws until the next setData call.
 */
package com.altania.wapp.ui.maintain.defects.picker.worker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;

import java.util.List;

public class WorkerListAdapter extends BaseAdapter {
    /**
     * Selection key compared against each row; a row is checked only when all three match, so any
     * null here leaves every row unchecked.
     */
    private String mUserregistesite, selectUserName, mSelectName;
    private WorkerPickerActivity context;
    private List<PlantWorker> list;
    private LayoutInflater layoutInflater;

    public WorkerListAdapter(WorkerPickerActivity context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    // 设置数据
    public void setData(List<PlantWorker> data, String selectName, String userName) {
        // Leaves mUserregistesite as it was, so the site part of the match comes from the last
        // four-argument call or stays null.
        this.list = data;
        mSelectName = selectName;
        selectUserName = userName;
        notifyDataSetChanged();
    }

    // 设置数据
    public void setData(List<PlantWorker> data, String selectName, String userName, String mUserregistesiteTemp) {
        this.list = data;
        mSelectName = selectName;
        selectUserName = userName;
        mUserregistesite = mUserregistesiteTemp;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which lets the ListView show its empty view before any data
        // arrives.
        return null == list ? 0 : list.size();
    }

    @Override
    public PlantWorker getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the ViewHolder is stored as the tag so recycled rows skip
            // the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.user_list_item_new, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // Recycled rows are fully rebound here, including the checked state, because a reused view
        // still carries the previous row's values.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }

    private void initializeViews(final PlantWorker object, ViewHolder holder) {
        String userQualStr = object.getQual();

        // A non-empty qual string is treated as a comma-separated list of image paths for the
        // popup.
        if (!userQualStr.equals("")) {
            holder.btShowUserQualification.setBackground(context.getResources().getDrawable(R.drawable.chamfering_button_shape_blue));
            holder.btShowUserQualification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Split at tap time from the bound object, so "a.jpg,b.jpg" gives the popup
                    // two paths.
                    String[] strQual = object.getQual().split(",");
                    context.showQualPopupWindow(strQual, v, object.getmName());
                }
            });

        } else {
            holder.btShowUserQualification.setBackground(context.getResources().getDrawable(
                    R.drawable.chamfering_button_shape_gray));
            holder.btShowUserQualification.setClickable(false);
        }

        holder.tvUserType.setText(object.getmUserregistesite());
        holder.tvUserName.setText(object.getmName());
        // An empty or null post is set to empty text rather than left with a recycled row's value.
        holder.tvUserPosition.setText(!TextUtils.isEmpty(object.getPost()) ? object.getPost() : "");

        // 姓名、用户名和注册站点都一致时才选中
        if (mSelectName == null || !object.getmName().equals(mSelectName) || selectUserName == null
                || !object.getmUserName().equals(selectUserName) || mUserregistesite == null
                || !mUserregistesite.equals(object.getmUserregistesite())) {
            // Example: with selection "nameA"/"userA"/"siteA", a row with the same name and user
            // name but site "siteB" is unchecked.
            holder.rbtSelected.setChecked(false);
        } else {
            holder.rbtSelected.setChecked(true);
        }
    }

    protected class ViewHolder {

        private TextView tvUserType;
        private TextView tvUserName;
        private RadioButton rbtSelected;
        private ImageView ivUserPosition;
        private TextView tvUserPosition;
        private Button btShowUserQualification;

        public ViewHolder(View view) {
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            rbtSelected = (RadioButton) view.findViewById(R.id.rbt_selected);
            ivUserPosition = (ImageView) view.findViewById(R.id.iv_user_position);
            tvUserPosition = (TextView) view.findViewById(R.id.tv_user_position);
            btShowUserQualification = (Button) view.findViewById(R.id.bt_show_user_qualification);
            tvUserType = (TextView) view.findViewById(R.id.tv_user_type);
        }
    }
}
