/*
 * Both outcomes hand back the game's JSON, the response object and the ad param, so one callback
 * can tell its items apart.
 */
package cn.norrovia.core.myinterface;

import com.eclipsesource.json.JsonObject;

public interface ULINativeAdvItemCallback {

    void onGetItemSuccessed(JsonObject gameJson, Object response, String advParam);

    void onGetItemFailed(JsonObject gameJson, Object response, String advParam);
}
