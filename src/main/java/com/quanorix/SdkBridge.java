/*
 * Forwards calls by reflection to an SDK that lives inside the loaded plugin. load resolves two
 * classes through the plugin's class loader and runs the SDK's static init with the context and
 * Initialization.mainHandler. It then keeps the static sInstance object as fwIns. Every other
 * method forwards to fwClass, fwIns or adClass by method name. Until load has set fwClass, calls
 * are dropped, except four entry points that raise a flag on Initialization instead. Exceptions
 * from the forwarded calls are caught and logged, so callers do not see them.
 */
package com.quanorix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.quanorix.utils.PluginConfig;
import com.quanorix.utils.ReflectUtils;
import com.quanorix.internal.PluginEntry;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.LinkedList;

public class SdkBridge {

    /**
     * Set by load and used as the sign that the SDK is available; forwarding methods check it, or
     * adClass, before each call.
     */
    private static Class fwClass;
    private static Class adClass;
    /**
     * SDK object read from the static sInstance field after init; it is the receiver for instance
     * calls, while static calls pass null.
     */
    private static Object fwIns;
    /**
     * Kept for setDebuggable, which does nothing until load has stored it.
     */
    private static DexClassLoader classLoader = null;

    public static void load(Context context) throws Exception {
        // A missing plugin entry is turned into an exception, which PluginLoader's handler reports
        // as onLoadFail.
        PluginEntry pluginEntry = PluginManager.getInstance(context).getPlugin(PluginConfig.PLUGIN_NAME);
        if (pluginEntry == null) {
            throw new Exception("load plugin fail for:" + PluginConfig.PLUGIN_NAME);
        }
        classLoader = (DexClassLoader) pluginEntry.getClassLoader();
        // The SDK classes are looked up reflectively through the plugin's class loader
        Class cls = Class.forName(PluginConfig.LOADER_CLASS_NAME);
        // The method named by LOAD_CLASS_METHOD takes a class name and is invoked with the
        // plugin's class loader as its receiver, so the SDK classes come from the plugin dex.
        Method method = cls.getMethod(PluginConfig.LOAD_CLASS_METHOD, new Class[]{String.class});
        method.setAccessible(true);
        // Each of the three fields is filled only the first time; a later load keeps them even
        // though classLoader is replaced, so the SDK stays bound to the classes resolved first.
        if (fwClass == null) {
            fwClass = (Class) method.invoke(classLoader, new Object[]{PluginConfig.SDK_CLASS_NAME});
        }
        if (adClass == null) {
            adClass = (Class) method.invoke(classLoader, new Object[]{PluginConfig.AD_CLASS_NAME});
        }
        if (fwIns == null) {
            // The static init runs before sInstance is read. If init throws, fwIns stays null
            // while fwClass and adClass are already kept, and the exception goes to the caller.
            ReflectUtils.invokeMethod(fwClass, null, PluginConfig.INIT_METHOD,
                    new Class[]{Context.class, Handler.class},
                    new Object[]{context, Initialization.mainHandler});
            fwIns = ReflectUtils.getFieldValue(fwClass, null, "sInstance");
        }
    }

    public static void setDebuggable(boolean debuggable) {
        if (classLoader != null) {
            try {
                Class cls = Class.forName(PluginConfig.LOADER_CLASS_NAME);
                Method method = cls.getMethod(PluginConfig.LOAD_CLASS_METHOD, new Class[]{String.class});
                method.setAccessible(true);
                // Resolves the plugin's LogUtils class by its literal name and calls its static
                // setDebuggable; any failure is only logged.
                Class logUtilsClass = (Class) method.invoke(classLoader, new Object[]{"com.track.sdk.utils.LogUtils"});
                Method setDebuggableMethod = logUtilsClass.getDeclaredMethod("setDebuggable", boolean.class);
                setDebuggableMethod.invoke(null, debuggable);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("LogUtils", "error : " + e.getCause());
            }
        }
    }

    public static void requestPermissions(Activity activity) {
        // Before load, the request is recorded in Initialization.isShowPermissions instead of
        // being forwarded.
        if (fwClass == null) {
            Initialization.isShowPermissions = true;
        } else {
            try {
                // Called as a static method with a null receiver, unlike the lifecycle calls that
                // use fwIns.
                ReflectUtils.invokeMethod(fwClass, null, "requestPermissions", new Class[]{Activity.class}, new Object[]{activity});
            } catch (Exception e) {
                Log.i("LogUtils", "requestPermissions error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void showLogin(Activity activity) {
        if (fwClass == null) {
            Initialization.isShowLogin = true;
        } else {
            try {
                ReflectUtils.invokeMethod(fwClass, null, "showLogin", new Class[]{Activity.class}, new Object[]{activity});
            } catch (Exception e) {
                Log.i("LogUtils", "showLogin1 error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void logout() {
        if (fwClass != null) {
            try {
                ReflectUtils.callMethod(fwClass, fwIns, "logout", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("LogUtils", "logout error : " + e.getCause());
            }
        }
    }

    public static void onActivityCreate(Activity activity) {
        if (fwClass == null) {
            // Before load, only the flag is set; the activity itself is not kept.
            Initialization.isRunOnCreate = true;
        } else {
            try {
                ReflectUtils.invokeMethod(fwClass, fwIns, "onActivityCreate", new Class[]{Activity.class}, new Object[]{activity});
            } catch (Exception e) {
                Log.i("LogUtils", "onActivityCreate error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onActivityResume() {
        if (fwClass == null) {
            Initialization.isRunOnResume = true;
        } else {
            try {
                ReflectUtils.callMethod(fwClass, fwIns, "onActivityResume", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("LogUtils", "onActivityResume error : " + e.getCause());
            }
        }
    }

    public static void onActivityRestart() {
        // Unlike create and resume, restart, pause, stop and destroy record nothing when the SDK
        // is absent, so these events are lost.
        if (fwClass != null) {
            try {
                ReflectUtils.callMethod(fwClass, fwIns, "onActivityRestart", new Object[0]);
            } catch (Exception e) {
                Log.i("LogUtils", "onActivityRestart error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onActivityPause() {
        if (fwClass != null) {
            try {
                ReflectUtils.callMethod(fwClass, fwIns, "onActivityPause", new Object[0]);
            } catch (Exception e) {
                Log.i("LogUtils", "onActivityPause error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onActivityStop() {
        if (fwClass != null) {
            try {
                ReflectUtils.callMethod(fwClass, fwIns, "onActivityStop", new Object[0]);
            } catch (Exception e) {
                Log.i("LogUtils", "onActivityStop error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onActivityDestroy() {
        if (fwClass != null) {
            try {
                ReflectUtils.callMethod(fwClass, fwIns, "onActivityDestroy", new Object[0]);
            } catch (Exception e) {
                Log.i("LogUtils", "onActivityDestroy error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (fwClass != null) {
            try {
                ReflectUtils.invokeMethod(fwClass, fwIns, "onConfigurationChanged", new Class[]{Configuration.class}, new Object[]{newConfig});
            } catch (Exception e) {
                Log.i("LogUtils", "onConfigurationChanged error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (fwClass != null) {
            try {
                // The ints are boxed into the argument array, while the lookup uses int.class to
                // match a primitive parameter.
                ReflectUtils.invokeMethod(fwClass, fwIns, "onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class}, new Object[]{requestCode, permissions, grantResults});
            } catch (Exception e) {
                Log.i("LogUtils", "onRequestPermissionsResult error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onPageStart(Activity activity, String pageName) {
        if (adClass != null) {
            try {
                // Goes to adClass as a static call with the application context; the argument
                // array is built inside try, so a null activity is caught and logged.
                ReflectUtils.invokeMethod(adClass, null, "onPageStart", new Class[]{Context.class, String.class}, new Object[]{activity.getApplicationContext(), pageName});
            } catch (Exception e) {
                Log.i("LogUtils", "onPageStart error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onPageEnd() {
        if (adClass != null) {
            try {
                ReflectUtils.callMethod(adClass, null, "onPageEnd", new Object[0]);
            } catch (Exception e) {
                Log.i("LogUtils", "onPageEnd error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }


    public static void endAccountAuth() {
        if (fwClass != null) {
            try {
                ReflectUtils.callMethod(fwClass, fwIns, "accountAuthEnd", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("LogUtils", "accountAuthEnd error : " + e.getCause());
            }
        }
    }

    public static String getNotchInfo() {
        String phoneNotchInfo = "";
        if (fwClass == null) {
            return phoneNotchInfo;
        }
        try {
            // Stays an empty string when the SDK is absent, the call fails or the result is not a
            // String; a null returned by the SDK is passed through.
            phoneNotchInfo=(String) ReflectUtils.callMethod(fwClass, null, "getPhoneNotchInfo", new Object[0]);
        } catch (Exception e) {
            Log.i("LogUtils", "getPhoneNotchInfo error : " + e.getCause());
            e.printStackTrace();
        }
        return phoneNotchInfo;
    }

    public static String getPhoneInfo() {
        String phoneMessages = "";
        if (fwClass == null) {
            return phoneMessages;
        } else {
            try {
                phoneMessages=(String) ReflectUtils.callMethod(fwClass, null, "getPhoneMessages", new Object[0]);
            } catch (Exception e) {
                Log.i("LogUtils", "getPhoneMessages error : " + e.getCause());
                e.printStackTrace();
            }
        }
        return phoneMessages;
    }

    public static void openWeb(String webUrl) {
        if (fwClass != null) {
            try {
                // Called on fwIns, whereas openMarket and the phone-info getters call static
                // methods.
                ReflectUtils.invokeMethod(fwClass, fwIns, "goToWeb", new Class[]{String.class}, new Object[]{webUrl});
            } catch (Exception e) {
                Log.i("LogUtils", "goToWeb error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * 角色注册
     */

    public static void roleRegister(final Object... params) {
        Log.i("LogUtils", "LoadClass roleRegister");
        // Each event wrapper passes a fixed id and its arguments unchanged to dispatchEvent; while
        // the SDK is absent, the event is dropped, not queued.
        dispatchEvent(112, params);
    }

    /**
     * 角色登入
     */

    public static void roleLogin(final Object... params) {
        Log.i("LogUtils", "LoadClass roleLogin");
        dispatchEvent(113, params);
    }

    /**
     * 支付
     */
    public static void payRequest(final Object... params) {
        Log.i("LogUtils", "LoadClass payRequest");
        dispatchEvent(118, params);
    }

    public static void paySuccess(final Object... params) {
        Log.i("LogUtils", "LoadClass paySuccess");
        dispatchEvent(115, params);
    }

    public static void payFail(final Object... params) {
        Log.i("LogUtils", "LoadClass payFail");
        dispatchEvent(116, params);
    }

    public static void payCancel(final Object... params) {
        Log.i("LogUtils", "LoadClass payCancel");
        dispatchEvent(117, params);
    }

    public static void postCrashLog(final Object... params) {
        Log.i("LogUtils", "LoadClass postCrashLog");
        dispatchEvent(123, params);
    }


    /**
     * The first parameter is the event id to dispatch.
     */
    public static synchronized void alterCurrency(final Object... params) {
        Log.i("LogUtils", "LoadClass alterCurrency");
        // synchronized only serializes alterCurrency calls; the list copy exists just to read the
        // first element.
        LinkedList<Object> linkedList = new LinkedList<>();
        for (Object params1 : params) {
            linkedList.add(params1);
        }
        // The full params, id included, become the payload; for example, alterCurrency(7, "gold",
        // 5) dispatches id 7 with [7, "gold", 5]. Empty params throw NoSuchElementException, and a
        // non-Integer first element throws ClassCastException, both outside any catch.
        int type = (Integer) linkedList.getFirst();
        dispatchEvent(type, params);
    }

    public static void startStep(final Object... params) {
        Log.i("LogUtils", "LoadClass startStep");
        dispatchEvent(134, params);
    }

    public static void finishStep(final Object... params) {
        Log.i("LogUtils", "LoadClass finishStep");
        dispatchEvent(135, params);
    }

    public static void startTask(final Object... params) {
        Log.i("LogUtils", "LoadClass startTask");
        dispatchEvent(136, params);
    }

    public static void processingTask(final Object... params) {
        Log.i("LogUtils", "LoadClass processingTask");
        dispatchEvent(137, params);
    }

    public static void finishTask(final Object... params) {
        Log.i("LogUtils", "LoadClass finishTask");
        dispatchEvent(138, params);
    }

    public static void operateFinal(final Object... params) {
        Log.i("LogUtils", "LoadClass operateFinal");
        dispatchEvent(144, params);
    }

    public static void postErrorLog(Object... params) {
        Log.i("LogUtils", "LoadClass postErrorLog");
        dispatchEvent(141, params);
    }

    private static void dispatchEvent(int event, final Object... args) {
        if (fwClass != null) {
            // Copies the varargs into a LinkedList because onEvent is looked up with LinkedList as
            // its second parameter type; a null args array would throw in this loop before the
            // try.
            LinkedList<Object> linkedList = new LinkedList<>();
            for (Object params1 : args) {
                linkedList.add(params1);
            }
            try {
                ReflectUtils.invokeMethod(fwClass, fwIns, "onEvent", new Class[]{int.class, LinkedList.class}, new Object[]{event, linkedList});
            } catch (Exception e) {
                Log.i("LogUtils", "onEvent error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void addThirdPartyUser(int loginType, String accountName, String openId, String serverCode, String serverName, String roleName, String gameSeq) {
        // addThirdUser is resolved by its exact seven parameter types, so the arguments must keep
        // this order.
        if (fwClass != null) {
            try {
                // loginType is boxed here, but the lookup uses int.class.
                ReflectUtils.invokeMethod(fwClass, fwIns, "addThirdUser", new Class[]{int.class, String.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{loginType, accountName, openId, serverCode, serverName, roleName, gameSeq});
            } catch (Exception e) {
                Log.i("LogUtils", "addThirdUser error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void customizeEventAd(final Object... params) {
        if (fwClass != null) {
            LinkedList<Object> linkedList = new LinkedList<>();
            for (Object param1 : params) {
                linkedList.add(param1);
            }
            // The marker "ad" is appended as the last element; for example,
            // customizeEventAd("click", 1) sends ["click", 1, "ad"], while customizeEvent sends
            // the arguments alone.
            linkedList.add("ad");
            try {
                ReflectUtils.invokeMethod(fwClass, fwIns, "customizeEvent", new Class[]{LinkedList.class}, new Object[]{linkedList});
            } catch (Exception e) {
                Log.i("LogUtils", "customizeEvent error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void customizeEvent(final Object... params) {
        if (fwClass != null) {
            LinkedList<Object> linkedList = new LinkedList<>();
            for (Object param1 : params) {
                linkedList.add(param1);
            }
            try {
                ReflectUtils.invokeMethod(fwClass, fwIns, "customizeEvent", new Class[]{LinkedList.class}, new Object[]{linkedList});
            } catch (Exception e) {
                Log.i("LogUtils", "customizeEvent error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void openMarket() {
        if (fwClass != null) {
            try {
                // gotoMarket is invoked as a static method with no arguments, and does nothing
                // until load has set fwClass.
                ReflectUtils.callMethod(fwClass, null, "gotoMarket", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("LogUtils", "gotoMarket error : " + e.getCause());
            }
        }
    }
}
