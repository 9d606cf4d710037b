/*
 * GameActivity forwards the lifecycle steps it overrides to SdkPlugin, registers one listener that
 * counts and prints every result, and builds the push and YSDK login plug-ins in onCreate. play
 * sets the activity up, starts a local login server, drives push and two pushed messages, performs
 * a QQ login on the login screen, waits for a result after the click and closes push, stopping the
 * server in every case.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.elravik.framework.GameHarness;
import com.elravik.framework.IActionCallback;
import com.elravik.framework.LoginChangeActivity;
import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.PushUmeng;
import com.elravik.framework.R;
import com.elravik.framework.UserTXYSDK;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import loginserver.LoginServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.SdkPlugin;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * An example game, run under Robolectric with `mvn -q test -Dtest=ExampleGame`: its Activity does
 * the host's part, and play() is the player: push, a pushed message, and a QQ login on the login
 * screen. Every result the game hears is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Public and static so Robolectric can instantiate it by class.
     */
    public static class GameActivity extends Activity {
        PushUmeng push;
        UserTXYSDK user;
        /**
         * Result count that play compares before and after the QQ click.
         */
        int heard = 0;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The GL view is built before SdkPlugin.onInit, the same order GameHarness uses.
            setContentView(new Cocos2dxGLSurfaceView(this));
            SdkPlugin.onInit(this);
            // Set before the plug-ins are built, so the results they report while being
            // constructed are heard and counted.
            PluginWrapper.setActionCallback(new IActionCallback() {
                @Override
                public void onActionResult(Object adapter, int code, String msg) {
                    heard++;
                    // Labels each line with the reporting plug-in's simple class name.
                    System.out.println("GAME HEARD " + adapter.getClass().getSimpleName() + " " + code + " " + msg);
                }
            });
            push = new PushUmeng(this);
            user = new UserTXYSDK(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Each override calls super first, then the matching SdkPlugin method.
            SdkPlugin.onStart();
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            SdkPlugin.onRestart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            SdkPlugin.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            SdkPlugin.onPause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            SdkPlugin.onStop();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            SdkPlugin.onDestroy();
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            SdkPlugin.onNewIntent(intent);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SdkPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void play() throws Exception {
        // Sends Robolectric's log output to stdout, so plug-in logs print between the GAME HEARD
        // lines.
        ShadowLog.stream = System.out;
        // setup() runs create, start, postCreate and resume, so onCreate, onStart and onResume
        // have forwarded before play continues.
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Listens at loginServerUrl from the params; stopped in the finally block even when a step
        // throws.
        HttpServer server = LoginServer.start(PluginHelper.getParamsInfo().get("loginServerUrl"));
        try {
            // Push starts before the alias and tags, which the push tests expect to be dropped
            // when set earlier.
            game.push.startPush();
            game.push.setAlias("player1");
            game.push.setTags(new ArrayList<String>(Arrays.asList("vip")));
            // The push service delivers a notification and a custom message.
            PushAgent.getInstance(game).getMessageHandler().handleMessage(game,
                    new UMessage(new JSONObject("{\"display_type\":\"notification\",\"body\":{\"title\":\"Welcome back\"}}")));
            // This custom message puts custom at the top level, not inside body as in the push
            // test.
            PushAgent.getInstance(game).getMessageHandler().handleMessage(game,
                    new UMessage(new JSONObject("{\"display_type\":\"custom\",\"custom\":\"daily gift\"}")));

            // The player has QQ on the device, and logs in with it on the login screen.
            PackageInfo qq = new PackageInfo();
            qq.packageName = "com.tencent.mobileqq";
            // With QQ installed YSDKApi.login succeeds; without it the QQ login fails with flag
            // 1004.
            shadowOf(game.getPackageManager()).installPackage(qq);
            // login is expected to open the login screen; polled until its intent is recorded.
            game.user.login();
            GameHarness.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(game).peekNextStartedActivity() != null;
                }
            });
            // The screen is built from that intent and its QQ button clicked, which starts the QQ
            // login and finishes the screen.
            Robolectric.buildActivity(LoginChangeActivity.class, shadowOf(game).getNextStartedActivity())
                    .setup().get().findViewById(R.id.plugin_login_qq).performClick();
            // Snapshot after the click: the wait ends once any further result is heard, the
            // login's result being expected to arrive later.
            final int before = game.heard;
            GameHarness.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return game.heard > before;
                }
            });
            // Closed last; its result prints like the others.
            game.push.closePush();
        } finally {
            server.stop(0);
        }
    }
}
