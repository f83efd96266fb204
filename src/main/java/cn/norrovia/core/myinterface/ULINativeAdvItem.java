/*
 * The only step is load, which takes the game's JSON for the slot.
 */
package cn.norrovia.core.myinterface;

import com.eclipsesource.json.JsonObject;

/**
 * One native ad slot of an ad module; it answers through its ULINativeAdvItemCallback.
 */
public interface ULINativeAdvItem {

    void load(JsonObject gameJson);
}
