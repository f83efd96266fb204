/*
 * Loads a plugin dex from app-private storage on a background thread and reports the outcome on
 * the main thread. loadPlugin picks the plugin named in preferences and hands it to PluginManager.
 * If no name is stored or its file is missing, it falls back to the bundled default. It then sends
 * message 1 or 2 to LoadHandler. On message 1 the handler initializes SdkBridge before notifying
 * the listener; on message 2, or if the bridge fails, it reports failure. A listener must be set
 * before a result is handled, since the handler calls it without a null check.
 */
package com.quanorix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quanorix.utils.AssetCopier;
import com.quanorix.utils.PluginConfig;
import com.quanorix.utils.PluginPathStore;
import com.quanorix.utils.PrefsHelper;

import java.io.File;

public class PluginLoader {

    private Handler handler;
    /**
     * Static and reassigned by every constructor call, so all loaders and LoadHandler use the
     * context of the most recently constructed PluginLoader.
     */
    private static Context appContext;
    private LoaderListener listener;
    private static PluginLoader instance;

    public PluginLoader(Context context) {
        handler = new LoadHandler(Looper.getMainLooper());
        appContext = context;
    }

    /**
     * Lazy singleton: once instance exists, the context passed to later calls is ignored.
     */
    public static PluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PluginLoader(context);
        }
        return instance;
    }

    public void setLoaderListener(final LoaderListener loaderListener) {
        // Wraps the caller's listener so an exception thrown from either callback is logged
        // instead of reaching LoadHandler.handleMessage; as a result, a failure inside
        // onLoadSuccess never turns into an onLoadFail call.
        this.listener = new LoaderListener() {

            @Override
            public void onLoadSuccess() {
                try {
                    loaderListener.onLoadSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("LogUtils", "error occur onLoadSuccess :" + e);
                }
            }

            @Override
            public void onLoadFail() {
                try {
                    loaderListener.onLoadFail();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("LogUtils", "error occur onLoadFail :" + e);
                }
            }
        };
    }

    /**
     * Returns at once; all file and preference work happens on a new thread, and the result
     * reaches the listener only through the main-looper handler.
     */
    public void loadPlugin() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String pluginDir = appContext.getFilesDir().getPath() + File.separator + PluginConfig.PLUGIN_DIR;
                String dexName = PrefsHelper.getString(appContext, PluginConfig.KEY_CURRENT_PLUGIN);
                File dexFile = new File(pluginDir + File.separator + dexName);
                // The default is chosen when no name is stored or the stored file is gone, which
                // includes a file deleted by an earlier failed load below.
                if(TextUtils.isEmpty(dexName) || !dexFile.exists()) {
                    // Fall back to the plugin bundled in the assets
                    dexName = PluginConfig.DEFAULT_PLUGIN;
                    PrefsHelper.putString(appContext, PluginConfig.KEY_CURRENT_PLUGIN, dexName);
                    AssetCopier.copy(appContext, PluginConfig.DEFAULT_PLUGIN, pluginDir + File.separator + dexName);
                } else {
                    // With a usable current plugin, the file recorded under KEY_OLD_PLUGIN is
                    // removed from the same directory; the preference entry itself is left as is,
                    // so this check repeats on every load.
                    String oldPluginPath = PrefsHelper.getString(appContext, PluginConfig.KEY_OLD_PLUGIN);
                    if(!TextUtils.isEmpty(oldPluginPath)) {
                        File oldDexFile = new File(pluginDir, oldPluginPath);
                        if(oldDexFile.exists()) {
                            oldDexFile.delete();
                        }
                    }
                }

                // Reads the name back so both branches load whatever is now stored, which is the
                // default name after a fallback.
                dexName = PrefsHelper.getString(appContext, PluginConfig.KEY_CURRENT_PLUGIN);
                try {
                    PluginManager.getInstance(appContext).load(new File(pluginDir, dexName));
                    // Codes 1 and 2 are the only ones LoadHandler acts on; any other code goes to
                    // the base Handler.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("LogUtils", "load plugin fail, cause:" + e);
                    handler.sendEmptyMessage(2);

                    // Deleting the failed file makes the next loadPlugin call treat it as missing
                    // and fall back to the bundled default.
                    try{
                        File f = new File(pluginDir, dexName);
                        if(f.exists()){
                            f.delete();
                        }
                    } catch (Exception e2){
                        Log.i("LogUtils","try delete current plugin, but error : " + e2.getCause());
                        e2.printStackTrace();
                    }
                }
                // Compares only the last path segment with dexName. For example, a stored path
                // ending in /a.dex with dexName b.dex triggers handleStalePath, while a.dex does
                // not. A path with no '/' gives lastIndexOf -1, so the whole string is compared.
                String path = PluginPathStore.getPath(appContext);
                if (!TextUtils.isEmpty(path)) {
                    if (!path.substring(path.lastIndexOf("/") + 1).equals(dexName)) {
                        PluginPathStore.handleStalePath(appContext, path);
                    }
                }
            }
        }).start();
    }

    /**
     * Bound to the main looper, so SdkBridge.load and both listener callbacks run on the main
     * thread.
     */
    private class LoadHandler extends Handler {

        LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // plugin loaded
                    try {
                        // Bridge setup happens here rather than on the loader thread; if it
                        // throws, the caller gets onLoadFail even though the dex itself loaded.
                        SdkBridge.load(appContext);
                        listener.onLoadSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("LogUtils", "init tracksdk fail, cause:" + e);
                        listener.onLoadFail();
                    }
                    break;
                case 2: // plugin failed to load
                    listener.onLoadFail();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
