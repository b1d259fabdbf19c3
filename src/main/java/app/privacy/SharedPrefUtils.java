package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类, 按值的类型存取
 */
public class SharedPrefUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据, 按值的类型(String/Integer/Boolean/Float/Long)写入
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 读取数据, key 不存在时原样返回传入的默认值对象
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (!sp.contains(key)) {
            return defaultObject;
        }
        return sp.getAll().get(key);
    }

    /**
     * 移除某个key
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    /**
     * 是否存在某个key
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}
