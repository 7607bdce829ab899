/*
 * Holds one day's timestamp, a schedule type, and that day's list of slots, each a part and a
 * status as Strings.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class NurseTimeListModel {
    /**
     * schedulList : [{"part":"9","status":"3"},{"part":"10","status":"3"},{"part":"11","status":"2"},{"part":"12","status":"1"},{"part":"13","status":"1"},{"part":"14","status":"1"},{"part":"15","status":"1"},{"part":"16","status":"1"}]
     * schedulType : 1
     * day : 1564876800000
     */

    public long day;
   public  int schedulType;
    public List<SchedulListbean> schedulList;

    public static class SchedulListbean {
        /**
         * part : 9
         * status : 3
         */

        public String part;
        public String status;
    }
}
