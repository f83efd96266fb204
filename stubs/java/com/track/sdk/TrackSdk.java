// Stand-in for the vendor SDK's main class, which ships in the vendor's plugin build and can not be
// had. SdkBridge reaches it by name; it has just the members that SdkBridge calls, and logs each
// call with its arguments.
package com.track.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Keeps one instance in sInstance, set by init, which the static methods use, so init has to come
 * before showLogin, gotoMarket or getPhoneNotchInfo. Results go back as messages on the handler
 * given to init: 200 with a guest account's bundle after showLogin, then 400 on logout, or 300
 * with an error bundle when logout finds no openId. onActivityCreate and onActivityDestroy set and
 * clear the activity that view and getPhoneNotchInfo use.
 */
public class TrackSdk {

    private static final String TAG = "TrackSdk";
    private static TrackSdk sInstance;

    private final Context context;
    private final Handler handler;
    private Activity activity;
    private String openId;

    private TrackSdk(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private static void log(String call, Object... args) {
        Log.i(TAG, call + " " + Arrays.deepToString(args));
    }

    public static void init(Context context, Handler handler) {
        log("init", context, handler);
        sInstance = new TrackSdk(context, handler);
    }

    /** Logs in a guest account made now, and posts it as message 200. */
    public static void showLogin(Activity activity) {
        log("showLogin", activity);
        sInstance.openId = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("mode", "guest");
        bundle.putString("account_name", "guest_" + sInstance.openId.substring(0, 8));
        bundle.putInt("account_type", 0);
        bundle.putString("open_id", sInstance.openId);
        bundle.putString("access_token", UUID.randomUUID().toString());
        sInstance.handler.obtainMessage(200, bundle).sendToTarget();
    }

    /** Posts 400, or error 300 when no account is logged in. */
    public void logout() {
        log("logout");
        if (openId == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", 1);
            bundle.putString("error_message", "not logged in");
            handler.obtainMessage(300, bundle).sendToTarget();
        } else {
            openId = null;
            handler.obtainMessage(400).sendToTarget();
        }
    }

    public static void requestPermissions(Activity activity) {
        log("requestPermissions", activity);
    }

    public void onActivityCreate(Activity activity) {
        log("onActivityCreate", activity);
        this.activity = activity;
    }

    public void onActivityResume() {
        log("onActivityResume");
    }

    public void onActivityRestart() {
        log("onActivityRestart");
    }

    public void onActivityPause() {
        log("onActivityPause");
    }

    public void onActivityStop() {
        log("onActivityStop");
    }

    public void onActivityDestroy() {
        log("onActivityDestroy");
        activity = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged", newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    public void onEvent(int event, LinkedList<Object> params) {
        log("onEvent", event, params);
    }

    public void customizeEvent(LinkedList<Object> params) {
        log("customizeEvent", params);
    }

    public void addThirdUser(int loginType, String accountName, String openId, String serverCode, String serverName, String roleName, String gameSeq) {
        log("addThirdUser", loginType, accountName, openId, serverCode, serverName, roleName, gameSeq);
    }

    public void accountAuthEnd() {
        log("accountAuthEnd");
    }

    public void goToWeb(String url) {
        log("goToWeb", url);
        view(Uri.parse(url));
    }

    public static void gotoMarket() {
        log("gotoMarket");
        sInstance.view(Uri.parse("market://details?id=" + sInstance.context.getPackageName()));
    }

    /** Opens uri from the current activity, or from the app without one. */
    private void view(Uri uri) {
        (activity != null ? activity : context).startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String getPhoneMessages() {
        log("getPhoneMessages");
        return "{\"brand\":\"" + Build.BRAND + "\",\"model\":\"" + Build.MODEL + "\",\"release\":\""
                + Build.VERSION.RELEASE + "\",\"sdk\":" + Build.VERSION.SDK_INT + "}";
    }

    /** The cutout of the current activity's window; none without an activity. */
    public static String getPhoneNotchInfo() {
        log("getPhoneNotchInfo");
        Activity activity = sInstance.activity;
        WindowInsets insets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return "{\"hasNotch\":" + (cutout != null) + ",\"notchHeight\":" + (cutout == null ? 0 : cutout.getSafeInsetTop()) + "}";
    }
}
