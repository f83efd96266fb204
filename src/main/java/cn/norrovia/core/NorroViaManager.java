/*
 * Connects the game's activity to the SDK modules through static state shared by all callers: the
 * activity, one listener toward the game, and the module list. onCreate stores the activity,
 * builds the modules named under "sdk_modules" in the config, initialises each one in config
 * order, and then sends the channel info to the game. callSdk parses the game's JSON and turns
 * each call into events on the shared ULEventDispatcher. The lifecycle methods forward to the
 * modules that implement ULILifeCycle. The listener must be set before onCreate, or the channel
 * info is lost.
 */
package cn.norrovia.core;

import android.app.Activity;

import cn.norrovia.core.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * What the game's activity talks to: it starts the SDK modules, forwards the lifecycle to them,
 * turns the game's calls into events, and hands the SDK's calls to the game.
 */
public class NorroViaManager {

    private static Activity gameActivity = null;
    private static JsonRpcListener jsonRpcListener = null;
    /**
     * Starts empty, so lifecycle calls made before onCreate reach no module. Each onCreate
     * replaces the list instead of adding to it.
     */
    private static List<ULModuleBase> modules = new ArrayList<ULModuleBase>();

    /**
     * Set by the game: it gets every call that the SDK sends it.
     */
    public interface JsonRpcListener {
        void onJsonRpcCall(String callName, JsonObject data);
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setJsonRpcListener(JsonRpcListener listener) {
        jsonRpcListener = listener;
    }

    /**
     * With no listener set, the call is dropped without any sign, which is why setJsonRpcListener
     * has to come before onCreate.
     */
    public static void JsonRpcCall(String callName, JsonObject data) {
        if (jsonRpcListener != null) {
            jsonRpcListener.onJsonRpcCall(callName, data);
        }
    }

    /**
     * From the game activity's onCreate. The channel info goes to the game once the modules are
     * initialised.
     */
    public static void onCreate(Activity activity) {
        gameActivity = activity;
        ULModuleBaseSdk.init();
        // This is empty unless ULApplication.attachBaseContext has already read the config.
        modules = ULConfig.createModules("sdk_modules");
        for (ULModuleBase module : modules) {
            module.onInitModule();
        }
        // Sent only after every module is initialised, so each module's onResultChannelInfo runs
        // on an initialised module.
        JsonRpcCall("/c/channelInfo", getChannelInfo());
    }

    /**
     * The base info from the config, handed through every module in turn.
     */
    private static JsonObject getChannelInfo() {
        // Wraps a copy of the config's "channel_info" object, so edits that modules make in place
        // leave the config unchanged. If the config or the key is missing, the modules get an
        // empty object.
        JsonObject channelInfo = new JsonObject(ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "channel_info", new JsonObject()));
        for (ULModuleBase module : modules) {
            JsonObject result = module.onResultChannelInfo(channelInfo);
            // Modules are asked in list order, and a null answer keeps the current object. For
            // example, if module A returns null and module B returns X, the game gets X.
            if (result != null) {
                channelInfo = result;
            }
        }
        return channelInfo;
    }

    /**
     * A call from the game with its JSON data. Pay and exit are prepared first, so that each SDK
     * module arms its place in the chain.
     */
    public static void callSdk(String callName, String jsonData) {
        // A null string gives listeners null data. Malformed JSON throws here, before anything is
        // dispatched.
        JsonValue data = jsonData == null ? null : JsonValue.readFrom(jsonData);
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        // Any other call name is dispatched unchanged as the event type. For example,
        // "/c/openMoreGame" fires the event named "/c/openMoreGame".
        switch (callName) {
            case "/c/openPay":
                // The prepare event carries no data. It runs to completion before the real event
                // is dispatched.
                dispatcher.dispatchEventWith("eventPrepareOpenPay", null);
                dispatcher.dispatchEventWith("eventOpenPay", data);
                break;
            case "/c/exitGame":
                dispatcher.dispatchEventWith("eventPrepareExitGame", null);
                dispatcher.dispatchEventWith("eventExitGame", data);
                break;
            case "/c/exitGameWithoutThird":
                dispatcher.dispatchEventWith("eventExitGameWithoutThird", data);
                break;
            default:
                dispatcher.dispatchEventWith(callName, data);
                break;
        }
    }

    /**
     * Rebuilt on every call, so it always reflects the current module list. Modules that don't
     * implement ULILifeCycle are skipped.
     */
    private static List<ULILifeCycle> lifeCycleModules() {
        List<ULILifeCycle> lifeCycles = new ArrayList<ULILifeCycle>();
        for (ULModuleBase module : modules) {
            if (module instanceof ULILifeCycle) {
                lifeCycles.add((ULILifeCycle) module);
            }
        }
        return lifeCycles;
    }

    public static void onResume() {
        for (ULILifeCycle module : lifeCycleModules()) module.onResume();
    }

    public static void onPause() {
        for (ULILifeCycle module : lifeCycleModules()) module.onPause();
    }

    public static void onStop() {
        for (ULILifeCycle module : lifeCycleModules()) module.onStop();
    }

    public static void onRestart() {
        for (ULILifeCycle module : lifeCycleModules()) module.onRestart();
    }

    public static void onDestroy() {
        for (ULILifeCycle module : lifeCycleModules()) module.onDestroy();
    }
}
