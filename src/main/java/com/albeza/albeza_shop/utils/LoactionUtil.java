/*
 * Configures a single location request and saves the resulting coordinates as strings under the
 * preference keys "Latitude" and "Longitude". All state is static: initBaseLocation creates the
 * client, attaches the one shared listener and sets the options. A client must therefore go
 * through initBaseLocation before it is started. The listener writes the coordinates and then
 * stops the client, so each start yields one stored fix.
 */
package com.albeza.albeza_shop.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

public class LoactionUtil {

    private static LoactionUtil loactionUtil = null;

    /**
     * Lazily created without synchronization. The instance has no fields of its own, and every
     * instance works on the same static client.
     */
    public static LoactionUtil getInstance() {
        if (loactionUtil == null) {
            loactionUtil = new LoactionUtil();
        }
        return loactionUtil;
    }

    /*
     * 百度地图定位相关
     */
    public static LocationClient baseLocationClient;
    /**
     * This one listener is registered on every client that initBaseLocation creates.
     */
    private static MyLocationListener myListener = new MyLocationListener();

    public LocationClient getBaseLocationClient() {
        return baseLocationClient;
    }

    public void setBaseLocationClient(LocationClient baseLocationClient) {
        LoactionUtil.baseLocationClient = baseLocationClient;
    }

    /**
     * 初始化基础信息
     */
    public void initBaseLocation() {
        try {
            LocationClient.setAgreePrivacy(true);
            // Replaces any earlier client in the static field without stopping it first.
            baseLocationClient = new LocationClient(MyApplication.getInstance());
            baseLocationClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);// 可选，是否需要地址信息，默认为不需要，即参数为false
            // 如果开发者需要获得当前点的地址信息，此处必须为true
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
            option.setScanSpan(0);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
            option.setOpenGps(true);// 可选，默认false,设置是否使用gps
            option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.setIgnoreKillProcess(false);
            // 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，
            // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

            option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
            // 5 * 60 * 1000 = 300000 ms, which is five minutes.
            option.setWifiCacheTimeOut(5 * 60 * 1000);
            option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
            baseLocationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 位置监听
     *
     */
    static class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            // 以下只列举部分获取经纬度相关（常用）的结果信息
            // 更多结果信息获取说明，请参照类参考中BDLocation类中的说明

            // 获取经纬度
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Double.toString writes nonzero values whose magnitude is below 10^-3 in scientific
            // notation, e.g. 1.0E-4. Such coordinates are saved as "0.0" instead.
            if (("" + latitude).contains("E") || ("" + longitude).contains("E")) {
                PreferenceUtils.saveParam("Latitude", "0.0");
                PreferenceUtils.saveParam("Longitude", "0.0");
            } else {
                PreferenceUtils.saveParam("Latitude", "" + latitude);
                PreferenceUtils.saveParam("Longitude", "" + longitude);
            }

            // Stopping here ends the request after the first result. The null check is there
            // because the static field can be reset through setBaseLocationClient.
            if (baseLocationClient != null)
                baseLocationClient.stop();
            LogUtils.d("获取位置信息=" + location.getAddrStr());

        }

    }
}
