/*
 * Lets the user enter a server address. The field is prefilled from LocalData, and the text is
 * checked through StrUtil before it is stored back and the dialog closes. When the device reports
 * an IP history recorder, onCreate loads the sorted saved server entries from the app database
 * into mServerInfoItems. The dropdown icon is hidden when there is no recorder or the list is
 * empty. Tapping the icon opens a popup list backed by HistoryAdapter over that same list.
 * Choosing a row copies its address into the input, and a row's delete icon removes the entry from
 * both the database and the list.
 */
package com.altania.wapp.ui.common.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.device.WappDevice;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.StrUtil;

import java.util.LinkedList;

public class OptionDialog extends Dialog
{
    private Context mContext;
    private Button  mOkButton;
    
    private EditText mIpText;
    
    private ImageView mDropDown;
    
    private PopupWindow mPopupWindow;
    
    private LocalData localData;
    
    /**
     * Stays null unless a history recorder exists. The popup's click handler and HistoryAdapter
     * both index into this one list, so a position means the same entry in both.
     */
    private LinkedList<ServerInfoItem> mServerInfoItems;
    
    private static final String TAG = "OptionDialog";
    
    public OptionDialog(Context context)
    {
        super(context);
        mContext = context;
        localData = LocalData.getInstance();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_option_dialog);
        // Touching outside the dialog does not close it, so the user has to act on the dialog
        // itself.
        setCanceledOnTouchOutside(false);
        mOkButton = (Button)findViewById(R.id.btn_option_ok);
        mIpText = (EditText)findViewById(R.id.et_option_ip_input);
        mDropDown = (ImageView)findViewById(R.id.iv_dropdown);
        
        String ipAddress = localData.getServerAddress();
        Log.i(TAG, "Get the server address from localData: " + ipAddress);
        // An empty stored address leaves the input blank rather than setting empty text.
        if (!TextUtils.isEmpty(ipAddress))
        {
            mIpText.setText(ipAddress);
        }
        
        if (!WappDevice.instance().hasIPHistoryRecorder())
        {
            mDropDown.setVisibility(View.GONE);
        }
        else
        {
            mServerInfoItems =  new LinkedList<ServerInfoItem>();
            // The database call fills the list in place, and the popup rows follow the order it
            // returns.
            AppDatabaseImpl.getInstance().getSortedServerInfoItem(mServerInfoItems);
            Log.i(TAG, "Get the server infos from dataBase. The size is "+mServerInfoItems.size());
            
            // Hiding the icon for an empty history keeps showPopupWindow from opening a list with
            // no rows.
            if (mServerInfoItems.isEmpty())
            {
                mDropDown.setVisibility(View.GONE);
            }
        }
        
        initListener();
    }
    
    private void initListener()
    {
        mDropDown.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                showPopupWindow();
            }
        });
        
        mOkButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Despite its name, this holds the server address typed into the field.
                String userNameInput = mIpText.getText().toString();
                if (TextUtils.isEmpty(userNameInput))
                {
                    Toast.makeText(getContext(),
                            getContext().getResources().getString(R.string.settingIp),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // On a failed format check nothing is saved and the dialog stays open for
                // correction.
                if (!ifStandardIpHttps(userNameInput))
                {
                    Toast.makeText(getContext(), R.string.ip_format_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The address is persisted only after both the empty check and the format check
                // pass.
                localData.setServerAddress(userNameInput);
                Log.i(TAG, "Set the server address: " + userNameInput);
                dismiss();
            }
        });
    }
    
    private boolean ifStandardIpHttps(String httpsStr)
    {
        return StrUtil.ifStandardIpHttps(httpsStr);
    }
    
    /**
     * 弹窗，显示历史服务器地址
     */
    private void showPopupWindow()
    {
        // The list is inflated with no parent because the popup window hosts it.
        ListView contentView =
                (ListView)LayoutInflater.from(mContext).inflate(R.layout.history_select_popup,
                        null);
        
        // 监听下拉选中事件
        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
            {
                // The clicked position is used directly as an index into mServerInfoItems,
                // matching the order the adapter draws rows in.
                ServerInfoItem item = mServerInfoItems.get(position);
                mIpText.setText(item.getServerIpAddr());
                mPopupWindow.dismiss();
            }
        });
        
        // The adapter reads the shared list each time, so rows removed from it disappear from this
        // popup.
        contentView.setAdapter(new HistoryAdapter(mContext));
        
        // 设置mPopWindow的宽度，param1:宽度 param2:高度
        mPopupWindow =
                new PopupWindow(contentView, mIpText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow外部区域是否可触摸
        mPopupWindow.setOutsideTouchable(true);
        // 设置非PopupWindow区域可触摸,可以解决上述当PopupWindow外部区域接收不到点击事件的问题
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置焦点
        mPopupWindow.setFocusable(true);
        // 显示PopupWindow
        mPopupWindow.showAsDropDown(mIpText, 0, 0);
    }
    
    /**
     * Caches a row's views in its tag so that recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder
    {
        TextView  name;
        ImageView delete;
    }
    
    /**
     * 历史服务器地址数据项
     */
    private class HistoryAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        
        public HistoryAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount()
        {
            // The count follows the shared list's current size, so deletions shrink the popup.
            return mServerInfoItems.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return mServerInfoItems.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // A null convertView means a new row, which gets inflated and has its holder stored in
            // the tag; otherwise the recycled row's holder is reused.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.history_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.station_name);
                holder.delete = (ImageView)convertView.findViewById(R.id.delete_img);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            String userName = mServerInfoItems.get(position).getStationName();
            holder.name.setText(userName);
            // The listener is set again on every bind so that it captures this row's current
            // position.
            holder.delete.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The entry is deleted from the database first, while the list still holds it
                    // at this position.
                    AppDatabaseImpl.getInstance()
                            .deleteServerInfoItem(mServerInfoItems.get(position));
                    // A size of 1 means the last entry is being removed, so the icon is hidden and
                    // the popup closed before the list becomes empty.
                    if (mServerInfoItems.size() == 1)
                    {
                        mDropDown.setVisibility(View.GONE);
                        //当IP变为空时需要dismiss掉popup窗口
                        mPopupWindow.dismiss();
                    }
                    // Removing by index shifts the later entries down one place. The refresh then
                    // rebinds those rows with their new positions.
                    mServerInfoItems.remove(position);
                    
                    //更新列表
                    HistoryAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
