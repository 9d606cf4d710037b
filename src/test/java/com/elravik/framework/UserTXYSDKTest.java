/*
 * Tests the YSDK login plug-in under Robolectric: init from the params, the login screen, reuse of
 * the stored login record, failed logins with their toasts, the access-token request against a
 * local login server, and lifecycle forwarding. Before each test the wrapper is released and YSDK
 * logged out, a server starts at loginServerUrl and a new UserTXYSDK is built, so each test's
 * first result is init's.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.ePlatform;

import loginserver.LoginServer;

import org.cocos2dx.lua.SdkPlugin;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

public class UserTXYSDKTest extends GameHarness {
    private HttpServer server;
    private UserTXYSDK user;

    @Before
    public void createPlugin() throws Exception {
        // Both keep static state between tests; YSDKApi's stored login record would otherwise let
        // login skip the screen, as the repeated login in the login test shows.
        TXYSDKWrapper.release();
        YSDKApi.logout();
        // Listens at the URL that UserWrapper.getAccessToken reads from the same params key.
        server = LoginServer.start(PluginHelper.getParamsInfo().get("loginServerUrl"));
        user = new UserTXYSDK(activity);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /** The login screen that user.login() opens; the user clicks QQ on it. */
    private void loginOnScreenWithQQ() throws Exception {
        // login is expected to start LoginChangeActivity; polled with the main looper driven in
        // case the start is posted there.
        user.login();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginChangeActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent; the QQ click runs YSDKApi.login with QQ and then finish.
        LoginChangeActivity screen = Robolectric.buildActivity(LoginChangeActivity.class, intent).setup().get();
        screen.findViewById(R.id.plugin_login_qq).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * YSDKApi.login looks this package up in the PackageManager; when it is absent the QQ login
     * fails with flag 1004.
     */
    private void installQQ() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
    }

    @Test
    public void initReportsSuccessAndReadsTheParams() {
        TXYSDKWrapper wrapper = TXYSDKWrapper.getInstance();
        // Init alone reports exactly one result, code 0.
        assertEquals(Arrays.asList("0:init success"), results);
        // The rate 10 and game-coin payment come from TXYSDKRate and TXYSDKPayMethod in the
        // params, as the check below without those keys shows.
        assertEquals(10, wrapper.getRate());
        assertTrue(wrapper.isPayByGameCoins());
        // Init is also expected to start the order notify server, seen through that server's log
        // line.
        assertEquals("order notify server started", ShadowLog.getLogsForTag("OrderNotifyWrapper").get(0).msg);

        // Without TXYSDKPayMethod and TXYSDKRate: no game coins, and the rate stays 1.
        TXYSDKWrapper.release();
        // A copy, so removing keys leaves the shared cached params untouched for later tests.
        Hashtable<String, String> params = new Hashtable<String, String>(PluginHelper.getParamsInfo());
        params.remove("TXYSDKPayMethod");
        params.remove("TXYSDKRate");
        TXYSDKWrapper.getInstance().initSDK(activity, params, user, TXYSDKWrapper.getInstance().getLoginCallback());
        assertFalse(TXYSDKWrapper.getInstance().isPayByGameCoins());
        assertEquals(1, TXYSDKWrapper.getInstance().getRate());
    }

    @Test
    public void loginGoesThroughTheScreenThenTheStoredRecord() throws Exception {
        installQQ();
        loginOnScreenWithQQ();
        // Init's result plus the login's.
        waitForResults(2);
        // substring(2) drops the one-digit code and its colon, leaving the JSON msg.
        JSONObject ext = new JSONObject(results.get(1).substring(2));
        assertTrue(results.get(1).startsWith("2:"));
        // The uid is expected to match the wrapper's user id and to start with TXYSDK_.
        assertEquals(ext.getString("uid"), TXYSDKWrapper.getInstance().getUserID());
        assertTrue(ext.getString("uid").startsWith("TXYSDK_"));
        assertEquals("ePlatform_QQ", ext.getString("type"));

        // A second login is expected to use the stored record: the same result text and no new
        // login screen.
        user.login();
        waitForResults(3);
        assertEquals(results.get(1), results.get(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingQQFailsThePendingLoginWithAToast() throws Exception {
        // Without QQ, YSDKApi.login fails with flag 1004; the plug-in is expected to report code 5
        // with that flag in its JSON and to show a toast.
        loginOnScreenWithQQ();
        // Runs pending main-looper work; there is no waitForResults, so the failure must already
        // be reported after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1004, new JSONObject(results.get(1).substring(2)).getInt("flag"));
        assertTrue(results.get(1).startsWith("5:"));
        assertEquals("QQ is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedNotifyOfALoggedInUserGivesCode7() throws Exception {
        installQQ();
        loginOnScreenWithQQ();
        waitForResults(2);
        // A direct WeChat login while logged in with QQ; WeChat is absent, so the failure is
        // expected as code 7, with the user logged out and a toast shown.
        YSDKApi.login(ePlatform.WX);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.get(2).startsWith("7:"));
        assertFalse(TXYSDKWrapper.getInstance().isLogined());
        assertEquals("WeChat is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrUnreachableServerGivesCode5() throws Exception {
        TXYSDKWrapper wrapper = TXYSDKWrapper.getInstance();
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("openid", "A1");
        // Only openid is sent, so the local server is expected to refuse and its error text
        // becomes the code-5 message.
        wrapper.getAccessToken(info, wrapper.getLoginCallback());
        waitForResults(2);
        assertEquals("5:error_no=1error=openid and openkey are required", results.get(1));

        // Stopping the server makes the request fail, so the error path is expected even with both
        // keys present.
        server.stop(0);
        info.put("openkey", "K1");
        wrapper.getAccessToken(info, wrapper.getLoginCallback());
        waitForResults(3);
        assertEquals("5:getAccessToken onError", results.get(2));
    }

    @Test
    public void lifecycleReachesTheYsdkActivityCallback() {
        // Drops earlier log lines, so only those from these calls are collected.
        ShadowLog.clear();
        // Expected to log nothing, like onBackPressed and the second onStart below.
        SdkPlugin.onStart();
        SdkPlugin.onResume();
        SdkPlugin.onPause();
        SdkPlugin.onStop();
        SdkPlugin.onRestart();
        SdkPlugin.onStart();
        SdkPlugin.onBackPressed();
        SdkPlugin.onNewIntent(new Intent());
        // Null data is passed straight through.
        SdkPlugin.onActivityResult(1, 0, null);
        SdkPlugin.onDestroy();
        List<String> heard = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TXYSDKWrapper"))
            heard.add(item.msg);
        // Each other call is expected to log its own name once, in call order.
        assertEquals(Arrays.asList("onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onActivityResult", "onDestroy"), heard);
    }
}
