package com.altania.wapp.ui.maintain.defects;

import static com.altania.wapp.support.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain.GridContentItem;
import com.altania.wapp.ui.maintain.MiantainStationList;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.function.Supplier;

/**
 * The way a maintenance user comes to the defect screens: the app's login (LoginScreen), the home
 * it opens (maint1: its one station's home at once; the others: the station list, where Sunfield
 * North is tapped), the station home's "defect management" tapped, which asks param/getInfo and
 * opens the dashboard it names; each next screen built from the intent the previous one started.
 */
final class DefectSession {

    static final String STATION = "1001";

    private DefectSession() {
    }

    /** The station home (SwitchOverActivity on its maintenance page) of station 1001. */
    static SwitchOverActivity stationHome(StubServer server, String user) throws Exception {
        if ("maint1".equals(user)) {
            return Robolectric.buildActivity(SwitchOverActivity.class,
                    LoginScreen.homeOf(server, user, SwitchOverActivity.class)).setup().get();
        }
        MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class,
                LoginScreen.homeOf(server, user, MiantainStationListNew.class)).setup().get();
        ListView stations = (ListView) list.findViewById(R.id.station_list);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                && server.requestsTo("stationInfo").size() >= 3 && server.requestsTo("alarmNum").size() >= 3);
        // the stations' answers land before the tap, as a user waits for the list to fill: a list
        // whose data changes between a touch and its click drops the click
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int at = 0;
        while (!STATION.equals(((MiantainStationList.ItemEntity) stations.getItemAtPosition(at)).sid)) {
            at++;
        }
        Finger.tapRow(stations, at);
        return next(server, list, SwitchOverActivity.class);
    }

    /** The station home's "defect management" tapped: the dashboard param/getInfo names. */
    static <T extends Activity> T dashboard(StubServer server, String user, Class<T> expected) throws Exception {
        SwitchOverActivity home = stationHome(server, user);
        GridView grid = (GridView) home.findViewById(R.id.gv_maintenance_item);
        String name = home.getString(R.string.defect_management);
        int[] at = {-1};
        server.idleUntil(() -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if (name.equals(((GridContentItem) grid.getItemAtPosition(i)).getItemName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        Finger.tapRow(grid, at[0]);
        return next(server, home, expected);
    }

    /** The dashboard's tile tapped: the list of that state, once its answer is shown. */
    static DefectsActivity list(StubServer server, Activity dashboard, int tile) throws Exception {
        Finger.tap(dashboard.findViewById(tile));
        DefectsActivity list = next(dashboard, DefectsActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list);
        String noData = list.getString(R.string.no_data);
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                || noData.equals(((TextView) list.findViewById(R.id.tv_empty)).getText().toString()));
        return list;
    }

    /** The dashboard's to-do tile tapped: the user's fault tasks, once both are listed. */
    static DefectTodoList todoList(StubServer server, String user) throws Exception {
        DefectsHomePagerActivity home = dashboard(server, user, DefectsHomePagerActivity.class);
        Finger.tap(home.findViewById(R.id.rl_wait_event));
        DefectTodoList todo = next(home, DefectTodoList.class);
        ListView rows = (ListView) todo.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> rows.getAdapter().getCount() == 2);
        return todo;
    }

    /** maint3's defect dfId, tapped in the dashboard's list of all defects. */
    static DefectDetailActivity detail(StubServer server, String dfId) throws Exception {
        DefectsActivity list = list(server, dashboard(server, "maint3", DefectsHomePagerActivity.class), R.id.rl_all);
        tapRow((ListView) list.findViewById(R.id.list), dfId);
        return next(list, DefectDetailActivity.class);
    }

    /** Taps the row of a defect list (a SwipeLayout: its own click opens the defect). */
    static void tapRow(ListView rows, String dfId) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (dfId.equals(((DefectHistoryList.DefectHistory) rows.getItemAtPosition(i)).getDfId())) {
                Finger.tapRow(rows, i);
                return;
            }
        }
        throw new AssertionError("no row " + dfId);
    }

    /** The view of a list's row, to read what it shows. */
    static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, (ViewGroup) rows);
    }

    /** The media store's answer for a picked picture: a row for each path given (null: no file). */
    static MatrixCursor pictureRows(String... paths) {
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        for (String path : paths) {
            rows.addRow(new Object[] {path});
        }
        return rows;
    }

    /** The media store behind the gallery: each query of a picked picture answers the next cursor. */
    static void mediaStore(Cursor... answers) {
        Deque<Cursor> next = new ArrayDeque<>(Arrays.asList(answers));
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return next.poll();
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /**
     * add tapped, then the album in the picture popup it opens, and the gallery's pick handed back
     * to screen; a second before each tap, as the new defect forms ignore a quicker one.
     */
    static void galleryPick(Activity screen, View add) throws InterruptedException {
        Thread.sleep(1050);
        Finger.tap(add);
        Thread.sleep(1050);
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_pop_album));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
    }

    /**
     * Two gallery picks through add, the first answered by no row, the second by a row without a
     * file path; whether the screen closed both answers.
     */
    static boolean pickedNoRowThenNoFile(Activity screen, Supplier<View> add) throws InterruptedException {
        MatrixCursor noRow = pictureRows();
        MatrixCursor noFile = pictureRows((String) null);
        mediaStore(noRow, noFile);
        galleryPick(screen, add.get());
        galleryPick(screen, add.get());
        return noRow.isClosed() && noFile.isClosed();
    }

    /** A finger held on view past the long-press time, then lifted. */
    static void longPress(View view) {
        View root = view.getRootView();
        Finger.layout(root);
        Rect at = Finger.onScreen(view);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
