/*
 * Static facade over SdkBridge and the plugin loader. init checks the SDK, starts the plugin
 * manager, keeps the application context, loads the config and starts plugin loading; the outcome
 * is kept in mIsLoaded and mLoadedResult and replayed to a listener registered later. When loading
 * succeeds, actions flagged by isRunOnCreate, isRunOnResume, isShowLogin and isShowPermissions are
 * replayed against the activity that onActivityCreate stored and onActivityDestroy clears. Login
 * results arrive as messages on mainHandler and go to the single LoginListener. Most other methods
 * forward straight to SdkBridge; some catch and log exceptions, others let them reach the caller.
 */
package com.quanorix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quanorix.config.ConfigLoader;
import com.quanorix.util.SdkChecker;

public class Initialization {
	private static Context sContext;
	private static LoaderListener mLoaderListener;
	public static boolean isRunOnCreate = false;
	public static boolean isRunOnResume = false;
	public static boolean isShowLogin = false;
	public static boolean isShowPermissions = false;
	private static boolean mIsDebug = false;
	private static boolean mIsLoaded = false;
	private static boolean mLoadedResult = false;

	// 主线程回调：200 登录成功，300 错误，400 登出成功
	public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
		// msg.obj must be a Bundle; for what 400 it is cast but not read. Any exception, including
		// one thrown by the listener, is caught and logged.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = (Bundle) msg.obj;
			try {
				switch (msg.what) {
				case 200:
					Log.i("LogUtils", "LOGIN_SUCCESS");
					if (mListener != null) {
						mListener.onLoginSuccess(bundle.getString("mode"), bundle.getString("account_name"),
								bundle.getInt("account_type"), bundle.getString("open_id"),
								bundle.getString("access_token"));
					}
					break;
				case 300:
					Log.i("LogUtils", "ERROR");
					if (mListener != null) {
						mListener.onError(bundle.getInt("error_code"), bundle.getString("error_message"));
					}
					break;
				case 400:
					Log.i("LogUtils", "LOGOUT_SUCCESS");
					if (mListener != null) {
						mListener.onLogoutSuccess();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.i("LogUtils", "mainHandler error : " + e.getCause());
			}
		}
	};

	/**
	 * If SdkChecker rejects the context, init returns before loading starts, mIsLoaded stays
	 * false, and a loader listener set later is never called.
	 */
	static public void init(final Context context) {
		try {
			if (!SdkChecker.check(context)){
				return ;
			}
			PluginManager.getInstance(context).start();
			sContext = context.getApplicationContext();
			ConfigLoader.init(context);
			PluginLoader.getInstance(sContext).setLoaderListener(new LoaderListener() {
				@Override
				public void onLoadSuccess() {
					// Both flags are set before notifying, so a listener registered afterwards
					// through setLoaderListener receives the same result.
					mIsLoaded = true;
					mLoadedResult = true;
					if (mLoaderListener != null) {
						mLoaderListener.onLoadSuccess();
					}
					// Replays run only when an activity is stored, in the order create, resume,
					// login, permissions. Each flag is cleared before its call so it runs once.
					// The saved debug flag is reapplied after the replayed create.
					if (mActivity != null) {
						if (isRunOnCreate) {
							isRunOnCreate = false;
							onActivityCreate(mActivity);
							SdkBridge.setDebuggable(mIsDebug);
						}
						if (isRunOnResume) {
							isRunOnResume = false;
							onActivityResume();
						}
						if (isShowLogin) {
							isShowLogin = false;
							showLogin(mActivity);
						}
						if (isShowPermissions) {
							isShowPermissions = false;
							showPermissions(mActivity);
						}
					}
				}

				@Override
				public void onLoadFail() {
					// On failure the pending flags stay set and nothing is replayed.
					mIsLoaded = true;
					mLoadedResult = false;
					if (mLoaderListener != null) {
						mLoaderListener.onLoadFail();
					}
				}
			});
			PluginLoader.getInstance(context).loadPlugin();
		} catch (Exception e) {
			Log.i("LogUtils", "init error : " + e.getCause());
		}
	}

	static public void showPermissions(Activity activity) {
		try {
			SdkBridge.requestPermissions(activity);
		} catch (Exception e) {
			Log.i("LogUtils", "showPermissions : " + e.getCause());
		}
	}

	static public void showLogin(Activity activity) {
		try {
			// A null activity is only logged, and no login is shown.
			if (activity == null) {
				Log.i("LogUtils", "activity is null");
			} else {
				SdkBridge.showLogin(activity);
			}
		} catch (Exception e) {
			Log.i("LogUtils", "showLogin : " + e.getCause());
		}
	}

	public static String getPhoneMessages() {
		String phoneMessages = "";
		try {
			// Returns an empty string when the bridge throws.
			phoneMessages = SdkBridge.getPhoneInfo();
		} catch (Exception e) {
			Log.i("LogUtils", "getBaseReq : " + e.getCause());
		}
		return phoneMessages;
	}

	/**
	 * The last activity passed to onActivityCreate; it is null after onActivityDestroy and is read
	 * when plugin loading succeeds.
	 */
	private static Activity mActivity;

	// 登出
	static public void logout() {
		try {
			SdkBridge.logout();
		} catch (Exception e) {
			Log.i("LogUtils", "logout :" + e.getCause());
		}
	}

	// 程序启动时调用
	static public void onActivityCreate(Activity activity) {
		try {
			Log.i("LogUtils", "Initialization onActivityCreate");
			Initialization.mActivity = activity;
			SdkBridge.onActivityCreate(activity);
		} catch (Exception e) {
			Log.i("LogUtils", "Initialization onActivityCreate error: " + e.getCause());
		}
	}

	// 程序切换到前台，调用
	static public void onActivityResume() {
		Log.i("LogUtils", "Initialization onActivityResume");
		try {
			SdkBridge.onActivityResume();
		} catch (Exception e) {
			Log.i("LogUtils", "Initialization onActivityCreate error: " + e.getCause());
		}
	}

	static public void onActivityRestart() {
		// Unlike onActivityCreate and onActivityResume, this and the calls below have no
		// try/catch, so bridge exceptions reach the lifecycle caller.
		SdkBridge.onActivityRestart();
	}

	// 程序切换到后台，调用
	static public void onActivityPause() {
		SdkBridge.onActivityPause();
	}

	// 程序切换到后台，调用
	public static void onActivityStop() {
		SdkBridge.onActivityStop();
	}

	static public void onActivityDestroy() {
		SdkBridge.onActivityDestroy();

		// Cleared after the bridge call; if that call throws, the stored activity stays set.
		Initialization.mActivity = null;
	}

	static public void onConfigurationChanged(Configuration newConfig) {
		SdkBridge.onConfigurationChanged(newConfig);
	}

	// 权限申请结果回调
	public static void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		SdkBridge.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

    // 账号防沉迷
	public static void accountAuthToGameTime()
	{
		SdkBridge.endAccountAuth();
	}
	
    // 页面开始
	static public synchronized void onPageStart(Activity activity,String pageName) {
		// Synchronized on the class, so page start and page end calls never run at the same time.
		SdkBridge.onPageStart(activity,pageName);
	}

    // 页面结束
	static public synchronized void onPageEnd() {
		SdkBridge.onPageEnd();
	}

	
	
	
	/**
	 * 登陆信息回调
	 */
	private static LoginListener mListener;
	
	/**
	 * 注册回调
	 * @param listener
	 */
	public static void setLoginListener(LoginListener listener) {
		// Only one listener is held; each call replaces the previous one, and mainHandler reads it
		// on the main thread.
		mListener = listener;
	}
	
	/**
	 * 获取手机刘海屏信息
	 * @return 字符串数据
	 */
	public static String getPhoneNotchInfo()
	{
		return  SdkBridge.getNotchInfo();
	}

	/**
	 * 软件是否处于调试模式
	 * @param isDebuggable
	 */
	public static void setDebuggable(boolean isDebuggable) {
		// Stored as well as applied so init can apply it again after a replayed onActivityCreate.
		mIsDebug = isDebuggable;
		SdkBridge.setDebuggable(isDebuggable);
	}

	/**
	 * 设置软件加载监听
	 * @param loaderListener
	 */
	public static void setLoaderListener(LoaderListener loaderListener) {
		mLoaderListener = loaderListener;
		// Applies the result at once if loading already finished; for example, after a failed
		// load, setLoaderListener(l) calls l.onLoadFail() right away.
		handleLoadListener();
	}

	public static void handleLoadListener() {
		// Does nothing before loading finishes; the callback registered in init then notifies the
		// listener.
		if (mIsLoaded) {
			if (mLoaderListener != null) {
				if (mLoadedResult) {
					mLoaderListener.onLoadSuccess();
				} else {
					mLoaderListener.onLoadFail();
				}
			}
		}
	}
	
	/**
	 * 上报异常日志
	 * @param params 异常字符串
	 */
	public static void postCrashLog(Object... params) {
		SdkBridge.postCrashLog(params);
	}
	
	/**
	 * 上报错误日志
	 * @param params 错误日志描述
	 */
	public static void postErrorLog(Object... params) {
		SdkBridge.postErrorLog(params);
	}

	/**
	 * 开始步骤
	 * @param params
	 */
	public static void startStep(Object... params) {
		SdkBridge.startStep(params);
	}
	
	/**
	 * 完成步骤
	 * @param params
	 */
	public static void finishStep(Object... params) {
		SdkBridge.finishStep(params);
	}
	
	/**
	 * 开始任务
	 * @param params
	 */
	public static void startTask(Object... params)
	{
		SdkBridge.startTask(params);
	}
	
	/**
	 * 任务过程中的描述 
	 * @param params
	 */
	public static void processingTask(Object... params)
	{
		SdkBridge.processingTask(params);
	}
	
	/**
	 * 任务完成 
	 * @param params
	 */
	public static void finishTask(Object... params)
	{
		SdkBridge.finishTask(params);
	}
	
	/**
	 * 最终操作 
	 * @param params
	 */
	public static void operateFinal(Object... params)
	{
		SdkBridge.operateFinal(params);
	}

	/***
	 * 角色注册 
	 * @param params
	 */
	public static void roleRegister(Object... params)
	{
		SdkBridge.roleRegister(params);
	}
	
	/**
	 * 完成登入 
	 * @param params
	 */
	public static void roleLogin(Object... params)
	{
		SdkBridge.roleLogin(params);
	}
	
	/**
	 * 登出
	 * @param params
	 */
	public static void roleLogout(Object...params)
	{
	}
	
	/**
	 * 支付
	 * @param params
	 */
	public static void payRequest(Object...params)
	{
		SdkBridge.payRequest(params);
	}
	
	/**
	 * 支付
	 * @param params
	 */
	public static void paySuccess(Object...params)
	{
		SdkBridge.paySuccess(params);
	}
	
	/**
	 * 支付
	 * @param params
	 */
	public static void payFail(Object...params)
	{
		SdkBridge.payFail(params);
	}
	
	/**
	 * 支付
	 * @param params
	 */
	public static void payCancel(Object...params)
	{
		SdkBridge.payCancel(params);
	}
	
	
	
	public static void alterCurrency(Object...params)
	{
		SdkBridge.alterCurrency(params);
	}
	
	/**
	 * 打开一个url
	 * @param url
	 */
	public static void goToWeb(String url)
	{
		// Forwards to SdkBridge.openWeb without checking the url.
		SdkBridge.openWeb(url);
	}
	
	/**
	 * 第三方数据上报
	 * @param loginType
	 * @param accountName
	 * @param openId
	 * @param serverCode
	 * @param serverName
	 * @param roleName
	 * @param gameSeq
	 */
	public static void addThirdUser(int loginType,String accountName,String openId,String serverCode,String serverName,String roleName,String gameSeq)
	{
		// All seven values are passed to addThirdPartyUser in the same order.
		SdkBridge.addThirdPartyUser(loginType,accountName,openId,serverCode,serverName,roleName,gameSeq);
	}
	
	/**
	 * 自定义日志上报
	 * @param params
	 */
	public static void customizeEvent(Object...params)
	{
		SdkBridge.customizeEvent(params);
	}
	
	public static void adCustomizeEvent(Object...params)
	{
		// Forwards to SdkBridge.customizeEventAd, not customizeEvent.
		SdkBridge.customizeEventAd(params);
	}
	
	public static void gotoMarket()
	{
		// Forwards to SdkBridge.openMarket with no exception handling.
		SdkBridge.openMarket();
	}
}
