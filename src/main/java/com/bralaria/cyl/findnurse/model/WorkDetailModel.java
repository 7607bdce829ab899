package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Introduction page of an institution: its details, carousel, average score and how many
 * evaluations each level has.
 */
public class WorkDetailModel {

    public WorkDetailbean workDetail;
    public List<HospitalindexModel.CarouselImageByWorkIdbean> carouselImageByWorkId;
    public int workAverage;
    public WorkEvaluationListCountLevelbean workEvaluationListCountLevel;

    public static class WorkDetailbean {

        public String workName;
        public String serverTime;
        public String introduce;
        public String city;
        public String area;
        public String detailAddress;
    }

    public static class WorkEvaluationListCountLevelbean {

        public int total;
        public int level_5;
        public int level_4;
        public int level_3;
        public int level_2;
    }
}
