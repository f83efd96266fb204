// Stand-in for the vendor SDK's log switch, from the vendor's plugin build.
package com.track.sdk.utils;

import android.util.Log;

public class LogUtils {

    public static void setDebuggable(boolean isDebuggable) {
        Log.i("LogUtils", "setDebuggable [" + isDebuggable + "]");
    }
}
