// Replacement for the Umeng push SDK: the device token that PushAgent.enable made and kept.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString("token", "");
    }
}
