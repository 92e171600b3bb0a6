/*
 * Root layout that turns height changes into keyboard events: with the width unchanged, a
 * shrinking height reports true and a growing one reports false. It relies on the window resizing
 * for the soft keyboard; without that, no size change arrives.
 */
package com.altania.wapp.ui.common.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 登录页根布局：软键盘弹出/收起时高度变化，通知监听者（LoginActivity 据此上移登录区域）
 */
public class InputMethodRelativeLayout extends RelativeLayout
{
    /**
     * Null until set; with no listener, every size change is ignored.
     */
    private OnSizeChangedListener mOnSizeChangedListener;

    public InputMethodRelativeLayout(Context context)
    {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener)
    {
        mOnSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The super call runs first, so RelativeLayout's own handling is done before the listener
        // hears anything. A change that leaves the height equal notifies nothing.
        super.onSizeChanged(w, h, oldw, oldh);
        // 首次布局（旧高度为0）或宽度变化（旋转）不是软键盘引起的
        if (mOnSizeChangedListener == null || oldh == 0 || w != oldw)
        {
            return;
        }
        // 高度变小：软键盘弹出；变大：软键盘收起
        if (h < oldh)
        {
            mOnSizeChangedListener.onSizeChange(true);
        }
        else if (h > oldh)
        {
            mOnSizeChangedListener.onSizeChange(false);
        }
    }

    /**
     * 软键盘显示状态变化的监听
     */
    public interface OnSizeChangedListener
    {
        void onSizeChange(boolean flag);
    }
}
