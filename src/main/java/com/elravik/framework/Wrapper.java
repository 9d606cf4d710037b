/*
 * Returns channelId from the shared params, or null when that key is absent.
 */
package com.elravik.framework;

public class Wrapper {
    public static String getChannelId() {
        return PluginHelper.getParamsInfo().get("channelId");
    }
}
