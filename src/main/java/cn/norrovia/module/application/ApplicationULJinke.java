/*
 * Application-level hook that starts the Initialization facade with the host application when the
 * framework calls onFakeCreate; the other application callbacks do nothing.
 */
package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.core.ULApplication;
import cn.norrovia.core.myinterface.ULIApplication;

import com.quanorix.Initialization;

public class ApplicationULJinke implements ULIApplication {

	private final static  String TAG = "ApplicationULJinke";

	@Override
	public void onFakeCreate() {
		Initialization.init(ULApplication.getMApplication());
	}

	@Override
	public void onFakeAttachBaseContext(Context base) {

	}

	@Override
	public void onFakeConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onFakeLowMemory() {

	}

}
