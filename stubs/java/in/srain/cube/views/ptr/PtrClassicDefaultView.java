// Stand-in for ultra pull-to-refresh (load-more variant), not the library's code: a small working
// replacement written from the app's calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared body of the classic header and footer, built in code: a status line and the time of the
 * last completed refresh (load) under the key given, kept in shared preferences.
 */
abstract class PtrClassicDefaultView extends LinearLayout implements PtrUIHandler {

    private static final String PREFS = "cube_ptr_classic_last_update";

    private static final int PULL = 0;

    private static final int RELEASE = 1;

    private static final int WORKING = 2;

    private static final int DONE = 3;

    private final boolean mForLoadMore;

    /** Status lines for PULL, RELEASE, WORKING and DONE. */
    private final String[] mTexts;

    private final TextView mTitle;

    private final TextView mLastUpdate;

    private String mLastUpdateKey;

    PtrClassicDefaultView(Context context, boolean forLoadMore, String... texts) {
        super(context);
        mForLoadMore = forLoadMore;
        mTexts = texts;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mTitle = new TextView(context);
        mLastUpdate = new TextView(context);
        addView(mTitle);
        addView(mLastUpdate);
        show(PULL);
    }

    public void setLastUpdateTimeKey(String key) {
        mLastUpdateKey = key;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        setLastUpdateTimeKey(object.getClass().getName());
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        show(PULL);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean loadMore, boolean overThreshold) {
        if (loadMore == mForLoadMore) {
            show(overThreshold ? RELEASE : PULL);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame, boolean loadMore) {
        if (loadMore == mForLoadMore) {
            show(WORKING);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean loadMore) {
        if (loadMore != mForLoadMore) {
            return;
        }
        if (mLastUpdateKey != null) {
            prefs().edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
        }
        show(DONE);
    }

    private void show(int state) {
        mTitle.setText(mTexts[state]);
        long last = mLastUpdateKey == null ? 0 : prefs().getLong(mLastUpdateKey, 0);
        mLastUpdate.setVisibility(last == 0 ? GONE : VISIBLE);
        if (last != 0) {
            // The library's classic header shows a relative age for a recent refresh (seconds,
            // minutes or hours ago) and a date only for older ones; this stub always prints
            // month-day hour:minute.
            mLastUpdate.setText("上次更新: "
                    + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last)));
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
