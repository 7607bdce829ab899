/*
 * Holds three strings: code, workId and msg.
 */
package com.bralaria.cyl.findnurse.model;

public class IsWorkGoodsDetailModel {

    public String code;
    public String workId;
    public String msg;

}
