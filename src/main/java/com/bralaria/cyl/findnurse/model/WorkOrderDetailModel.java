/*
 * Holds the detail of one work order as plain public fields with no logic: order pricing and
 * counts, the appointment and patient contact, task, material, voucher and activity sub-objects,
 * and lists of certificate images and question links. Each nested static class is a flat group of
 * values that callers read directly, and none refers back to the outer object. MedicalTasksbean
 * and StuffTasksbean have identical fields. MedicalCertificatebean, StuffCertificatebean and
 * ServiceImagbean each pair an id with a url. workExpertStudioId appears both here and inside
 * Orderbean, so the two values are held and set independently.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class WorkOrderDetailModel {

    public Activitybean activity;
    public MedicalTasksbean medicalTasks;
    public Orderbean order;
    public OrderServicebean orderService;
    public ServiceImagbean serviceImag;
    public StartAndButtonbean startAndButton;
    public Stuffbean stuff;
    public StuffTasksbean stuffTasks;
    public Voucherbean voucher;
    public String workExpertStudioId;
    /**
     * These lists stay null until assigned, so check them before iterating.
     */
    public List<MedicalCertificatebean> medicalCertificate;
    public List<OrderQuestionIds> orderQuestionIds;
    public List<StuffCertificatebean> stuffCertificate;

    public static class Activitybean {

        public String id;
        /**
         * A boxed Double, unlike the primitive prices in Orderbean, so it can be null when no
         * value was set.
         */
        public Double price;
        public int type;
    }

    public static class MedicalTasksbean {

        public String createId;
        public String createTime;
        public String id;
        public String remark;
        public String sourceId;
        public int status;
        public String taskContent;
        public int taskState;
        public int taskType;
        public String updateTime;
    }

    public static class Orderbean {

        public String cityName;
        /**
         * createTime is a long here, while the task classes store createTime as a String.
         */
        public long createTime;
        public double discountPrice;
        public double festivalMarkupFee;
        public int finishOrderNum;
        public String goodsId;
        public String id;
        public int isContactRecipientStatus;
        public double mileageDistance;
        public double mileagePrice;
        public int newOrderFlow;
        public int nightServiceCount;
        public double nightServicePrice;
        public String orderNo;
        public int orderNum;
        public int packageNum;
        public String packageTitle;
        public double payPrice;
        public String recommendId;
        public String remarks;
        public String title;
        public double totalPrice;
        public String wgpId;
        public String workCategoryId;
        public String workExpertStudioId;
        public String workId;
    }

    public static class OrderServicebean {

        /**
         * appointmentTime is a long, and isAppointmentTime is an int flag rather than a boolean.
         */
        public long appointmentTime;
        public String id;
        public int isAppointmentTime;
        public String patientName;
        public String patientPhone;
        public String serverAddress;
    }

    public static class ServiceImagbean {

        public String id;
        public String url;
    }

    public static class StartAndButtonbean {

        public String status;
        public String buttonStatus;
    }

    public static class Stuffbean {

        public String id;
        public String details;
        public String name;
        public int stuffNum;
        public double price;
        public double totalPrice;
    }

    public static class StuffTasksbean {

        public String createId;
        public String createTime;
        public String id;
        public String remark;
        public String sourceId;
        public int status;
        public String taskContent;
        public int taskState;
        public int taskType;
        public String updateTime;
    }

    public static class Voucherbean {

        /**
         * Boxed like Activitybean.price, so a missing amount is null rather than 0.
         */
        public Double amount;
        public String id;
        public int type;
    }

    public static class MedicalCertificatebean {

        public String id;
        public String url;
    }

    public static class OrderQuestionIds {

        public String orderQuestionId;
        public String orderQuestionUrl;
    }

    public static class StuffCertificatebean {

        public String id;
        public String url;
    }
}
