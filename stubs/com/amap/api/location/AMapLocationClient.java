// Stand-in for the AMap location SDK (not served by any registry): hands on to the platform LocationManager's last known fix and, for the address, to android.location.Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            final AMapLocationClientOption current = option;
            // Unlike the SDK, which asks GPS and the network for a fresh position, each round here
            // only reads the platform's cached last fix, so a repeating client may hand the same
            // fix to its listener again until something else updates that cache.
            final AMapLocation fix = lastKnownFix(current);
            if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS && current.needAddress && Geocoder.isPresent()) {
                // Geocoder may block on the network, so the address is looked up off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fillAddress(fix);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(fix, current);
                            }
                        });
                    }
                }).start();
            } else {
                deliver(fix, current);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** 开始定位：单次定位给出一个结果后停止，连续定位按 interval 重复 */
    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation fix, AMapLocationClientOption current) {
        if (!started) {
            return;
        }
        if (current.onceLocation) {
            started = false;
        } else {
            handler.postDelayed(locate, Math.max(1000, current.interval));
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    /** The newest last known fix among the enabled providers (GPS first when asked), or a failure. */
    private AMapLocation lastKnownFix(AMapLocationClientOption current) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location == null || (!current.mockEnable && location.isFromMockProvider())) {
                        continue;
                    }
                    if (current.gpsFirst && LocationManager.GPS_PROVIDER.equals(provider)) {
                        best = location;
                        break;
                    }
                    if (best == null || location.getTime() > best.getTime()) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        if (best == null) {
            return AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "没有可用的定位结果");
        }
        return new AMapLocation(best);
    }

    /** Fills the address parts from the platform geocoder; on any failure they stay "". */
    private void fillAddress(AMapLocation fix) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address a = addresses.get(0);
            fix.country = text(a.getCountryName());
            fix.province = text(a.getAdminArea());
            fix.city = !TextUtils.isEmpty(a.getLocality()) ? a.getLocality() : text(a.getSubAdminArea());
            fix.district = text(a.getSubLocality());
            fix.street = text(a.getThoroughfare());
            fix.streetNum = text(a.getSubThoroughfare());
            fix.address = text(a.getAddressLine(0));
            // The feature name is the nearest named place, unless it only repeats the house number.
            String feature = text(a.getFeatureName());
            fix.aoiName = feature.equals(fix.streetNum) ? "" : feature;
        } catch (Exception e) {
            // No geocoder backend or no network: the fix is delivered without an address.
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
