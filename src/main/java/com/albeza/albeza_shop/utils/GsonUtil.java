/*
 * Wraps Gson for converting between objects and JSON text. Most methods share one Gson instance,
 * which the static initializer creates before any method runs, so the null checks always pass.
 * jsonToList instead builds its own Gson and parses the array element by element.
 */
package com.albeza.albeza_shop.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    // 转成json
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    // 转成bean
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    // 转成list
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            // getParameterized builds List<cls> at runtime, so each element is parsed as cls
            // instead of as a generic map.
            list = gson.fromJson(gsonString,
                    TypeToken.getParameterized(List.class, cls).getType());
        }
        return list;
    }


    /**
     * 转成list,逐项按cls解析
     */
    public static <T> List<T> jsonToList(String gsonString, Class<T> cls) {
        Gson gson = new Gson();
        List<T> mList = new ArrayList<T>();
        // If the input is not a JSON array, getAsJsonArray throws instead of returning an empty
        // list. An empty array "[]" gives an empty list.
        JsonElement el = new JsonParser().parse(gsonString);
        JsonArray jarry = el.getAsJsonArray();
        for (JsonElement jsonElement : jarry) {
            //jsonElement为数组的每一项
            mList.add(gson.fromJson(jsonElement, cls));
        }
        return mList;
    }


    // 转成list中有map的
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // T is erased here, so the value type is unknown to Gson. Values come back as Gson's
            // default types (numbers as Double, objects as maps) whatever T the caller asks for.
            list = gson.fromJson(gsonString,
                    new TypeToken<List<Map<String, T>>>() {
                    }.getType());
        }
        return list;
    }

    // 转成map的
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            // The same erasure applies: {"a":1} yields a map whose value is the Double 1.0, even
            // when T is Integer.
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }
}
