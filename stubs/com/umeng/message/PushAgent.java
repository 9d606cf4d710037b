// Replacement for the Umeng push SDK's agent. Its state (device token, enabled, aliases by type,
// tags) lives in the app's SharedPreferences "umeng_push", so it survives a restart.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private SharedPreferences mPrefs;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private final TagManager mTagManager = new TagManager();

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PushAgent();
        sInstance.mPrefs = prefs(context);
        return sInstance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    /** The real service counts app starts for its statistics; nothing is counted here. */
    public void onAppStart() {
    }

    /** Makes the device token on the first call and keeps it. */
    public void enable(IUmengRegisterCallback callback) {
        String token = mPrefs.getString("token", "");
        if (token.isEmpty())
            token = UUID.randomUUID().toString().replace("-", "");
        mPrefs.edit().putString("token", token).putBoolean("enabled", true).commit();
        callback.onRegistered(token);
    }

    public void disable(IUmengUnregisterCallback callback) {
        mPrefs.edit().putBoolean("enabled", false).commit();
        callback.onUnregistered(mPrefs.getString("token", ""));
    }

    public boolean isRegistered() {
        return mPrefs.getBoolean("enabled", false);
    }

    private Set<String> get(String key) {
        return new HashSet<String>(mPrefs.getStringSet(key, new HashSet<String>()));
    }

    private void put(String key, Set<String> values) {
        mPrefs.edit().putStringSet(key, values).commit();
    }

    public void setAlias(String alias, String type) {
        Set<String> aliases = get("alias_" + type);
        aliases.add(alias);
        put("alias_" + type, aliases);
    }

    /** An exclusive alias replaces every other alias of its type. */
    public void setExclusiveAlias(String alias, String type) {
        put("alias_" + type, new HashSet<String>(Arrays.asList(alias)));
    }

    public void deleteAlias(String alias, String type) {
        Set<String> aliases = get("alias_" + type);
        aliases.remove(alias);
        put("alias_" + type, aliases);
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public class TagManager {
        public synchronized void add(String... tags) {
            Set<String> all = get("tags");
            all.addAll(Arrays.asList(tags));
            put("tags", all);
        }

        public synchronized void delete(String... tags) {
            Set<String> all = get("tags");
            all.removeAll(Arrays.asList(tags));
            put("tags", all);
        }
    }
}
