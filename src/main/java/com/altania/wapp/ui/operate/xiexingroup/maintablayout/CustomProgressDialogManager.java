/*
 * Counts outstanding requests so that one spinner dialog can cover several overlapping requests.
 * Callers call plus when a request starts and decrease when it returns. When the count reaches
 * zero or below while the dialog is showing, the dialog is closed. The counter methods are
 * synchronized, but show, dismiss and isShowing are not. Closing through dismiss resets the count
 * and notifies the stored close listener. The listener constructor instead wires a back-key
 * handler that resets the count and notifies the listener passed to that constructor.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

/**
 * 转菊花控制对话框的管理类
 * 转菊花的工具类
 * 当请求开始的时候新建此类会进行第一次转菊花
 */
public class CustomProgressDialogManager {
    private static final String TAG = "CustomProgressDialogManager";

    /**
     * Assigned by every constructor through CustomProgressDialog.createDialog, so it is non-null
     * once construction completes.
     */
    private CustomProgressDialog mCustomProgressDialog;

    /**
     * 请求计数
     */
    private int mCount;
    /**
     * Read only by dismiss, and set only through setOnBehindDialogCloseListener. The listener
     * constructor does not assign it.
     */
    BehindDialogCloseListener behindDialogCloseListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CustomProgressDialogManager(Context context) {
        // This constructor shows the dialog at once. A caller that wants it hidden uses the
        // boolean constructor.
        resetCount();
        createDialog(context);
        Log.d(TAG, "CustomProgressDialogManager created");
    }


    /**
     * 构造函数, 这个是设置对话框是否初始化显示
     *
     * @param context 上下文
     * @param isShow  是否显示 true显示 false不显示
     */
    public CustomProgressDialogManager(Context context, boolean isShow) {
        resetCount();
        createDialog(context, isShow);
        Log.d(TAG, "CustomProgressDialogManager created");
    }


    /**
     * 构造函数
     *
     * @param context                   上下文
     * @param behindDialogCloseListener 接口
     *                                  弹出这个功能用于，请求的转菊花dialog弹出，并且设置返回监听
     *                                  使请求取消，并且，请求立即中断
     *                                  点击返回的时候回调
     */
    public CustomProgressDialogManager(Context context, final BehindDialogCloseListener behindDialogCloseListener) {
        resetCount();
        // The dialog is created but not shown, so show must be called before it appears.
        mCustomProgressDialog = CustomProgressDialog.createDialog(context);

        mCustomProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of a back press is handled, so one press triggers one reset and
                // one callback rather than two.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //当点击后退的时候重置计数，并且回调 的onBehindDialogClose() 用于取消这个请求
                    resetCount();
                    // This null check is on the constructor argument captured by the closure, not
                    // on the field.
                    if (null != behindDialogCloseListener) {
                        behindDialogCloseListener.onBehindDialogClose();
                    }
                }
                // Returning false leaves the event unconsumed, so the dialog's own back handling
                // still runs after the callback.
                return false;
            }
        });

    }


    /**
     * 对话框显示
     *
     * @param context
     */
    private void createDialog(Context context) {
        mCustomProgressDialog = CustomProgressDialog.createDialog(context);
        mCustomProgressDialog.show();
        Log.d(TAG, "CustomProgressDialogManager createDialog");
    }


    /**
     * 对话框建立，根据参数决定是否显示
     *
     * @param context
     * @param isShow
     */
    private void createDialog(Context context, boolean isShow) {
        mCustomProgressDialog = CustomProgressDialog.createDialog(context);
        if (isShow) {
            mCustomProgressDialog.show();
        }
        Log.d(TAG, "CustomProgressDialogManager createDialog");
    }

    /**
     * 请求计数重置
     */
    public synchronized void resetCount() {
        mCount = 0;
        Log.d(TAG, "resetCount");
    }

    /**
     * 检查请求是否结束
     *
     * @return true请求结束 false 没有结束
     */
    public synchronized boolean isEndReq() {
        Log.d(TAG, "isEndReq");
        // Using <= rather than == means extra decrease calls that push the count below zero still
        // count as ended.
        return mCount <= 0;
    }

    /**
     * 增加请求的计数
     * 请求开始调用
     */
    public synchronized void plus() {
        ++mCount;
        Log.d(TAG, "plused");
    }

    /**
     * 当请求返回的时候减少计数
     */
    public synchronized void decrease() {
        // Example: plus, plus, then decrease leaves 1 and the dialog stays up. The next decrease
        // reaches 0, and a dialog that is still showing is dismissed.
        mCount--;
        //当请求返回以后减少一个计数，并且判断是否请求已经全部返回了，如果全部返回了
        //那么久关闭这个转菊花对话框
        if (isEndReq() && mCustomProgressDialog.isShowing()) {
            Log.d(TAG, "in decrease dismiss");
            // dismiss also resets the count to 0 and fires the stored close listener.
            dismiss();
        }
        Log.d(TAG, "decreased");

    }

    /**
     * 消除转菊花对话框
     */
    public void dismiss() {
        if (null != mCustomProgressDialog) {
            if (mCustomProgressDialog.isShowing()) {
                try {
                    // Dismissing can throw once the hosting activity is gone, so the exception is
                    // caught and logged instead of propagating.
                    mCustomProgressDialog.dismiss();
                    //对话框关闭了，那么调用这个重置计数
                    resetCount();
                    // The listener fires on every dismiss through this method, whether it was
                    // triggered by decrease or called directly.
                    if (null != behindDialogCloseListener) {
                        behindDialogCloseListener.onBehindDialogClose();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "the Activity is not running", e);
                }
                Log.d(TAG, "dismissed");
            }
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The reset runs before showing, so any plus calls made before show are discarded. Count
        // requests only after calling show.
        resetCount();
        if (null != mCustomProgressDialog) {
            if (!mCustomProgressDialog.isShowing()) {
                try {
                    mCustomProgressDialog.onWindowFocusChanged(true);
                    mCustomProgressDialog.show();
                } catch (Exception e) {
                    Log.e(TAG, "the Activity is not running", e);
                }
            }
        }
        Log.d(TAG, "showed");
    }

    /**
     * 判断dialog是否正在显示
     *
     * @return true正在显示
     * false 没有显示
     */
    public boolean isShowing() {
        if (mCustomProgressDialog == null) {
            return false;
        }
        return mCustomProgressDialog.isShowing();
    }

    /**
     * 设置未响应的请求个数
     *
     * @param reqCount 未响应请求数量
     */
    public synchronized void setReqCount(int reqCount) {
        // Overwrites the count directly, for example with the number of requests about to be
        // issued. decrease then counts down from that value.
        mCount = reqCount;
        Log.d(TAG, "setReqCount");
    }

    /**
     * 获取未响应的请求个数
     *
     * @return 未响应请求的个数
     */
    public synchronized int getReqCountNotRespon() {
        Log.d(TAG, "getReqCountNotRespon");
        return mCount;
    }

    public void setOnBehindDialogCloseListener(BehindDialogCloseListener behindDialogCloseListener) {
        this.behindDialogCloseListener = behindDialogCloseListener;
    }

    /**
     * 接口
     */
    public interface BehindDialogCloseListener {
        /**
         * 对话框关闭时回调
         */
        public void onBehindDialogClose();
    }
}
