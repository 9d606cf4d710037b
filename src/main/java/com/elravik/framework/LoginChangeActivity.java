/*
 * Shows a two-button screen and turns the choice into a YSDK login: either button marks the login
 * as called on the shared TXYSDKWrapper, starts a login for QQ or WeChat, and closes the screen.
 */
package com.elravik.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.ePlatform;

/** Lets the user pick QQ or WeChat for a YSDK login. */
public class LoginChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_login_change);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before login, because YSDKApi.login can report its result to the user
                // listener before it returns.
                TXYSDKWrapper.getInstance().setCallLogin(true);
                // Any button other than the QQ one, here only the WeChat button, picks WeChat.
                YSDKApi.login(v.getId() == R.id.plugin_login_qq ? ePlatform.QQ : ePlatform.WX);
                finish();
            }
        };
        findViewById(R.id.plugin_login_qq).setOnClickListener(listener);
        findViewById(R.id.plugin_login_wx).setOnClickListener(listener);
    }
}
