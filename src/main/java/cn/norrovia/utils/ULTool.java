/*
 * Static helpers shared by the SDK layer. A value that is present but of another JSON type makes
 * the as-conversion throw instead of giving the default.
 */
package cn.norrovia.utils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Random;

/**
 * JSON lookups that give the default for a null object or a missing key.
 */
public class ULTool {

    /**
     * One generator shared by every caller of getRandomParamBySplit.
     */
    private static final Random random = new Random();

    public static String GetJsonVal(JsonObject obj, String key, String defaultVal) {
        JsonValue value = obj == null ? null : obj.get(key);
        return value == null ? defaultVal : value.asString();
    }

    public static int GetJsonValInt(JsonObject obj, String key, int defaultVal) {
        JsonValue value = obj == null ? null : obj.get(key);
        return value == null ? defaultVal : value.asInt();
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject defaultVal) {
        JsonValue value = obj == null ? null : obj.get(key);
        return value == null ? defaultVal : value.asObject();
    }

    /**
     * One of the pieces of text split by regex, picked at random.
     */
    public static String getRandomParamBySplit(String text, String regex) {
        // For example, "a,b,c" split on "," picks each of the three with equal chance. The regex
        // follows String.split, so trailing empty pieces are dropped.
        String[] params = text.split(regex);
        return params[random.nextInt(params.length)];
    }
}
