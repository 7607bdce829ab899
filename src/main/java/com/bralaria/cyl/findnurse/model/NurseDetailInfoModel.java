/*
 * Holds a nurse's display data plus a list of job entries, each a type code and a title.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Description：护士详细信息
 */
public class NurseDetailInfoModel {


    /**
     * realName : 1
     * nurseName : 雷帕夫综合征
     * nurseImage :
     * jobList : [{"jobTitleType":"3","jobTitle":"护士执业证(正)"},{"jobTitleType":"2","jobTitle":"护士执业证(负)"},{"jobTitleType":"4","jobTitle":"主任护师"}]
     * nurseJob : [{"content":"专业介绍"},{"content":"异军突起"}]
     */


    public String nurseImage;
    public String nurseName;
    public String nurseJob;
    /**
     * An int, so the sample's 1 is kept as a number; unset reads 0.
     */
    public int realName;
    public List<JobListbean> jobList;


    public static class JobListbean {
        /**
         * jobTitleType : 3
         * jobTitle : 护士执业证(正)
         */

        public String jobTitleType;
        public String jobTitle;
    }

}
