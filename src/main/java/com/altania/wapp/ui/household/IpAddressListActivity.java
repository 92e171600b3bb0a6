/*
 * Lists the base-station addresses saved for the logged-in user and server address, and lets the
 * user add an address through an input dialog or remove one after a confirmation dialog. Every
 * load goes through requestIpList. IPAddressDatabase answers on mHandler with message 2913, and
 * handleIpList then rebuilds mList in place, which the adapter shares by reference. Adding checks
 * the text with ifStandardIpHttps and then hasSameIp before saving. Deleting starts in the adapter
 * through deleteItem. Both paths reload the list afterwards, and setDialogDismiss keeps the add
 * dialog open when input is rejected.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.household.HouseholdIpInfo;
import com.altania.wapp.business.household.database.IPAddressDatabase;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomScrollView;
import com.altania.wapp.ui.common.FullListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 电站接入基站地址列表Activity
 *
 */
public class IpAddressListActivity extends Activity implements
        View.OnClickListener, HouseholdIpListAdapter.DeleteItemClick {
    public static final String TAG = "IpAddressListActivity";

    /**
     * 返回按钮
     */
    private ImageView ivBack;

    /**
     * 列表头部标题
     */
    private TextView tvHeadTitle;

    /**
     * 添加新的基站地址
     */
    private TextView tvAddIp;

    /**
     * 输入新的基站地址
     */
    private EditText etIpAddress;

    /**
     * 显示内容的列表
     */
    private FullListView listView;

    /**
     * 配置基站IP按钮
     */
    private Button btConfigIP;
    /**
     * Singleton set in initData; onCreate runs initData before onResume calls requestIpList, so it
     * is never used unset.
     */
    private IPAddressDatabase ipAddressDatabase;

    /**
     * 基站IP地址列表适配器
     */
    private HouseholdIpListAdapter ipListAdapter;

    /**
     * Handed to ipListAdapter by reference, so it is cleared and refilled rather than replaced;
     * hasSameIp also reads it for duplicate checks.
     */
    private List<HouseholdIpInfo> mList = new ArrayList<HouseholdIpInfo>();
    private AlertDialog addIpDialog;

    /**
     * 保存的地址 要删除的元素
     **/
    TextView tvAddress;

    /**
     * 电站来源
     */
    private GlobalConstants.SourceType mSourceType;

    /**
     * Runs query results on the main thread; only what 2913 is handled, and its payload is read as
     * an ArrayList of strings, while anything that is not a List is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // IP列表查询结果
                case 2913:
                    if (msg.obj instanceof List) {
                        ArrayList<String> list = (ArrayList<String>) msg.obj;
                        handleIpList(list);

                    }
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ip_address);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        Utils.umengOnResume(this);
        // Read on every resume; for pr, changeColor sets the alternate header and adapter colours
        // before the list is requested, so rows drawn from the new result already use them.
        mSourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");
        if (mSourceType == GlobalConstants.SourceType.pr) {
            changeColor();
        }
        // Reloading on each resume makes the list reflect changes made while the screen was
        // hidden.
        requestIpList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        Utils.umengOnPause(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (FullListView) findViewById(R.id.ip_list);
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        tvHeadTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        tvHeadTitle.setText(R.string.access_station_ip_list);
        tvAddIp = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        tvAddIp.setText(R.string.add);
        tvAddIp.setOnClickListener(this);
        btConfigIP = (Button) findViewById(R.id.bt_goto_config_ip);
        btConfigIP.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        ipAddressDatabase = IPAddressDatabase.getInstance();
        ipListAdapter = new HouseholdIpListAdapter(mList, IpAddressListActivity.this, IpAddressListActivity.this);
        listView.setAdapter(ipListAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header add text and the config button both open the same add dialog.
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == com.huadian.wind.R.id.tv_select_item) {
            createDialog();
        } else if (id == R.id.bt_goto_config_ip) {
            createDialog();
        }
    }

    /**
     * 添加新的基站地址弹出框
     */
    private void createDialog() {

        LayoutInflater inflater = getLayoutInflater();
        // etIpAddress is replaced on each call, so poLis always reads the field of the dialog most
        // recently shown.
        View view = inflater.inflate(R.layout.dialog_household_add_ip, null);
        etIpAddress = (EditText) view.findViewById(R.id.et_ip_address);
        addIpDialog = new AlertDialog.Builder(IpAddressListActivity.this).
                setTitle(R.string.add_new_ip).
                setView(view).setPositiveButton(
                getResources().getString(R.string.determine), poLis).
                setNegativeButton(
                        getResources().getString(R.string.cancel), negLis).
                show();
        // Outside taps are ignored, so the dialog closes only through its buttons and their
        // dismiss handling.
        addIpDialog.setCanceledOnTouchOutside(false);
    }

    private void requestIpList() {
        // The query is keyed by login user name and server address, and the result arrives later
        // through mHandler, not as a return value.
        ipAddressDatabase.getAccessIp(IpAddressListActivity.this, mHandler, LocalData.getInstance().getLoginUserName(),
                LocalData.getInstance().getServerAddress());

    }

    /**
     * 处理保存IP和登录查询的IP列表
     */
    private void handleIpList(ArrayList<String> list) {
        mList.clear();
        HouseholdIpInfo householdIpInfo;
        if (list != null && list.size() != 0) {
            for (String ipAddress : list) {
                setEmptyView(false);
                householdIpInfo = new HouseholdIpInfo();
                householdIpInfo.setIpAddress(ipAddress);
                mList.add(householdIpInfo);
            }
            ipListAdapter.notifyDataSetChanged();
        } else {
            setEmptyView(true);
            ipListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * IP列表适配器删除IP请求参数
     */
    @Override
    public void deleteItem(String ipAddress) {
        // Called by the adapter; nothing is removed until the user confirms in the notice dialog.
        createNoticeDialog(ipAddress);
    }

    /**
     * 创建删除dialog
     */
    private void createNoticeDialog(final String ipAddress) {
        String positiveText = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener poLis = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The record is removed by user, server and address, and the list is then reloaded
                // so the row goes away.
                ipAddressDatabase.deleteAccessIp(LocalData.getInstance().getLoginUserName(),
                        LocalData.getInstance().getServerAddress(), ipAddress);
                requestIpList();
            }
        };
        String negativeText = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener negLis = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_household_delete_ip, null);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvAddress.setText(ipAddress);
        AlertDialog dialog = new AlertDialog.Builder(IpAddressListActivity.this).setView(view)
                .setPositiveButton(getResources().getString(R.string.bt_delete), poLis)
                .setNegativeButton(negativeText, negLis).show();
        dialog.setCanceledOnTouchOutside(false);
        // button1 is the platform id of the positive button, which exists only after show(), so
        // the red colour can be set only at this point.
        Button btDelete = (Button) dialog.findViewById(android.R.id.button1);
        btDelete.setTextColor(Color.RED);
        dialog.show();
    }

    /**
     * 判断列表中是否已保存
     */
    private boolean hasSameIp(String ipAddress) {

        if (mList == null || mList.size() == 0) {
            return false;
        }
        for (HouseholdIpInfo ipAddressInfo : mList) {
            if (ipAddress.equals(ipAddressInfo.getIpAddress())) {
                return true;
            }
        }

        return false;
    }

    // 添加新的IP地址弹出框 :确定按钮监听事件
    DialogInterface.OnClickListener poLis = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Checks run in order: empty text, then format, then duplicate. Each rejection shows a
            // toast and passes false to setDialogDismiss so the dialog stays open for correction.
            // Only a successful save passes true.
            String ipAddress = etIpAddress.getText().toString();
            if(!TextUtils.isEmpty(ipAddress)){
            	if (!ifStandardIpHttps(ipAddress)) {
                    Toast.makeText(IpAddressListActivity.this,
                            R.string.ip_format_error, Toast.LENGTH_SHORT).show();
                    setDialogDismiss(dialog, false);
                    return;
                }
                if (hasSameIp(ipAddress)) {
                    Toast.makeText(IpAddressListActivity.this,
                            R.string.ip_exists, Toast.LENGTH_SHORT).show();
                    setDialogDismiss(dialog, false);
                } else {
                    // The current time in milliseconds is stored as a string alongside the
                    // address. The list is requested right after the save call.
                    ipAddressDatabase.saveAccessIp(IpAddressListActivity.this, mHandler,
                            LocalData.getInstance().getLoginUserName(), LocalData.getInstance().getServerAddress(),
                            ipAddress, String.valueOf(System.currentTimeMillis()));
                    requestIpList();
                    setDialogDismiss(dialog, true);
                }
            } else {
                setDialogDismiss(dialog, false);
                Toast.makeText(IpAddressListActivity.this,
                        R.string.ip_not_empty, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 添加新的IP地址弹出框 :取消按钮监听事件
    DialogInterface.OnClickListener negLis = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Passing true restores the showing flag after an earlier rejection set it false, so
            // that cancel can close the dialog.
            setDialogDismiss(dialog, true);
        }
    };

    /**
     * 设置点击按钮后dialog是否关闭
     */
    private void setDialogDismiss(DialogInterface dialog, boolean flag) {
        // The field is looked up on the superclass of the dialog's runtime class, and the flag is
        // written into it before the button handler finishes. If any reflective step throws, only
        // the message is logged and the flag is left as it was.
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过修改mShowing变量控制对话框是否随按钮点击关闭
            field.set(dialog, flag);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * 匹配标准IP,无http
     */
    private boolean ifStandardIp(String ip) {
        if (ip.contains(":")) {
            // 拆分地址和端口
            String urlParam = ip.substring(0, ip.lastIndexOf(":"));
            String portPara = ip.substring(ip.lastIndexOf(":") + 1);
            if (urlParam.matches("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?[0-9])))(:\\d)*)")
                    && (portPara.matches("[1-9]\\d{0,4}$"))
                    && Integer.valueOf(portPara) <= 65535) {
                return true;
            }
            return false;

        } else {
            if (ip.matches("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?[0-9])))(:\\d)*)")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 匹配IP或域名,可带http/https/ftp协议头
     */
    private boolean ifStandardIpHttps(String ip) {
        if (ip.contains("//")) {
            String[] split = ip.split(":");
            if (split.length <= 2) {
                // The host must be either exactly three dot-separated alphanumeric runs, so a
                // one-dot name such as "example.com" fails, or four groups of one to three digits.
                if (ip.matches("((http|ftp|https)://)(([a-zA-Z0-9]*\\.[a-zA-Z0-9]*\\.[a-zA-Z0-9]*)|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:\\d)*")) {
                    return true;
                } else
                    return false;
            }
            if (split.length > 3) {
                return false;
            }
            String urlParam = split[0] + ":" + split[1];
            String portPara = split[2];
            // The port regex is tested before Integer.valueOf, so parsing only sees 1 to 5 digits
            // and cannot throw. "70000" passes the regex but fails the 65535 bound.
            if (urlParam
                    .matches("((http|ftp|https)://)(([a-zA-Z0-9]*\\.[a-zA-Z0-9]*\\.[a-zA-Z0-9]*)|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:\\d)*")
                    && (portPara.matches("[1-9]\\d{0,4}$"))
                    && Integer.valueOf(portPara) <= 65535) {
                return true;
            }
            return false;

        } else if (ip.contains(":")) {
            // 拆分地址和端口
            String urlParam = ip.substring(0, ip.lastIndexOf(":"));
            String portPara = ip.substring(ip.lastIndexOf(":") + 1);
            if (urlParam
                    .matches("(([a-zA-Z0-9]*\\.[a-zA-Z0-9]*\\.[a-zA-Z0-9]*)|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:\\d)*")
                    && (portPara.matches("[1-9]\\d{0,4}$"))
                    && Integer.valueOf(portPara) <= 65535) {
                return true;
            }
            return false;

        } else {
            // No colon here, so the trailing "(:\\d)*" can only match empty and the whole text
            // must be a bare host.
            if (ip.matches("(([a-zA-Z0-9]*\\.[a-zA-Z0-9]*\\.[a-zA-Z0-9]*)|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:\\d)*")) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void changeColor() {
        View view = findViewById(R.id.id_top);
        view.setBackgroundResource(R.color.top_bg);
        ipListAdapter.setIfPr(true);
    }

    /**
     * 设置列表的空布局
     */
    private void setEmptyView(boolean show) {
        // Shows either the empty layout or the scroll view, never both; the views are looked up
        // again on every call.
        CustomScrollView customScrollView = (CustomScrollView) findViewById(R.id.custom_scrollview);
        LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        if (show) {
            llEmpty.setVisibility(View.VISIBLE);
            customScrollView.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            customScrollView.setVisibility(View.VISIBLE);
        }
    }
}
