// Sign-in stand-in for the YSDK, not a rebuild: a login succeeds when the QQ or WeChat app is
// installed (as the PackageManager tells) and is kept as the login record until logout; lifecycle
// calls and listeners are taken and nothing more is done with them.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.ePlatform;

import java.util.UUID;

public class YSDKApi {
    private static Activity sActivity;
    private static UserListener sUserListener;
    private static BuglyListener sBuglyListener;
    private static UserLoginRet sRecord;

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    public static void login(ePlatform platform) {
        String app = platform == ePlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.ordinal();
        try {
            sActivity.getPackageManager().getPackageInfo(app, 0);
            ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            ret.access_token = UUID.randomUUID().toString().replace("-", "");
            ret.pf = app;
            sRecord = ret;
        } catch (PackageManager.NameNotFoundException e) {
            ret.ret = 1;
            ret.flag = platform == ePlatform.QQ ? 1004 : 2000;
            ret.msg = app + " is not installed";
        }
        sUserListener.OnLoginNotify(ret);
    }

    /** Fills ret with the last login, or gives it a non-zero ret when there is none. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (sRecord == null) {
            ret.ret = 1;
            ret.msg = "no login record";
            return;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.open_id = sRecord.open_id;
        ret.access_token = sRecord.access_token;
        ret.pf = sRecord.pf;
        ret.platform = sRecord.platform;
    }

    public static void logout() {
        sRecord = null;
    }
}
