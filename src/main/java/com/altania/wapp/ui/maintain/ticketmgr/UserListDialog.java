/*
 * Shows a titled single-choice list of plant workers as a dialog. setData must run before the
 * dialog is first shown, because onCreate gives the list the adapter that setData builds. The row
 * whose name equals the given selected name is drawn with the checked marker and color. A tap
 * moves the marker, writes the worker's name into the TextView passed to the constructor, sends
 * the name and user id to the listener if one is set, and dismisses the dialog.
 */
package com.altania.wapp.ui.maintain.ticketmgr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.platform.logmgr.Log;

import java.util.List;

public class UserListDialog extends Dialog {
    private static final String TAG = "UserListDialog";

    private ListView mListView;
    private UserListAdapter mUserListAdapter;
    /**
     * Selection is tracked by displayed name, so every row with that name is drawn as selected.
     */
    private String mSelcetName;
    private String mTitle;
    private Context mContext;
    private TextView mTitleTextView;
    /**
     * Target view that receives the chosen worker's name on each tap.
     */
    private TextView mEdt;
    /**
     * Optional. When it is null, the only outside effect of a tap is the text written to mEdt.
     */
    private OnSelectListener listener = null;

    public interface OnSelectListener {
        void onSelect(String name, String userId);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public UserListDialog(Context context, String title, TextView edt) {
        super(context);
        mContext = context;
        mTitle = title;
        mEdt = edt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set after the no-title request, which must come first.
        setContentView(R.layout.user_list);
        mTitleTextView = (TextView) findViewById(R.id.tv_userlist_title);
        // 设置标题显示内容
        mTitleTextView.setText(mTitle);
        // 获取ListView控件
        mListView = (ListView) findViewById(R.id.lv_user_list);
        // 设置Adapter
        mListView.setAdapter(mUserListAdapter);
        // 设置ListView中的Item的点击选择(单选)
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 已有选中名字时，先清除选中样式
                if (!TextUtils.isEmpty(mSelcetName)) {
                    // getChildCount covers only the rows currently attached to the list, so only
                    // visible rows are reset here.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        ViewHolder previousItemHolder = (ViewHolder) parent.getChildAt(i).getTag();
                        // The previous row is found by comparing its shown text with mSelcetName,
                        // because no position is stored.
                        if (mSelcetName.equals(previousItemHolder.name.getText().toString())) {
                            previousItemHolder.seletctedImg.setVisibility(View.INVISIBLE);
                            previousItemHolder.name.setTextColor(mContext.getResources().getColor(R.color.textview_text_ticketmgr_search_item));
                        }
                    }
                }

                // 再更新被单击的Item
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.seletctedImg.setVisibility(View.VISIBLE);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.radio_checked));
                
                // The worker is read from the adapter by position, not from the row's text.
                PlantWorker plantWorker = (PlantWorker) mListView.getItemAtPosition(position);
                mEdt.setText(plantWorker.getmName());
                
                if(listener != null) {
                    listener.onSelect(plantWorker.getmName(), plantWorker.getmUserId());
                }
                // Return the result and close the dialog
                UserListDialog.this.dismiss();
            }
        });
    }

    public void setData(List<PlantWorker> list, String selectedName)
    {
        // Stored so that getView can mark the matching row when the list is first drawn.
        mSelcetName = selectedName;
        // 把数据放入Adapter
        mUserListAdapter = new UserListAdapter(mContext, list);
    }

    /**
     * Keeps a row's views in its tag so they are looked up once per inflated row; onItemClick
     * reads this same tag from each child.
     */
    private static class ViewHolder
    {
        TextView name;
        ImageView seletctedImg;
    }

    private class UserListAdapter extends BaseAdapter
    {
        private List<PlantWorker> list;
        private Context mContext;
        private LayoutInflater inflater;

        public UserListAdapter(Context context, List<PlantWorker> list) {
            mContext = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not tied to a worker.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // holder in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.user_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_user);
                holder.seletctedImg = (ImageView) convertView.findViewById(R.id.iv_seletctedImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 获取当前项的人员名字
            String name = list.get(position).getmName();
            // Each worker's name must be non-null, because equals is called on it below.
            holder.name.setText(name);// 设置name内容
            // 找到那个默认选中项
            if (name.equals(mSelcetName))
            {
                // 初始化默认选中项
                holder.seletctedImg.setVisibility(View.VISIBLE);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.radio_checked));
            }
            else
            {
                // Both branches set the marker and the color, so a recycled row never keeps the
                // look of its previous worker.
                holder.seletctedImg.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.textview_text_ticketmgr_search_item));
            }
            Log.d(TAG, "获取人员列表并显示dialog，当前时间："+System.currentTimeMillis());
            return convertView;
        }
    }
}
