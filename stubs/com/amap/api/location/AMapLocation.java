// Stand-in for the AMap location SDK (not served by any registry): a platform Location plus an error code and the address parts found by android.location.Geocoder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 定位成功 */
    public static final int LOCATION_SUCCESS = 0;
    /** 没有可用的定位结果（平台没有最近一次定位） */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    /** 缺少定位权限 */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    /** 结果来源：GPS 定位 */
    public static final int LOCATION_TYPE_GPS = 1;
    /** 结果来源：网络或其它平台定位源 */
    public static final int LOCATION_TYPE_NETWORK = 5;

    /** GPS 状态未知（平台不提供） */
    public static final int GPS_ACCURACY_UNKNOWN = -1;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    // Address parts stay "" when unknown, so callers can use them in String.indexOf/replace.
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String address = "";
    String aoiName = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** A failed fix: no coordinates, only the error code and its description. */
    static AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation(new Location("none"));
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return "gps".equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** 城市编码：平台地理编码不提供，始终为空 */
    public String getCityCode() {
        return "";
    }

    /** 区域编码：平台地理编码不提供，始终为空 */
    public String getAdCode() {
        return "";
    }

    /** 室内定位建筑物 Id：不支持室内定位，始终为空 */
    public String getBuildingId() {
        return "";
    }

    /** 室内定位楼层：不支持室内定位，始终为空 */
    public String getFloor() {
        return "";
    }

    public int getGpsAccuracyStatus() {
        return GPS_ACCURACY_UNKNOWN;
    }
}
