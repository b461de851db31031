/*
 * Mirrors SharedPreferences values in a concurrent in-memory map, so reads never touch the
 * preferences object. init must run before any put call, because each put writes to both the map
 * and the preferences.
 */
package dalnetro.risk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 偏好设置的内存缓存：读立即可见写，写入异步落盘
public class Remember {
    private static SharedPreferences sPrefs;
    private static final Map<String, Object> sData = new ConcurrentHashMap<String, Object>();

    public static synchronized void init(Context context, String prefsName) {
        sPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Clearing first means a second init with another name drops the values loaded from the
        // previous file.
        sData.clear();
        for (Map.Entry<String, ?> entry : sPrefs.getAll().entrySet()) {
            // ConcurrentHashMap rejects null values, so null entries are skipped.
            if (entry.getValue() != null) {
                sData.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static String getString(String key, String fallback) {
        Object value = sData.get(key);
        // A stored value of another type under the key, such as a Boolean, yields the fallback.
        return value instanceof String ? (String) value : fallback;
    }

    public static boolean getBoolean(String key, boolean fallback) {
        Object value = sData.get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    public static void putString(String key, String value) {
        // A null string removes the key in both places, so a later getString returns the fallback.
        if (value == null) {
            sData.remove(key);
            sPrefs.edit().remove(key).apply();
        } else {
            sData.put(key, value);
            sPrefs.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        sData.put(key, value);
        sPrefs.edit().putBoolean(key, value).apply();
    }
}
