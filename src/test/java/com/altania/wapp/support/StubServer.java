package com.altania.wapp.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.stub.server.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

/**
 * JUnit rule for the app's Robolectric tests: starts the stand-in backend server (stubs/server) on
 * a free port with the data of stubs/server/data, points the app at it the way the login screen
 * does (LocalData's server address "127.0.0.1:PORT"; the GIS server address at its relay's port),
 * and stops it after the test.
 */
public class StubServer extends ExternalResource {
    public static final File DATA = new File("stubs/server/data");

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(0, DATA).start();
        LocalData.getInstance().setServerAddress(server.getAddress());
        // The GIS server setting (SettingActivity) too, so no run calls its default 10.10.16.145:
        // this server behind the relay that takes the GIS route query.
        LocalData.getInstance().setGisServiceIp(server.getGisAddress());
    }

    @Override
    protected void after() {
        // The replies still under way reach the app first: one that came after the test would be
        // handled in the next test's main looper (the tests of a class share it), by a screen of
        // this one. Done when no request came for 100 ms, or after about 5 s.
        try {
            for (int i = 0, seen = -1; i < 50 && seen != requests().size(); i++) {
                seen = requests().size();
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
    }

    /** From now on "{{name}}" in the data's string values stands for value. */
    public void fill(String name, String value) {
        server.fill(name, value);
    }

    /** "127.0.0.1:PORT", as stored in the server address setting. */
    public String address() {
        return server.getAddress();
    }

    /** "127.0.0.1:PORT" of the GIS server setting (the same server, through its relay). */
    public String gisAddress() {
        return server.getGisAddress();
    }

    /** "127.0.0.1:PORT" of the stand-in's second listener, a station's own server. */
    public String stationAddress() {
        return server.getStationAddress();
    }

    /** "http://127.0.0.1:PORT/", the base the app builds its URLs on. */
    public String baseUrl() {
        return server.getBaseUrl();
    }

    /** What the app sent so far, oldest first. */
    public List<StandInServer.Request> requests() {
        return server.requests();
    }

    /** What the app sent to one path (no leading '/', e.g. "app/login"), oldest first. */
    public List<StandInServer.Request> requestsTo(String path) {
        return server.requestsTo(path);
    }

    /**
     * Runs the main looper until done is true (the app parses replies on okhttp's thread and
     * hands them to the main looper); fails after about 10 s.
     */
    public void idleUntil(Callable<Boolean> done) throws Exception {
        // Counted rather than timed: Robolectric's clock stands still unless the test moves it.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting; requests: " + requests());
    }

    /**
     * Once every request the screens sent has reached the server and its answer the screen (all
     * go out through the one shared client): what comes after is asked by what follows.
     */
    public void answered() throws Exception {
        final Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
