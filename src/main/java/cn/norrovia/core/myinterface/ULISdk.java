/*
 * Each call takes the game's data as a raw JsonValue instead of a typed object.
 */
package cn.norrovia.core.myinterface;

import com.eclipsesource.json.JsonValue;

/**
 * What an SDK module does for the game's calls.
 */
public interface ULISdk {

    void onOpenPay(JsonValue parms);

    void onExitGame(JsonValue parms);

    void onOpenMoreGame(JsonValue parms);
}
