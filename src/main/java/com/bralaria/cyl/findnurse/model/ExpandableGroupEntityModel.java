/*
 * Holds one group of an expandable list: an expanded flag, a title, a product id, and its child
 * goods entries.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.ArrayList;

public class ExpandableGroupEntityModel {

    public boolean isExpand;
    public String title;
    public String productId;
    /**
     * Starts as an empty list, so a new group has zero children until entries are added or the
     * field is reassigned.
     */
    public ArrayList<DefineGoodsListbeans> children = new ArrayList<>();

    public static class DefineGoodsListbeans {

        public String productId;
        public String productName;
        public String defineGoodsId;
        public String goodsName;

        /**
         * Sets only defineGoodsId and goodsName; productId and productName stay null.
         */
        public DefineGoodsListbeans(String defineGoodsId, String goodsName) {
            this.defineGoodsId = defineGoodsId;
            this.goodsName = goodsName;
        }

        /**
         * Leaves every field null, so an empty bean can be created and filled field by field.
         */
        public DefineGoodsListbeans() {
        }
    }
}
