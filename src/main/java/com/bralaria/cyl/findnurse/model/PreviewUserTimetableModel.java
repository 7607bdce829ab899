package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * The next bookable time slots of a service, with the server's current time.
 */
public class PreviewUserTimetableModel {

    /**
     * Server time in epoch milliseconds.
     */
    public long now;
    public List<ResultListbean> resultList;

    public static class ResultListbean {

        /**
         * Date of the slot as text; compared with the chosen day.
         */
        public String day;
        /**
         * Time part of the slot, e.g. "08:00".
         */
        public String part;
        /**
         * Start of the slot's day in epoch milliseconds.
         */
        public long timestamp;
        /**
         * 1 for a night slot, which is charged at price.
         */
        public int isNightService;
        public double price;
    }
}
