/*
 * Share data: a page URL, a program id and a scene string, plus a nested Workbean with the work's
 * name, image, location, introduction and service time.
 */
package com.bralaria.cyl.findnurse.model;

public class workShareModel {

    public String pageUrl;
    public String programOriginalId;
    public String scene;
    public Workbean work;

    public static class Workbean {

        public String workName;
        public String workImg;
        public String area;
        public String city;
        public String detailAddress;
        public String introduce;
        public String serverTime;
    }
}
