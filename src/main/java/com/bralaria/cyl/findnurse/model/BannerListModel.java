/*
 * Holds a banner list response with a message, a string result code and a list of banner entries.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class BannerListModel {

    public String msg;
    public String resultcode;
    public List<Resultbean> result;


    /**
     * Unlike BannerInfoModel, the share fields here are typed as Object, and it adds pageName,
     * linkSign and linkParam.
     */
    public static class Resultbean {

        public String id;
        public String name;
        public int type;
        public String linkUrl;
        public String imageUrl;
        public Object shareLogo;
        public Object shareTitle;
        public Object shareRemark;
        public Object pageName;
        public Object share;
        public String linkSign;
        public String linkParam;

    }
}
