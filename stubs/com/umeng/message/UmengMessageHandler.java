// Replacement for the Umeng push SDK: the push service hands each message to handleMessage, which
// routes it by its display_type. The default handling does nothing more.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
        String type = msg.getRaw().optString("display_type");
        if (type.equals("notification"))
            dealWithNotificationMessage(context, msg);
        else if (type.equals("custom"))
            dealWithCustomMessage(context, msg);
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
