package com.altania.wapp.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The screens a test reaches as a user does: each built from the intent the screen before it started. */
public final class Screens {
    private Screens() {
    }

    /**
     * The intent of the screen that from starts next, once it has (the server's answers let in
     * meanwhile), past the system's permission requests, which come at times of their own and name
     * no screen; it stays to be taken.
     */
    public static Intent started(StubServer server, Activity from) throws Exception {
        server.idleUntil(() -> {
            Intent own;
            while ((own = shadowOf(from).peekNextStartedActivity()) != null && own.getComponent() == null) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", own.getAction());
                shadowOf(from).getNextStartedActivity();
            }
            return own != null;
        });
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The screen that from starts next, past permission requests, of the class expected, built and shown. */
    public static <T extends Activity> T next(StubServer server, Activity from, Class<T> expected) throws Exception {
        started(server, from);
        return next(from, expected);
    }

    /** The screen that from started last, of the class expected, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return shown(from, expected).get();
    }

    /** As next, its controller: it takes the screen down as the system does once the screen finishes. */
    public static <T extends Activity> ActivityController<T> shown(Activity from, Class<T> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue(from.getClass().getSimpleName() + " opened no screen: " + started,
                started != null && started.getComponent() != null);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup();
    }
}
