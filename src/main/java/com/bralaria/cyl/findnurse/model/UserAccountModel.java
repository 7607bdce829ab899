package com.bralaria.cyl.findnurse.model;

/**
 * How an order is paid: the user's balance, the part the balance covers and the part left for
 * online payment.
 */
public class UserAccountModel {

    public double balance;
    public double balancePay;
    public double otherPay;
    public double payPrice;
    public String workNurseId;
    public String workExpertStudioId;
}
