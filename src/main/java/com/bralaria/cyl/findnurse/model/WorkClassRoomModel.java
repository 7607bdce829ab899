package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Micro classes of an institution or expert, one page at a time. Listbean is laid out like
 * HomeMicroClassModel.
 */
public class WorkClassRoomModel {

    public int pages;
    public List<Listbean> list;

    public static class Listbean {

        public String id;
        /**
         * 2 for a video, otherwise an article.
         */
        public int type;
        public String title;
        public String cover;
        public String detailUrl;
        public String videoTime;
        public String workId;
        public String workBranchName;
        public long createTime;
        /**
         * 1 paid, 0 free.
         */
        public int charge;
        /**
         * 1 once bought; only read when charge is 1.
         */
        public int purchase;
        public double price;
    }
}
