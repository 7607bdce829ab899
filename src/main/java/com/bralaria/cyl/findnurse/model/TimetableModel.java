package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Booking timetable: the days that can be chosen and the time slots of the chosen day.
 */
public class TimetableModel {

    /**
     * Today in epoch milliseconds, as the server sees it.
     */
    public long day;
    public List<SchedulDayListbean> schedulDayList;
    public List<DayDatabean> dayData;

    /**
     * One day of the timetable. SchedulDayListbean is laid out like GuidanceScheduleDayListModel,
     * plus the holiday surcharge of that day (0 when none).
     */
    public static class SchedulDayListbean {

        public String day;
        public String week;
        public long date;
        public double festivalMarkupFee;
    }

    /**
     * One time slot of the chosen day. status "3" means it can be booked; a night slot
     * (isNightService 1) costs price extra.
     */
    public static class DayDatabean {

        public String part;
        public String status;
        public int isNightService;
        public double price;
    }
}
