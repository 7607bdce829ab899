/*
 * Holds a default address: a relation id, an id, a name, the address, a phone and an id card, with
 * int state fields.
 */
package com.bralaria.cyl.findnurse.model;

public class DefaultUserAddressModel {

    public String userGuestRelationId;
    public String id;
    public String name;
    public String address;
    public String phone;
    public int defaultState;
    /**
     * status is typed as Object, unlike the int state fields beside it.
     */
    public Object status;
    public String idCard;
    public int realNameState;
    public int certificatesState;

}
