/*
 * A dialog that lists plant workers by name and marks the one whose name equals the preselected
 * name. When a row is tapped, it writes that worker's name into the given EditText and closes.
 * setData must be called before the dialog is first shown, because onCreate attaches
 * mUserListAdapter to the list. The adapter and the click handler both decide which row is
 * selected by comparing the displayed name text with mSelcetName.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.platform.logmgr.Log;

import java.util.List;

public class UserListDialog extends Dialog {
	private static final String TAG = "UserListDialog";
	
	private Context mContext;
	private String mTitle;
	private TextView mTitleTextView;
	private ListView mListView;
	//进入Dialog时已经选中的文本信息
	private String mSelcetName;
	//选中人员后要被改变文本的输入框
	private EditText mEdt;
	private UserListAdapter mUserListAdapter;
	
	/**
	 * title fills the header text; edt receives the name of the tapped worker.
	 */
	public UserListDialog(Context context, String title, EditText edt) {
		super(context);
		this.mContext = context;
		this.mTitle = title;
		this.mEdt = edt;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_list);
		
		mTitleTextView = (TextView) this.findViewById(R.id.tv_userlist_title);
		mTitleTextView.setText(mTitle);
		mListView = (ListView) this.findViewById(R.id.lv_user_list);
		mListView.setAdapter(mUserListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows on screen are reset, since getChildCount counts visible children;
				// every visible row whose name equals the preselected one loses its highlight,
				// including duplicates.
				if (!TextUtils.isEmpty(mSelcetName)) {
					for (int i = 0; i < parent.getChildCount(); i++) {
						ViewHolder holderP = (ViewHolder) parent.getChildAt(i).getTag();
						if (mSelcetName.equals(holderP.name.getText().toString())) {
							holderP.seletctedImg.setVisibility(View.INVISIBLE);
							holderP.name.setTextColor(mContext.getResources().getColor(
									R.color.textview_text_ticketmgr_search_item));
						}
					}
				}
				// The tapped row is highlighted even though dismiss follows straight after.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.seletctedImg.setVisibility(View.VISIBLE);
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.radio_checked));
				
				// getItemAtPosition reads from the adapter's getItem, so this is the PlantWorker
				// at that list index.
				PlantWorker selectedUserItem = (PlantWorker) mListView.getItemAtPosition(position);
				
				mEdt.setText(selectedUserItem.getmName());
				
				UserListDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Each call builds a new adapter, but only onCreate passes it to the ListView, so a call after
	 * the dialog is created does not change the shown list.
	 */
	public void setData(List<PlantWorker> list, String selcetName) {
		this.mSelcetName = selcetName;
		this.mUserListAdapter = new UserListAdapter(mContext, list);
	}
	
	private class UserListAdapter extends BaseAdapter {
		
		private Context mContext;
		private LayoutInflater inflater;
		private List<PlantWorker> list;
		
		public UserListAdapter(Context mContext, List<PlantWorker> list) {
			this.mContext = mContext;
			this.list = list;
			this.inflater = LayoutInflater.from(mContext);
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
			// Row ids are simply list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and given a new holder only when there is no recycled view;
			// otherwise the holder stored in its tag is reused.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.user_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_user);
				holder.seletctedImg = (ImageView) convertView.findViewById(R.id.iv_seletctedImg);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String userName = list.get(position).getmName();
			holder.name.setText(userName);
			
			// Both branches set visibility and colour, because a recycled row may still show the
			// previous row's highlight.
			if (userName.equals(mSelcetName)) {
				holder.seletctedImg.setVisibility(View.VISIBLE);
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.radio_checked));
			} else {
				holder.seletctedImg.setVisibility(View.INVISIBLE);
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.textview_text_ticketmgr_search_item));
			}
			// A debug line with the current time is logged each time a row is bound.
			long ctms =  System.currentTimeMillis();
			Log.d(TAG, "获取人员列表并显示dialog，当前时间：" + ctms);
			return convertView;
		}
		
	}
	
	/**
	 * Kept as each row's tag so that getView and onItemClick can reach the row's views without
	 * looking them up again.
	 */
	private static class ViewHolder {
		ImageView seletctedImg;
		TextView name;
	}
	
}
