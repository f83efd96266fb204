/*
 * A null context is the only case rejected. It is logged under the same tag the loader classes
 * use, and check returns false.
 */
package com.quanorix.util;

import android.content.Context;
import android.util.Log;

public class SdkChecker {

    /**
     * Whether init can work with this context.
     */
    public static boolean check(Context context) {
        if (context == null) {
            Log.i("LogUtils", "SdkChecker : context is null");
            return false;
        }
        return true;
    }
}
