/*
 * Forwards the game activity's lifecycle to the Initialization facade: resume, pause, stop,
 * restart and destroy each map to one call, while the other callbacks are empty. onInitModule
 * takes the game activity from NorroViaManager, passes it to onActivityCreate, installs a login
 * listener that only logs, and then opens the login screen. The JSON hooks all return null.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBase;
import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.myinterface.ULILifeCycle;

import com.eclipsesource.json.JsonObject;
import com.quanorix.Initialization;
import com.quanorix.LoginListener;

public class ULJinke extends ULModuleBase implements ULILifeCycle{
	private final static String TAG = "ULJinke";
	private Activity mainActivity;

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		Initialization.onActivityResume();
	}

	@Override
	public void onPause() {
		Initialization.onActivityPause();
	}

	@Override
	public void onStop() {
		Initialization.onActivityStop();
	}

	@Override
	public void onRestart() {
		Initialization.onActivityRestart();
	}

	@Override
	public void onDestroy() {
		// Initialization also drops its stored activity here, so plugin-load replays after this
		// point have no activity to use.
		Initialization.onActivityDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {

	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onInitModule() {
		// The activity is stored in Initialization before the listener and login calls below,
		// which depend on it.
		mainActivity = NorroViaManager.getGameActivity();
		Initialization.onActivityCreate(mainActivity);
		//设置登录回调
		Initialization.setLoginListener(new LoginListener() {
			/**
			 * 成功回调
			 *
			 * @param mode                登录方式
			 * @param accountName         对应登录方式的用户标示
			 * @param accountType         对应登录方式的用户类型
			 * @param openId              用户openid
			 * @param accessToken         用户accessToken
			 */
			@Override
			public void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken) {
				// The accessToken is received but kept out of the log, and nothing else is done
				// with the result.
				ULLog.i(TAG,
						"mode: " + mode +
								"\n accountName: " + accountName +
								"\n accountType: " + accountType +
								"\n openId: " + openId);
			}

			/**
			 * 注销回调
			 */
			@Override
			public void onLogoutSuccess() {

			}

			/**
			 * 错误回调
			 *
			 * @param errorCode    错误码
			 * @param errorMessage 错误信息
			 */
			@Override
			public void onError(int errorCode, String errorMessage) {
				// Errors are only logged; the login screen is not shown again from here.
				ULLog.e(TAG, "errorCode: " + errorCode + "; errorMsg: " + errorMessage);
			}
		});
		//展示账号登录
		Initialization.showLogin(mainActivity);
	}

	@Override
	public void onDisposeModule() {

	}

	@Override
	public String onJsonAPI(String paramInJson) {
		return null;
	}

	@Override
	public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {
		return null;
	}

	@Override
	public String onJsonRpcCall(String param) {
		return null;
	}

}
