/*
 * Holds four string fields: code, order result, user balance and guidance result.
 */
package com.bralaria.cyl.findnurse.model;

public class CloseAnAccountModel {

    public String code;
    public String orderResult;
    public String userBalance;
    public String orderGuidanceResult;

}
