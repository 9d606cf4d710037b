/*
 * Base for the plug-in tests: before each test it sets up a Robolectric Activity, creates a
 * Cocos2d-x GL view, initialises SdkPlugin on that activity and records each result the game is
 * told. Subclasses' own @Before methods run after this one, so they can use activity. waitFor and
 * waitForResults poll with the main looper driven, for results that arrive later.
 */
package com.elravik.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.SdkPlugin;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The game's part for the tests: its Activity and GL view, SdkPlugin started, and what it hears as "code:msg". */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected Activity activity;
    /**
     * Synchronized because results may be added off the test thread while a test reads the list.
     */
    protected final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startGame() {
        // setup() takes the activity through create, start, postCreate and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Cocos2dxGLSurfaceView(activity);
        SdkPlugin.onInit(activity);
        // Replaces any earlier action callback; code 0 with msg "init success" is stored as
        // "0:init success".
        PluginWrapper.setActionCallback(new IActionCallback() {
            @Override
            public void onActionResult(Object adapter, int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass checks done first, so a condition already true returns without running the
        // looper; otherwise it fails once five seconds have passed, runs the main-looper tasks
        // that are due, and sleeps 10 ms to let worker threads progress.
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected void waitForResults(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least count, so results beyond it don't stall the wait; count 2 in the YSDK
                // tests waits for init's result plus one more.
                return results.size() >= count;
            }
        });
    }
}
