package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Balance records, one page at a time. Only the result part is used, as
 * BaseModel<BalanceModel.ResultBean>.
 */
public class BalanceModel {

    public static class ResultBean {

        private PageBean page;

        public PageBean getPage() {
            return page;
        }

        public static class PageBean {

            /**
             * 0 when the filter has no records.
             */
            private int totalPage;
            private List<ListBean> list;

            public int getTotalPage() {
                return totalPage;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private Double amount;
                private long createTime;
                private String goodsName;
                /**
                 * 1 and 3 take money out, 2, 4 and 5 put it in.
                 */
                private int operate;
                /**
                 * 1 Alipay, 2 WeChat, 3 balance, 4 UnionPay, 5 VIP card, 6 disability card; 0 none.
                 */
                private int payType;

                public Double getAmount() {
                    return amount;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public int getOperate() {
                    return operate;
                }

                public int getPayType() {
                    return payType;
                }
            }
        }
    }
}
