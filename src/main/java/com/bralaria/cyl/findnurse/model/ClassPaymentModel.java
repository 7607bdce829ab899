/*
 * Holds a payment breakdown: balancePay, otherPay, balance and payPrice as ints, plus a code and a
 * nurse id.
 */
package com.bralaria.cyl.findnurse.model;

public class ClassPaymentModel {

    public String code;
    public int balancePay;
    public int otherPay;
    public int balance;
    public String workNurseId;
    public int payPrice;

}
