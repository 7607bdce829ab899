// Stand-in for the AMap search SDK (not served by any registry): an address to geocode.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    /**
     * @param locationName 地址
     * @param city         查询城市（中文、citycode 或 adcode）；平台地理编码不支持按城市限定，仅保存
     */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
