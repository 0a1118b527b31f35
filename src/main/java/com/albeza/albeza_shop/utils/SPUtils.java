/*
 * Wraps one private SharedPreferences file with typed put/get helpers, object serialization
 * helpers and a list layout. A list is stored as a "_size" count plus one entry per index. The
 * preferences and a single shared editor are created lazily on first use. Every write reuses that
 * editor and is flushed through the compat helper, which prefers apply() and falls back to
 * commit().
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

public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static String FILE_NAME = "share_data";
    /**
     * Initialised together by getInstance(). Every method must call getInstance() before touching
     * sp or editor.
     */
    private static SharedPreferences sp;
    private static Map<String, ?> maps;
    private static SharedPreferences.Editor editor;

    /**
     * Synchronized so that concurrent first calls create only one preferences object and editor.
     * It depends on MyApplication.mContext already being set.
     */
    private static synchronized SharedPreferences getInstance() {
        if (sp == null) {
            sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        return sp;
    }

    /**
     * The stored type follows the runtime type of the value. Any other type is saved as its
     * toString() text, and a null value throws NullPointerException.
     */
    public static void put(String key, Object object) {
        getInstance();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     *
     * @param key
     * @param defaultObject 默认值
     */
    public static Object get(String key, Object defaultObject) {
        // The type of defaultObject selects the getter. A null default, or one of any other type,
        // makes the method return null.
        getInstance();
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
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
     * 保存 IntoInfo
     *
     * @param intoinfo
     */
    public static void saveIntoInfo(IntoInfo intoinfo) {
        // Stores the IntoInfo as a serialized string under the fixed key "intoInfo". getIntoInfo
        // reads it back under the same key.
        sp = getInstance();
        String serialized = SerializeUtils.serialize(intoinfo);
        if (editor != null) {
            editor.putString("intoInfo", serialized);
            SharedPreferencesCompat.apply(editor);
        }
    }

    public static IntoInfo getIntoInfo() {
        sp = getInstance();
        // Falls back to "albeza" when nothing is saved, and that string is passed to
        // deSerialization.
        String data = "albeza";
        if (editor != null) {
            data = sp.getString("intoInfo", data);
        } else {
            data = null;
        }
        return (IntoInfo) SerializeUtils.deSerialization(data);

    }

    //保存String
    public static void saveString(String key, String val) {
        sp = getInstance();
        if (editor != null) {
            editor.putString(key, val);
            SharedPreferencesCompat.apply(editor);
        }
    }

    //获取String
    public static String getString(String key) {
        // Returns "" when the key is missing, so callers cannot tell a missing key from a stored
        // empty string.
        sp = getInstance();
        return sp.getString(key, "");
    }


    /**
     * 处理列表的序列化保存
     *
     * @param list 实现了序列化接口
     * @param key
     */
    public static void saveList(String key, List list) {
        // Layout example: key "cards" with 2 items writes "cards_size"=2, "cards_0" and "cards_1".
        // Strings are stored as-is and other items are serialized. Shorter lists leave older
        // higher-index entries behind, but readers stop at the stored size.
        sp = getInstance();
        editor.remove(key + "_size");
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove(key + "_" + i);
            if (list.get(i) instanceof String) {
                editor.putString(key + "_" + i, (String) list.get(i));
            } else {
                editor.putString(key + "_" + i, SerializeUtils.serialize(list.get(i)));
            }
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 移除保存的列表项
     *
     * @param size 列表长度
     * @param key
     */
    public static void removeList(int size, String key) {
        // Removes only the indexed entries. The "_size" count stays, so later reads find missing
        // entries and skip them.
        sp = getInstance();
        for (int i = 0; i < size; i++) {
            editor.remove(key + "_" + i);
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取列表
     *
     * @param key
     * @return
     */
    public static List getList(String key) {
        // Reads up to the stored size and skips empty or missing entries, so the result can be
        // shorter than the count.
        sp = getInstance();
        List list = new ArrayList();
        int size = sp.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            String serialized = sp.getString(key + "_" + i, null);
            if (!TextUtils.isEmpty(serialized)) {
                list.add(SerializeUtils.deSerialization(serialized));
            }
        }
        return list;
    }

    /**
     * Same walk as getList, but it returns the raw strings without deserializing.
     */
    public static List<String> getStrList(String key) {
        sp = getInstance();
        List<String> list = new ArrayList<String>();
        int size = sp.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            String str = sp.getString(key + "_" + i, null);
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
            }
        }
        return list;
    }


    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the class loads. It is null when Editor has no apply() method, and
         * then every call commits.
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
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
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
            // apply() writes to disk asynchronously. Any reflection failure falls through to
            // commit(), which writes synchronously.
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
