/*
 * Wraps one CustomProgressDialog with a request counter so that overlapping requests share one
 * spinner. Callers call show, then plus for each request started and decrease for each one
 * finished. When the count drops to zero or below while the dialog is showing, decrease dismisses
 * it. show, dismiss and the back key all reset the count. dismiss notifies the listener from
 * setOnBehindDialogCloseListener, while the back key notifies the one given to the listener-taking
 * constructor.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialog;

public class CustomProgressDialogManager
{
    private static final String TAG = "CustomProgressDialogManager";

    private CustomProgressDialog mCustomProgressDialog;

    private int mCount;
    
    public interface BehindDialogCloseListener
    {
        void onBehindDialogClose();
    }
    
    BehindDialogCloseListener behindDialogCloseListener;

    /**
     * @param context
     */
    public CustomProgressDialogManager(Context context)
    {
        super();
        this.resetCount();
        this.createDialog(context);
        Log.d(TAG, "CustomProgressDialogManager created");
    }
    
    /**
     * 创建时可选择是否立即显示进度框
     * @param context 
     * @param show
     */
    public CustomProgressDialogManager(Context context, boolean show)
    {
        super();
        this.resetCount();
        this.createDialog(context, show);
        Log.d(TAG, "CustomProgressDialogManager created");
    }
    
    /**
     * This constructor neither shows the dialog nor logs. Returning false from onKey leaves the
     * back key to the dialog's own handling.
     */
    public CustomProgressDialogManager(Context context, final BehindDialogCloseListener listener)
    {
        super();
        this.resetCount();
        mCustomProgressDialog = CustomProgressDialog.createDialog(context);
        mCustomProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    resetCount();
                     if(listener != null)
                        listener.onBehindDialogClose();
                }
                return false;
            }
        });
    }
    
    private void createDialog(Context context)
    {
        mCustomProgressDialog = CustomProgressDialog.createDialog(context);
        mCustomProgressDialog.show();
        Log.d(TAG , "CustomProgressDialogManager createDialog");
    }

    private void createDialog(Context context, boolean show)
    {
        mCustomProgressDialog = CustomProgressDialog.createDialog(context);
        if(show)
            mCustomProgressDialog.show();
        Log.d(TAG, "CustomProgressDialogManager createDialog");
    }

    /**
     * 重置请求数量
     */
    public synchronized void resetCount()
    {
        mCount = 0;
        Log.d(TAG, "resetCount");
    }

    /**
     * 是否请求结束
     * @return boolean
     */
    public synchronized boolean isEndReq()
    {
        Log.d(TAG, "isEndReq");
        // Zero and negative both count as finished, so an extra decrease without a matching plus
        // still leads to dismissal.
        return (mCount <= 0);
    }

    /**
     * 加一
     */
    public synchronized void plus()
    {
        mCount++;
        Log.d(TAG, "plused");
    }

    /**
     * 请求数减一，请求全部结束时关闭进度条
     */
    public synchronized void decrease()
    {
        mCount--;
        // For example, after show, two plus calls give 2. The first decrease leaves 1 and the
        // dialog stays; the second reaches 0 and dismisses it.
        if(isEndReq() && mCustomProgressDialog.isShowing())
        {
            Log.d(TAG, "in decrease dismiss");
            dismiss();
        }
        Log.d(TAG, "decreased");
    }

    /**
     * 防止进度条不消失
     */
    public void dismiss()
    {
        if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
        {
            try
            {
                // If dismissing throws, the exception is logged, and the count reset and listener
                // call below are skipped.
                mCustomProgressDialog.dismiss();
                resetCount();
                if(behindDialogCloseListener != null)
                    behindDialogCloseListener.onBehindDialogClose();
            }
            catch (Exception e)
            {
                Log.e(TAG, "the Activity is not running",e);
            }
            Log.d(TAG, "dismissed");
        }
    }

    /**
     * 显示进度
     */
    public void show()
    {
        // The count is zeroed here, so plus calls for the requests must come after show, not
        // before.
        resetCount();
        if(mCustomProgressDialog != null)
            if(!mCustomProgressDialog.isShowing())
            {
                try
                {
                    mCustomProgressDialog.onWindowFocusChanged(true);
                    mCustomProgressDialog.show();
                }
                catch (Exception e)
                {
                    Log.e(TAG , "the Activity is not running",e);
                }
            }
        Log.d(TAG, "showed");
    }

	public boolean isShowing() {
		if(mCustomProgressDialog == null){
			return false;
		}

		return  mCustomProgressDialog.isShowing();
	}

    public synchronized void setReqCount(int mCount)
    {
        // Replaces the count outright without showing or dismissing the dialog.
        this.mCount = mCount;
        Log.d(TAG, "setReqCount");
    }
    
    public synchronized int getReqCountNotRespon()
    {
        Log.d(TAG, "getReqCountNotRespon");
        return mCount;
    }

    public void setOnBehindDialogCloseListener(
            BehindDialogCloseListener onBehindDialogCloseListener)
    {
        this.behindDialogCloseListener = onBehindDialogCloseListener;
    }
}
