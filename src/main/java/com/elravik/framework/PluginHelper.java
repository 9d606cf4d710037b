/*
 * Wraps android.util.Log and loads plugin_params.properties from the assets into one static table
 * that all plug-ins read and may change in place. PluginWrapper.init must have set the context
 * before the first getParamsInfo call.
 */
package com.elravik.framework;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class PluginHelper {
    private static final String PARAMS_FILE = "plugin_params.properties";
    private static Hashtable<String, String> sParamsInfo = null;

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    /** The params file from the assets, read once and shared by every plug-in. */
    public static Hashtable<String, String> getParamsInfo() {
        // Built only on the first call; later calls return the same table, including any keys
        // callers have put since.
        if (sParamsInfo == null) {
            Hashtable<String, String> info = new Hashtable<String, String>();
            Properties props = new Properties();
            try {
                InputStream in = PluginWrapper.getContext().getAssets().open(PARAMS_FILE);
                try {
                    props.load(in);
                } finally {
                    // Closed in finally, so the stream is released even when load throws.
                    in.close();
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged; the table is cached anyway, so the
                // file is not read again.
                LogE("PluginHelper", "cannot read " + PARAMS_FILE, e);
            }
            // Copies the loaded properties into a Hashtable, which stays empty when nothing could
            // be read.
            for (String key : props.stringPropertyNames()) {
                info.put(key, props.getProperty(key));
            }
            sParamsInfo = info;
        }
        return sParamsInfo;
    }
}
