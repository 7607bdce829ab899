// Stand-in for the AMap location SDK (not served by any registry): receiver of AMapLocationClient fixes.
package com.amap.api.location;

public interface AMapLocationListener {

    /** Called on the main thread with each fix, or with a failure whose error code is not 0. */
    void onLocationChanged(AMapLocation amapLocation);
}
