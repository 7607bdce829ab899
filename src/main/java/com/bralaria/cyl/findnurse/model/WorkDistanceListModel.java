package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Institutions of a city with their distance from the user.
 */
public class WorkDistanceListModel {

    public List<WorkListbean> workList;

    public static class WorkListbean {

        public String workId;
        public String workName;
        public String workImg;
        /**
         * Kilometres.
         */
        public String distance;
    }
}
