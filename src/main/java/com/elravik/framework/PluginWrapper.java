package com.elravik.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The framework's hub: keeps the game's context, main-thread handler and GL view, forwards the
 * Activity lifecycle to the one activity callback, and delivers plug-in results to the game.
 */
public class PluginWrapper {
    private static Context sContext = null;
    private static Handler sMainThreadHandler = null;
    private static GLSurfaceView sGLSurfaceView = null;
    private static IActivityCallback sActivityCallback = null;
    private static IActionCallback sActionCallback = null;

    public static void init(Context context) {
        sContext = context;
        sMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void runOnMainThread(Runnable r) {
        sMainThreadHandler.post(r);
    }

    public static void setGLSurfaceView(GLSurfaceView value) {
        sGLSurfaceView = value;
    }

    public static void runOnGLThread(Runnable r) {
        sGLSurfaceView.queueEvent(r);
    }

    /** Keeps one callback; each call replaces the one before. */
    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallback = callback;
    }

    /** The game's one listener for the results of every plug-in. */
    public static void setActionCallback(IActionCallback callback) {
        sActionCallback = callback;
    }

    /** Delivers a plug-in's result to the game on the GL thread. */
    public static void onActionResult(final Object adapter, final int code, final String msg) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (sActionCallback != null)
                    sActionCallback.onActionResult(adapter, code, msg);
            }
        });
    }

    public static void onResume() {
        if (sActivityCallback != null)
            sActivityCallback.onResume();
    }

    public static void onPause() {
        if (sActivityCallback != null)
            sActivityCallback.onPause();
    }

    public static void onStop() {
        if (sActivityCallback != null)
            sActivityCallback.onStop();
    }

    public static void onRestart() {
        if (sActivityCallback != null)
            sActivityCallback.onRestart();
    }

    public static void onDestroy() {
        if (sActivityCallback != null)
            sActivityCallback.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        if (sActivityCallback != null)
            sActivityCallback.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sActivityCallback != null)
            sActivityCallback.onActivityResult(requestCode, resultCode, data);
    }

    // The activity callback has no method for these: nothing listens.
    public static void onStart() {
    }

    public static void onBackPressed() {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
