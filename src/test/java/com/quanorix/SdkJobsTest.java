/*
 * Checks that calls through NorroViaManager and Initialization reach the SDK classes, by reading
 * what those classes log. startGame waits for the start's plugin load, creates an activity, passes
 * it to NorroViaManager.onCreate and runs the posted messages. It then clears the log so each test
 * sees only its own calls. Results that come back through the main looper, such as login and
 * logout, are read only after idle().
 */
package com.quanorix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;

import cn.norrovia.core.NorroViaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's activity starts the modules; ULJinke and Initialization reach the loaded SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private Activity activity;

    @Before
    public void startGame() throws Exception {
        // The load must finish first; calls made before it are queued and replayed later, as
        // StartUpTest shows.
        LoadWaiter.awaitStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.onCreate(activity);
        idle();
        // Drops the init and onCreate lines, so sdkCalls lists only what each test does.
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages logged under exactly this tag, in order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void loginLogoutAndErrorReachULJinke() {
        Initialization.showLogin(activity);
        idle();
        String login = logs("ULJinke").get(0);
        // Expects accountName to be guest_ plus 8 word characters, and openId to be 36 characters
        // of word characters or dashes, the string form of a UUID.
        assertTrue(login, login.matches("mode: guest\\n accountName: guest_\\w{8}\\n accountType: 0\\n openId: [-\\w]{36}"));

        // This logout follows the login, so it is expected to succeed and log LOGOUT_SUCCESS under
        // the LogUtils tag.
        Initialization.logout();
        idle();
        assertTrue(logs("LogUtils").contains("LOGOUT_SUCCESS"));

        // No account is logged in now, so the SDK's error (code 1) is expected as ULJinke's second
        // line.
        Initialization.logout();
        idle();
        assertEquals("errorCode: 1; errorMsg: not logged in", logs("ULJinke").get(1));
    }

    @Test
    public void lifecycleReachesSdk() {
        // Each lifecycle call is expected once, in this order, with no arguments. The bracketed
        // lists come from Arrays.deepToString, which is why the permission arrays print as [p] and
        // [0].
        NorroViaManager.onResume();
        NorroViaManager.onPause();
        NorroViaManager.onStop();
        NorroViaManager.onRestart();
        NorroViaManager.onDestroy();
        Configuration configuration = new Configuration();
        // The Configuration's toString is part of the expected line, so the same object is used on
        // both sides.
        Initialization.onConfigurationChanged(configuration);
        Initialization.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        assertEquals(Arrays.asList("onActivityResume []", "onActivityPause []", "onActivityStop []",
                "onActivityRestart []", "onActivityDestroy []", "onConfigurationChanged [" + configuration + "]",
                "onRequestPermissionsResult [7, [p], [0]]"), LoadWaiter.sdkCalls());
    }

    @Test
    public void reportsReachSdkWithTheirIds() {
        // Each report is expected as onEvent with the fixed number this list pins and its
        // arguments, in call order. alterCurrency passes both amount and name. adCustomizeEvent is
        // expected as customizeEvent with "ad" appended.
        Initialization.roleRegister("r");
        Initialization.roleLogin("r");
        Initialization.payRequest("p");
        Initialization.paySuccess("p");
        Initialization.payFail("p");
        Initialization.payCancel("p");
        Initialization.postCrashLog("c");
        Initialization.postErrorLog("e");
        Initialization.startStep("s");
        Initialization.finishStep("s");
        Initialization.startTask("t");
        Initialization.processingTask("t");
        Initialization.finishTask("t");
        Initialization.operateFinal("o");
        Initialization.alterCurrency(150, "gold");
        Initialization.customizeEvent("k", 1);
        Initialization.adCustomizeEvent("k", 1);
        Initialization.addThirdUser(2, "a", "o", "s", "sn", "r", "g");
        Initialization.accountAuthToGameTime();
        // The expected line holds the application context, not the activity.
        Initialization.onPageStart(activity, "shop");
        Initialization.onPageEnd();
        assertEquals(Arrays.asList("onEvent [112, [r]]", "onEvent [113, [r]]", "onEvent [118, [p]]",
                "onEvent [115, [p]]", "onEvent [116, [p]]", "onEvent [117, [p]]", "onEvent [123, [c]]",
                "onEvent [141, [e]]", "onEvent [134, [s]]", "onEvent [135, [s]]", "onEvent [136, [t]]",
                "onEvent [137, [t]]", "onEvent [138, [t]]", "onEvent [144, [o]]", "onEvent [150, [150, gold]]",
                "customizeEvent [[k, 1]]", "customizeEvent [[k, 1, ad]]", "addThirdUser [2, a, o, s, sn, r, g]",
                "accountAuthEnd []", "onPageStart [" + activity.getApplicationContext() + ", shop]", "onPageEnd []"),
                LoadWaiter.sdkCalls());
    }

    @Test
    public void deviceInfoAndLinksComeFromSdk() {
        // Only the model field of the JSON built from Build is checked.
        assertTrue(Initialization.getPhoneMessages().contains("\"model\":\"" + Build.MODEL + "\""));
        // hasNotch depends on the activity's window insets, so only the start of the JSON is
        // checked.
        assertTrue(Initialization.getPhoneNotchInfo().startsWith("{\"hasNotch\":"));
        Initialization.goToWeb("https://example.com/news");
        // The link intent is expected on this activity, the one passed through onCreate.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());
        Initialization.gotoMarket();
        // gotoMarket builds the market link from the app's package name.
        assertEquals("market://details?id=cn.calronia.gameapp.game41", shadowOf(activity).getNextStartedActivity().getDataString());
        Initialization.setDebuggable(true);
        // setDebuggable is logged by LogUtils, and sdkCalls picks it up by its message prefix.
        assertTrue(LoadWaiter.sdkCalls().contains("setDebuggable [true]"));
    }
}
