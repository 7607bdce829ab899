/*
 * Holds a phone string, an int type, and createTime kept as a string.
 */
package com.bralaria.cyl.findnurse.model;

public class InvitationUserModel {

    public String userPhone;
    public int type;
    public String createTime;

}
