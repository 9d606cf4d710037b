/*
 * Push plug-in contract: start and close push, add or remove aliases and tag lists, toggle debug
 * mode, and report the SDK and plug-in versions.
 */
package com.elravik.framework;

import java.util.ArrayList;

public interface InterfacePush {
    void startPush();
    void closePush();
    void setAlias(String alias);
    void delAlias(String alias);
    void setTags(ArrayList<String> tags);
    void delTags(ArrayList<String> tags);
    void setDebugMode(boolean bDebug);
    String getSDKVersion();
    String getPluginVersion();
}
