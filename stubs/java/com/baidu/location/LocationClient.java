// Stand-in for Baidu's LocationClient (com.baidu.lbsyun location SDK, not served by any registry).
// The position comes from Android's LocationManager (GPS when the option opens it, and the network
// provider): start delivers the last known fix at once when there is one, else the next fix the
// providers report; with no permission or no enabled provider no fix comes. The fix is converted to
// the option's coordinate type and, when asked, given its address through Android's Geocoder.
// Nothing may be built before the user's privacy consent (setAgreePrivacy(true)).
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static volatile boolean agreePrivacy;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.scanSpan < 1000) {
                removeUpdates();
            }
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** @throws IllegalStateException before the user has agreed to the privacy terms */
    public LocationClient(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy not agreed: call setAgreePrivacy(true) first");
        }
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Positions come from Android's providers rather than Baidu's own positioning, and with no
     * permission, no enabled provider or a SecurityException, start returns with no callback at
     * all, whereas Baidu's SDK calls the listener with a BDLocation whose location type reports
     * the failure.
     */
    public void start() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = providers(manager);
        if (providers.isEmpty()) {
            return;
        }
        started = true;
        Location last = null;
        try {
            for (String provider : providers) {
                Location fix = manager.getLastKnownLocation(provider);
                if (usable(fix) && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            if (last != null && option.scanSpan < 1000) {
                started = false;
                deliver(last);
                return;
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0, updates,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            started = false;
            return;
        }
        if (last != null) {
            deliver(last);
        }
    }

    public void stop() {
        removeUpdates();
    }

    private void removeUpdates() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private List<String> providers(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        if (manager == null) {
            return providers;
        }
        boolean fine = granted(android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (option.openGps && fine && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (coarse && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean usable(Location fix) {
        return fix != null && (option.enableSimulateGps || Build.VERSION.SDK_INT < 18 || !fix.isFromMockProvider());
    }

    /** Converts the fix, looks up its address off the main thread when asked, and calls the listeners on it. */
    private void deliver(final Location fix) {
        if (!usable(fix)) {
            return;
        }
        final double[] latLng = convert(fix.getLatitude(), fix.getLongitude(), option.coorType);
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            post(new BDLocation(latLng[0], latLng[1], null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new BDLocation(latLng[0], latLng[1], address(fix)));
            }
        }, "LocationClient-geocode").start();
    }

    /**
     * The address comes from Android's Geocoder, its lines joined with no separator, rather than
     * from Baidu's reverse geocoding, so its wording can differ from what Baidu's SDK gives.
     */
    private String address(Location fix) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                line.append(address.getAddressLine(i));
            }
            return line.toString();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private void post(final BDLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    // ---- WGS-84 (what the device gives) to GCJ-02 and BD-09 (the published conversion formulas) ----

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Returns {lat, lng} in the given coordinate type. */
    static double[] convert(double lat, double lng, String coorType) {
        if ("wgs84".equalsIgnoreCase(coorType) || outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        double gcjLat = lat + dLat;
        double gcjLng = lng + dLng;
        if (!"bd09ll".equalsIgnoreCase(coorType)) {
            return new double[]{gcjLat, gcjLng};
        }
        double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
        double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
