/*
 * Holds a patient's name, phone, sex and id card as Strings, with cardType as an int.
 */
package com.bralaria.cyl.findnurse.model;

/*
    @Description:就诊人信息
 */
public class OrderGuestInfoModel {

    /**
     * name :
     * phone :
     * sex : 1
     * cardType : 4
     * idCard :
     */

    public String           name;
    public String           phone;
    public String           sex;
    public int              cardType;
    public String           idCard;


}
