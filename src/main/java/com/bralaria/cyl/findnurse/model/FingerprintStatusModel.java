/*
 * Holds a message, a result code and a nested result with one boolean flag.
 */
package com.bralaria.cyl.findnurse.model;

public class FingerprintStatusModel {

    public String msg;
    public Resultbean result;
    public String resultcode;

    public static class Resultbean {

        public boolean fingerprint;
    }
}
