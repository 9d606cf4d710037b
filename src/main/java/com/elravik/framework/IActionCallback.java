package com.elravik.framework;

/** The game's listener for every plug-in result. */
public interface IActionCallback {
    void onActionResult(Object adapter, int code, String msg);
}
