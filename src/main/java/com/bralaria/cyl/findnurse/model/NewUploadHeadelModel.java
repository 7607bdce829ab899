/*
 * Wraps an upload response: a code, a message, and a result whose list holds one Listbean per
 * uploaded resource, with resourceId, url, primitiveName and thumbnail.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class NewUploadHeadelModel {

    /**
     * resultcode : 200
     * msg : OK
     * result : {"list":[{"resourceId":"49c15d5b890bda63","url":"","primitiveName":"日历.png","thumbnail":""}]}
     */

    public String resultcode;
    public String msg;
    public Resultbean result;

    /**
     * The keys listed in this comment belong to the Listbean entries; Resultbean itself holds only
     * the list.
     */
    public static class Resultbean {
        /**
         * resourceId : 49c15d5b890bda63
         * url :
         * primitiveName : 日历.png
         * thumbnail :
         */

        public List<Listbean> list;

        public static class Listbean {
            public String resourceId;
            public String url;
            public String primitiveName;
            public String thumbnail;
        }
    }
}
