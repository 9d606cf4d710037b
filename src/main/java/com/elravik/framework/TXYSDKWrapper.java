/*
 * Singleton that connects the YSDKApi login SDK to the plugin framework for both a user adapter
 * and an IAP adapter. initSDK records whichever adapter it receives on every call, but it
 * configures and initializes only once: it reads debug, multizone, toast, currency-change, rate
 * and payment settings from cpInfo, then runs init on the main thread. init registers activity
 * lifecycle forwarding, user and crash listeners, and handles the launch intent. login exchanges a
 * stored login record for a server session through getAccessToken; otherwise it shows
 * LoginChangeActivity and lets OnLoginNotify finish the exchange while callLogin is set. Results
 * reach the user adapter or the current ILoginCallback as numeric codes, with isLogined and sUid
 * as shared state.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.elravik.Util.SdkHttpListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TXYSDKWrapper {

    private static final String PLUGIN_VERSION = "2.1.2_1.3.2";
    private static final String PLUGIN_ID = "328";
    private static final String CHANNEL = "TXYSDK";
    private static final String LOG_TAG = "TXYSDKWrapper";
    /**
     * Created lazily by getInstance; release clears it, so the next getInstance builds a fresh
     * wrapper with isInited false.
     */
    private static TXYSDKWrapper mInstance = null;

    private UserTXYSDK mUserAdapter = null;
    private IAPOnlineTXYSDK mIAPAdapter = null;

    private boolean mDebug = false;
    private Context mContext = null;
    /**
     * Becomes true only after the server accepts the access token. Every failure path in
     * getAccessToken and a non-zero login notification reset it.
     */
    private boolean isLogined = false;
    private boolean isInited = false;
    /**
     * Holds the SDK open_id after a login record or notification, then is replaced by the server's
     * uid on success; while empty, userLogin delays its login.
     */
    private String sUid = "";
    private boolean changeMoney = false;
    private boolean multizone = false;
    private boolean showToast = false;
    /**
     * Stays 1 unless TXYSDKRate is non-empty, in which case Integer.parseInt must succeed.
     */
    private int rate = 1;
    /**
     * Gates OnLoginNotify: a success triggers the token exchange and a failure is reported, and
     * either way the flag is cleared.
     */
    private boolean callLogin = false;
    /**
     * Overwritten by initSDK with whether TXYSDKPayMethod is exactly "0", so a missing key makes
     * it false.
     */
    private boolean payByGameCoins = true;

    /**
     * The default callback forwards to the user adapter; userLogin replaces it with the caller's
     * listener.
     */
    private ILoginCallback mLoginCallback = new ILoginCallback() {
        public void onFailed(int ret, String msg) {
            if(mUserAdapter != null)
                mUserAdapter.actionResult(ret, msg);
            else
                LogD("mUserAdapter is null.ILoginCallback onFailed call actionResult fail.");
        }

        public void onSuccessed(int ret, String info) {
            if(mUserAdapter != null)
                mUserAdapter.actionResult(ret, info);
            else
                LogD("mUserAdapter is null.ILoginCallback onSuccessed call actionResult fail.");
        }
    };

    public static TXYSDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new TXYSDKWrapper();
        }
        return mInstance;
    }

    /**
     * The adapter is stored before the isInited check, so a second adapter is still registered
     * when initialization is skipped. The method returns true in both paths.
     */
    public boolean initSDK(Context cx, Hashtable<String, String> cpInfo, Object objAdapter, final ILoginCallback listener) {
        if (objAdapter instanceof InterfaceUser) {
            mUserAdapter = (UserTXYSDK) objAdapter;
        } else if (objAdapter instanceof InterfaceIAP) {
            mIAPAdapter = (IAPOnlineTXYSDK) objAdapter;
        }
        if (isInited) {
            return isInited;
        }
        isInited = true;
        mContext = cx;

        // Boolean.parseBoolean yields false for a missing key, so absent settings mean off.
        mDebug = Boolean.parseBoolean(cpInfo.get("TXYSDKIsDebug"));
        setMultizone(Boolean.parseBoolean(cpInfo.get("TXYSDKIsMultizone")));
        setShowToast(Boolean.parseBoolean(cpInfo.get("TXYSDKShowToast")));
        String strChangeMoney = cpInfo.get("TXYSDKChangeMoney");
        setChangeMoney(strChangeMoney != null && strChangeMoney.equals("true"));

        String strRate = cpInfo.get("TXYSDKRate");
        // "0".equals tolerates a missing key; for example TXYSDKPayMethod "1" turns payment by
        // game coins off.
        setPayByGameCoins("0".equals(cpInfo.get("TXYSDKPayMethod")));
        if (strRate != null && !strRate.isEmpty()) {
            setRate(Integer.parseInt(strRate));
        }

        // On the main thread init runs directly. Otherwise it is posted, and the posted path also
        // calls YSDKApi.onResume after init, which the direct path does not.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            init(listener);
        } else {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    init(listener);
                    LogD("onResume");
                    YSDKApi.onResume((Activity) mContext);
                }
            });
        }
        return isInited;
    }

    /**
     * Requires mContext to be an Activity, since every YSDKApi call here casts it. The user
     * listener is set before handleIntent, so a login notification raised while handling the
     * launch intent finds it.
     */
    public void init(final ILoginCallback listener) {
        setActivityCallback();

        YSDKApi.onCreate((Activity) mContext);

        setUserListener();
        setBuglyListener();

        YSDKApi.handleIntent(((Activity) mContext).getIntent());

        // Success is reported before the order notify server starts, and that server starts only
        // when paying by game coins.
        listener.onSuccessed(0, "init success");
        if(payByGameCoins)
            OrderNotifyWrapper.getInstance().startNotifyServer(mContext);
    }

    public void userLogin(final ILoginCallback listener) {
        // Replacing the callback also redirects later OnLoginNotify results to this listener.
        mLoginCallback = listener;

        if(sUid.equals("")) {
            // 无登录用户时延迟后再登录
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        login();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            login();
        }
    }

    public void login(){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);
                // A non-zero ret means no usable login record, so the login screen is shown and
                // the result comes back through OnLoginNotify.
                if (ret.ret != 0) {
                    showLoginView();
                } else {
                    LogD(ret.toString());
                    sUid = ret.open_id;
                    getAccessToken(getInfo(sUid, ret.getAccessToken(), ret.pf, ret.platform), mLoginCallback);
                }
            }
        });
    }

    public void getAccessToken(Hashtable<String, String> codeInfo, final ILoginCallback listener){

        LogD("getAccessTokenParams:" + codeInfo.toString());
        // Outcomes: status "ok" gives code 2 with ext, and a rejection, parse error or transport
        // error gives code 5. For example {"status":"ok","common":{"uid":"42"},"ext":"x"} sets
        // sUid to "42" and calls onSuccessed(2, "x").
        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.optString("status");
                    if (status != null && status.equals("ok")) {
                        isLogined = true;
                        sUid = jsonObj.getJSONObject("common").optString("uid");
                        String ext = jsonObj.optString("ext");
                        if(ext == null)
                            ext = "";
                        listener.onSuccessed(2, ext);
                    } else {
                        // A rejected token also logs out of the SDK, so the next login starts from
                        // the login screen rather than the stale record.
                        YSDKApi.logout();
                        isLogined = false;
                        String errorCode = jsonObj.getJSONObject("data").optString("error_no");
                        String error = jsonObj.getJSONObject("data").optString("error");
                        listener.onFailed(5, "error_no=" + errorCode + "error=" + error);
                    }
                } catch (Exception e) {
                    LogE("getAccessToken response error",e);
                    isLogined = false;
                    listener.onFailed(5, "getAccessToken error");
                }
            }

            @Override
            public void onError() {
                isLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });
    }

    public void setUserListener()
    {
        YSDKApi.setUserListener(new UserListener(){
            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                LogD("WakeupRet" + ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                LogD("UserRelationRet" + ret);
            }

            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                LogD("OnLoginNotify;ret=" + ret.toString());
                LogD("flag=" + ret.flag + " msg=" + ret.msg);
                //游戏处理回调结果
                switch (ret.flag) {
                    case 0: {
                        sUid = ret.open_id;
                        if(callLogin){
                            getAccessToken(getInfo(sUid, ret.getAccessToken(), ret.pf, ret.platform), mLoginCallback);
                            callLogin = false;
                        }
                        break;
                    }
                    default: {
                        //如果游戏有登录态，需要退出游戏态
                        YSDKApi.logout();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("flag", ret.flag);
                            json.put("msg", ret.msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A user who was logged in gets code 7 through the user adapter. Otherwise
                        // a failure is reported only while a login is pending and the flag is not
                        // 3100. For example, flag 1001 during a pending login gives onFailed(5,
                        // {"flag":1001,...}) and, with showToast on, the plugin_msg_QQ_UserCancel
                        // toast.
                        if(isLogined) {
                            isLogined = false;
                            mUserAdapter.actionResult(7, json.toString());
                            if(showToast)
                                showMsg(ret.flag);
                        } else {
                            if (callLogin && (ret.flag != 3100)) {
                                mLoginCallback.onFailed(5, json.toString());
                                callLogin = false;
                                if (showToast)
                                    showMsg(ret.flag);
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    public void showMsg(int flag) {
        // Flags not listed here show nothing.
        switch (flag) {
            case 1001:
                showToastTips("plugin_msg_QQ_UserCancel");
                break;
            case 1002:
                showToastTips("plugin_msg_QQ_LoginFail");
                break;
            case 1003:
                showToastTips("plugin_msg_QQ_NetworkErr");
                break;
            case 1004:
                showToastTips("plugin_msg_QQ_NotInstall");
                break;
            case 1005:
                showToastTips("plugin_msg_QQ_NotSupportApi");
                break;
            case 2000:
                showToastTips("plugin_msg_WX_NotInstall");
                break;
            case 2001:
                showToastTips("plugin_msg_WX_NotSupportApi");
                break;
            case 2002:
                showToastTips("plugin_msg_WX_UserCancel");
                break;
            case 2003:
                showToastTips("plugin_msg_WX_UserDeny");
                break;
            case 2004:
                showToastTips("plugin_msg_WX_LoginFail");
                break;
            case 3101:
                showToastTips("plugin_msg_Login_NotRegisterRealName");
                break;
            case 3100:
                showToastTips("plugin_msg_Login_TokenInvalid");
                break;
        }

    }

    public void showToastTips(String tipsName) {
        LogD("show toast tips by " + tipsName);
        try {
            // The tip is looked up by string resource name; a result of 0 means the resource is
            // missing and nothing is shown, and an empty string is skipped as well.
            int resId = mContext.getResources().getIdentifier(tipsName, "string", mContext.getPackageName());

            if (resId > 0) {
                final String tips = mContext.getResources().getString(resId);
                if (!tips.equals("")) {
                    // Posted to the main thread because callers such as OnLoginNotify are not
                    // guaranteed to run there.
                    PluginWrapper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        }catch (Exception e){
            LogE("showToastTips error", e);
        }
    }

    public void setBuglyListener() {

        // Both hooks return null, so crash reports carry no extra message or data.
        YSDKApi.setBuglyListener(new BuglyListener() {

            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return null;
            }
        });

    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return "1.3.2";
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    public String getUserID() {
        return sUid;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean isLogined){
        this.isLogined = isLogined;
    }

    public boolean isInited() {
        return isInited;
    }

    protected void setActivityCallback() {
        // Forwards each host activity lifecycle event to the matching YSDKApi call, with mContext
        // as the activity.
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogD("onActivityResult");
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                LogD("onDestroy");
                YSDKApi.onDestroy((Activity) mContext);
            }

            @Override
            public void onNewIntent(Intent intent) {
                LogD("onNewIntent");
                YSDKApi.handleIntent(intent);
            }

            @Override
            public void onPause() {
                LogD("onPause");
                YSDKApi.onPause((Activity) mContext);
            }

            @Override
            public void onRestart() {
                LogD("onRestart");
                YSDKApi.onRestart((Activity) mContext);
            }

            @Override
            public void onResume() {
                LogD("onResume");
                YSDKApi.onResume((Activity) mContext);
            }

            @Override
            public void onStop() {
                LogD("onStop");
                YSDKApi.onStop((Activity) mContext);
            }
        });
    }

    protected void LogE(String msg, Exception e ){
        if(e == null)
            PluginHelper.LogE(LOG_TAG, msg);
        else
            PluginHelper.LogE(LOG_TAG ,msg, e);
    }

    protected void LogD(String msg ){
        try {
            PluginHelper.LogD(LOG_TAG,msg);
        }catch (Exception e){
            LogE("LogD error", e);
        }
    }

    /**
     * Platform 1 maps to ePlatform_QQ and 2 to ePlatform_Weixin; any other value leaves out
     * "type". env is "test" when debug is on.
     */
    private Hashtable<String, String> getInfo(String openid, String openkey, String pf, int platform) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("plugin_id", getPluginId());
        info.put("channel", CHANNEL);
        info.put("openid", openid);
        info.put("openkey", openkey);
        info.put("env", mDebug ? "test" : "release");
        if(platform == 1) {
            info.put("type", "ePlatform_QQ");
        } else if(platform == 2){
            info.put("type", "ePlatform_Weixin");
        }
        return info;
    }

    public ILoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    private void showLoginView(){
        Intent intent = new Intent();
        // Started from mContext, which init already requires to be an Activity, so no new-task
        // flag is set.
        intent.setClass(mContext, LoginChangeActivity.class);
        mContext.startActivity(intent);
    }

    public boolean isChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(boolean changeMoney) {
        this.changeMoney = changeMoney;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public boolean ismDebug() {
        return mDebug;
    }

    public void setmDebug(boolean mDebug) {
        this.mDebug = mDebug;
    }

    public boolean isMultizone() {
        return multizone;
    }

    public void setMultizone(boolean multizone) {
        this.multizone = multizone;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setCallLogin(boolean callLogin) {
        mInstance.callLogin = callLogin;
    }

    /**
     * Drops only the static reference; listeners already registered with YSDKApi and PluginWrapper
     * keep the old instance.
     */
    public static void release() {
        mInstance = null;
    }

    public boolean isPayByGameCoins() {
        return payByGameCoins;
    }

    public void setPayByGameCoins(boolean payByGameCoins) {
        this.payByGameCoins = payByGameCoins;
    }
}
