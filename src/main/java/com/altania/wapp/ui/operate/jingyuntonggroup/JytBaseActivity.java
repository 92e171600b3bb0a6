/*
 * Provides an abstract activity that inflates a subclass layout into a shared base frame, hands
 * launch arguments to subclass hooks, and filters touches before normal dispatch. onCreate runs
 * setBeforeSetContentView, sets the base layout, passes the Intent and its extras to handleIntent
 * and handleBundle, inflates getLayoutId() into the fl_base container and finally calls
 * initViewAndData. A soft-keyboard listener is registered in onResume and removed in onPause, and
 * it hides a chosen view while the keyboard is up. dispatchTouchEvent drops presses that follow
 * the last accepted one too closely, and it can dismiss the keyboard when a touch lands outside
 * the focused EditText.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

/**
 *
 * 公共的BaseActivity
 *
 */
public abstract class JytBaseActivity extends FragmentActivity {
    /**
     * Header views, looked up only when getLayoutId() is nonzero; otherwise they stay null.
     */
    protected ImageView ivBack;
    protected TextView tvTitle;
    /**
     * Root content frame of the window, while viewContainer is the base layout's fl_base frame
     * that receives the subclass layout.
     */
    protected FrameLayout content;

    protected FrameLayout viewContainer;

    /**
     * Set, like mGroupKpiProvider and url, only by initNetworkRequest, so it is null until a
     * subclass calls that method.
     */
    protected CustomProgressDialogManager mCustomProgressDialogManager;

    protected Context mContext;

    protected Activity mActivity;

    protected GroupKpiProvider mGroupKpiProvider;

    protected String url;

    /**
     * scrollview以下布局隐藏与显示
     */
    private View viewBelowScrollView;
    /**
     * When false, the keyboard listener returns at once and leaves the view's visibility as it is.
     */
    private boolean viewVisible;

    private long lastValidTouchTime = Long.MIN_VALUE;
    /**
     * Minimum gap in milliseconds between accepted presses, compared with MotionEvent event times;
     * with 256, a press at 1100 after one accepted at 1000 is dropped (100 < 256), and one at 1300
     * is accepted.
     */
    private long intervalNextVaildTouch = 256;
    private boolean addIntervalBettweenTouch = true;
    /**
     * Set when a down event is dropped, so the moves and the up of that same gesture are swallowed
     * instead of reaching views that never saw its down.
     */
    private boolean currentGestureDropped = false;

    //true 点击软键盘以外隐藏键盘，false 不隐藏
    private boolean hideSoftInputOutOfEditText = false;

    /**
     * 继承此activity，重写该方法，设置布局文件
     */
    protected abstract int getLayoutId();

    /**
     * Hook that runs before the base layout is set, the place for calls that must precede
     * setContentView.
     */
    protected void setBeforeSetContentView() {
        // do nothing
    }

    /**
     * 处理扩展参数
     * 请重写handleIntent处理额外的intent参数
     * 请重写handelBundle处理额外的bundle数据
     */
    protected void handleArguments() {
        Intent data = getIntent();
        // handleIntent runs whenever an Intent exists, and handleBundle runs only when it also
        // carries extras.
        if (data != null) {
            handleIntent(data);
            if (data.getExtras() != null) {
                handleBundle(data.getExtras());
            }
        }
    }

    /**
     * 额外的Intent参数，在initViewAndData()前调用
     *
     * @param data 该Activity所携带的Intent
     */
    protected void handleIntent(Intent data) {
        // do nothing
    }

    /**
     * 额外的Bundle参数，在initViewAndData()前调用
     *
     * @param bundle 该Activity所携带的Bundle参数
     */
    protected void handleBundle(Bundle bundle) {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBeforeSetContentView();
        setContentView(R.layout.activity_jyt_base);
        // Arguments are handled before mContext, mActivity and the views are assigned, so
        // overrides of handleIntent or handleBundle see those fields as null.
        handleArguments();
        mContext = this;
        mActivity = this;
        content = findViewById(android.R.id.content);
        viewContainer = findViewById(R.id.fl_base);

        // A layout id of 0 means only the base frame is shown, and the header fields stay null.
        if (getLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getLayoutId(), viewContainer);
            findViewsInternal();
        }

        initViewAndData(savedInstanceState);
    }

    private void findViewsInternal() {
        ivBack = findViewById(com.huadian.wind.R.id.back);
        tvTitle = findViewById(com.huadian.wind.R.id.head_title);

        // Lets the title take focus even in touch mode.
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
    }

    /**
     * 通过这个方法初始化界面和对界面进行数据填充，在onCreate方法中被调用， 其中savedInstanceState参数便是原来的onCreate方法的参数
     */
    protected abstract void initViewAndData(Bundle savedInstanceState);

    protected void initNetworkRequest() {
        url = SvrVarietyLocalData.getInstance().getGroupIP();
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        //创建一个营控的ProgressDialog
        mCustomProgressDialogManager = new CustomProgressDialogManager(this, false);
    }

    /**
     * Called on every resume, and paired with the unregister in onPause, so at most one listener
     * is active while the activity is resumed; a view set after onResume takes effect only from
     * the next resume.
     */
    private void hideViewBelowScrollView() {
        if (viewBelowScrollView != null) {
            KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    if (!viewVisible) {
                        return;
                    }
                    // A reported keyboard height above 200 counts as open: 0 shows the view again,
                    // and 700 hides it.
                    if (height > 200) {
                        // 键盘弹起
                        viewBelowScrollView.setVisibility(View.GONE);
                    } else {
                        // 键盘收回
                        viewBelowScrollView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void setViewBelowScrollView(View viewBelowScrollView) {
        setViewBelowScrollView(viewBelowScrollView, true);
    }

    /**
     * Passing false stores the view but makes the listener ignore keyboard changes for it.
     */
    public void setViewBelowScrollView(View viewBelowScrollView, boolean visible) {
        this.viewBelowScrollView = viewBelowScrollView;
        viewVisible = visible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideViewBelowScrollView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewBelowScrollView != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 两次按下间隔过短时丢弃该事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN && addIntervalBettweenTouch) {
            if (Math.abs(ev.getEventTime() - lastValidTouchTime) < intervalNextVaildTouch) {
                // The press is consumed and the time is not updated, so each later press is
                // measured against the last accepted press.
                currentGestureDropped = true;
                return true;
            }
        }

        // Only an accepted press resets the clock; the rest of a dropped gesture is consumed too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentGestureDropped = false;
            lastValidTouchTime = ev.getEventTime();
        } else if (currentGestureDropped) {
            return true;
        }

        // Only accepted presses reach this point, because dropped ones returned above.
        if (hideSoftInputOutOfEditText && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // v cannot be null here, because isShouldHideKeyboard returns false for
                    // anything that is not an EditText, null included.
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isHideSoftInputOutOfEditText() {
        return hideSoftInputOutOfEditText;
    }

    public void setHideSoftInputOutOfEditText(boolean hideSoftInputOutOfEditText) {
        this.hideSoftInputOutOfEditText = hideSoftInputOutOfEditText;
    }

    public long getIntervalNextVaildTouch() {
        return intervalNextVaildTouch;
    }

    public void setIntervalNextVaildTouch(long intervalNextVaildTouch) {
        this.intervalNextVaildTouch = intervalNextVaildTouch;
    }

    public boolean isAddIntervalBettweenTouch() {
        return addIntervalBettweenTouch;
    }

    public void setAddIntervalBettweenTouch(boolean addIntervalBettweenTouch) {
        this.addIntervalBettweenTouch = addIntervalBettweenTouch;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * rectangle in the window; the edges count as outside because the comparisons are strict. For
     * an EditText at left 100, top 400, width 300 and height 80, a touch at (250, 450) is inside
     * and gives false, while (250, 600) gives true.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

}
