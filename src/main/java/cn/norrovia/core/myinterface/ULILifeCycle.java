/*
 * NorroViaManager selects its modules by instanceof. Of these methods, it forwards onResume,
 * onPause, onStop, onRestart and onDestroy.
 */
package cn.norrovia.core.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * A module that follows the game activity's lifecycle.
 */
public interface ULILifeCycle {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration configuration);

    void onNewIntent(Intent intent);

    void onAttachedToWindow();
}
