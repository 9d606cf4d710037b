// Sign-in stand-in for the YSDK: the game's listener for login notifications.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);
    void OnWakeupNotify(WakeupRet ret);
    void OnRelationNotify(UserRelationRet ret);
}
