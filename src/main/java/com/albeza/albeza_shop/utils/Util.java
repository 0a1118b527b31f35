/*
 * String helpers for the shop app: masking text, pulling digit codes and tagged values out of
 * messages, turning a color resource into a six-digit hex string, and splitting query strings into
 * maps. Other helpers pick advertising and banner URLs and compute an MD5 response signature. The
 * three URL pickers read the same int preference, change_key, and map 0, 1 and 2 to the _online_,
 * _zhun_ and _test_ constant sets, with -1 meaning unset. getNodeText and getAllMap both rely on
 * getMiddleText, which returns the text between the first left marker and the next right marker
 * after it. checkSign depends on sortMapByKey for a fixed key order.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.enc.Md5;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Keeps the first three and last four characters around a fixed '****', so 'abcdefghijk'
     * becomes 'abc****hijk'. Null or empty input returns ''. Non-empty text needs at least four
     * characters or substring throws, and lengths four to six repeat characters on both sides.
     */
    public static String getHideText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.substring(0, 3) + "****" + text.substring(text.length() - 4, text.length());
    }

    /**
     * 指定动态的密码的位数
     *
     * @param text
     * @param count
     * @return
     */
    public static String getDynamicPassword(String text, int count) {
        // Runs of digits and dots are the candidates, and every run of exactly count characters
        // overwrites str, so the last match wins. For example, 'code 123456, wait 5 min' with
        // count 6 gives '123456'; with no match the result is ''.
        Pattern p = Pattern.compile("[0-9\\.]+");
        Matcher m = p.matcher(text);
        String str = "";
        while(m.find()){
            if(m.group().length()==count){
                str=m.group();
            }
        }
        return str;
    }

    /**
     * 提取指定节点的xml文本内容
     *
     * @param xmlText
     * @param nodeName
     * @return
     */
    public static String getNodeText(String xmlText, String nodeName) {
        // Null input gives null instead of throwing. The tags are built literally, so attributes
        // inside the opening tag prevent a match.
        if (xmlText == null || nodeName == null) {
            return null;
        }
        return getMiddleText(xmlText, "<" + nodeName + ">", "</" + nodeName + ">");
    }

    /**
     * 提取"leftText"与"rightText"之间的字符串
     *
     * @param text
     * @param leftText
     * @param rightText
     * @return
     */
    public static String getMiddleText(String text, String leftText, String rightText) {
        if (text == null) {
            return null;
        }
        // If either marker is missing anywhere in the text, the result is null.
        if (text.indexOf(leftText) == -1 || text.indexOf(rightText) == -1) {
            return null;
        }
        // indexOf searching from just after the left marker returns -1 when the only right marker
        // comes before it, and -1 is below the left index, so that case also returns null;
        // '</a>x<a>' is an example.
        if (text.indexOf(rightText, text.indexOf(leftText) + leftText.length()) < text.indexOf(leftText)) {
            return null;
        }
        // Both markers are excluded. For '<a>x</a>' with '<a>' and '</a>', left is at 0, the
        // search starts at 3 and right is found at 4, so 'x' is returned. With repeated tags, the
        // first left marker is used.
        return text.substring(text.indexOf(leftText) + leftText.length(),
                text.indexOf(rightText, text.indexOf(leftText) + leftText.length()));
    }

    /**
     * 提取"内容"节点的所有内容与key、value
     *
     * @param xmlText
     * @param nodeName
     * @return
     */
    public static Map<String, String> getAllMap(String xmlText, String nodeName) {
        if (xmlText == null || nodeName == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // nodeName is compiled as a regular expression and must contain at least one capturing
        // group, because group(1) is read for every match; without a group, group(1) throws.
        Matcher m = Pattern.compile(nodeName).matcher(xmlText);
        String text;
        while (m.find()) {
            // group()中的参数：0表示匹配整个表达式，1表示匹配第一个括号()
            text = m.group(1);
            // A missing <key> or <value> tag puts null as the key or value, and a repeated key
            // keeps the value from the last match.
            map.put(getNodeText(text, "key"), getNodeText(text, "value"));
        }
        return map;
    }

    /**
     * Alpha is masked off and each channel becomes two lowercase hex digits, so 0xFF0A1B2C gives
     * '0a1b2c', with no leading '#'.
     */
    public static String changeColor(Context context, int colorId) {
        StringBuffer buffer = new StringBuffer();
        int color = context.getResources().getColor(colorId);
        int red = (color & 0xFF0000) >> 16;
        int green = (color & 0x00FF00) >> 8;
        int blue = (color & 0x0000FF);
        buffer.append(toHexString(red));
        buffer.append(toHexString(green));
        buffer.append(toHexString(blue));
        LogUtils.d("changecolor=" + buffer.toString());
        return buffer.toString();
    }

    /**
     * Pads values below 16 to two digits (10 gives '0a'). The callers pass masked channels from 0
     * to 255, so the result is always two characters.
     */
    private static String toHexString(int value) {
        if (value < 16) {
            return "0" + Integer.toHexString(value);
        } else {
            return Integer.toHexString(value);
        }
    }

    // 分解url参数为map
    public static Map<String, String> spliteURL(String urlStr) {
        // Null or empty input returns an empty map, never null.
        Map<String, String> urlParmes = new HashMap<String, String>();
        if (TextUtils.isEmpty(urlStr)) {
            return urlParmes;
        }
        String[] params = urlStr.split("&");
        for (String str : params) {
            // Only exact key=value pairs are kept. In 'a=1&b=&c=x=y', a=1 is kept, 'b' is dropped
            // because split removes the trailing empty part, and 'c' is dropped because it has
            // three parts. Values are not URL-decoded, and a repeated key keeps its last value.
            String[] values = str.split("=");
            if (values.length == 2) {
                urlParmes.put(values[0], values[1]);
            }
        }
        return urlParmes;

    }

    /**
     * 广告URL根据不同的渠道URL替换
     *
     */
    public static String changeADVURL(int urlFlag) {
        String advurl = "";
        // -1 means the preference is unset and leads to the else branch, which matches case 0; any
        // other value outside 0 to 2 hits default and returns ''.
        int key = PreferenceUtils.getIntParam("change_key", -1);
        if (key != -1){
            switch (key) {
                case 0:
                    // Flag 1 comes from ApiUtil and flags 2 to 6 from ConstantsDiff; any other
                    // flag leaves advurl as ''.
                    if (urlFlag == 1) {
                        advurl = ApiUtil.adQuery_sign_online_url;
                    } else if (urlFlag == 2) {
                        advurl = ConstantsDiff.adQuery_online_url;
                    } else if (urlFlag == 3) {
                        advurl = ConstantsDiff.adQuery_confirm_online_url;
                    } else if (urlFlag == 4) {
                        advurl = ConstantsDiff.adQuery_swpier_fail_online_url;
                    } else if (urlFlag == 5) {
                        advurl = ConstantsDiff.adQuery_fail_online_url;
                    } else if (urlFlag == 6) {
                        advurl = ConstantsDiff.advert_quick_Success_online_url;
                    }
                    break;
                case 1:
                    if (urlFlag == 1) {
                        advurl = ApiUtil.adQuery_sign_zhun_url;
                    } else if (urlFlag == 2) {
                        advurl = ConstantsDiff.adQuery_zhun_url;
                    } else if (urlFlag == 3) {
                        advurl = ConstantsDiff.adQuery_confirm_zhun_url;
                    } else if (urlFlag == 4) {
                        advurl = ConstantsDiff.adQuery_swpier_fail_zhun_url;
                    } else if (urlFlag == 5) {
                        advurl = ConstantsDiff.adQuery_fail_zhun_url;
                    } else if (urlFlag == 6) {
                        advurl = ConstantsDiff.advert_quick_Success_zhun_url;
                    }
                    break;
                case 2:
                    if (urlFlag == 1) {
                        advurl = ApiUtil.adQuery_sign_test_url;
                    } else if (urlFlag == 2) {
                        advurl = ConstantsDiff.adQuery_test_url;
                    } else if (urlFlag == 3) {
                        advurl = ConstantsDiff.adQuery_confirm_test_url;
                    } else if (urlFlag == 4) {
                        advurl = ConstantsDiff.adQuery_swpier_fail_test_url;
                    } else if (urlFlag == 5) {
                        advurl = ConstantsDiff.adQuery_fail_test_url;
                    } else if (urlFlag == 6) {
                        advurl = ConstantsDiff.advert_quick_Success_test_url;
                    }
                    break;
                default:
                    break;
            }
        }else {
            if (urlFlag == 1) {
                advurl = ApiUtil.adQuery_sign_online_url;
            } else if (urlFlag == 2) {
                advurl = ConstantsDiff.adQuery_online_url;
            } else if (urlFlag == 3) {
                advurl = ConstantsDiff.adQuery_confirm_online_url;
            } else if (urlFlag == 4) {
                advurl = ConstantsDiff.adQuery_swpier_fail_online_url;
            } else if (urlFlag == 5) {
                advurl = ConstantsDiff.adQuery_fail_online_url;
            } else if (urlFlag == 6) {
                advurl = ConstantsDiff.advert_quick_Success_online_url;
            }
        }
        return advurl;

    }

    /**
     * Unlike changeADVURL, every branch ends in an else, so an unknown flag falls back to the
     * LancherSp URL of the chosen set instead of ''.
     */
    public static String changeOtherADVURL(int urlFlag) {
        String advurl = "";
        int key = PreferenceUtils.getIntParam("change_key", -1);
        if (key != -1){
            switch (key) {
                case 2:
                    if (urlFlag == 1) {
                        advurl = ConstantsDiff.advert_LancherSp_test_url;
                    }else if (urlFlag == 2) {
                        advurl = ConstantsDiff.advert_loginOrRegist_test_url;
                    }else if (urlFlag == 3) {
                        advurl = ConstantsDiff.advert_b2c_Success_test_url;
                    }else if (urlFlag == 4) {
                        advurl = ConstantsDiff.advert_b2c_fail_test_url;
                    }else {
                        advurl = ConstantsDiff.advert_LancherSp_test_url;
                    }
                    break;
                case 1:
                    if (urlFlag == 1) {
                        advurl = ConstantsDiff.advert_LancherSp_zhun_url;
                    }else if (urlFlag == 2) {
                        advurl = ConstantsDiff.advert_loginOrRegist_zhun_url;
                    }else if (urlFlag == 3) {
                        advurl = ConstantsDiff.advert_b2c_Success_zhun_url;
                    }else if (urlFlag == 4) {
                        advurl = ConstantsDiff.advert_b2c_fail_zhun_url;
                    }else {
                        advurl = ConstantsDiff.advert_LancherSp_zhun_url;
                    }
                    break;
                case 0:
                    if (urlFlag == 1) {
                        advurl = ConstantsDiff.advert_LancherSp_online_url;
                    }else if (urlFlag == 2) {
                        advurl = ConstantsDiff.advert_loginOrRegist_online_url;
                    }else if (urlFlag == 3) {
                        advurl = ConstantsDiff.advert_b2c_Success_online_url;
                    }else if (urlFlag == 4) {
                        advurl = ConstantsDiff.advert_b2c_fail_online_url;
                    }else {
                        advurl = ConstantsDiff.advert_LancherSp_online_url;
                    }
                    break;
                default:
                    // For a change_key outside 0 to 2, only flags 1 and 2 are mapped; 3, 4 and any
                    // other flag get the online LancherSp URL.
                    if (urlFlag == 1) {
                        advurl = ConstantsDiff.advert_LancherSp_online_url;
                    }else if (urlFlag == 2) {
                        advurl = ConstantsDiff.advert_loginOrRegist_online_url;
                    }else {
                        advurl = ConstantsDiff.advert_LancherSp_online_url;
                    }
                    break;
            }
        }else {
            // An unset key gives the same results as key 0.
            if (urlFlag == 1) {
                advurl = ConstantsDiff.advert_LancherSp_online_url;
            }else if (urlFlag == 2) {
                advurl = ConstantsDiff.advert_loginOrRegist_online_url;
            }else if (urlFlag == 3) {
                advurl = ConstantsDiff.advert_b2c_Success_online_url;
            }else if (urlFlag == 4) {
                advurl = ConstantsDiff.advert_b2c_fail_online_url;
            }else {
                advurl = ConstantsDiff.advert_LancherSp_online_url;
            }
        }
        return advurl;

    }

    /**
     * BannerURL地址替换根据key
     *
     */
    public static String changeBannerADVURL(int bannerFlag) {
        String bannerUrl = "";
        int key = PreferenceUtils.getIntParam("change_key", -1);
        if (key != -1){
            switch (key) {
                case 0:
                    // Only flags 1 and 3 have their own URL, and any other flag gets banner 1 of
                    // the same set. An unset or unknown key uses the online set.
                    if (bannerFlag == 1) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_online_url;
                    } else if (bannerFlag == 3) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner3_online_url;
                    } else {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_online_url;
                    }
                    break;
                case 1:
                    if (bannerFlag == 1) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_zhun_url;
                    } else if (bannerFlag == 3) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner3_zhun_url;
                    } else {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_zhun_url;
                    }
                    break;
                case 2:
                    if (bannerFlag == 1) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_test_url;
                    } else if (bannerFlag == 3) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner3_test_url;
                    } else {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_test_url;
                    }
                    break;
                default:
                    if (bannerFlag == 1) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_online_url;
                    } else if (bannerFlag == 3) {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner3_online_url;
                    } else {
                        bannerUrl = ConstantsDiff.adQuery_homeBanner1_online_url;
                    }
                    break;
            }
        }else{
            if (bannerFlag == 1) {
                bannerUrl = ConstantsDiff.adQuery_homeBanner1_online_url;
            } else if (bannerFlag == 3) {
                bannerUrl = ConstantsDiff.adQuery_homeBanner3_online_url;
            } else {
                bannerUrl = ConstantsDiff.adQuery_homeBanner1_online_url;
            }
        }
        return bannerUrl;
    }
    /**
     * 响应验签
     */
    public static String checkSign(Map<String, String> responseParam, String signKey) {

        // Sorting gives the fixed ascending key order the signature depends on. For example, {b=2,
        // a=1, sign=x, c=} with signKey K is hashed as 'a=1&b=2&key=K'.
        Map<String, String> map = sortMapByKey(responseParam);

        Set<String> keySet = map.keySet();
        StringBuffer sb = new StringBuffer();
        for (String key : keySet) {
            // The sign entry itself and entries with empty or null values are left out of the
            // signed string.
            if (!TextUtils.equals("sign", key) && !TextUtils.isEmpty(map.get(key)) && map.get(key) != null) {
                sb.append(key).append("=").append(map.get(key)).append("&");
            }
        }
        // The logged string holds the joined pairs before the signing key is appended.
        LogUtils.d("checkSign","===sb.toString()：："+sb.toString());
        // The signing key is appended last as key=..., after the trailing '&' of the last pair,
        // and Md5.md5Str hashes the whole string.
        sb.append("key=").append(signKey);
        return Md5.md5Str(sb.toString());
    }

    // 按key排序
    private static Map<String, String> sortMapByKey(Map<String, String> map) {
        // TreeMap orders by String.compareTo, so uppercase keys sort before lowercase ones; a null
        // map or a null key makes putAll throw NullPointerException.
        Map<String, String> sortMap = new TreeMap<String, String>();
        sortMap.putAll(map);
        return sortMap;
    }
}
