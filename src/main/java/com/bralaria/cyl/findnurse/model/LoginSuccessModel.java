/*
 * Wraps a result code, a message, and a nested result holding a token, user identity fields and
 * three boolean flags.
 */
package com.bralaria.cyl.findnurse.model;

public class LoginSuccessModel {

    public Resultbean result;
    public String resultcode;
    public String msg;

    /**
     * Stays null until assigned, so check it before reading the token.
     */
    public static class Resultbean {

        public String token;
        public boolean isUpdatePwd;
        public String userId;
        public boolean bind;
        public boolean isNewUser;
        public String userName;

    }
}
