/*
 * Turns JSON text into region-picker lists, merchant-type models and a one-digit-run code, and
 * stores advertisement lists in preferences. The nested JSONParser builds a three-level region
 * tree in steps: getJSONParserResult produces the first level from an id-to-name object,
 * getJSONParserResultArray looks up each first-level id to get the second level, and
 * getJSONParserResultArray2 looks up each second-level id to get the third. Each step takes the
 * previous step's result, so they must run in that order on matching JSON. getMerType refills one
 * static list shared by all callers. setDataList and getDataList convert a PubADVInfo list to and
 * from Gson text under a preference key.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;
import android.util.Log;

import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.MerNewType;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Each getMerType call clears and refills this same list and returns it, so a list held by an
     * earlier caller changes when getMerType runs again.
     */
    private static List<MerNewType> merTypeList = new ArrayList<>();

    /**
     * The two code lists below are only ever appended to, so reusing one JSONParser instance keeps
     * codes from earlier calls.
     */
    public static class JSONParser {

        public ArrayList<String> province_list_code = new ArrayList<String>();
        public ArrayList<String> city_list_code = new ArrayList<String>();
        JsonParser p = new JsonParser();

        /**
         * Expects an object under name whose keys are ids and values are names, e.g.
         * {"p":{"11":"A"}} with name "p" yields one Cityinfo with id "11" and name "A". If name is
         * absent, job is null and the entrySet call throws.
         */
        public ArrayList<Cityinfo> getJSONParserResult(String JSONString,
                                                       String name) {
            ArrayList<Cityinfo> province = new ArrayList<Cityinfo>();
            JsonObject ob = p.parse(JSONString).getAsJsonObject();
            JsonObject job = ob.getAsJsonObject(name);
            Set<Map.Entry<String, JsonElement>> entryseSet = job.entrySet();
            for (Map.Entry<String, JsonElement> entry : entryseSet) {
                Cityinfo city = new Cityinfo();
                city.setCity_name((entry.getValue().getAsString()));
                city.setId(entry.getKey());
                province_list_code.add(entry.getKey());
                province.add(city);
            }
            return province;
        }

        /**
         * Each first-level id must key an array of two-element arrays laid out as [id, name], e.g.
         * "11":[["1101","X"]] yields a Cityinfo with id "1101" and name "X".
         */
        public ArrayList<ArrayList<Cityinfo>> getJSONParserResultArray(
                String JSONString, String name,
                ArrayList<Cityinfo> options1Items) {
            ArrayList<ArrayList<Cityinfo>> city_list = new ArrayList<>();
            JsonObject ob = p.parse(JSONString).getAsJsonObject();
            JsonObject job = ob.getAsJsonObject(name);
            for (int i = 0; i < options1Items.size(); i++) {
                ArrayList<Cityinfo> city = new ArrayList<Cityinfo>();
                // Iterating options1Items keeps the outer index aligned with the first-level list.
                // An id with no array makes path_id null, and size() then throws.
                JsonArray path_id = job.getAsJsonArray(options1Items.get(i).getId());
                int size = path_id.size();
                for (int j = 0; j < size; j++) {
                    Cityinfo city_item = new Cityinfo();
                    city_item.setCity_name(path_id.get(j).getAsJsonArray()
                                    .get(1).getAsString());
                    city_item.setId(path_id.get(j).getAsJsonArray().get(0)
                            .getAsString());
                    // city_list_code collects element 1 of each pair.
                    city_list_code.add(path_id.get(j).getAsJsonArray().get(1)
                            .getAsString());
                    city.add(city_item);
                }
                city_list.add(city);
            }

            return city_list;
        }

        /**
         * Uses the same [id, name] layout, keyed by second-level ids. The result is indexed
         * first-level, then second-level, then item. No code list is updated here.
         */
        public ArrayList<ArrayList<ArrayList<Cityinfo>>> getJSONParserResultArray2(
                String JSONString, String name,
                ArrayList<ArrayList<Cityinfo>> options2Items) {
            JsonObject cob = p.parse(JSONString).getAsJsonObject();
            JsonObject cjob = cob.getAsJsonObject(name);
            ArrayList<ArrayList<ArrayList<Cityinfo>>> country_list = new ArrayList<>();

            for (int j = 0; j < options2Items.size(); j++) {
                ArrayList<ArrayList<Cityinfo>> country_list_c = new ArrayList<>();
                for (int i = 0; i < options2Items.get(j).size(); i++) {
                    ArrayList<Cityinfo> country = new ArrayList<Cityinfo>();
                    JsonArray path_id = cjob.getAsJsonArray(options2Items.get(j).get(i).getId());
                    int size = path_id.size();
                    for (int k = 0; k < size; k++) {
                        Cityinfo city_item = new Cityinfo();
                        city_item.setCity_name(path_id.get(k).getAsJsonArray().get(1).getAsString());
                        city_item.setId(path_id.get(k).getAsJsonArray().get(0).getAsString());
                        country.add(city_item);
                    }
                    country_list_c.add(country);
                }
                country_list.add(country_list_c);
            }

            return country_list;
        }
    }


    /**
     * 获取动态密码
     *
     * @param example
     *            例如：您的验证码是123456
     * @param number
     *            密码位数，例如:6
     * @return 返回获取到的密码
     */
    public static String getDynamicPassword(String example, int number) {
        // Scans runs of digits and dots, and the last run whose length equals number wins. For
        // example, "code 123456, valid 5 min" with number 6 skips "5" and returns "123456". Dots
        // count toward the length, and if no run matches the result is "".
        Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
        Matcher m = continuousNumberPattern.matcher(example);
        String dynamicPassword = "";
        while (m.find()) {
            if (m.group().length() == number) {
                dynamicPassword = m.group();
            }
        }
        return dynamicPassword;
    }

    public static List<MerNewType> getMerType(String json) {
        merTypeList.clear();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each element of "body" must carry mcc, industryName and a subIndustryMccList array.
            JSONArray jsonArray =  jsonObject.getJSONArray("body");
            for(int i = 0 ; i < jsonArray.length();i++) {

                JSONObject obj = (JSONObject) jsonArray.get(i);
                String mccName = obj.getString("mcc");
                String InduName = obj.getString("industryName");
                MerNewType merType = new MerNewType(mccName,InduName);

                JSONArray jsonArray1 = obj.getJSONArray("subIndustryMccList");
                // The anonymous TypeToken subclass keeps the generic List<InduType> type so Gson
                // builds InduType elements instead of maps.
                Type type = new TypeToken<List<MerNewType.InduType>>(){}.getType();
                List<MerNewType.InduType> list  = new Gson().fromJson(jsonArray1.toString(),type);
                merType.setSubIndustryMccList(list);
                merTypeList.add(merType);
                Log.d("saki", "list.size(): "+list.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return merTypeList;
    }

    public static void setDataList(String tag, List<PubADVInfo> datalist) {
        // A null or empty list is not written, so any value stored earlier under tag stays in
        // place.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        PreferenceUtils.saveParam(tag, strJson);
    }

    public static List<PubADVInfo> getDataList(String tag) {
        List<PubADVInfo> datalist = new ArrayList<PubADVInfo>();
        // An "" default means a missing key returns a new empty list, not null.
        String strJson = PreferenceUtils.getStringParam(tag, "");
        if (TextUtils.isEmpty(strJson))
            return datalist;
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<PubADVInfo>>() {
        }.getType());
        return datalist;
    }

}
