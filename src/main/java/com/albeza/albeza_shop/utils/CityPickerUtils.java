/*
 * Parses the city.json asset once into three static nested lists of provinces, cities and
 * districts, and shares them between the picker and the name lookups. The getters call initData
 * and return the cached lists. The lookup methods index those same lists with the picker's
 * selected positions, so a getter or initData must have run first, or the lists are still null.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

import com.albeza.albeza_shop.model.Cityinfo;

import java.util.ArrayList;

/**
 * 城市选择工具类
 */
public class CityPickerUtils {

    private static ArrayList<Cityinfo> options1Items;
    private static ArrayList<ArrayList<Cityinfo>> options2Items;
    private static ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;

    /**
     * 初始化数据
     */
    public static void initData(Context context) {
        // If any list is null, all three are parsed again; once all three are set, later calls
        // reuse them.
        if (null == options1Items || null == options2Items || null == options3Items) {
            String cityStr = FileUtil.readAssets(context, "city.json");
            JsonUtils.JSONParser jsp = new JsonUtils.JSONParser();
            options1Items = jsp.getJSONParserResult(cityStr, "area0");
            // The order matters: cities are parsed against the provinces and districts against the
            // cities, so each level needs the one before it.
            options2Items = jsp.getJSONParserResultArray(cityStr, "area1",options1Items);
            options3Items = jsp.getJSONParserResultArray2(cityStr, "area2", options2Items);
        }

    }

    /**
     * 获取省
     */
    public static ArrayList<Cityinfo> getOptions1Items(Context context) {
        initData(context);
        return options1Items;
    }

    /**
     * 获取市
     */
    public static ArrayList<ArrayList<Cityinfo>> getOptions2Items(Context context) {
        initData(context);
        return options2Items;
    }

    /**
     * 获取区
     */
    public static ArrayList<ArrayList<ArrayList<Cityinfo>>> getOptions3Items(Context context) {
        initData(context);
        return options3Items;
    }

    /**
     * Example: province "A", city "B" and an empty district list give "A-B"; with district "C" the
     * result is "A-B-C".
     */
    public static String getArea(int option1, int option2,int option3) {
        StringBuffer sb = new StringBuffer(
                options1Items.get(option1).getPickerViewText());
        //没有区级数据时只拼接省市
        if(options3Items.get(option1).get(option2).size()==0){
            sb.append("-").append(options2Items.get(option1).get(option2).getPickerViewText());
        } else {
            sb.append("-").append(options2Items.get(option1).get(option2).getPickerViewText())
                    .append("-").append(options3Items.get(option1).get(option2).get(option3).getPickerViewText());
        }

        return sb.toString();
    }

    /**
     * An empty district list returns "", and so does a district name of one character or none.
     */
    public static String getDistrict(int option1, int option2,int option3) {
        String area = "";
        if (options3Items.get(option1).get(option2).size() > 0) {
            area = options3Items.get(option1).get(option2).get(option3).getPickerViewText();

            if (area.length() > 1) {
                return area;
            } else {
                return "";
            }
        }
        return area;
    }

    /**
     * A city name shorter than two characters falls back to the province name.
     */
    public static String getCity(int option1, int option2) {
        String city = options2Items.get(option1).get(option2).getPickerViewText();
        if (city.length() > 1) {
            return city;
        } else {
            return options1Items.get(option1).getPickerViewText();
        }
    }

    /**
     * Both branches return the same province name.
     */
    public static String getProvince(int option1) {
        String p = options1Items.get(option1).getPickerViewText();
        if (p.length() > 1) {
            return p;
        } else {
            return options1Items.get(option1).getPickerViewText();
        }
    }
}
