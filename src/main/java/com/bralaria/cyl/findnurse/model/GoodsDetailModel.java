/*
 * Describes one goods item. It has scalar fields, one nested nurse-info record, and three lists:
 * user labels, packages (each with its own label list) and stuff details. Fields are public with
 * no methods, so lists stay null until assigned and are not copied. Several time fields are typed
 * as Object and need runtime checks before use.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class GoodsDetailModel {

    public int recordType;
    /**
     * type is a boolean here, while recordType is an int; the two are unrelated fields.
     */
    public boolean type;
    public int isCheckStuff;
    public String serviceAgreement;
    public String detail;
    public int doctorProve;
    public WorkNurseInfobean workNurseInfo;
    public String wgpId;
    public String content;
    public String workId;
    public String workCategoryId;
    public String workName;
    /**
     * Uses the nested userLabelListbean class, whose name starts in lowercase.
     */
    public List<userLabelListbean> userLabelList;
    public List<PackagesListbean> packagesList;
    public List<StuffDetailsListbean> stuffDetailsList;

    public static class WorkNurseInfobean {

        public String id;
        public String type;
        public String workId;
        public String nurseImage;
        public String nurseName;
        public String nurseJob;
        public String nursePhone;
        public String workName;
        public String workDepartmentName;
        public String isShare;
        public String workBranchName;

    }

    public static class userLabelListbean {

        /**
         * The four time fields are Object, so their runtime type is whatever was assigned; cast
         * only after checking.
         */
        public Object labelEndTime;
        public String labelId;
        public String labelModelId;
        public String labelName;
        public Object labelStartTime;
        public String labelTypeId;
        public Object modelEndTime;
        public Object modelStartTime;
        public String sourceId;
        public int timeLimit;

    }

    public static class PackagesListbean {

        public String detail;
        public int growthAttribute;
        public int isDefault;
        public String unit;
        public double price;
        /**
         * Object rather than a typed list, unlike stuffDetailsList on the outer class, so readers
         * must check its type.
         */
        public Object stuffList;
        public int serviceTime;
        public String title;
        public String subTitle;
        public String packagesimages;
        public String packagesId;
        public double costPrice;
        public int number;
        /**
         * Each package carries its own label list, separate from the outer userLabelList.
         */
        public List<packageLabellistbean> packageLabelList;

        public static class packageLabellistbean {

            public String labelId;
            public String labelName;
            public String labelTypeId;
            public String labelModelId;
            public String sourceId;
            public int timeLimit;
            public Object labelEndTime;
            public Object labelStartTime;
            public Object modelEndTime;
            public Object modelStartTime;

        }
    }

    /**
     * One stuff entry. isDefault and stuffProve are ints with no range enforced here.
     */
    public static class StuffDetailsListbean {

        public String id;
        public String radix;
        public String details;
        public String name;
        public int isDefault;
        public double price;
        public int stuffProve;

    }

}
