/*
 * Neither method carries a cause, so a listener learns only the outcome.
 */
package com.quanorix;

/**
 * Told once the plugin has loaded, or failed to.
 */
public interface LoaderListener {

    void onLoadSuccess();

    void onLoadFail();
}
