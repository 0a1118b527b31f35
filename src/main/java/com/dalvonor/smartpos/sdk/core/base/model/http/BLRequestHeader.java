/*
 * Gathers device and environment details as strings for a request header: SDK version, app package
 * and version name, phone model, OS and IMEI, POS data from SdkConfig, and the last location.
 * Location lives in static fields shared by two methods. getLocationService() fills them from the
 * network provider and registers a listener that keeps them updated, while buildLocationInfo()
 * only reads them. Until a fix is written, both fields are empty strings. The nested info classes
 * are plain field holders; only PosInfo is serialized here, through Gson.
 */
package com.dalvonor.smartpos.sdk.core.base.model.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvonor.mob.core.log.BizLogger;
import com.dalvonor.smartpos.sdk.basic.util.VersionUtil;
import com.dalvonor.smartpos.sdk.core.base.SdkConfig;
import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BLRequestHeader implements BaseMessage {


    public static class PhoneInfo implements BaseMessage {
        public String phoneType;
        public String phoneOs;
        public String phoneImei;
    }

    public static class LocationInfo implements BaseMessage {
        public String locationLat;
        public String locationLng;
    }

    public static class PosInfo implements BaseMessage {
        public String posType;
        public String posOs;
        public String posSn;
    }

    public static String buildSignRuleInfo() {
        return "ALL";
    }

    public static String buildVersionInfo() {
        return VersionUtil.getVersion();
    }

    /**
     * Goes through the application context, so a null context throws here, unlike in
     * buildAPPVersionName.
     */
    public static String buildAPPPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static String buildAPPVersionName(Context context) {
        // A null context gives an empty string rather than an exception.
        if (context == null) {
            return "";
        } else {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            String version = "";
            // If the package lookup fails, the stack trace is printed and the empty default is
            // returned.
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            return version;
        }
    }

    /**
     * Reads only the cached coordinates and never queries the system. It returns empty values
     * until getLocationService() or the listener has stored a fix.
     */
    public static String buildLocationInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationLng", locationLng);
            jsonObject.put("locationLat", locationLat);
        } catch (JSONException e) {
            BizLogger.tag("BLRequestHeader").error(e.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * Collects phone model, OS version and IMEI as JSON.
     */
    public static String buildPhoneInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // getDeviceId() needs phone-state permission. Without it, the SecurityException is
            // caught before any put has run, so the result is an empty JSON object with none of
            // the three keys.
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String phoneType = Build.MODEL;
            String phoneOs = Build.VERSION.RELEASE;

            jsonObject.put("phoneType", phoneType);
            jsonObject.put("phoneOs", phoneOs);
            jsonObject.put("phoneImei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String buildPosInfo() {
        String posInfoStr = "";
        // With no POS serial number configured, this returns an empty string rather than JSON.
        // Otherwise Gson writes all three SdkConfig values.
        if (!TextUtils.isEmpty(SdkConfig.posSn)) {
            PosInfo posInfo = new PosInfo();
            posInfo.posType = SdkConfig.posType;
            posInfo.posOs = SdkConfig.posOs;
            posInfo.posSn = SdkConfig.posSn;

            posInfoStr = new Gson().toJson(posInfo);
        }

        return posInfoStr;
    }

    /**
     * Shared by getLocationService(), buildLocationInfo() and the listener. Coordinates are stored
     * as decimal text from String.valueOf.
     */
    static String locationLat = "";
    static String locationLng = "";

    /**
     * Static, so it outlives any caller's context and keeps writing the shared fields.
     */
    private static final MyLocationListener LOCATION_LISTENER = new MyLocationListener();

    /**
     * Get the location
     */
    public static String getLocationService(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 检索地理位置服务
            LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            // With the network provider off, no update is requested and the JSON carries whatever
            // values were cached earlier.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Lacking both location permissions returns an empty string, not JSON, so
                    // callers can receive either shape.
                    return "";
                }
                // Every call renews the one shared listener, asking for updates at most every 60000 ms
                // or 100 m. Its fixes overwrite the cache.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, LOCATION_LISTENER);
                // The last known fix gives a value right away. A null result keeps the previous
                // cache.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    // 获取纬度
                    double latitude = location.getLatitude();
                    // 获取经度
                    double longitude = location.getLongitude();
                    locationLat = String.valueOf(latitude);
                    locationLng = String.valueOf(longitude);
                }

            }
            jsonObject.put("locationLng", locationLng);
            jsonObject.put("locationLat", locationLat);
        } catch (Exception e) {
            // Any failure, such as a null service, is logged, and the object is returned with
            // whatever keys were put before it.
            BizLogger.tag("BLRequestHeader").error(e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Every callback except onLocationChanged only logs. onLocationChanged overwrites the shared
     * coordinates with each new fix.
     */
    static class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // 位置发生变化的时候的处理
            if (location == null) {
                return;
            }

            locationLat = String.valueOf(location.getLatitude());
            locationLng = String.valueOf(location.getLongitude());
            BizLogger.tag("CLIENT_BIZ").log("locationLat: %s locationLng:%s", locationLat, locationLng);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // 位置提供者关闭的时候的处理
            BizLogger.tag("CLIENT_BIZ").log("onProviderDisabled provider: %s", provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            // 位置提供者启动的时候的处理
            BizLogger.tag("CLIENT_BIZ").log("onProviderEnabled provider: %s", provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 当前位置提供者状态发生变化时的处理
            BizLogger.tag("CLIENT_BIZ").log("onStatusChanged status: %s", status);
        }

    }
}
