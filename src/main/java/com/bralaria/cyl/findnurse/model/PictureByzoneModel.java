/*
 * Holds one image entry: ids, an image url, an int sort order, code url and id fields, and a code
 * field absent from the sample.
 */
package com.bralaria.cyl.findnurse.model;

public class PictureByzoneModel {

    /**
     * id : b3137ccd-81fe-4963-a003-655f40a0a630
     * activityBaseId : 69259009-bd89-46f4-be19-7ef60080df7e
     * imageUrl :
     * imageSort : 1
     * twoDimensionalCodeUrl : IP_shanghai_test_ADminiapp_wallet
     * twoDimensionalCodeId : 17c2bf9b-046b-4937-bd89-a7834e8c8483
     */

    public String id;
    public String activityBaseId;
    public String imageUrl;
    /**
     * An int, so entries sort numerically; unset reads 0.
     */
    public int imageSort;
    public String twoDimensionalCodeUrl;
    public String twoDimensionalCodeId;
    public String code;
}
