/*
 * Passes push plug-in results to the game through PluginWrapper's GL-thread delivery.
 */
package com.elravik.framework;

public class PushWrapper {
    public static void onActionResult(InterfacePush adapter, int code, String msg) {
        PluginWrapper.onActionResult(adapter, code, msg);
    }
}
