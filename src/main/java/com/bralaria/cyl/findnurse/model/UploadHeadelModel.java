package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Result of a file upload, laid out like NewUploadHeadelModel.Resultbean: one Listbean per
 * uploaded file.
 */
public class UploadHeadelModel {

    public List<Listbean> list;

    /**
     * One uploaded file, identified by resourceId. url and thumbnail can be empty strings.
     */
    public static class Listbean {
        public String resourceId;
        public String url;
        public String primitiveName;
        public String thumbnail;
    }
}
