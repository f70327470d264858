/*
 * Turns epoch-millisecond timestamps into Chinese relative labels and sorts a date against a day's
 * local midnight. friendlyTime splits on today's midnight: later times go to timeLogic for second,
 * minute and hour labels, and earlier times are counted back in whole 24-hour steps.
 */
package yus.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    //比较 newTime 当天零点（newTime 为空时取当前时间）与 oldTime：oldTime 在零点前一天以内返回-1，oldTime 不早于零点返回0，更早返回-2
    public static int isYesterday(Date oldTime, Date newTime) throws ParseException {
        if (newTime == null) {
            newTime = new Date();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = simpleDateFormat.format(newTime);
        // Formatting to "yyyy-MM-dd" and parsing back cuts newTime down to local midnight of its
        // day.
        Date newDate = simpleDateFormat.parse(nowDate);
        if (newDate.getTime() - oldTime.getTime() > 0 && newDate.getTime() - oldTime.getTime() <= 24 * 60 * 60 * 1000) {
            return -1;
        } else if (newDate.getTime() - oldTime.getTime() <= 0) {
            return 0;
        } else {
            return -2;
        }
    }


    public static String timeLogic(long dated) {


        Calendar t_now = Calendar.getInstance();
        long miles_now = t_now.getTimeInMillis();

        // Integer division floors every unit. For example, 3,700 seconds gives 3700 / 3600 = 1, so
        // "1小时前".
        long secondsdiffer = (miles_now - dated) / 1000;
        StringBuffer stringBuffer = new StringBuffer();
        if (secondsdiffer > 0 && secondsdiffer < 60) {
            return stringBuffer.append(secondsdiffer + "秒前").toString();
        } else if (secondsdiffer >= 60 && secondsdiffer < 60 * 60) {
            return stringBuffer.append(secondsdiffer / 60 + "分钟前").toString();
        } else if (secondsdiffer >= 60 * 60 && secondsdiffer < 60 * 60 * 24) {
            return stringBuffer.append(secondsdiffer / (60 * 60) + "小时前").toString();
        } else if (secondsdiffer >= 60 * 60 * 24 && secondsdiffer < 60 * 60 * 24 * 2) {
            return stringBuffer.append("昨天").toString();
        } else if (secondsdiffer >= 60 * 60 * 24 * 2 && secondsdiffer < 60 * 60 * 24 * 3) {
            return stringBuffer.append("前天").toString();
        } else if (secondsdiffer >= 60 * 60 * 24 * 3) {
            return "";
        } else {
            return "";
        }
    }

    public static String friendlyTime(long time) throws ParseException {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // Month and day are not zero-padded, for example "2024-3-5". SimpleDateFormat's default
        // lenient parse still reads this as today's local midnight.
        String currentDay = String.format("%d-%d-%d", year, month, day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parse = simpleDateFormat.parse(currentDay);
        long currentDayMillis = parse.getTime();
        // Only times strictly after midnight take this branch, so exactly midnight is labelled
        // "昨天". A time later than now still returns "" from timeLogic.
        if (time > currentDayMillis) {
            return timeLogic(time);
        }
        long dayMillis = 1000 * 60 * 60 * 24;
        int dayDiffer = 1;
        currentDayMillis -= dayMillis;
        // Trace for a time 30 hours before midnight: the bound is midnight minus 24h, and the time
        // is below it, so the bound becomes minus 48h and dayDiffer becomes 2. The loop then stops
        // and the result is "前天".
        while (time < currentDayMillis) {
            currentDayMillis -= dayMillis;
            dayDiffer++;
        }
        return dayDiffer == 1 ? "昨天" : dayDiffer == 2 ? "前天" : dayDiffer + "天前";
    }


}
