/*
 * Holds one order's details: ids, a nested guest record, text fields, three int counters and two
 * certificate lists.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class InformationModel {

    public String orderId;
    public String orderNo;
    public GuestModel guest;
    public String serviceImageUrl;
    public String title;
    public String remark;
    public int packageNum;
    public int stuffTasks;
    public int medicalTasks;
    /**
     * Both certificate lists share MedicalCertificateModel as their element type, so entries look
     * alike in either list.
     */
    public List<MedicalCertificateModel> medicalCertificate;
    public List<MedicalCertificateModel> stuffCertificate;

    public static class GuestModel {

        public String patientId;
        public String patientName;
        public String patientPhone;
        public String patientIdCard;
        /**
         * appointmentTime is a long, while serverAddress is free text.
         */
        public long appointmentTime;
        public String serverAddress;
    }

    public static class MedicalCertificateModel {

        public String id;
        public String sourceId;
        public String url;
    }
}
