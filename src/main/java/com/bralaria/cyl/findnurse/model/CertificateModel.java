/*
 * Holds a response with a message, a string result code and a list of entries, each with an id, a
 * link and an untyped sourceId.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class CertificateModel {

    public String msg;
    public String resultcode;
    public List<Resultbean> result;


    public static class Resultbean {

        public String id;
        public Object sourceId;
        public String url;

    }
}
