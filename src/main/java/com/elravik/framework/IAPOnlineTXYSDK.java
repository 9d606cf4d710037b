package com.elravik.framework;

import android.content.Context;

/** The YSDK payment plug-in; it shares TXYSDKWrapper's init with UserTXYSDK. */
public class IAPOnlineTXYSDK implements InterfaceIAP {

    public IAPOnlineTXYSDK(Context context) {
        TXYSDKWrapper.getInstance().initSDK(context, PluginHelper.getParamsInfo(), this, TXYSDKWrapper.getInstance().getLoginCallback());
    }
}
