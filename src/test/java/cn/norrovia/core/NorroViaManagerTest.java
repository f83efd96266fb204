/*
 * Runs the game's side on Robolectric. Before each test, it builds an activity, records every call
 * to the game, and runs onCreate with whatever modules the config lists. The assertions require
 * those modules to answer every pay as successful, show an exit dialog and toast more-games
 * requests. The channel info must also hold 100 pay codes. Each test reads back either the
 * recorded calls or what Robolectric captured in logs, dialogs and toasts.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.eclipsesource.json.JsonObject;
import com.quanorix.LoadWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's activity and its calls, through NorroViaManager and the modules that the config lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NorroViaManagerTest {

    /**
     * Each entry is the call name, a space, then the JSON text. The assertions and the
     * channel-info parse rely on this format.
     */
    private final List<String> gameCalls = new ArrayList<>();
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        LoadWaiter.awaitStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before onCreate, so the channel info call is captured as the first entry.
        NorroViaManager.setJsonRpcListener(new NorroViaManager.JsonRpcListener() {
            @Override
            public void onJsonRpcCall(String callName, JsonObject data) {
                gameCalls.add(callName + " " + data);
            }
        });
        NorroViaManager.onCreate(activity);
        // Runs the tasks that onCreate posted to the main looper, so their effects are in place
        // before any test begins.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastGameCall() {
        // Throws if no call has been recorded yet.
        return gameCalls.get(gameCalls.size() - 1);
    }

    @Test
    public void activityStartsTheConfiguredModules() {
        assertEquals(activity, NorroViaManager.getGameActivity());
        // The first line logged under "ULFree" shows that its onInitModule ran from onCreate.
        assertEquals("onInitModule", ShadowLog.getLogsForTag("ULFree").get(0).msg);
        assertTrue(LoadWaiter.sdkCalls().contains("onActivityCreate [" + activity + "]"));
    }

    @Test
    public void freePayAnswersEveryPayId() {
        NorroViaManager.callSdk("/c/openPay", "{\"payId\":\"1\",\"userData\":\"u1\"}");
        // The payId and userData are echoed back with code 1. Pay id 999 gets the same answer as
        // id 1, so the result doesn't depend on the id.
        assertEquals("/c/payResult {\"code\":1,\"msg\":\"免费\",\"payId\":\"1\",\"userData\":\"u1\"}", lastGameCall());
        NorroViaManager.callSdk("/c/openPay", "{\"payId\":\"999\",\"userData\":\"u2\"}");
        assertEquals("/c/payResult {\"code\":1,\"msg\":\"免费\",\"payId\":\"999\",\"userData\":\"u2\"}", lastGameCall());
    }

    private void press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked first, so the press always goes to the exit dialog and not to
        // some other dialog.
        assertEquals("是否退出", shadowOf(dialog).getMessage());
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void exitDialogReturnsOrExits() {
        NorroViaManager.callSdk("/c/exitGame", "{}");
        // Idling lets any posted work run, so the dialog exists before press looks it up.
        idle();
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button reports isGameExit false and keeps the activity running.
        assertEquals("/c/exitGame {\"isGameExit\":false}", lastGameCall());
        assertEquals("返回游戏 : 0.0", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        NorroViaManager.callSdk("/c/exitGame", "{}");
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("/c/exitGame {\"isGameExit\":true}", lastGameCall());
        // The positive button reports isGameExit true, and the activity is finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesIsToasted() {
        NorroViaManager.callSdk("/c/openMoreGame", "{}");
        idle();
        assertEquals("打开更多游戏界面 : 成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelInfoCarriesFreePayCodes() {
        // Entry 0 is the channel info, because the listener was set before onCreate sent it. The
        // substring strips the call name and the space before parsing.
        JsonObject channelInfo = JsonObject.readFrom(gameCalls.get(0).substring("/c/channelInfo ".length()));
        assertEquals("free", channelInfo.get("channel").asString());
        JsonObject payInfo = channelInfo.get("payInfo").asObject();
        // For example, the entry under key "100" has payCode "001".
        assertEquals(100, payInfo.size());
        assertEquals("001", payInfo.get("100").asObject().get("payCode").asString());
    }

    @Test
    public void payPolicyAndPrioritiesComeFromConfig() {
        // Pay id "1" has policy 2 and "999" has policy 1. The priorities are reversed between
        // chains: operator leads pay (1000 over 100), and channel leads exit (1000 over 100).
        assertEquals(2, ULModuleBaseSdk.getBasePayInfoPolicy("1"));
        assertEquals(1, ULModuleBaseSdk.getBasePayInfoPolicy("999"));
        assertEquals(1000, ULModuleBaseSdk.PAY_PRIORITY_OPERATOR);
        assertEquals(100, ULModuleBaseSdk.PAY_PRIORITY_CHANNEL);
        assertEquals(100, ULModuleBaseSdk.EXIT_PRIORITY_OPERATOR);
        assertEquals(1000, ULModuleBaseSdk.EXIT_PRIORITY_CHANNEL);
    }
}
