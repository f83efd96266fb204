/*
 * Reads ul_config.json from the assets once, in UTF-8, and keeps the parsed object in a static
 * field for the whole process. The other classes read settings from that object, and createModules
 * turns a config array of class names into instances by reflection. A config that can't be read
 * leaves the field null, which every reader treats as an empty config.
 */
package cn.norrovia.core;

import android.content.Context;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK layer's config, read from the assets when the application starts.
 */
public class ULConfig {

    private static final String TAG = "ULConfig";
    private static final String CONFIG_FILE = "ul_config.json";
    /**
     * Stays null when init fails or has not yet run.
     */
    private static JsonObject configJsonObject = null;

    public static void init(Context context) {
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8");
            configJsonObject = JsonObject.readFrom(reader);
            reader.close();
        } catch (Exception e) {
            ULLog.e(TAG, "init : " + CONFIG_FILE + " can not be read : " + e);
        }
    }

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }

    /**
     * Creates the modules whose class names the config lists under key; a class that can not be
     * created is logged and left out.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> createModules(String key) {
        List<T> modules = new ArrayList<T>();
        // A missing key, or no config at all, gives an empty list. A value that is present must be
        // an array of class-name strings, because asArray sits outside the try block.
        JsonValue names = configJsonObject == null ? null : configJsonObject.get(key);
        if (names == null) {
            return modules;
        }
        for (JsonValue name : names.asArray()) {
            try {
                // Each class needs a no-argument constructor that can be reached from here. The
                // cast is unchecked, so a wrong type only fails where the caller uses the element.
                modules.add((T) Class.forName(name.asString()).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                // Skipping a failed class keeps the rest in their config order, which is the order
                // of initialisation and forwarding.
                ULLog.e(TAG, "createModules : " + name + " : " + e);
            }
        }
        return modules;
    }
}
