/*
 * Static helpers for an Android app. They check phone numbers and passwords with regular
 * expressions, mask digits in phone numbers and other strings, and format money and numbers. They
 * also convert epoch timestamps to and from text in the default time zone and look up resources
 * through the application context. One helper drives a 60-second countdown on a TextView and
 * reports the end through one static listener. The resource helpers and the countdown both depend
 * on MyApplication.mContext being set first, and every countdown shares the listener stored by
 * setmCodeListener.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe:Utils
 */
public class CodeUtils {
    /**
     * 校验手机号
     *
     * @param phoneNumber
     * @return
     */
    public static boolean judgePhoneNumber(String phoneNumber) {
        // Matches exactly 11 digits: a leading 1, a second digit from 1 to 9, then nine more
        // digits. For example "13812345678" passes, while "12345678901" and "1381234567" fail.
        Pattern p = Pattern
                .compile("^1[123456789]\\d{9}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * 密码强度校验
     *
     * @param pwd
     * @return
     */
    public static boolean isRightPwd(String pwd) {
        // Accepts 8 to 16 characters drawn from letters, digits and non-word symbols. The six
        // lookaheads reject any string built from two or fewer of the four groups (upper, lower,
        // digit, symbol), so at least three groups are needed: "Abcd1234" passes and "abcd1234"
        // fails. \W does not include the underscore, so any "_" fails the match.
        Pattern p = Pattern
                .compile("^(?![A-Za-z]+$)(?![A-Z0-9]+$)(?![a-z0-9]+$)(?![a-z\\W]+$)(?![A-Z\\W]+$)(?![0-9\\W]+$)[a-zA-Z0-9\\W]{8,16}$");
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    /**
     * Every resource helper below goes through this, so MyApplication.mContext must be assigned
     * before the first call.
     */
    public static Resources getResources() {
        return MyApplication.mContext.getResources();
    }


    public static String getIdString(int id) {
        return getResources().getString(id);
    }

    public static Drawable getIdDrawable(int id) {
        return getResources().getDrawable(id);
    }
    public static int getIdColor(int id) {
        return getResources().getColor(id);
    }


    /**
     * Starts a 60-second countdown whose onTick fires about once a second with the remaining
     * milliseconds. The view stays disabled while it runs, so it cannot be tapped again. No
     * reference to the timer is kept, so nothing here can cancel it.
     */
    public static void setSecurityTextView(final TextView textView) {
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 59 999 ms remaining shows as 59.
                textView.setText((l / 1000) + "秒重试");
                // -1 is the ARGB int 0xFFFFFFFF, opaque white, set on every tick and again at
                // finish.
                textView.setTextColor(-1);
                textView.setBackgroundDrawable(getIdDrawable(R.drawable.shape_10dp_d8d8d8));
                textView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                textView.setText("获取验证码");
                textView.setTextColor(-1);
                textView.setBackgroundDrawable(getIdDrawable(R.drawable.shape_10dp_ffb547));
                textView.setEnabled(true);
                // The listener is read when the countdown ends, not when it starts, so it is
                // whichever one setmCodeListener stored last, shared by all running countdowns.
                // Null means no callback.
                if (mCodeListener != null) {
                    mCodeListener.onFinish();
                }
            }
        }.start();
    }

    /***倒计时回调***/
    public interface CodeListener {
        /***倒计时回调***/
        void onFinish();
    }

    /***倒计时回调***/
    private static CodeListener mCodeListener;

    /**
     * Replaces the single static listener, and null turns the finish callback off. Because it is
     * held statically, whatever it references stays reachable until it is replaced.
     */
    public static void setmCodeListener(CodeListener mCodeListenerm) {
        mCodeListener = mCodeListenerm;
    }

    /**
     * Returns a fixed message instead of a masked number when the input is empty or fails
     * judgePhoneNumber. Otherwise indices 3 to 6 become four asterisks, so "13812345678" becomes
     * "138****5678".
     */
    public static String formatHintPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "空的手机号";
        } else if (!CodeUtils.judgePhoneNumber(phone)) {
            return "手机号格式不正确";
        }

        StringBuilder stringBuilder = new StringBuilder(phone);
        return stringBuilder.replace(3, 7, "****").toString();
    }
    /**
     * Only strings of exactly 18 characters are masked; anything else, including null or empty,
     * comes back unchanged. Indices 6 to 13 become eight asterisks, keeping the first six and the
     * last four characters.
     */
    public static String formatHintCard(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        } else if (phone.length()!=18) {
            return phone;
        }

        StringBuilder stringBuilder = new StringBuilder(phone);
        return stringBuilder.replace(6, 14, "********").toString();
    }

    /**
     * Masks the inclusive index range i1..i2 with one asterisk per character, so "123456" with 1
     * and 3 gives "1***56". A string shorter than either index is returned as is, and i2 equal to
     * or below i1 yields "".
     */
    public static String hintNub(String number,int i1,int i2) {


        if (number.length()<i1||number.length()<i2) {
            return number;
        }
        StringBuilder stringBuilder = new StringBuilder(number);
        if (TextUtils.isEmpty(number)||i2-i1<1) {
            return "";
        }
        String avgCost="";

        // Builds i2-i1+1 asterisks to match the span replaced below. When i2 is the last index,
        // the end i2+1 equals the length, which replace accepts.
        for (int i=0;i<i2-i1+1;i++){
            avgCost+="*";
        }
        return stringBuilder.replace(i1, i2+1, avgCost).toString();
    }

    /**
     * 格式化金额
     * @param amount
     * @return
     */
    public static String formatAmount2String(Double amount){
        // The instanceof test is false only for null, which yields "".
        if (amount instanceof Double){
            return formatPrice(amount, false);
        }
        return "";
    }

    /**
     * 格式化金额
     * @param amount
     * @return
     */
    public static String formatAmountUnit(Double amount){
        // Prefixes the yuan sign to formatPrice output, so 12.5 gives "¥12.5" in a locale that
        // uses a dot for decimals.
        return "¥"+formatPrice(amount, false);
    }

    /**
     * 格式化金额
     * @param amount
     * @return
     */
    public static String formatAmount(Double amount){
        if (amount instanceof Double){
            // The ten exact values 0.0 through 0.9 get fixed two-decimal strings; every other
            // value goes to the locale format below.
            if (amount==0.0d){
                return "0.00";
            }else if (amount==0.1d){
                return "0.10";
            }else if (amount==0.2d){
                return "0.20";
            }
            else if (amount==0.3d){
                return "0.30";
            }else if (amount==0.4d){
                return "0.40";
            }else if (amount==0.5d){
                return "0.50";
            }else if (amount==0.6d){
                return "0.60";
            }else if (amount==0.7d){
                return "0.70";
            }else if (amount==0.8d){
                return "0.80";
            }
            else if (amount==0.9d){
                return "0.90";
            }
            // Drops trailing zeros, groups thousands and rounds half-even to two places, so 2.0
            // gives "2" and 1234.567 gives "1,234.57" in a comma-grouping locale.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            return nf.format(amount);
        }

        return "";
    }




    public static String formatPrice(double s, boolean yuan) {
        //默认返回
        StringBuffer result = new StringBuffer();
        // Uses the default locale's pattern with at most two fraction digits and half-even
        // rounding, so 3.456 gives "3.46" and 5.0 gives "5".
        final DecimalFormat bitFormat = new DecimalFormat();

        bitFormat.setMaximumFractionDigits(2);
        result.append(bitFormat.format(s));

        return result.toString();
    }

    /**
     * Null, empty or unparsable text gives defVal instead of an exception.
     */
    public static double convertToDouble(String str, double defVal) {

        if (TextUtils.isEmpty(str)) {
            return defVal;
        }
        double result = defVal;
        try {
            result = Double.parseDouble(str);
        } catch (Exception ex) {
            return defVal;
        }
        return result;
    }
    public static String formatDatey(long time) {
        // Each long-taking format helper passes the value as epoch milliseconds, shown in the
        // device's default time zone. A new SimpleDateFormat per call means no formatter is shared
        // between threads.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    //yyyy-MM-dd
    public static String formatDate(long timestamp) {
        String result = "";
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        result = dateFormater.format(timestamp);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    //yyyy.MM.dd
    public static String formatDates(long timestamp) {
        String result = "";
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy.MM.dd");
        result = dateFormater.format(timestamp);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    /***yy/MM/dd***/
    public static String formatDate2(long timestamp) {
        String result = "";
        SimpleDateFormat dateFormater = new SimpleDateFormat("yy/MM/dd");
        result = dateFormater.format(timestamp);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    /***yyyy.MM.dd***/
    public static String formatDate3(long timestamp) {
        String result = "";
        // Produces the same pattern as formatDates.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy.MM.dd");
        result = dateFormater.format(timestamp);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    //MM-dd
    public static String formatDatemd(long timestamp) {
        String result = "";
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM-dd");
        result = dateFormater.format(timestamp);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    //MM月dd日
    public static String formatDatemds(long timestamp) {
        String result = "";
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM月dd日");
        result = dateFormater.format(timestamp);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    /***xx.xx***/
    public static String formatDateMD(long time) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM.dd");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    /***xx/xx***/
    public static String formatDateMDs(long time) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    public static String formatDateMD1(long time) {
        // Produces the same output as formatDatemd.
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM-dd");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    //yyyy#MM#dd
    public static String formatDate() {
        String result = "";
        // Formats the current time; '#' is not a pattern letter, so it is copied literally between
        // the fields.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy#MM#dd");
        result = dateFormater.format(new Date(
                System.currentTimeMillis()));
        return result;
    }
    public static String formatDateHm() {
        String result = "";
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        result = dateFormater.format(new Date(
                System.currentTimeMillis()));
        return result;
    }

    public static long dateTimeMillis() {
        return System.currentTimeMillis();
    }

    public static  long formatDate(String time){
        // Parses a two-digit-year date and returns seconds, unlike the millisecond parsers below.
        // Unparsable text leaves the result at 0. SimpleDateFormat places a two-digit year within
        // 80 years before and 20 after the current date.
        SimpleDateFormat formatter = new SimpleDateFormat("yy年MM月dd日");
        long dates=0;
        try {
            dates = formatter.parse(time).getTime();
            dates=dates/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }

    public static long formatDateMillisecond(String time){
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
        long dates=0;
        try {
            // Returns epoch milliseconds, or 0 when parsing fails.
            dates = formatter.parse(time).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }
    public static long formatMillisecond(String time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long dates=0;
        try {
            // The result is local midnight of the parsed day in milliseconds, or 0 on failure.
            dates = formatter.parse(time).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }

    //seconds -> yyyy-MM-dd HH:mm
    public static String formatDateSecond(long s) {
        // Takes seconds, so it scales by 1000 before formatting; the method below takes
        // milliseconds directly.
        return formatDateMillisecond(s * 1000);
    }
    //yyyy-MM-dd HH:mm
    public static String formatDateMillisecond(long time) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    //yyyy/M/dd HH:mm
    public static String formatDateMm(long time) {
        // A single 'M' leaves the month unpadded, so month 3 prints as "3" while the day keeps two
        // digits.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy/M/dd HH:mm");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    //yyyy/M/dd.HH:mm
    public static String formatDateMmd(long time) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy/M/dd.HH:mm");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
    //yyyy.MM.dd HH:mm
    public static String formatDateMilliseconds(long time) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    //yyyy-MM-dd HH:mm:ss
    public static  String formatYMDHM(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dates="";
        // The argument is taken as seconds and scaled to milliseconds, like formatDateSecond.
        dates = formatter.format(time*1000);

        return dates;
    }




    public static  String formatDateString2String(String to){
        // Converts a four-digit-year Chinese date string into yyyy-MM-dd, returning "" when it
        // doesn't parse.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat toformatter = new SimpleDateFormat("yyyy-MM-dd");
        String dates="";
        Date temp;
        try {
            temp=formatter.parse(to);
            dates = toformatter.format(temp);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }

    public static java.lang.Double StringtoDouble(String to){
        Double to_=Double.parseDouble(to);

        // The BigDecimal holds the double's exact binary value before half-up rounding to two
        // places, so "3.14159" gives 3.14. Bad or null text throws from parseDouble, since nothing
        // here catches it.
        BigDecimal bd = new BigDecimal(to_);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        to_=bd.doubleValue();


        return to_;
    }

    public static java.lang.Double StringtoDouble6(String to){
        Double to_=Double.parseDouble(to);

        BigDecimal bd = new BigDecimal(to_);
        // Same as StringtoDouble but keeps six decimal places.
        bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
        to_=bd.doubleValue();
        return to_;
    }
    public static java.lang.Float Stringtofloat(String to){

        // No rounding is applied; unparsable text throws NumberFormatException.
        Float to_=Float.valueOf(to);



        return to_;
    }

    /***yyyy/MM/dd HH:mm***/
    public static String formatStringSlash(long time) {
        // Pads the month to two digits, unlike formatDateMm.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String result = dateFormater.format(time);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    public static String formatDouble2Decimal(double d){
        // Always shows two fraction digits with thousands grouping, rounding half-even. The
        // integer part has no forced zero, so 1234.5 gives "1,234.50" and 0.5 gives ".50".
        DecimalFormat decimalFormat = new DecimalFormat(",###.00");//format
        return decimalFormat.format(d);
    }

    public static String formatDoubleDecimal(double d){
        // Rounds to a whole number half-even without grouping, so 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat decimalFormat = new DecimalFormat("###");//format
        return decimalFormat.format(d);
    }






    /**
     * 阿拉伯数字转换成中文数字
     *
     */
    public static String int2chineseNum(String argNumStr) {
        // Reads the integer part digit by digit. Each nonzero digit is followed by the unit for
        // its distance from the last digit, and the last digit gets no unit. So "105" gives "一百零五"
        // and "12.5" gives "一十二点五".
        StringBuilder result = new StringBuilder();
        // Nine units cover integer parts of up to nine digits; a tenth digit would index past this
        // array.
        String[] unit = { "个", "十", "百", "千", "万", "十", "百", "千", "亿" };
        String[] chineseNum = { "零", "一", "二", "三", "四", "五", "六", "七", "八",
                "九", "十", "点" };
        // Splits at the first dot; the fraction digits are later written one by one after
        // chineseNum[11], with no units.
        int dotIndex = argNumStr.indexOf(".");
        String endNumStr = null;
        if (-1 != dotIndex) {
            endNumStr = argNumStr.substring(dotIndex + 1);
            argNumStr = argNumStr.substring(0, dotIndex);
        }
        for (int i = 0; i < argNumStr.length(); i++) {
            char currentChar = argNumStr.charAt(i);
            // Every zero digit emits 零, including runs and trailing zeros, so "100" gives "一百零零".
            if (currentChar == '0') {
                result.append(chineseNum[0]);
            } else {
                // A non-digit character such as '-' makes parseInt throw NumberFormatException.
                result.append(chineseNum[Integer.parseInt(String
                        .valueOf(currentChar))]);
                if (i != argNumStr.length() - 1) {
                    result.append(unit[argNumStr.length() - 1 - i]);
                }
            }
        }
        if (endNumStr != null) {
            result.append(chineseNum[11]);
            for (int i = 0; i < endNumStr.length(); i++) {
                result.append(chineseNum[Integer.parseInt(String
                        .valueOf(endNumStr.charAt(i)))]);
            }
        }
        return result.toString();
    }

}
