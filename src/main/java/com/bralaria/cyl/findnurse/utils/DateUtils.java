/*
 * Counts calendar days between two epoch-millisecond timestamps, and formats a timestamp with a
 * caller-given SimpleDateFormat pattern in the default time zone.
 */
package com.bralaria.cyl.findnurse.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

   public static long getTimeDiffer(long time1, long time2){
       Date date1 = new Date(time1);
       Date date2 = new Date(time2);
       Calendar cal1 = Calendar.getInstance();
       cal1.setTime(date1);
       cal1.set(Calendar.HOUR_OF_DAY, 0);
       cal1.set(Calendar.MINUTE, 0);
       cal1.set(Calendar.SECOND, 0);
       cal1.set(Calendar.MILLISECOND, 0);
       Calendar cal2 = Calendar.getInstance();
       cal2.setTime(date2);
       cal2.set(Calendar.HOUR_OF_DAY, 0);
       cal2.set(Calendar.MINUTE, 0);
       cal2.set(Calendar.SECOND, 0);
       cal2.set(Calendar.MILLISECOND, 0);
       // Both times are moved to local midnight before subtracting, so 23:00 and 01:00 the next
       // day differ by 1. Rounding absorbs a 23- or 25-hour day, and the absolute value keeps the
       // result non-negative.
       return (int) Math.round(Math.abs(cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000.0 * 3600 * 24));
   }

    public static String formatTime2String(long time, String formal){
        SimpleDateFormat dateFormater = new SimpleDateFormat(formal);
        String result = dateFormater.format(time);
        return result;
    }

}
