package com.bralaria.cyl.findnurse.model;

public class PlusPackageListModel {

    /**
     * id : 1295593105045966848
     * name : kll测试
     * salesPrice : 0.01
     * originalPrice : 278.0
     * expireTime : 30
     * special : 1
     * showSpec : 1
     * specialPrice : null
     * exp : 0
     */

    public String id;
    public String name;
    public double salesPrice;
    public double originalPrice;
    public int special;//0-不是爆品1-是爆品
    public int showSpec;//0-不需要规格1-显示规格
    /**
     * Primitive double, so it reads 0.0 when no value is set, as with the sample's null. That
     * looks the same as a real zero price.
     */
    public double specialPrice;
    public int exp;
}
