package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Institutions whose name matches what the user typed.
 */
public class WorkNameListModel {

    public List<WorkNameListbean> workNameList;

    public static class WorkNameListbean {

        public String workId;
        public String name;
    }
}
