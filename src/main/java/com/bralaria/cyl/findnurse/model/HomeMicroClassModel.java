/*
 * Flat record for one class item in which many fields are typed as Object. Only the String, int,
 * double and long fields have fixed types; the rest hold whatever was assigned and need runtime
 * checks before casting.
 */
package com.bralaria.cyl.findnurse.model;

public class HomeMicroClassModel {

    public Object workDepartmentId;
    public Object workExpertUrl;
    public String detailUrl;
    public Object workYears;
    public Object status;
    public String nurseName;
    public Object workBranchId;
    public String workName;
    public String workBranchName;
    public int type;
    public Object workDepartmentName;
    public Object nurseJobtitle;
    /**
     * price is a double, so compare it with a tolerance rather than with ==.
     */
    public double price;
    public Object content;
    public Object state;
    public Object creatorName;
    public String id;
    public int purchase;
    public String videoTime;
    public String cover;
    public String workId;
    public Object creatorId;
    public Object remark;
    public String title;
    public String nurseId;
    public long createTime;
    public Object userId;
    public Object workExpertState;
    public Object monthUv;
    public Object url;
    public int charge;
    public Object startTime;
    public Object auditName;
    public Object auditTime;
    public Object freeUrl;
    public Object taskId;
    /**
     * freeLength is an int with no bounds check.
     */
    public int freeLength;
    public Object workClassroomPurchaseId;
    public Object auditNotes;
    public Object endTime;

}
