package prefs;

import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Helpers that fill lookup maps from settings and label tables.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /**
     * Stores the boolean setting under key (or defaultValue) in map under mapKey.
     */
    public static void readBooleanInto(SharedPreferences preferences, String key, boolean defaultValue,
                                       HashMap<String, Boolean> map, String mapKey) {
        map.put(mapKey, preferences.getBoolean(key, defaultValue));
    }

    /**
     * Puts two entries and returns the second value.
     */
    public static <V> V putTwo(HashMap<String, V> map, String firstKey, V firstValue, V secondValue, String secondKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        return secondValue;
    }

    /**
     * Puts four entries, each value before its key.
     */
    public static <V> void putFour(V firstValue, HashMap<String, V> map, String firstKey, V secondValue, String secondKey,
                                   V thirdValue, String thirdKey, V fourthValue, String fourthKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }
}
