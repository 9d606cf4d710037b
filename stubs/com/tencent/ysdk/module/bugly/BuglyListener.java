// Sign-in stand-in for the YSDK: extra data for crash reports (this stand-in reports no crash).
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();
    byte[] OnCrashExtDataNotify();
}
