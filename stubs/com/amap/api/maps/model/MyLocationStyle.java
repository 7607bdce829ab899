// Stand-in for the AMap map SDK (not served by any registry): how the map's my-location layer behaves.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** 定位一次，并把地图中心移到定位点 */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
