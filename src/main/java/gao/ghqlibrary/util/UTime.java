/*
 * Converts timestamps and durations into display text. Timestamps are strings in "yyyy-MM-dd
 * HH:mm:ss" form. intervalMills parses two of them into an absolute millisecond gap. The string
 * overload of getRemainingTime reduces that gap to whole days, whole hours or a "less than one
 * hour" label, and the long overload renders days and hours from a raw millisecond count.
 */
package gao.ghqlibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UTime {
    public static long ONE_DAY_MSEC = 1000 * 60 * 60 * 24;
    public static long ONE_HOUR_MSEC = 1000 * 60 * 60;
    public static long ONE_MINUTE_MSEC = 1000 * 60;
    public static long ONE_SECOND_MSEC = 1000;

    public static String getRemainingTime(long millisecond) {
        int countDay = (int) (millisecond / ONE_DAY_MSEC);
        // Hours are taken from what is left after whole days are removed: 90,000,000 ms gives
        // countDay 1 and a remainder of 3,600,000 ms, so countHour is 1.
        int countHour = (int) ((millisecond - countDay * ONE_DAY_MSEC) / ONE_HOUR_MSEC);

        String str = "";
        if (countDay > 0) {
            str = countDay + "天";
        }
        if (countHour >= 0) {
            str += countHour + 1 + "小时";
        }

        return str;
    }

    /**
     * 把“yyyy-MM-dd HH:mm:ss”转换成“yyyyMMddHHmmss”
     */
    public static long decodeTime(String time) {
        // Keeps the first 19 characters, so shorter input throws StringIndexOutOfBoundsException.
        // After the separators are stripped, 14 digits remain, and the resulting numbers order the
        // same way as the times. Any other non-digit left behind makes Long.valueOf throw
        // NumberFormatException.
        String trimmed = time.substring(0, 19);
        return Long.valueOf(trimmed.replace("-", "").replace(" ", "").
                replace(":", ""));

    }

    public static long intervalMills(String timeNow, String timeFinish) {
        // Stays -1 when either string fails to parse, which callers treat as "no interval".
        long result = -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateNow = format.parse(timeNow);
            Date dateFinish = format.parse(timeFinish);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateNow);
            long time1 = calendar.getTimeInMillis();
            calendar.setTime(dateFinish);
            long time2 = calendar.getTimeInMillis();
            // The absolute value makes argument order irrelevant, so a finish time in the past
            // yields the same gap as one in the future.
            result = Math.abs(time2 - time1);//获取两个时间的时间差
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRemainingTime(String timeNow, String timeFinish) {
        long millisecond = intervalMills(timeNow, timeFinish);
        // A zero gap (equal times) and the -1 parse-failure value both fall through to null.
        if (millisecond > 0) {
            int countDay = (int) (millisecond / ONE_DAY_MSEC);
            // This is total hours, not the remainder after days; it is only used when countDay is
            // 0. For example, 5 hours returns "5小时", while 30 hours returns "1天".
            int countHour = (int) (millisecond / ONE_HOUR_MSEC);
            if (countDay > 0) {
                return countDay + "天";
            } else {
                if (countHour > 0) {
                    return countHour + "小时";
                } else {
                    return "不到1小时";
                }
            }
        }
        return null;
    }
}
