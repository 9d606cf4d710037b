/*
 * Constructing it initialises the shared YSDK wrapper with the asset params, itself and the
 * wrapper's own login callback; login uses that same callback, and actionResult passes each code
 * and message on to the game through UserWrapper.
 */
package com.elravik.framework;

import android.content.Context;

/** The YSDK (QQ / WeChat) login plug-in; TXYSDKWrapper holds its state. */
public class UserTXYSDK implements InterfaceUser {

    public UserTXYSDK(Context context) {
        TXYSDKWrapper.getInstance().initSDK(context, PluginHelper.getParamsInfo(), this, TXYSDKWrapper.getInstance().getLoginCallback());
    }

    public void login() {
        TXYSDKWrapper.getInstance().userLogin(TXYSDKWrapper.getInstance().getLoginCallback());
    }

    public void actionResult(int code, String msg) {
        UserWrapper.onActionResult(this, code, msg);
    }
}
