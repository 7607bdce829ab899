/*
 * Holds guest edit data: ids, name, id card, a remark, and int real-name and certificate states.
 */
package com.bralaria.cyl.findnurse.model;

public class EditGuestInfoModel {

    public String id;
    public String name;
    public String idCard;
    public String remark;
    public String userGuestRelationId;

    public int realNameState;
    public int certificatesState;
    public String guestId;

}
