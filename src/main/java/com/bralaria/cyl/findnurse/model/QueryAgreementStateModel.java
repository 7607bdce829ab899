package com.bralaria.cyl.findnurse.model;

/**
 * Whether an order's agreement is signed (BasesModel list, success is 200).
 */
public class QueryAgreementStateModel {

    public String agreementId;
    /**
     * Kind of agreement, 1 or 2; each has its own signing page.
     */
    public int type;
    /**
     * 0 while unsigned.
     */
    public int isSign;
}
