/*
 * Holds a schedule type and a list of slots, each a status and a part, both as Strings.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class NurseGuidanceScheduleModel {
    /**
     * schedulList : [{"status":"2","part":"8"},{"status":"1","part":"10"},{"status":"1","part":"2"},{"status":"1","part":"16"},{"status":"1","part":"3"},{"status":"2","part":"11"},{"status":"1","part":"19"},{"status":"1","part":"17"},{"status":"1","part":"18"}]
     * schedulType : 2
     */

    public int schedulType;
    public List<SchedulListbean> schedulList;

    /**
     * status and part are text, so numeric order needs parsing: as Strings, "10" sorts before "2".
     */
    public static class SchedulListbean {
        /**
         * status : 2
         * part : 8
         */

        public String status;
        public String part;
    }
}
