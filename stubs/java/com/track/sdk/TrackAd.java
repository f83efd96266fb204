// Stand-in for the vendor SDK's page tracking class, from the vendor's plugin build; it logs each
// call.
package com.track.sdk;

import android.content.Context;
import android.util.Log;

public class TrackAd {

    public static void onPageStart(Context context, String pageName) {
        Log.i("TrackAd", "onPageStart [" + context + ", " + pageName + "]");
    }

    public static void onPageEnd() {
        Log.i("TrackAd", "onPageEnd []");
    }
}
