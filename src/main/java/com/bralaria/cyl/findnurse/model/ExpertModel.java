/*
 * Holds a list of expert entries; each WorkExpertBean keeps its fields private behind getters and
 * setters, and ExpertInfoModel reuses the same bean type for a single expert.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class ExpertModel {

    /**
     * Stays null until setWorkExpert is called or the field is otherwise filled.
     */
    private List<WorkExpertBean> workExpert;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this model.
     */
    public List<WorkExpertBean> getWorkExpert() {
        return workExpert;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setWorkExpert(List<WorkExpertBean> workExpert) {
        this.workExpert = workExpert;
    }

    /**
     * Static nested, so ExpertInfoModel and other code can create it without an ExpertModel
     * instance.
     */
    public static class WorkExpertBean {

        private String workId;
        private String workName;
        private String workExpertUrl;
        private String workExpertName;
        private String introduce;
        /**
         * workYear is a String, not a number, so it is stored as given.
         */
        private String workYear;
        private String title;
        private String foreignId;
        private String workNurseId;
        /**
         * A list of job titles; it may be null or empty, and no count is enforced.
         */
        private List<String> nurseJobtitle;

        /**
         * Every getter in this bean returns its field directly, and every setter assigns it with
         * no checks.
         */
        public String getWorkNurseId() {
            return workNurseId;
        }

        public void setWorkNurseId(String workNurseId) {
            this.workNurseId = workNurseId;
        }

        public String getWorkExpertName() {
            return workExpertName;
        }

        public void setWorkExpertName(String workExpertName) {
            this.workExpertName = workExpertName;
        }

        public String getWorkExpertUrl() {
            return workExpertUrl;
        }

        public void setWorkExpertUrl(String workExpertUrl) {
            this.workExpertUrl = workExpertUrl;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getWorkYear() {
            return workYear;
        }

        public void setWorkYear(String workYear) {
            this.workYear = workYear;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getForeignId() {
            return foreignId;
        }

        public void setForeignId(String foreignId) {
            this.foreignId = foreignId;
        }

        /**
         * Returns the same list object that is stored, so callers share it with this bean.
         */
        public List<String> getNurseJobtitle() {
            return nurseJobtitle;
        }

        /**
         * Stores the given list reference; null replaces any list held before.
         */
        public void setNurseJobtitle(List<String> nurseJobtitle) {
            this.nurseJobtitle = nurseJobtitle;
        }

    }
}
