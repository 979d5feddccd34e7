/*
 * Date helpers built on SimpleDateFormat and epoch milliseconds: converting a string between
 * formats, formatting the current time, counting hours or days between values, and checking
 * whether a date string lies in the past. Formats are created on each call, so the methods share
 * no state. Failures mostly turn into an empty string, zero or null rather than exceptions.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.orhanobut.logger.Logger;

public class DateUtils {

    /**
     * 计算相差小时数
     * @return 相差小时数
     */
    public static long diffHours(long beginTime, long endTime){
        // abs makes the argument order irrelevant, and partial hours truncate, so 5,400,000 ms
        // gives 1.
        long diff = Math.abs(beginTime - endTime);
        return diff / 1000 / 60 / 60;
    }

    /**
     * <PRE>
     * 日期格式化.
     * </PRE>
     */
    public static String convertDateFormat(String sDate, String fromFormat, String toFormat) {
        SimpleDateFormat from = new SimpleDateFormat(fromFormat);
        SimpleDateFormat to = new SimpleDateFormat(toFormat);
        String reformattedStr="";
        try {
            // Any failure, whether in parsing or otherwise, leaves the result as the empty string.
            reformattedStr = to.format(from.parse(sDate));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return reformattedStr;
    }

    public static String formatCompactDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Expects at least eight characters in yyyyMMdd order; shorter non-empty input throws
        // StringIndexOutOfBoundsException.
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }


    /**
     * get now
     */
    public static Date now() {
        return new Date();
    }

    public static String today() {
        Date date = new Date();
        // Uses the device's default time zone.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMdd");
        return dateFormater.format(date);
    }

    /**
     * format date
     */
    public static String format2(Date date, String format) {
        Logger.d(" === choice date millis: %s", date.getTime());
        SimpleDateFormat dateFormater = new SimpleDateFormat(format);
        return dateFormater.format(date);
    }

    /**
     * date1 - date2的天数
     */
    public static long daysBetween(String date1, String date2) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        // In UTC there are no daylight-saving shifts, so the difference is an exact multiple of a
        // day. The next day minus a day gives 1, and an unparsable input gives 0, the same as
        // equal dates.
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date d1 = fmt.parse(date1);
            Date d2 = fmt.parse(date2);
            return (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 按指定格式格式化当前时间
     */
    public static String formatNow(String format) {
        Date date = new Date();
        SimpleDateFormat dateFormater = new SimpleDateFormat(format);
        return dateFormater.format(date);
    }

    /**
     * 判断是否过期
     *
     * @return boolean true-已过期 false-未过期
     */
    public static boolean isExpired(String dateStr, String format) {
        Date date = parseDate(dateStr, format);
        // True once the current time is strictly past the parsed instant. dateStr must parse,
        // because parseDate returns null otherwise.
        return now().getTime() - date.getTime() > 0;
    }

    public static Date parseDate(String dateStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // This ParsePosition overload returns null instead of throwing when parsing fails.
        return sdf.parse(dateStr, new ParsePosition(0));
    }
}
