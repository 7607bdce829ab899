/*
 * Holds a package order id with its salesPrice, balance, balancePay and otherPay amounts as
 * doubles.
 */
package com.bralaria.cyl.findnurse.model;

public class PackageUserAccountModel {

    /**
     * packageOrderId : 1480371214507532288
     * salesPrice : 1.0
     * balance : 1.0
     * otherPay : 0.0
     * balancePay : 0.0
     */

    public String packageOrderId;
    public double salesPrice;
    public double balance;
    public double otherPay;
    public double balancePay;
}
