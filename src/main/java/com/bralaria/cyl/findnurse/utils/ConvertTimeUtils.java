/*
 * Turns a half-hour start time in "HH:mm" form into a label for the 30-minute slot that begins
 * there, such as "08:30" into "08:30 ~ 09:00". Exactly 48 inputs, from "00:00" to "23:30", are
 * recognised by exact string comparison. Anything else, such as "8:30" without the leading zero or
 * "08:15", comes back unchanged.
 */
package com.bralaria.cyl.findnurse.utils;

public class ConvertTimeUtils {
    /**
     * Calls equals on the argument, so time must not be null. The checks run top to bottom and the
     * first match returns.
     */
    public static String ConverTime(String time){
       // Each end is 30 minutes after its start and crosses the hour for ":30" inputs, so "00:30"
       // ends at "01:00".
       if(time.equals("00:00")){
           return "00:00 ~ 00:30";
       }
        if(time.equals("00:30")){
            return "00:30 ~ 01:00";
        }
        if(time.equals("01:00")){
            return "01:00 ~ 01:30";
        }
        if(time.equals("01:30")){
            return "01:30 ~ 02:00";
        }
        if(time.equals("02:00")){
            return "02:00 ~ 02:30";
        }
        if(time.equals("02:30")){
            return "02:30 ~ 03:00";
        }
        if(time.equals("03:00")){
            return "03:00 ~ 03:30";
        }
        if(time.equals("03:30")){
            return "03:30 ~ 04:00";
        }
        if(time.equals("04:00")){
            return "04:00 ~ 04:30";
        }
        if(time.equals("04:30")){
            return "04:30 ~ 05:00";
        }
        if(time.equals("05:00")){
            return "05:00 ~ 05:30";
        }
        if(time.equals("05:30")){
            return "05:30 ~ 06:00";
        }
        if(time.equals("06:00")){
            return "06:00 ~ 06:30";
        }
        if(time.equals("06:30")){
            return "06:30 ~ 07:00";
        }
        if(time.equals("07:00")){
            return "07:00 ~ 07:30";
        }
        if(time.equals("07:30")){
            return "07:30 ~ 08:00";
        }
        if(time.equals("08:00")){
            return "08:00 ~ 08:30";
        }
        if(time.equals("08:30")){
            return "08:30 ~ 09:00";
        }
        if(time.equals("09:00")){
            return "09:00 ~ 09:30";
        }
        if(time.equals("09:30")){
            return "09:30 ~ 10:00";
        }
        if(time.equals("10:00")){
            return "10:00 ~ 10:30";
        }
        if(time.equals("10:30")){
            return "10:30 ~ 11:00";
        }
        if(time.equals("11:00")){
            return "11:00 ~ 11:30";
        }
        if(time.equals("11:30")){
            return "11:30 ~ 12:00";
        }
        if(time.equals("12:00")){
            return "12:00 ~ 12:30";
        }
        if(time.equals("12:30")){
            return "12:30 ~ 13:00";
        }
        if(time.equals("13:00")){
            return "13:00 ~ 13:30";
        }
        if(time.equals("13:30")){
            return "13:30 ~ 14:00";
        }
        if(time.equals("14:00")){
            return "14:00 ~ 14:30";
        }
        if(time.equals("14:30")){
            return "14:30 ~ 15:00";
        }
        if(time.equals("15:00")){
            return "15:00 ~ 15:30";
        }
        if(time.equals("15:30")){
            return "15:30 ~ 16:00";
        }
        if(time.equals("16:00")){
            return "16:00 ~ 16:30";
        }
        if(time.equals("16:30")){
            return "16:30 ~ 17:00";
        }
        if(time.equals("17:00")){
            return "17:00 ~ 17:30";
        }
        if(time.equals("17:30")){
            return "17:30 ~ 18:00";
        }
        if(time.equals("18:00")){
            return "18:00 ~ 18:30";
        }
        if(time.equals("18:30")){
            return "18:30 ~ 19:00";
        }
        if(time.equals("19:00")){
            return "19:00 ~ 19:30";
        }
        if(time.equals("19:30")){
            return "19:30 ~ 20:00";
        }
        if(time.equals("20:00")){
            return "20:00 ~ 20:30";
        }
        if(time.equals("20:30")){
            return "20:30 ~ 21:00";
        }
        if(time.equals("21:00")){
            return "21:00 ~ 21:30";
        }
        if(time.equals("21:30")){
            return "21:30 ~ 22:00";
        }
        if(time.equals("22:00")){
            return "22:00 ~ 22:30";
        }
        if(time.equals("22:30")){
            return "22:30 ~ 23:00";
        }
        if(time.equals("23:00")){
            return "23:00 ~ 23:30";
        }
        if(time.equals("23:30")){
            // This is the only slot that wraps past midnight, and its end is written as "00:00"
            // rather than "24:00".
            return "23:30 ~ 00:00";
        }
        // Unmatched text passes through as is.
        return time;
    }
}
