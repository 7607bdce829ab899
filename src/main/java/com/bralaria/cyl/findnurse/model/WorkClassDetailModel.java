package com.bralaria.cyl.findnurse.model;

/**
 * One micro class (article or video) with its author, laid out like HomeMicroClassModel.
 */
public class WorkClassDetailModel {

    public String title;
    /**
     * Video address of a video class.
     */
    public String url;
    /**
     * HTML body of an article.
     */
    public String content;
    /**
     * HTML description shown under a video.
     */
    public String remark;
    public long createTime;
    public String nurseId;
    public String nurseName;
    public String workExpertUrl;
    /**
     * 0 when unknown.
     */
    public int workYears;
    public String workBranchName;
    public String workDepartmentName;
}
