package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * My service card orders, one page at a time (BasesModel, success is 200).
 */
public class VipOrderModel {

    public int pages;
    public List<RecordsModel> records;

    public static class RecordsModel {

        public String orderId;
        public String vipOrderNo;
        public long createTime;
        /**
         * 0 while unpaid.
         */
        public int orderStatus;
        public String orderStatusDesc;
        public String cardName;
        public String bindUserName;
        public String bindIdCard;
        public String orderChannelDesc;
    }
}
