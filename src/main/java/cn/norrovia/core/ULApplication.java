/*
 * Android calls attachBaseContext before onCreate, so the config is read and the application
 * modules are built there. That makes them ready before any activity, including
 * NorroViaManager.onCreate, needs the config. The later Application callbacks are passed on to the
 * same modules in config order, and mApplication gives static access to the instance.
 */
package cn.norrovia.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.core.myinterface.ULIApplication;

import java.util.List;

/**
 * The app's Application: loads the config and hands its calls to the application modules that
 * the config lists.
 */
public class ULApplication extends Application {

    private static Application mApplication;
    private List<ULIApplication> modules;

    public static Application getMApplication() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the modules are built, so their onFakeAttachBaseContext can already use
        // getMApplication.
        mApplication = this;
        ULConfig.init(base);
        // The cast happens per element as the loop runs, so every listed class must implement
        // ULIApplication, or the loop fails with a ClassCastException.
        modules = ULConfig.createModules("application_modules");
        for (ULIApplication module : modules) {
            module.onFakeAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        // The framework's own work runs first, then each module in config order.
        super.onCreate();
        for (ULIApplication module : modules) {
            module.onFakeCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication module : modules) {
            module.onFakeConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication module : modules) {
            module.onFakeLowMemory();
        }
    }
}
