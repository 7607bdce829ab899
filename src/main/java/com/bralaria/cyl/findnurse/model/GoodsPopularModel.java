/*
 * Wraps one list of popular-goods entries. Most entry fields are Object, so only id, name and sort
 * have fixed types.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class GoodsPopularModel {

    public List<GoodsPopularbean> goodsPopular;

    public static class GoodsPopularbean {

        public Object createTime;
        public Object creatorId;
        public Object creatorName;
        public String id;
        public Object msg;
        public String name;
        public Object paySign;
        public int sort;
        public Object status;
        public Object type;
        public Object updateTime;

    }
}
