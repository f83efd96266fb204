/*
 * Game module that answers pay, exit and more-games requests without any real payment channel.
 * Each pay request is answered at once through "/c/payResult" with code 1, after looking up price
 * and product name in the "free_pay_info" section of the config, which is read lazily and cached.
 * Exit shows a confirm dialog on the main thread and reports the choice through "/c/exitGame".
 * onResultChannelInfo writes 100 identical pay points into the channel info. onInitModule sets
 * both priorities and registers the "/c/openMoreGame" listener. The lifecycle callbacks are empty.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBaseSdk;
import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULFree extends ULModuleBaseSdk implements ULILifeCycle {

	private final static String TAG = "ULFree";
	public static String payId = "";
	public static String price = "";
	public static String proName = "";
	public static JsonObject payData = null;
	private static JsonObject freePayInfoObj = null;

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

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
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onInitModule() {
		ULLog.e(TAG, "onInitModule");
		ulPriority.setPayPriority(-1);
		ulPriority.setExitPriority(-1);
		addListener();
	}

	private void addListener() {
		// The callback casts event.data to JsonValue, so whatever dispatches "/c/openMoreGame"
		// must send a JsonValue payload or a ClassCastException is thrown.
		ULEventDispatcher.getInstance().addEventListener("/c/openMoreGame", -1, new ULEvent.EventCallBack() {
			public void callEvent(ULEvent event) {
				onOpenMoreGame((JsonValue) event.data);
			}
		});

	}

	@Override
	public void onDisposeModule() {

	}

	@Override
	public JsonObject getPayInfoObj() {
		return null;
	}

	@Override
	public String onJsonAPI(String paramInJson) {

		return null;
	}

	@Override
	public void onOpenPay(JsonValue parms) {

		// parms must be a JSON object holding a string "payId"; this local shadows the static
		// payId field, which is left unchanged.
		String payId = parms.asObject().get("payId").asString();
		// 获取支付商品的配置数据
		JsonObject payIdData = ULTool.GetJsonValObject(getFreePayInfoObj(), payId, null);

		// price and proName are static and overwritten by every pay request; they are not part of
		// the result sent below.
		price = ULTool.GetJsonVal(payIdData, "price", "");
		proName = ULTool.GetJsonVal(payIdData, "proName", "");
		String userData = ULTool.GetJsonVal(parms.asObject(), "userData", "");

		JsonObject jsonParms = new JsonObject();
		jsonParms.add("code", 1);
		jsonParms.add("msg", "免费");
		jsonParms.add("payId", payId);
		jsonParms.add("userData", userData);
		// The result goes out in the same call with code 1, so the game sees a successful purchase
		// with no user interaction.
		NorroViaManager.JsonRpcCall("/c/payResult", jsonParms);
	}

	public static JsonObject getFreePayInfoObj() {
		// The cache only sticks once the lookup is non-null; if the config has no "free_pay_info",
		// the lookup repeats on every call.
		if (freePayInfoObj == null) {
			freePayInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "free_pay_info", null);
		}
		return freePayInfoObj;
	}

	@Override
	public String onJsonRpcCall(String jsonRpcCallStr) {
		return null;
	}

	@Override
	public void onExitGame(JsonValue parms) {
		// The dialog is built on the main looper because onExitGame may be called from another
		// thread and showDialog builds the dialog directly.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {

				ULFree.showDialog(NorroViaManager.getGameActivity(), "提示", "是否退出", "退出", "返回",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Exit is reported to the game before the activity is finished, so
								// the game receives "/c/exitGame" while the activity still exists.
								ULFree.gameExit(true);
								NorroViaManager.getGameActivity().finish();
								dialog.dismiss();

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Choosing to stay reports isGameExit false and shows a toast,
								// leaving the activity running.
								ULFree.gameExit(false);
								ULFree.showToast("返回游戏", "0.0");
								dialog.dismiss();
							}

						});

			}
		});
	}

	@Override
	public void onExitGameResult(exitState state) {

	}

	private static void gameExit(boolean isGameExit) {
		JsonObject jsonInfo = new JsonObject();
		jsonInfo.add("isGameExit", isGameExit);
		NorroViaManager.JsonRpcCall("/c/exitGame", jsonInfo);
	}

	@Override
	public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {

		// 生成 1 到 100 号的免费计费点
		String oneCode = "\"%d\":{\"payCode\":\"001\",\"price\":\"10\",\"proName\":\"新手特惠礼包\"}";
		// Built as text and then parsed: the loop runs i = 0..98 and appends keys "1" to "99",
		// each followed by a comma; key "100" is appended last without a comma, so the parsed
		// object has 100 keys sharing one payCode, price and proName.
		StringBuffer paycodeString = new StringBuffer();
		paycodeString.append("{");
		for (int i = 0; i < 99; i++) {
			paycodeString.append(String.format(oneCode, (i + 1)));
			paycodeString.append(",");
		}
		paycodeString.append(String.format(oneCode, (100)));
		paycodeString.append("}");
		JsonValue payCodeJson = JsonValue.readFrom(paycodeString.toString());

		// set replaces any existing "payInfo", and the change is made in place on baseChannelInfo.
		baseChannelInfo.set("payInfo", payCodeJson);
		return null;
	}

	/**
	 * Posts to the main looper and shows nothing if no game activity exists when the runnable
	 * runs; the text is tag + " : " + msg, so showToast("A", "B") shows "A : B".
	 */
	public static void showToast(final String tag, final String msg) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (NorroViaManager.getGameActivity() != null) {
					Toast toast = Toast.makeText(NorroViaManager.getGameActivity(), tag + " : " + msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});

	}

	/**
	 * Must run on the UI thread. The dialog keeps the builder's default cancelable setting, so
	 * closing it with back calls neither listener.
	 */
	protected static void showDialog(Activity activity, String title, String body, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(body);
		builder.setTitle(title);

		builder.setPositiveButton(positiveText, positiveListener);

		builder.setNegativeButton(negativeText, negativeListener);

		builder.create().show();
	}

	/**
	 * Reached through the "/c/openMoreGame" listener registered in addListener; it only shows a
	 * toast.
	 */
	@Override
	public void onOpenMoreGame(JsonValue parms) {
		showToast("打开更多游戏界面", "成功");
	}

	@Override
	public void onPayResult(payState state) {

	}

	@Override
	public sortLoopLevel getSortLevel() {
		return null;
	}

}
