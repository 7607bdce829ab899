package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Service categories of an institution in a city.
 */
public class WorkCategoryModel {

    public List<WorkCategorybean> workCategoryRespDtoList;

    public static class WorkCategorybean {

        public String workCategoryId;
        public String workCategoryName;
    }
}
