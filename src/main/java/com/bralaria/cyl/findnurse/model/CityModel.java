package com.bralaria.cyl.findnurse.model;

/**
 * A city of the city picker. lat and lon are kept as text; empty or "0.0" means not known yet.
 */
public class CityModel {

    private String cityName;
    private String lat;
    private String lon;

    public CityModel(String cityName) {
        this.cityName = cityName;
    }

    public CityModel(String cityName, String lat, String lon) {
        this.cityName = cityName;
        this.lat = lat;
        this.lon = lon;
    }

    public String getCityName() {
        return cityName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
