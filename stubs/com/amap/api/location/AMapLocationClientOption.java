// Stand-in for the AMap location SDK (not served by any registry): the options AMapLocationClient reads.
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * Only Hight_Accuracy exists here, where the SDK also offers Battery_Saving and
     * Device_Sensors; the mode that is set is kept but AMapLocationClient never reads it.
     */
    public enum AMapLocationMode {
        /** 高精度：使用平台的全部定位源 */
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean gpsFirst = false;
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation = false;
    boolean mockEnable = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** 是否优先使用 GPS 的结果 */
    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    /** 网络请求超时：本实现不发网络请求，忽略 */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    /** 连续定位的间隔（毫秒） */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** 是否用 android.location.Geocoder 补全地址 */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** 只定位一次 */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** 主动扫描 WIFI：平台定位自行处理，忽略 */
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    /** 是否接受模拟位置 */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }
}
