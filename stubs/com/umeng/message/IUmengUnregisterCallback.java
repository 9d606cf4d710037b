// Replacement for the Umeng push SDK: unregistration callback.
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
