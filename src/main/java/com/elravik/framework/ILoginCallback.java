/*
 * Reports a login outcome: a failure code with its message, or success with info.
 */
package com.elravik.framework;

public interface ILoginCallback {
    void onFailed(int ret, String msg);
    void onSuccessed(int ret, String info);
}
