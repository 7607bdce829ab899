/*
 * Models three levels of data. An outer holder keeps a result code, a message and a ResultBean.
 * That ResultBean holds one scheme summary and a list of question entries. All state sits in
 * private fields reached only through plain getters and setters, so nothing is checked, copied or
 * computed. Each setter replaces the stored value or reference. Object fields stay null, and int
 * or long fields stay zero, until their setter has run.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class FollowUpDetailsModel {

    /**
     * Stays null until setResult is called, so a chained call such as
     * getResult().getFollowGuestScheme() must check for null first.
     */
    private ResultBean result;
    private String resultcode;
    private String msg;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Nested result holder whose two fields both start as null.
     */
    public static class ResultBean {

        private FollowGuestSchemeBean followGuestScheme;
        /**
         * The list reference is kept as given, so later changes made through the caller's
         * reference show up here too.
         */
        private List<FollowGuestQuestionListBean> followGuestQuestionList;

        public FollowGuestSchemeBean getFollowGuestScheme() {
            return followGuestScheme;
        }

        public void setFollowGuestScheme(FollowGuestSchemeBean followGuestScheme) {
            this.followGuestScheme = followGuestScheme;
        }

        public List<FollowGuestQuestionListBean> getFollowGuestQuestionList() {
            return followGuestQuestionList;
        }

        /**
         * Stores the argument directly, with no defensive copy, and a null argument is kept as
         * null.
         */
        public void setFollowGuestQuestionList(List<FollowGuestQuestionListBean> followGuestQuestionList) {
            this.followGuestQuestionList = followGuestQuestionList;
        }

        /**
         * Scheme summary whose two int counters, finishPlanNum and totalPlanNum, are set on their
         * own. No setter checks that one stays at or below the other, so a value such as 3 of 5 is
         * only as consistent as the numbers passed in.
         */
        public static class FollowGuestSchemeBean {

            private int finishPlanNum;
            private String followGuestDiagnoseId;
            private String followSchemeId;
            /**
             * Separate from the id field of the question entry class below, even though the names
             * match.
             */
            private String id;
            private String name;
            private String nurseName;
            private int totalPlanNum;
            private String workBranchName;
            private String workDepartmentTitle;
            private String workGuestId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFollowGuestDiagnoseId() {
                return followGuestDiagnoseId;
            }

            public void setFollowGuestDiagnoseId(String followGuestDiagnoseId) {
                this.followGuestDiagnoseId = followGuestDiagnoseId;
            }

            public String getFollowSchemeId() {
                return followSchemeId;
            }

            public void setFollowSchemeId(String followSchemeId) {
                this.followSchemeId = followSchemeId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWorkGuestId() {
                return workGuestId;
            }

            public void setWorkGuestId(String workGuestId) {
                this.workGuestId = workGuestId;
            }

            public String getNurseName() {
                return nurseName;
            }

            public void setNurseName(String nurseName) {
                this.nurseName = nurseName;
            }

            public String getWorkDepartmentTitle() {
                return workDepartmentTitle;
            }

            public void setWorkDepartmentTitle(String workDepartmentTitle) {
                this.workDepartmentTitle = workDepartmentTitle;
            }

            public String getWorkBranchName() {
                return workBranchName;
            }

            public void setWorkBranchName(String workBranchName) {
                this.workBranchName = workBranchName;
            }

            public int getTotalPlanNum() {
                return totalPlanNum;
            }

            public void setTotalPlanNum(int totalPlanNum) {
                this.totalPlanNum = totalPlanNum;
            }

            public int getFinishPlanNum() {
                return finishPlanNum;
            }

            public void setFinishPlanNum(int finishPlanNum) {
                this.finishPlanNum = finishPlanNum;
            }
        }

        /**
         * One entry in the question list. sort and schedule are plain ints with no range check
         * here, and nothing in this class orders the list by sort.
         */
        public static class FollowGuestQuestionListBean {

            /**
             * Held as a long, so values past the int limit of about 2.1 billion fit without
             * overflow.
             */
            private long createTime;
            private String findings;
            private String followSchemePlanId;
            private String id;
            private String name;
            private String resultUrl;
            private int schedule;
            private int sort;
            /**
             * Typed as Object, so any value can be stored here, and readers must check its runtime
             * type before casting.
             */
            private Object touchTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getSchedule() {
                return schedule;
            }

            public void setSchedule(int schedule) {
                this.schedule = schedule;
            }

            public String getFindings() {
                return findings;
            }

            public void setFindings(String findings) {
                this.findings = findings;
            }

            /**
             * Returns the stored Object unchanged, so a caller expecting a number or a string must
             * test its type first.
             */
            public Object getTouchTime() {
                return touchTime;
            }

            public void setTouchTime(Object touchTime) {
                this.touchTime = touchTime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFollowSchemePlanId() {
                return followSchemePlanId;
            }

            public void setFollowSchemePlanId(String followSchemePlanId) {
                this.followSchemePlanId = followSchemePlanId;
            }

            public String getResultUrl() {
                return resultUrl;
            }

            public void setResultUrl(String resultUrl) {
                this.resultUrl = resultUrl;
            }
        }
    }
}
