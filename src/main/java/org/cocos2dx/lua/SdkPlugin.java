/*
 * Static bridge that forwards Android activity lifecycle callbacks, activity results, new intents
 * and saved-state bundles to PluginWrapper without changing them. onInit gives PluginWrapper the
 * Cocos2dx GL surface view and then the activity. The class keeps no state of its own beyond the
 * ctx field. The account, payment and float-button methods near the end have empty bodies.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elravik.framework.PluginWrapper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SdkPlugin {
	public static Activity ctx;
	/**
	 * The surface view is handed over before init, so it is already set when PluginWrapper
	 * initializes with the activity.
	 */
	public static void onInit(Activity context){
		PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
		PluginWrapper.init(context);
	}
	/**
	 * Every request code is passed through as received, with no filtering here.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	    PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
    public static void onNewIntent(Intent intent) {
        PluginWrapper.onNewIntent(intent);
    }
	public static void onStart() {
		PluginWrapper.onStart();
	}
	public static void onRestart() {
		PluginWrapper.onRestart();
	}
	public static void onStop() {
		PluginWrapper.onStop();
	}
	public static void onBackPressed() {
	     PluginWrapper.onBackPressed();
	}
	public static void onConfigurationChanged(Configuration newConfig) {
	    PluginWrapper.onConfigurationChanged(newConfig);
	}
	public static void onResume() {
		PluginWrapper.onResume();
	}
	public static void onPause() {
	    PluginWrapper.onPause();
	}
	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	    PluginWrapper.onRestoreInstanceState(savedInstanceState);
	}
	public static void onSaveInstanceState(Bundle outState) {
	    PluginWrapper.onSaveInstanceState(outState);
	}
	public static void onDestroy() {
	    PluginWrapper.onDestroy();
	}
	/**
	 * Calls to these methods return at once without reaching PluginWrapper.
	 */
	public static void enterUserCenter(){}
	public static void hideFloatButton(){}
	public static void sdkExit(){}
	public static void login(){}
	public static void logout(){}
	public static void startPay(String payParam){}
	public static void submitExtendData(String payParam){}
	public static void showFloatButton(){}
	/**
	 * Unlike onInit, this method does nothing with the activity it receives.
	 */
	public static void onCreate(Activity activity){}
	public static void setLuaListener(int luaFunctionId){}
	public static void setAlias(String account){}
}
