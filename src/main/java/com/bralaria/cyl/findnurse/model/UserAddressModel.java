package com.bralaria.cyl.findnurse.model;

/**
 * One service address of the user, laid out like AddresslistModel.UsableAddressbean plus the house
 * number. address may hold a second part after "~⊙~".
 */
public class UserAddressModel {

    public String id;
    public String province;
    public String city;
    public String area;
    public String address;
    public String houseNumber;
    public String phone;
    public Object lat;
    public Object lon;
}
