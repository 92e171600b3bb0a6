/*
 * Base for the ticket screens: it wraps each subclass layout in a shared frame and calls the
 * subclass hooks in a fixed order. The frame holds back, title and save controls, an empty-data
 * panel and a workflow step view. setContentView hands over the step view, wires back to back()
 * and save to saveData(), installs the frame, passes the inner layout to findView, then calls
 * requestData with the launch extras or null. It also offers navigation, one reused toast and
 * loading dialog, field checks, network checks, a person chooser and image-attachment download.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.Constant;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.FileCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.OkHttpManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CheckEditText;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CommomDownloadDialog;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.LoadingDialog;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;

import java.io.File;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Created on the first showLoading call and reused afterwards; dismissLoading only hides it.
     */
    private LoadingDialog manager; // 等待进度对话框

    private ImageView iv_back;// 回退
    private TextView tv_save;// 保存
    private TextView tv_title;

    private LinearLayout llEmptyData;

    /**
     * Delay in milliseconds used by both delayFinish variants and by dismissLoadingDelay.
     */
    private static final long DELAY_TIME = 200;

    /**
     * Built once in showToast and reused, so a new message replaces the shown text instead of
     * queuing another toast.
     */
    private Toast mToast;

    private OnItemDeleteListener mListener = null;


    @Override
    public void setContentView(int layoutResID) {
        // Both layouts are inflated with no parent, so their root layout params are not applied;
        // MATCH_PARENT params are set on them by hand below.
        View mContent = getLayoutInflater().inflate(layoutResID, null);
        View mContentView = getLayoutInflater().inflate(R.layout.activity_xiexin_base, null);
        // The step view is handed over before the frame is installed and before findView runs, so
        // subclasses already have it when they look up their own views.
        setWorkTicketScrollView((WorkTicketScrollerView) mContentView.findViewById(R.id.mWorkTicketView));
        LinearLayout relativeLayout = (LinearLayout) mContentView.findViewById(R.id.contentView);
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(contentViewParams);
        mContent.setLayoutParams(contentParams);
        relativeLayout.addView(mContent);
        // initView must run before setBaseListener, because the listeners are attached to the
        // views it looks up.
        initView(mContentView);
        setBaseListener();
        // The frame, not the subclass layout, becomes the window content; calling super here keeps
        // this override from calling itself again.
        super.setContentView(mContentView);
        // Subclasses receive only their own inflated layout, now placed inside the frame's content
        // area.
        findView(mContent);
        // requestData runs last, after every view is found, and gets null when the screen was
        // started without extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            requestData(getIntent().getExtras());
        } else {
            requestData(null);
        }

    }

    protected void goActivity(Class targetClass) {
        goActivity(targetClass, null, true);
    }

    protected void goActivity(Class targetClass, boolean kill) {
        goActivity(targetClass, null, kill);
    }

    protected void goActivity(Class targetClass, Bundle bundle) {
        goActivity(targetClass, bundle, true);
    }

    /**
     * The shorter overloads pass kill as true unless it is given, so by default the current screen
     * finishes right after starting the target.
     */
    protected void goActivity(Class targetClass, Bundle bundle, boolean kill) {
        Intent intent = new Intent(BaseActivity.this, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (kill) {
            finish();
        }
    }

    /**
     * 设置布局内容
     *
     * @param contentView
     */
    protected abstract void findView(View contentView);

    // 请求数据
    protected abstract void requestData(Bundle bundle);

    // 获取工作票界面流程键
    protected abstract void setWorkTicketScrollView(WorkTicketScrollerView mWorkTicketView);

    protected abstract void saveData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置回退和保存按钮监听
     */
    private void setBaseListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    private void initView(View view) {
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_title = (TextView) view.findViewById(com.huadian.wind.R.id.tv_title);
        iv_back = (ImageView) view.findViewById(com.huadian.wind.R.id.iv_back);
        llEmptyData= (LinearLayout) view.findViewById(R.id.ll_ticket_empty_data);
    }


    /**
     * llEmptyData is looked up in initView, so these two helpers only work after setContentView.
     */
    protected void showEmptyDataView() {
        llEmptyData.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyDataView() {
        llEmptyData.setVisibility(View.GONE);
    }


    /**
     * 设置title内容
     *
     * @param titlemid
     */
    protected void setTitleMid(String titlemid) {
        // A null or empty title leaves the current title unchanged.
        if (!TextUtils.isEmpty(titlemid)) {
            tv_title.setText(titlemid);
        }
    }

    /**
     * 设置保存按钮的可见性
     */
    protected void setTvSaveVisible(int visibility) {
        tv_save.setVisibility(visibility);
    }

    // 点击回退
    protected void back() {
        this.finish();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    // 显示short消息
    protected void showShortToast(String content) {
        showToast(content, Toast.LENGTH_SHORT);
    }

    protected void showLongToast(String content) {
        showToast(content, Toast.LENGTH_LONG);
    }

    protected void showLoading() {
        // The first call creates the dialog, shows it and sets the default waiting text. Later
        // calls only show it again if it is hidden, and keep whatever text it had.
        if (manager == null) {
            manager = new LoadingDialog(this);
            manager.show();
            manager.setContent(getResources().getString(R.string.wait_request));
        } else if (!manager.isShowing()) {
            manager.show();
        }

    }

    //显示loading并显示字样
    protected void showLoading(String content) {
        // An existing dialog gets the new text only when it is hidden; a dialog that is already
        // showing keeps its old text.
        if (manager == null) {
            manager = new LoadingDialog(this, content);
            manager.show();
            manager.setContent(content);
        } else if (!manager.isShowing()) {
            manager.show();
            manager.setContent(content);
        }
    }

    /**
     * 条目删除监听
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    /**
     * 延迟关闭页面，并发送刷新广播
     *
     * @param toastString
     */
    protected void delayFinish(final String toastString) {
        // The broadcast below is sent at once, while the toast and finish run 200 ms later. The
        // Handler binds to the calling thread's looper, so this is meant for the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showShortToast(toastString);
                BaseActivity.this.finish();
            }
        }, DELAY_TIME);
        Intent intent = new Intent(Constant.RECEIVER_REFRESH);
        intent.putExtra("type", RefreshType.ITEM_DELETE.getValue());
        sendBroadcast(intent);
    }


    protected void delayFinish(final String toastString, final int type) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showShortToast(toastString);
                BaseActivity.this.finish();
            }
        }, DELAY_TIME);
        // This variant sends the literal action "XXX" instead of RECEIVER_REFRESH, with the
        // caller's type in the "type" extra.
        Intent intent = new Intent("XXX");
        intent.putExtra("type", type);
        sendBroadcast(intent);


    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mListener = listener;
    }

    /**
     * Hides the loading dialog 200 ms later instead of at once.
     */
    protected void dismissLoadingDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, DELAY_TIME);

    }

    protected void dismissLoading() {
        // Does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (manager != null && manager.isShowing()) {
            manager.dismiss();
        }

    }

    //每次调用showToast()都会更改Toast的Text，不会创建多个对象
    private void showToast(String message, int time) {
        // The custom view and the bottom position with its margin are applied only when the toast
        // is first built; later calls only change the text and show it again.
        if (mToast == null) {
            mToast = Toast.makeText(this, message, time);
            LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = flater.inflate(R.layout.dialog_toast, null);
            mToast.setView(view);
            mToast.setGravity(Gravity.BOTTOM, 0, this.getResources().getDimensionPixelSize(R.dimen.dialog_toast_margin));
        }
        mToast.setText(message);
        mToast.show();
    }

    /**
     * 判断输入的数组是否为空
     *
     * @param count
     * @param contentView
     * @return
     */
    protected boolean isEmptyData(int count, CheckEditText... contentView) {
        // count must not exceed the number of fields. For fields a, b, c and count 2, the first
        // loop checks a and b with checkSingleWordLength; the second loop checks b and c for empty
        // content. A null field, a failed length check or an empty field ends the check with true,
        // and the failed check also shows a toast.
        if (contentView == null) {
            return true;
        }

        for (int i = 0; i < count; i++) {
            if (contentView[i] == null) {
                return true;
            } else if (!contentView[i].checkSingleWordLength()) {
                showShortToast(getString(R.string.single_word_length_tip));
                return true;
            }
        }

        // Starts at index 1, so the first field's emptiness is never tested here.
        for (int i = 1; i < contentView.length; i++) {
            if (contentView[i] == null) {
                return true;
            } else if (contentView[i].isContentEmpty()) {
                contentView[i].resetDataFocus();
                showShortToast(getString(R.string.ticket_content_empyt));
                return true;
            }
        }
        return false;
    }


    /**
     * 判断输入的数组是否为空
     *
     * @param contentView
     * @return
     */
    protected boolean isEmptyData(CheckEditText... contentView) {

        if (contentView == null) {
            return true;
        }

        // Stops at the first null or empty field; an empty field is refocused and a toast is
        // shown. Zero fields give false.
        for (int i = 0; i < contentView.length; i++) {
            if (contentView[i] == null) {
                return true;
            } else if (contentView[i].isContentEmpty()) {
                contentView[i].resetDataFocus();
                showShortToast(getString(R.string.ticket_content_empyt));
                return true;
            }
        }
        return false;
    }

    /**
     * 下载附件到本地目录
     *
     * @param apxName
     * @param businessKey
     */
    protected void downLoadFile(String apxName, String businessKey, final TextView downloadFile, final LinearLayout llDownloadProgress) {
        String targetFilePath = null;
        // Uses external storage when it is mounted and the app cache directory otherwise, then
        // adds a fixed subfolder chain and creates it if it is missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SD卡是否存在
            targetFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            targetFilePath = getCacheDir().getAbsolutePath();
        }
        targetFilePath = targetFilePath + File.separator + "FusionSolar" + File.separator + "Picture" + File.separator + "XiexinTicket";
        // 文件路径
        File parent = new File(targetFilePath);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // Both callbacks move to the UI thread before touching views: failure through
        // runOnUiThread, success through a 200 ms post on the progress view. Either way the
        // download link is shown again and the progress panel is hidden.
        OkHttpManager.getInstance().getFile(Constant.TICKET_DOWNLOAD_ATTACH_FILE, apxName, parent, "2", businessKey, new FileCallBack() {
            @Override
            protected void onFailure(String errorCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile.setVisibility(View.VISIBLE);
                        llDownloadProgress.setVisibility(View.GONE);
                        showShortToast(message);
                    }
                });

            }

            @Override
            protected void onSuccess(final File file) {
                llDownloadProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile.setVisibility(View.VISIBLE);
                        llDownloadProgress.setVisibility(View.GONE);
                        showLongToast("附件下载成功,存放在" + file.getPath());
                    }
                }, 200);

            }
        });
    }

    /**
     * 检查网络、权限和文件类型后，确认下载附件
     *
     * @param apxName
     * @param attachmenSize
     * @param businessKey
     */
    protected void downloadFileOperate(final String apxName, long attachmenSize, final String businessKey, final TextView downloadFile, final LinearLayout llDownloadProgress) {
        // 检查当前网络是否可用
        if (!isNetworkAvailable(getApplicationContext())) {
            showShortToast(getString(R.string.network_request_fail));
            return;
        }

        //判断是否有权限下载附件
        if (!PermissionUtils.checkPermissions(BaseActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            // Returns without downloading when the write-storage permission is missing.
            return;
        }
        if (TextUtils.isEmpty(apxName)) {
            return;
        }
        // The type is the text after the last dot: "a.b.PNG" gives "PNG". A name without a dot
        // gives the whole name, and mixed case such as "Png" is not listed, so both fall to the
        // default branch.
        String[] split = apxName.split("\\.");
        String pictureType = split[split.length - 1];
        switch (pictureType) {
            case "BMP":
            case "bmp":
            case "JPG":
            case "jpg":
            case "JPEG":
            case "jpeg":
            case "PNG":
            case "png":
                // The confirmation dialog shows the size through formatFileSize. Only a confirm
                // starts the download and swaps the link for the progress panel; the dialog is
                // dismissed in both cases.
                CommomDownloadDialog dialog = new CommomDownloadDialog(BaseActivity.this, Constant.formatFileSize(attachmenSize), new CommomDownloadDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            downLoadFile(apxName, businessKey, downloadFile, llDownloadProgress);
                            downloadFile.setVisibility(View.GONE);
                            llDownloadProgress.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                showShortToast("暂不支持下载非图片类型的文件");
                break;
        }

    }

    /**
     * 跳转选择人员界面（工作票一种）
     *
     * @param requestCode
     * @param mId
     */
    protected void selectPersonForReslut(int requestCode, String mId, String mTaskDevKey, boolean current_task) {
        // 检查当前网络是否可用
        if (!isNetworkAvailable(getApplicationContext())) {
            showShortToast(getString(R.string.network_request_fail));
            return;
        }

        // Always tags the request as work ticket one and adds the current_task flag, unlike
        // goPersonActForResult.
        Intent intent = new Intent(BaseActivity.this, PersonChooseActivity.class);
        intent.putExtra(Constant.TICKET_SID, mId);
        intent.putExtra(Constant.TICKET_CURRENT_TASK, current_task);
        intent.putExtra(Constant.TICKET_TASKDEF_KEY, mTaskDevKey);
        intent.putExtra(Constant.TICKET_TYPE, Constant.TICKET_TYPE_WORK_TICKET_ONE);

        startActivityForResult(intent, requestCode);
    }

    //mFlagType 当前工作流的票类型
    protected void goPersonActForResult(int requestCode, String mId, String mTaskDevKey, String mFlagType) {

        // When offline, only a toast is shown and no screen is started, so onActivityResult is not
        // reached for this request.
        if (!isNetworkAvailable(getApplicationContext())) {
            showShortToast(getString(R.string.network_request_fail));
            return;
        }

        Intent intent = new Intent(BaseActivity.this, PersonChooseActivity.class);
        intent.putExtra(Constant.TICKET_SID, mId);
        intent.putExtra(Constant.TICKET_TASKDEF_KEY, mTaskDevKey);
        intent.putExtra(Constant.TICKET_TYPE, mFlagType);

        startActivityForResult(intent, requestCode);
    }

    /**
     * 判断当前网络是否可用
     */
    protected boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取手机所有连接管理对象个（包括wi-fi,net 等连接的管理）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connMgr.getAllNetworks();
            NetworkInfo mNetworkInfo = null;
            for (Network mNetwork : networks) {
                mNetworkInfo = connMgr.getNetworkInfo(mNetwork);
                if (mNetworkInfo != null && mNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            if (connMgr != null) {
                NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d("Network", "NETWORKNAME: " + networkInfo.getTypeName());
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when no network is connected or the list is empty.
        return false;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Each call resets the shared Resources to a default configuration, so values resolve as
        // if, for example, the font scale were 1. This also happens on every internal getResources
        // call, such as those in showLoading and showToast.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The soft keyboard is hidden every time the screen stops, whatever view had focus.
        hideKeyboard();
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code PermissionUtils.REQUEST_CODE is handled. The dialog appears if any
        // grant was refused or write permission is still missing.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (!PermissionUtils.verifyPermissions(grantResults)
                || (!PermissionUtils.verifyPermissions(BaseActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE"))) {
                // 弹出对话框提示用户是后去授权
                PermissionUtils.showMissingPermissionDialog(this);
            }
        }
    }
}
