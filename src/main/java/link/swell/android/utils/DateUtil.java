/*
 * Formats and parses millisecond timestamps with SimpleDateFormat patterns, and describes how far
 * a timestamp lies from the current clock. isToday and isThisMonth share isThisTime, which
 * compares the given instant and now after rendering both through one pattern. The relative-time
 * methods rest on the chain dayDiff, hourDiff, minuteDiff, secondDiff, millDiff, which measures
 * target minus now, so future targets give positive values.
 */
package link.swell.android.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：时间格式常量和时间工具类
 */

public class DateUtil {

    //时间格式
    public static final String FORMAT_ONE = "yyyy-MM-dd";
    public static final String FORMAT_TWO = "yyyy.MM.dd HH:mm";
    public static final String FORMAT_THREE = "yyyy.MM.dd";
    public static final String FORMAT_FOUR = "yyyy/MM/dd HH:mm";
    public static final String FORMAT_FIVE = "yy-MM-dd";
    public static final String FORMAT_SIX = "MM/dd yyyy";
    public static final String FORMAT_SEVEN = "HH:mm";
    public static final String FORMAT_EIGHT = "MM月dd日";

    public static final String FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DEFAULT2 = "yyyy-MM-dd HH:mm";

    //中文
    public static final String FORMAT_CHINA = "yyyy年MM月dd日 HH:mm";
    public static final String FORMAT_CHINA2 = "yyyy-MM-dd HH时mm分ss秒";

    /**
     * 根据传入的格式输出时间
     *
     * @param timeStamp 时间戳
     * @param format    格式
     * @return 格式化后的时间字符串
     */
    public static String format(long timeStamp, String format) {
        SimpleDateFormat simpleDateFormat;
        // Stays empty when the pattern is rejected, so callers get an empty string rather than an
        // exception.
        String strTime = "";
        try {
            simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
            Date curDate = new Date(timeStamp);
            strTime = simpleDateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime;
    }

    public static long parse(String time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input yields 0, the same value the epoch instant itself would give.
            return 0;
        }
        return date.getTime();
    }

    /**
     * 判断给定日期是否在当前周
     *
     * @param time
     * @return
     */
    public static boolean isThisWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        // Read before setTime moves the calendar to the given instant; swapping these lines would
        // compare the target's week with itself.
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(new Date(time));
        int weekFind = calendar.get(Calendar.WEEK_OF_YEAR);
        return weekFind == currentWeek;
    }

    /**
     * 判断给定日期是否在当天
     *
     * @param time
     * @return
     */
    public static boolean isToday(long time) {
        return isThisTime(time, "yyyy-MM-dd");
    }

    /**
     * 判断是否是同一个月
     *
     * @param time
     * @return
     */
    public static boolean isThisMonth(long time) {
        return isThisTime(time, "yyyy-MM");
    }

    /**
     * 判断日期是否相等
     *
     * @param time
     * @param pattern
     * @return
     */
    private static boolean isThisTime(long time, String pattern) {
        Date date = new Date(time);
        // Uses the default locale; with "yyyy-MM" any two instants in one calendar month of one
        // year render to identical text and so match.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String param = sdf.format(date); // 参数时间
        String now = sdf.format(new Date());//当前时间
        return param.equals(now);
    }

    /**
     * 判断给定时间距离现在有多久
     *
     * @param time
     * @return
     */
    public static String timeBefore(long time) {
        long min = minuteDiff(time);
        // The sign is dropped, so a target ahead reads like one in the past. Each level truncates:
        // 90 minutes ago gives minuteDiff -90, then hourDiff -1, so "1小时前"; anything under a
        // minute either way gives "刚刚".
        long absMin = Math.abs(min);
        if (absMin == 0) {
            return "刚刚";
        } else if (absMin < 60) {
            return absMin + "分钟前";
        } else if (absMin < 60 * 24) {
            return Math.abs(hourDiff(time)) + "小时前";
        } else {
            return Math.abs(dayDiff(time)) + "天前";
        }
    }

    /**
     * 时间戳距离现在时间的剩余，只算小时分钟天，到秒
     * 使用了Locale语言环境来判断剩余的单位是 天还是 day
     *
     * @param time 时间戳
     * @return String
     */
    public static String timeRemainPlus(long time) {
        String second = "秒";
        String day = "天";
        // Both display names are rendered in the default locale, so this matches whenever the
        // system language is English, whatever the country.
        if (TextUtils.equals(LanguageUtils.getSystemLocale().getDisplayLanguage(), (Locale.ENGLISH.getDisplayLanguage()))) {
            second = "s";
            day = "day";
        }
        // Adding one rounds the truncated seconds up, so 400 ms left shows as 1 s instead of 0.
        long s = secondDiff(time) + 1;
        if (s <= 0) {
            return "0" + second;
        } else if (s < 60) {
            return s + second;
        } else if (s < 60 * 60) {
            return s / 60 + ":" + s % 60 + second;
        } else if (s < 3600 * 24) {
            // Minutes and seconds are not zero-padded: 3725 s gives hour 1 and id 125, so "1:2:5"
            // plus the seconds unit.
            long hour = s / 60 / 60;
            long id = s % (3600);
            return hour + ":" + id / 60 + ":" + id % 60 + second;
        } else {
            // For a day or more the day count and unit come first, e.g. 90061 s gives "1天1:1:1秒"
            // or "1day1:1:1s".
            long d = s / 60 / 60 / 24;
            long id = s % (3600 * 24);
            long h = id / 60 / 60;
            id %= 3600;
            return d + day + h + ":" + id / 60 + ":" + id % 60 + second;
        }
    }

    /**
     * 时间戳距离现在时间的剩余，格式为 [天:]时:分:秒，时分秒不足两位补零
     *
     * @param time 时间戳
     * @return
     */
    public static String timeRemainSimple(long time) {
        // Same rounding and unit split as timeRemainPlus, but hours, minutes and seconds are
        // padded to two digits.
        long s = secondDiff(time) + 1;
        long day = 0;
        long hour = 0;
        long minute = 0;
        if (s <= 0) {
            s = 0;
        } else if (s >= 60) {
            if (s < 60 * 60) {
                minute = s / 60;
                s %= 60;
            } else if (s < 3600 * 24) {
                hour = s / 60 / 60;
                long id = s % (3600);
                minute = id / 60;
                s = id % 60;
            } else {
                day = s / 60 / 60 / 24;
                long id = s % (3600 * 24);
                hour = id / 60 / 60;
                id %= 3600;
                minute = id / 60;
                s = id % 60;
            }
        }
        String h = (hour < 10 ? "0" : "") + hour;
        String m = (minute < 10 ? "0" : "") + minute;
        String sec = (s < 10 ? "0" : "") + s;
        // The day field appears only when nonzero: 90061 s gives "1:01:01:01", while 125 s gives
        // "00:02:05".
        if (day > 0) {
            return day + ":" + h + ":" + m + ":" + sec;
        }
        return h + ":" + m + ":" + sec;
    }


    /**
     * Each level integer-divides the one below, truncating toward zero, so 47 hours ahead gives 1
     * and 47 hours ago gives -1.
     */
    public static long dayDiff(long tillMill) {
        long hour = hourDiff(tillMill);
        return hour / 24;
    }

    public static long hourDiff(long tillMill) {
        long min = minuteDiff(tillMill);
        return min / 60;
    }

    public static long minuteDiff(long tillMill) {
        long second = secondDiff(tillMill);
        return second / 60;
    }

    public static long secondDiff(long tillMill) {
        long mill = millDiff(tillMill);
        return mill / (1000);
    }

    /**
     * Positive when tillMill is in the future, negative once it has passed.
     */
    public static long millDiff(long tillMill) {
        return millDiff(tillMill, System.currentTimeMillis());
    }

    /**
     * Order differs from the long overload: this one subtracts the first argument from the second.
     */
    public static long millDiff(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    public static long millDiff(long tillTime, long now) {
        return tillTime - now;
    }

    public static String mmddZhToEn(String mmdd) {
        // Parses text in the FORMAT_EIGHT shape and re-renders it as the day followed by the
        // abbreviated English month; text that does not match is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        try {
            Date parse = sdf.parse(mmdd);
            return simpleDateFormat.format(parse);
        } catch (Exception e) {
            e.printStackTrace();
            return mmdd;
        }
    }

}
