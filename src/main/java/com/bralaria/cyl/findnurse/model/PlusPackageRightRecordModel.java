package com.bralaria.cyl.findnurse.model;

/**
 * Receipt records of PLUS coupon rights. Callers only name the record type.
 */
public class PlusPackageRightRecordModel {

    public static class Recordsbean {
    }
}
