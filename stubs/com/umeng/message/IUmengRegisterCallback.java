// Replacement for the Umeng push SDK: registration callback.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
