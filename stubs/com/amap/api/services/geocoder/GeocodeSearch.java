// Stand-in for the AMap search SDK (not served by any registry): hands address lookups on to android.location.Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    /** 成功 */
    private static final int CODE_SUCCESS = 1000;
    /** 设备没有地理编码服务 */
    private static final int CODE_NO_GEOCODER = 1901;
    /** 地理编码请求失败（网络或服务错误） */
    private static final int CODE_REQUEST_FAILED = 1802;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);

        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** 异步地理编码：结果在主线程回调 onGeocodeSearched */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        // Unlike the AMap SDK, which queries the AMap web service, this stub runs the lookup on a
        // new thread through the platform Geocoder, then posts the result to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GeocodeAddress> list = new ArrayList<>();
                int code = CODE_SUCCESS;
                if (!Geocoder.isPresent()) {
                    code = CODE_NO_GEOCODER;
                } else {
                    try {
                        // Only the location name goes to the Geocoder, with at most five matches
                        // requested; the query's city is ignored here, while AMap narrows the
                        // search to that city.
                        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(query.getLocationName(), 5);
                        if (addresses != null) {
                            for (Address a : addresses) {
                                if (a.hasLatitude() && a.hasLongitude()) {
                                    String city = !TextUtils.isEmpty(a.getLocality()) ? a.getLocality() : a.getSubAdminArea();
                                    list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()), city));
                                }
                            }
                        }
                    } catch (Exception e) {
                        code = CODE_REQUEST_FAILED;
                    }
                }
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(new GeocodeResult(list), rCode);
                        }
                    }
                });
            }
        }).start();
    }
}
