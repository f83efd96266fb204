/*
 * Copies one asset byte for byte to a file path. try-with-resources closes both streams on success
 * and on failure alike.
 */
package com.quanorix.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    /**
     * Copies an asset to destPath, in a folder that PluginManager.start has made. A failure is only
     * logged: the load that follows finds no file.
     */
    public static void copy(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            // Reads in chunks of 8192 bytes and writes only count bytes each time, so the last
            // partial chunk adds no padding.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Log.e("LogUtils", "copy asset " + assetName + " fail, cause:" + e);
        }
    }
}
