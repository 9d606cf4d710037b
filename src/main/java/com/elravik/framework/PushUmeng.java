/*
 * Adapts a PushAgent push service to the InterfacePush contract. The constructor takes the shared
 * PushAgent, installs a message handler, schedules onAppStart on the main thread and reads alias
 * settings from PluginHelper's parameter table. startPush and closePush enable or disable the
 * agent with callbacks that report the registration id to PushWrapper under codes 60001 and 60002.
 * Received notifications and custom messages are forwarded with code 0 and their raw JSON text.
 * Alias and tag calls only log unless the agent reports itself registered, and tag changes run on
 * a new background thread.
 */
package com.elravik.framework;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

public class PushUmeng implements InterfacePush{

    private static final String PLUGIN_VERSION = "2.0.2_2.8.0";
    private static final String PLUGIN_ID = "41";
    private static final String LOG_TAG = "PushUmeng";
    private Context mContext = null;
    private PushAgent mPushAgent = null;

    /**
     * Set by the constructor and passed to PushWrapper by every callback below, so results are
     * reported against the most recently constructed adapter.
     */
    private static PushUmeng mPushUmeng = null;

    /**
     * Alias settings filled once by configDeveloperInfo and shared by setAlias and delAlias; the
     * empty default is replaced by the channel id when the parameter is empty.
     */
    private String sAliasType = "";
    private boolean bExclusiveAlias = false;

    /**
     * 设备注册成功回调
     */
    private IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            // A null id skips the report, but the agent's onAppStart below still runs.
            if (registrationId != null) {
                LogD("onRegistered, device_token: " + registrationId);
                PushWrapper.onActionResult(mPushUmeng, 60001, registrationId);
            }

            // Posted to the main thread because the registration callback may arrive on another
            // thread.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mPushAgent.onAppStart();
                }
            });
        }
    };

    /**
     * 关闭推送回调
     */
    private IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
        @Override
        public void onUnregistered(String registrationId) {
            if (registrationId != null) {
                LogD("onUnregistered, device_token: " + registrationId);
                PushWrapper.onActionResult(mPushUmeng, 60002, registrationId);
            }
        }
    };

    /**
     * 消息处理，将收到的通知和自定义消息转发给PushWrapper
     */
    private UmengMessageHandler messageHandler = new UmengMessageHandler() {
        /**
         * 通知消息的回调方法
         * */
        @Override
        public void dealWithNotificationMessage(Context context, UMessage uMessage) {
            // The base handler runs first so its default processing still happens before the
            // message is forwarded.
            super.dealWithNotificationMessage(context, uMessage);
            LogD("dealWithNotificationMessage");
            // Notifications and custom messages both use code 0, so the receiver can only tell
            // them apart from the raw JSON.
            PushWrapper.onActionResult(mPushUmeng, 0, uMessage.getRaw().toString());
        }

        /**
         * 自定义消息的回调方法
         * */
        @Override
        public void dealWithCustomMessage(Context context, UMessage uMessage) {
            super.dealWithCustomMessage(context, uMessage);
            LogD("dealWithCustomMessage");
            // 自定义消息的逻辑可以通过getRaw()获取
            PushWrapper.onActionResult(mPushUmeng, 0, uMessage.getRaw().toString());
        }
    };

    public PushUmeng(Context context) {
        mContext =  context;
        mPushUmeng = this;

        mPushAgent = PushAgent.getInstance(context);

        /**
         * 设置消息监听
         * */
        mPushAgent.setMessageHandler(messageHandler);
        // Posting to the main thread lets the constructor itself run on any thread.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mPushAgent.onAppStart();
            }
        });


        // Must run in the constructor so sAliasType and bExclusiveAlias are set before any alias
        // call.
        Hashtable<String, String> cpInfo = PluginHelper.getParamsInfo();
        configDeveloperInfo(cpInfo);
    }

    protected void LogE(String msg, Exception e ){
        if(e == null)
            PluginHelper.LogE(LOG_TAG, msg);
        else
            PluginHelper.LogE(LOG_TAG ,msg, e);
    }

    /**
     * Logging failures are caught and routed to LogE, so a broken logger never breaks a push call.
     */
    protected void LogD(String msg ){
        try {
            PluginHelper.LogD(LOG_TAG,msg);
        }catch (Exception e){
            LogE("LogD error", e);
        }
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo("+cpInfo.toString()+")invoked!");
        // Only the exact text "true" enables exclusive aliases; "True" or "1" gives false.
        bExclusiveAlias = cpInfo.get("umengPushExclusiveAlias").equals("true");
        sAliasType = cpInfo.get("umengPushAliasType");
        // An empty alias type falls back to the channel id from Wrapper.
        if(sAliasType.equals(""))
            sAliasType = Wrapper.getChannelId();
    }

    @Override
    public void startPush() {
        LogD("startPush() invoked!");
        // Registration completes asynchronously through mRegisterCallback, so the token read below
        // may still be empty on a first start and is only logged when present.
        mPushAgent.enable(mRegisterCallback);

        String device_token = UmengRegistrar.getRegistrationId(mContext);
        if(device_token != null && !device_token.equals("")) {
            LogD("device_token: " + device_token);
        }
    }

    @Override
    public void closePush() {
        LogD("closePush() invoked!");
        mPushAgent.disable(mUnregisterCallback);
    }

    @Override
    public void setAlias(String alias) {
        LogD("setAlias("+alias+") invoked!");
        // Before registration the alias is dropped with a debug log; nothing is queued or retried.
        if(mPushAgent.isRegistered()){
            try{
                // Exclusive aliases go through setExclusiveAlias and ordinary ones through
                // setAlias; both use the same alias type.
                if(bExclusiveAlias) // 互斥别名
                {
                    LogD("setExclusiveAlias, AliasType: " + sAliasType);
                    mPushAgent.setExclusiveAlias(alias, sAliasType);
                }
                else // 普通别名
                {
                    LogD("setAlias, AliasType: " + sAliasType);
                    mPushAgent.setAlias(alias, sAliasType);
                }
                LogD("alias was set successfully.");

            }catch (Exception e){
                LogE("setAlias error", e);
            }
        } else {
            LogD("push is not registered.");
        }
    }

    @Override
    public void delAlias(final String alias) {
        LogD("delAlias("+alias+") invoked!");
        if(mPushAgent.isRegistered()){
            try{
                LogD("AliasType: " + sAliasType);
                mPushAgent.deleteAlias(alias, sAliasType);
                LogD("alias was deleted successfully.");
            }catch (Exception e){
                LogE("delAlias error", e);
            }
        } else {
            LogD("push is not registered.");
        }
    }

    @Override
    public void setTags(final ArrayList<String> tags) {
        LogD("setTags("+tags.toString()+") " + " invoked!");
        if(mPushAgent.isRegistered()){
            // The caller gets no result. Success is only logged after add returns on the worker
            // thread, and failures are logged there.
            new Thread( new Runnable() {
                public void run() {
                    try
                    {
                        // The list is copied into an array; an empty list passes an empty array.
                        String[] curTags = tags.toArray(new String[0]);
                        mPushAgent.getTagManager().add(curTags);
                        LogD("tags were added successfully.");
                    }catch (Exception e){
                        LogE("setTags error", e);
                    }
                }
            }).start();
        } else {
            LogD("push is not registered.");
        }
    }

    @Override
    public void delTags(final ArrayList<String> tags) {
        LogD("delTags("+tags.toString()+") " + " invoked!");
        if(mPushAgent.isRegistered()){
            new Thread( new Runnable() {
                public void run() {
                    try
                    {
                        String[] curTags = tags.toArray(new String[0]);
                        mPushAgent.getTagManager().delete(curTags);
                        LogD("tags were deleted successfully.");
                    }catch (Exception e){
                        LogE("delTags error", e);
                    }
                }
            }).start();
        } else {
            LogD("push is not registered.");
        }
    }

    /**
     * Matches by name only against all public methods, including those inherited from Object, so
     * "toString" returns true and overloads are not told apart.
     */
    public boolean isFunctionSupported(String functionName) {
        boolean ret = false;
        Method[] methods = PushUmeng.class.getMethods();

        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(functionName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public String getDeviceToken() {
        LogD("getDeviceToken() invoked!");
        // Reads the same stored registration id that startPush logs.
        return UmengRegistrar.getRegistrationId(mContext);
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        // The flag is ignored; logging stays under PluginHelper's control.
        LogD("setDebugMode("+bDebug+") invoked! it is not used.");
    }

    @Override
    public String getSDKVersion() {
        LogD("getPluginVersion() invoked!");
        // Matches the part of PLUGIN_VERSION after the underscore.
        return "2.8.0";
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return PLUGIN_VERSION;
    }
}
