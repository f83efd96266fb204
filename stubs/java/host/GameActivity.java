// Stand-in for the game's activity, which the game's engine provides and is not rebuilt here: it
// forwards its lifecycle to NorroViaManager and prints every call that the SDK sends the game.
package host;

import android.app.Activity;
import android.os.Bundle;

import cn.norrovia.core.NorroViaManager;

import com.eclipsesource.json.JsonObject;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorroViaManager.setJsonRpcListener(new NorroViaManager.JsonRpcListener() {
            @Override
            public void onJsonRpcCall(String callName, JsonObject data) {
                System.out.println("game <- " + callName + " " + data);
            }
        });
        NorroViaManager.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorroViaManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NorroViaManager.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NorroViaManager.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NorroViaManager.onDestroy();
    }
}
