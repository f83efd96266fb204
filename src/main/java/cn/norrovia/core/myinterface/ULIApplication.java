/*
 * ULApplication first calls onFakeAttachBaseContext, then onFakeCreate, and passes on
 * configuration and low-memory calls after that.
 */
package cn.norrovia.core.myinterface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application module: ULApplication hands it the Application's own calls.
 */
public interface ULIApplication {

    void onFakeCreate();

    void onFakeAttachBaseContext(Context base);

    void onFakeConfigurationChanged(Configuration newConfig);

    void onFakeLowMemory();
}
