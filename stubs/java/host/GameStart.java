// The start: does the host's part under Robolectric and no more. It starts the app from the
// manifest, launches GameActivity, waits for the plugin load, then sends the game calls that a
// JSON file lists ({"call": name, "data": {...}} or {"press": a dialog button's label}), and
// prints each message, dialog and toast, and the SDK's log lines.
package host;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import cn.norrovia.core.NorroViaManager;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;
import com.quanorix.Initialization;
import com.quanorix.LoaderListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * main passes the input path to the run test through the game.input property and exits 0 only when
 * that test passed. run polls up to 100 times, 50 ms apart (about five seconds), until the loader
 * listener reports success or failure, and then plays each step. After every step, idle drains the
 * main looper and prints a dialog or toast only when it differs from the last one printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private static boolean loaded = false;
    private Dialog shownDialog = null;
    private CharSequence shownToast = null;

    public static void main(String[] args) {
        System.setProperty("game.input", args[0]);
        Result result = new JUnitCore().run(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Initialization.setLoaderListener(new LoaderListener() {
            @Override
            public void onLoadSuccess() {
                loaded = true;
                System.out.println("app: plugin loaded");
            }

            @Override
            public void onLoadFail() {
                loaded = true;
                System.out.println("app: plugin failed to load");
            }
        });
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        for (int i = 0; i < 100 && !loaded; i++) {
            Thread.sleep(50);
            idle();
        }
        JsonArray steps = JsonValue.readFrom(new FileReader(System.getProperty("game.input"))).asArray();
        for (JsonValue step : steps) {
            if (step.asObject().get("press") != null) {
                press(step.asObject().get("press").asString());
            } else {
                JsonValue data = step.asObject().get("data");
                System.out.println("game -> " + step.asObject().get("call").asString() + " " + data);
                NorroViaManager.callSdk(step.asObject().get("call").asString(), data == null ? null : data.toString());
            }
            idle();
            if (game.get().isFinishing()) {
                System.out.println("app: the game activity finished");
            }
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != shownDialog && dialog != null && dialog.isShowing()) {
            shownDialog = dialog;
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("dialog: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage()
                    + " [" + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("toast: " + toast);
        }
    }

    private void press(String label) {
        System.out.println("press: " + label);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        System.out.println("no button " + label);
    }
}
