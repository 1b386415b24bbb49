/*
 * Reads typed values from loosely typed parameter maps; a null map or a missing key gives the
 * default.
 */
package com.lanvitor.android.webview.helper.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 读取页面传来的参数表；JSON 中的数字为 Double
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static String getString(Map map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        // Any non-null value becomes text, so a JSON number 5 arrives as "5.0".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInt(Map map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Strings are parsed as double and then truncated, so "3.7" gives 3; unparsable
                // text falls through to the default.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static ArrayList getList(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Collection ? new ArrayList((Collection) value) : null;
    }
}
