/*
 * Tests the Umeng push plug-in: start and close results, how aliases and tags land in the
 * "umeng_push" shared preferences, pushed messages reaching the game, and which function names it
 * reports as supported. Each test gets a new PushUmeng built after the harness has set the result
 * listener.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class PushUmengTest extends GameHarness {
    private PushUmeng push;
    private SharedPreferences prefs;

    @Before
    public void createPlugin() {
        push = new PushUmeng(activity);
        // Mode 0 is MODE_PRIVATE; the tests read the stored aliases and tags from these
        // preferences.
        prefs = activity.getSharedPreferences("umeng_push", 0);
    }

    private Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    @Test
    public void startAndCloseReportTheDeviceToken() {
        push.startPush();
        String token = push.getDeviceToken();
        assertFalse(token.isEmpty());
        push.closePush();
        // Checked without waiting, so both results must be in the list when the calls return,
        // start's first and each carrying the same token.
        assertEquals(Arrays.asList("60001:" + token, "60002:" + token), results);
    }

    @Test
    public void exclusiveAliasReplacesTheOtherOfTheChannelType() {
        push.startPush();
        // With exclusive aliases, the second setAlias is expected to replace the first in the
        // stored set.
        push.setAlias("a");
        push.setAlias("b");
        // umengPushAliasType is empty in the params: the type is the channel id.
        assertEquals(set("b"), prefs.getStringSet("alias_elravik", null));
        push.delAlias("b");
        // After deleting the only alias the key must hold an empty set; a removed key would return
        // the null default and fail.
        assertEquals(set(), prefs.getStringSet("alias_elravik", null));
    }

    @Test
    public void plainAliasesAddUpAndWaitForRegistration() {
        // The params table is shared and cached, so these values are set only around the
        // constructor, and the finally block restores the ones the other tests rely on.
        PluginHelper.getParamsInfo().put("umengPushExclusiveAlias", "false");
        PluginHelper.getParamsInfo().put("umengPushAliasType", "account");
        try {
            push = new PushUmeng(activity);
        } finally {
            PluginHelper.getParamsInfo().put("umengPushExclusiveAlias", "true");
            PluginHelper.getParamsInfo().put("umengPushAliasType", "");
        }
        // Set before startPush and expected not to be stored, as the set checked below holds only
        // a and b.
        push.setAlias("early");
        push.startPush();
        push.setAlias("a");
        push.setAlias("b");
        // Non-exclusive aliases accumulate under the key named by the alias type.
        assertEquals(set("a", "b"), prefs.getStringSet("alias_account", null));
    }

    @Test
    public void tagsAreAddedAndDeletedOnTheirOwnThread() throws Exception {
        // Set before startPush; the stored set is expected never to include it.
        push.setTags(new ArrayList<String>(Arrays.asList("ignored")));
        push.startPush();
        push.setTags(new ArrayList<String>(Arrays.asList("vip", "cn")));
        // Polled because the tags are expected to be written off the test thread.
        waitForTags(set("vip", "cn"));
        // Removes only vip, so cn alone is expected to remain.
        push.delTags(new ArrayList<String>(Arrays.asList("vip")));
        waitForTags(set("cn"));
    }

    private void waitForTags(final Set<String> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares the whole stored set, so an extra or missing tag keeps polling until
                // the timeout fails the test.
                return expected.equals(prefs.getStringSet("tags", null));
            }
        });
    }

    @Test
    public void notificationAndCustomMessagesReachTheGame() throws Exception {
        JSONObject notification = new JSONObject("{\"display_type\":\"notification\",\"body\":{\"title\":\"hi\"}}");
        JSONObject custom = new JSONObject("{\"display_type\":\"custom\",\"body\":{\"custom\":\"gift\"}}");
        // The handler on the push agent is expected to be the plug-in's, set when PushUmeng was
        // built.
        UmengMessageHandler handler = PushAgent.getInstance(activity).getMessageHandler();
        handler.handleMessage(activity, new UMessage(notification));
        handler.handleMessage(activity, new UMessage(custom));
        // Each message is expected as code 0 with its JSON text, in arrival order, without
        // waiting.
        assertEquals(Arrays.asList("0:" + notification, "0:" + custom), results);
    }

    @Test
    public void onlyPublicMethodsAreSupportedFunctions() {
        // One name expected to be supported and one not.
        assertTrue(push.isFunctionSupported("setTags"));
        assertFalse(push.isFunctionSupported("configDeveloperInfo"));
    }
}
