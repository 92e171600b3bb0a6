/*
 * Cycles through a list of PlayTurn entries as single-line white text, sliding each new line up
 * from below while the old line leaves upward. start runs mScrollTask at once; the task shows the
 * next entry and re-posts itself on the main-thread handler every mTextDuration ms until stop or
 * detachment removes it. setPlayTurns swaps the list and, while scrolling is running, shows the
 * new list's first entry at once.
 */
package com.altania.wapp.ui.operate.xiexingroup.jazzviewpager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.altania.wapp.business.group.PlayTurn;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播：区域（type 1）和电站（type 2）的当日信息逐条向上滚动显示，每条停留 textDuration 毫秒。
 */
public class VerticalScrollTextSwicher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final long ANIM_DURATION = 300;
    /**
     * Bound to the main looper, so every re-posted scroll step runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<PlayTurn> mPlayTurns = new ArrayList<PlayTurn>();
    private long mTextDuration = 3000;
    /**
     * Starts at -1, so the first increment shows entry 0.
     */
    private int mCurrentIndex = -1;
    private boolean mIsStart;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToNextTurn();
            // Re-posted after each step, so the pause between lines is mTextDuration. A new value
            // from setTextDuration takes effect from the next post.
            mHandler.postDelayed(this, mTextDuration);
        }
    };

    public VerticalScrollTextSwicher(Context context) {
        this(context, null);
    }

    public VerticalScrollTextSwicher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Incoming text slides from one view height below (y 1) into place, and outgoing text
        // slides from its place to one height above (y -1), both over ANIM_DURATION.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        return textView;
    }

    public void setTextDuration(long duration) {
        mTextDuration = duration;
    }

    /**
     * Replaces the turns; the next scroll starts again from the first one.
     */
    public void setPlayTurns(List<PlayTurn> playTurns) {
        mPlayTurns = playTurns == null ? new ArrayList<PlayTurn>() : playTurns;
        mCurrentIndex = -1;
        if (mIsStart) {
            // The first new entry is shown at once, but the task already posted still fires on its
            // old schedule, so this entry may stay for less than a full mTextDuration.
            scrollToNextTurn();
        }
    }

    public boolean isStart() {
        return mIsStart;
    }

    public void start() {
        mIsStart = true;
        // Removing any pending post first stops a repeated start from running two chains of the
        // task.
        mHandler.removeCallbacks(mScrollTask);
        mScrollTask.run();
    }

    public void stop() {
        mIsStart = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * Nothing to turn: shows the "no data" line.
     */
    public void setEmptyView() {
        setCurrentText("暂无数据");
    }

    /**
     * Shows the next turn; setText itself switches the two text views (TextSwitcher's showNext).
     */
    private void scrollToNextTurn() {
        // An empty list leaves the current text unchanged; setEmptyView must be called to show the
        // no-data line.
        if (mPlayTurns.isEmpty()) {
            return;
        }
        // The index wraps around; with 3 entries it goes 0, 1, 2, 0.
        mCurrentIndex = (mCurrentIndex + 1) % mPlayTurns.size();
        setText(getTurnText(mPlayTurns.get(mCurrentIndex)));
    }

    private String getTurnText(PlayTurn turn) {
        StringBuilder sb = new StringBuilder();
        // Type 1 builds a domain line with name, capacity and day power. Every other type builds a
        // station line with weather (left out when empty), temperature range, radiation and day
        // power.
        if (turn.getType() == 1) {
            sb.append(turn.getDomainName())
                    .append("  装机容量:").append(turn.getInstalledCapacity()).append("MW")
                    .append("  日发电量:").append(turn.getDayPower()).append("万kWh");
        } else {
            sb.append(turn.getStationName());
            if (!TextUtils.isEmpty(turn.getWeather())) {
                sb.append("  ").append(turn.getWeather());
            }
            sb.append("  ").append(turn.getLow()).append("~").append(turn.getHigh()).append("℃")
                    .append("  辐照:").append(turn.getRadiation())
                    .append("  日发电量:").append(turn.getDayPower()).append("万kWh");
        }
        return sb.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the chain so the task no longer runs after the view leaves the window. start must
        // be called again after the view is reattached.
        mHandler.removeCallbacks(mScrollTask);
        mIsStart = false;
    }
}
