package com.bralaria.cyl.findnurse.model;

/**
 * The user's PLUS membership, with its own msg/result/resultcode envelope.
 */
public class PlusUserDetailModel {

    public String resultcode;
    public String msg;
    public Resultbean result;

    public static class Resultbean {

        /**
         * 0 not a member, 1 member.
         */
        public int state;
        public long endTime;
        /**
         * Total saved through PLUS coupons; null when nothing was saved.
         */
        public Double voucherPrice;
    }
}
