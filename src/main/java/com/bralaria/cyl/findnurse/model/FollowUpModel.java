/*
 * Gson-bound page of follow-up records. ResultBean holds a hasNextPage flag and the rows; each row
 * describes one patient, their branch, department and nurse, plus a list of programmes with plan
 * counts and a schedule state. The outer FollowUpModel class has no fields and serves only as a
 * namespace for the nested types. Getters are read-only; absent numbers bind as 0, absent strings
 * and lists as null.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Post-discharge follow-ups, one page at a time. Only the result part is used, as
 * BaseModel<FollowUpModel.ResultBean>.
 */
public class FollowUpModel {

    public static class ResultBean {

        /**
         * Reads false when the reply omits the key.
         */
        private boolean hasNextPage;
        private List<ListBean> list;

        /**
         * Bean-style getter name for the boolean hasNextPage.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String workId;
            private String followDiagnoseId;
            private String followDiagnoseName;
            private String name;
            private String sex;
            /**
             * -1 when unknown.
             */
            private int age;
            private String condition;
            private String workBranchTitle;
            private String workDepartmentTitle;
            private String nurseName;
            /**
             * Null when the patient has no programme key in the reply; an empty JSON array yields
             * an empty list instead.
             */
            private List<FollowGuestSchemeListBean> followGuestSchemeList;

            public String getWorkId() {
                return workId;
            }

            public String getFollowDiagnoseId() {
                return followDiagnoseId;
            }

            public String getFollowDiagnoseName() {
                return followDiagnoseName;
            }

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getCondition() {
                return condition;
            }

            public String getWorkBranchTitle() {
                return workBranchTitle;
            }

            public String getWorkDepartmentTitle() {
                return workDepartmentTitle;
            }

            public String getNurseName() {
                return nurseName;
            }

            public List<FollowGuestSchemeListBean> getFollowGuestSchemeList() {
                return followGuestSchemeList;
            }

            /**
             * One follow-up programme of the patient.
             */
            public static class FollowGuestSchemeListBean {

                private String id;
                private String name;
                /**
                 * finishPlanNum and totalPlanNum are two independent counts; both default to 0
                 * when omitted, and nothing here relates their values.
                 */
                private int finishPlanNum;
                private int totalPlanNum;
                /**
                 * 2 once the programme is finished.
                 */
                private int schedule;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getFinishPlanNum() {
                    return finishPlanNum;
                }

                public int getTotalPlanNum() {
                    return totalPlanNum;
                }

                public int getSchedule() {
                    return schedule;
                }
            }
        }
    }
}
