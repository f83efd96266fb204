/*
 * Holds one OkHttpClient for the process, created when the class loads. cancleRequest reaches
 * every call made through it.
 */
package cn.norrovia.utils;

import okhttp3.OkHttpClient;

/**
 * Network requests of the SDK layer, all on one shared OkHttp client.
 */
public class ULOkgoUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Cancels every queued and running call of the shared client.
     */
    public static void cancleRequest() {
        client.dispatcher().cancelAll();
    }
}
