package com.elravik.framework;

import android.content.Context;

/** Order notify server of game-coin payment; nothing here creates an order yet. */
public class OrderNotifyWrapper {
    private static OrderNotifyWrapper mInstance = null;

    public static OrderNotifyWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new OrderNotifyWrapper();
        }
        return mInstance;
    }

    public void startNotifyServer(Context context) {
        PluginHelper.LogD("OrderNotifyWrapper", "order notify server started");
    }
}
