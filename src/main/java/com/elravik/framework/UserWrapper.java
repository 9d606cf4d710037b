/*
 * Passes user plug-in results to the game, and posts login parameters to the server named by
 * loginServerUrl in the params. Each request runs on a new thread and the listener is answered on
 * the main looper, so PluginWrapper.init must have run first.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class UserWrapper {
    private static final String LOG_TAG = "UserWrapper";

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        PluginWrapper.onActionResult(adapter, code, msg);
    }

    /**
     * POSTs the params form-encoded to the login server of the params file on a background thread
     * and answers on the main thread: HTTP 200 gives onResponse(body), anything else onError().
     */
    public static void getAccessToken(Context context, final Hashtable<String, String> params, final SdkHttpListener listener) {
        // Read on the caller's thread before the worker starts.
        final String url = PluginHelper.getParamsInfo().get("loginServerUrl");
        new Thread(new Runnable() {
            public void run() {
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Joins UTF-8 URL-encoded key=value pairs with '&' in the Hashtable's
                    // iteration order; for example openid A1 and openkey K1 give
                    // openid=A1&openkey=K1 or openkey=K1&openid=A1. Empty params send an empty
                    // body.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0)
                            form.append('&');
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // Any other status, including other 2xx codes, leaves body null and the error
                    // body unread, so the listener gets onError.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Copies up to 4096 bytes a pass until read returns -1 at the end of the
                        // stream.
                        for (int n; (n = in.read(buffer)) > 0; )
                            bytes.write(buffer, 0, n);
                        in.close();
                        body = bytes.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // An IOException at any step, from encoding to reading, also leaves body null
                    // and so ends in onError.
                    PluginHelper.LogE(LOG_TAG, "getAccessToken error", e);
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final String response = body;
                // Posted to the main looper, so the listener runs there in both outcomes.
                PluginWrapper.runOnMainThread(new Runnable() {
                    public void run() {
                        if (response != null)
                            listener.onResponse(response);
                        else
                            listener.onError();
                    }
                });
            }
        }).start();
    }
}
