/*
 * Static helpers that format Date values, read the calendar year, and turn two timestamp strings
 * into hour-and-minute text. Each call creates its own SimpleDateFormat with the default locale.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 获取年份
     */
    public static int getYear(Date date) {
        // Date.getYear counts years from 1900, so 1900 is added back.
        return date.getYear() + 1900;
    }

    public static String durationText(String start, String end) {
        /*输入的时间格式*/
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            /*获取计算后的小时数、分钟数*/
            Date date1 = simpleDateFormat.parse(start);
            Date date2 = simpleDateFormat.parse(end);
            //将时间相减并转成milliseconds
            long toMilliseconds = date2.getTime() - date1.getTime();
            //求出小时数
            long hour = toMilliseconds / (1000 * 60 * 60);
            //减去已经计算过的小时数
            long minute = (toMilliseconds - hour * 3600 * 1000) / (1000 * 60);
            // Example: a gap of 5,400,000 ms gives hour 1 and minute 30, so the text is "1小时30分钟".
            // Leftover seconds are dropped, and the numbers are negative if end is before start.
            return hour + "小时" + minute + "分钟";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When either string fails to parse, the result is "0" instead of a duration text.
        return "0";
    }
}
