/*
 * The callback given here is the one that the created item reports its load result to.
 */
package cn.norrovia.core.myinterface;

import android.app.Activity;

/**
 * Handed in by an ad module: makes the native ad item for one ad param.
 */
public interface ULINativeAdvItemProvider {

    ULINativeAdvItem getItem(Activity activity, String advParam, ULINativeAdvItemCallback callback);
}
