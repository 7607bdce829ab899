package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * One page of micro classes. Listbean has the same fields as HospitalClassroomModel.Recordsbean.
 */
public class StudioClassroomListModel {

    public int pages;
    public List<Listbean> list;

    public static class Listbean {

        /**
         * 1 pins the class to the top.
         */
        public int topType;
        public String cover;
        public double price;
        public String detailUrl;
        public String videoTime;
        public String workExpertStudioId;
        public String workExpertStudioName;
        public int type;
        public long createTime;
        /**
         * 1 once bought; only read when charge is 1.
         */
        public int purchaseState;
        public String workClassroomId;
        public String classroomTitle;
        /**
         * 1 paid, 0 free.
         */
        public int charge;
    }
}
