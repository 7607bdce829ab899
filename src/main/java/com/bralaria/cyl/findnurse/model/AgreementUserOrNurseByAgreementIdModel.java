/*
 * Holds one agreement's details: names, order number, signature image links, content and service
 * name, with several untyped fields.
 */
package com.bralaria.cyl.findnurse.model;

public class AgreementUserOrNurseByAgreementIdModel {

    public String agreementId;
    public String agreementName;
    public String orderNo;
    public String patientNexus;
    public String nurseSignUrl;
    public String userSignUrl;
    public String content;
    public String serviceName;
    /**
     * This field and the four below are typed as Object, so they take a value of any type.
     */
    public Object type;
    public Object orderSignId;
    public Object orderOtherId;
    public Object signTime;
    public Object serviceTime;

}
