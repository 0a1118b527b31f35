/*
 * Stores app data in one private SharedPreferences file, including whole objects and lists turned
 * into strings by SerializeUtils. The preferences and a single editor are static and created
 * together on first use from the application context, and every method reuses them. Each write
 * ends through SharedPreferencesCompat.apply, which uses apply() when it can and commit()
 * otherwise. A list under a key is kept as key_size plus one entry per index, key_0, key_1 and so
 * on.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.IntoInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报件的工具类
 */

public class IntoUtils {

    // 保存文件的名称
    private static String FILE_NAME = "share_data";
    private static Map<String, ?> maps;

    public static final String USER_INFO = "user_info";

    public IntoUtils() {

    }

    private static SharedPreferences sp;
    /**
     * One editor is shared by every caller, so pending edits from different methods pile up in it
     * until the next apply or commit writes them all.
     */
    private static SharedPreferences.Editor editor;

    /**
     * The lock covers only creation. Because the editor is created in the same block, it is
     * non-null once any method has called this.
     */
    private synchronized static SharedPreferences getInstance() {
        if (sp == null) {
            // 第一个参数是名称，第二个参数是模式私有
            sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        return sp;
    }

    /**
     * The runtime class of value picks the typed setter. Any other type is stored as its
     * toString(), for example a Double 1.5 becomes the string "1.5" and must be read back with a
     * String default. A null value throws at toString().
     */
    public static void put(String key, Object value) {

        getInstance();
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
            editor.putString(key, value.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The type of defaultValue picks the getter, so a null default or an unsupported type, such as
     * a Double, returns null without reading anything.
     */
    public static Object get(String key, Object defaultValue) {
        getInstance();
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static void removeHistory(String key) {
        sp = getInstance();
        if (editor != null) {
            editor.remove(key);
            SharedPreferencesCompat.apply(editor);
        }
    }


    /**
     * 存储一个对象
     *
     * @param pi
     */
    public static void saveIntoPieces(IntoInfo pi) {
        // The object is kept under the fixed key "IntoPiecesInfo", so each save replaces the last
        // one.
        sp = getInstance();
        String piStorage = SerializeUtils.serialize(pi);
        if (editor != null) {
            editor.putString("IntoPiecesInfo", piStorage);
            SharedPreferencesCompat.apply(editor);
        }
    }


    public static IntoInfo getIntoInfo() {
        sp = getInstance();
        // When nothing is saved, the fallback string "albeza" is handed to deserialization in
        // place of real data.
        String piStorage = editor != null ? sp.getString("IntoPiecesInfo", "albeza") : null;
        return (IntoInfo) SerializeUtils.deSerialization(piStorage);
    }

    /**
     * 保存字符串数据
     *
     * @param key
     * @param data
     */
    public static void saveString(String key, String data) {
        sp = getInstance();
        if (editor != null) {
            editor.putString(key, data);
            SharedPreferencesCompat.apply(editor);
        }
    }

    public static String getString(String key) {
        sp = getInstance();
        // A missing key returns an empty string.
        return sp.getString(key, "");
    }

    /**
     * For example, key "addr" with 2 items writes addr_size=2, addr_0 and addr_1. Saving a shorter
     * list later leaves the old higher-index entries behind, but getList reads only up to the
     * stored size.
     */
    public static void saveList(List datas, String key) {
        sp = getInstance();
        editor.remove(key + "_size");
        editor.putInt(key + "_size", datas.size());

        for (int i = 0; i < datas.size(); i++) {
            editor.remove(key + "_" + i);
            // 对每个数据进行序列化操作，保存到文件中，存取本地。
            editor.putString(key + "_" + i, SerializeUtils.serialize(datas.get(i)));
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Only the indexed entries are removed and key_size is kept. getList then still loops over
     * that size, finds each entry null and skips it, so it returns an empty list.
     */
    public static void removeList(int list_size, String key) {
        sp = getInstance();
        for (int i = 0; i < list_size; i++) {
            editor.remove(key + "_" + i);
        }
        SharedPreferencesCompat.apply(editor);
    }

    public static List getList(String key) {
        sp = getInstance();
        List datas = new ArrayList<>();
        int size = sp.getInt(key + "_size", 0);
        // Missing or empty entries are skipped, so the result can hold fewer items than the stored
        // size.
        for (int i = 0; i < size; i++) {
            String tempDate = sp.getString(key + "_" + i, null);
            if (!TextUtils.isEmpty(tempDate)) {
                Object newData = SerializeUtils.deSerialization(tempDate);
                datas.add(newData);
            }
        }
        return datas;
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * The lookup runs once, when the nested class is first used, and the result is reused for
         * every later write.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                // This returns null only when the Editor interface has no public apply method.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {

            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // A successful apply() returns at once and writes in the background. A missing method
            // or any reflection failure falls through to commit(), which writes synchronously.
            try {

                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {

            }
            editor.commit();
        }
    }
}
