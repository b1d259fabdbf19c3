/*
 * Answers time-of-day and calendar questions for play restrictions: whether the current local time
 * falls in an hour:minute window, and whether today counts as a workday. isInRestrictedHours
 * combines two windows through isInTimeRange. isWorkday checks the weekday first, then the
 * hard-coded makeup-workday and holiday lists, matching entries as yyyy-MM-dd strings. Every
 * method reads the system clock itself, so results follow the device time, and the shared instance
 * holds no state.
 */
package app.realname;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GameTimeManager {

    public static GameTimeManager instance;

    /**
     * Creates the shared instance the first time it is asked for; there is no locking around the
     * null check.
     */
    public static GameTimeManager getInstance() {
        if (instance == null) {
            instance = new GameTimeManager();
        }
        return instance;
    }

    /**
     * Start and end are built from today's date with the given hour and minute, and they keep the
     * current seconds, so the !before/!after tests are inclusive. If start is before end, the
     * window lies within one day; otherwise it wraps past midnight. Example for 21:00–8:00: at
     * 7:00, now lies between yesterday 21:00 and today 8:00, so the result is true. At 23:00 that
     * test fails, but the later today-start test passes.
     */
    public final boolean isInTimeRange(int start_hour, int start_minute, int end_hour, int end_minute) {
        long currentTime = System.currentTimeMillis();
        Time time = new Time();
        time.set(currentTime);
        Time startTime = new Time();
        startTime.set(currentTime);
        startTime.hour = start_hour;
        startTime.minute = start_minute;

        Time endTime = new Time();
        endTime.set(currentTime);
        endTime.hour = end_hour;
        endTime.minute = end_minute;

        boolean result = false;

        if (startTime.before(endTime)) {
            //当天的时间段
            if (!time.before(startTime) && !time.after(endTime)) {
                result = true;
            }
        } else {
            //跨天的时间段，开始时间算作前一天
            startTime.set(startTime.toMillis(true) - (24 * 60 * 60 * 1000));
            if (!time.before(startTime) && !time.after(endTime)) {
                result = true;
            }
            //今天的开始时间之后也在范围内
            Time todayStartTime = new Time();
            // Adding the day back gives today's start, which covers the part of the window from
            // today's start up to midnight.
            todayStartTime.set(startTime.toMillis(true) + (24 * 60 * 60 * 1000));
            if (!time.before(todayStartTime)) {
                return true;
            }
        }

        return result;
    }

    //获取补班的数据
    public final List<String> getMakeupWorkdays() {
        // A fresh list is built on each call, so callers may change it without affecting later
        // calls.
        List<String> makeupWorkdays = new ArrayList<>();
        makeupWorkdays.add("2021-10-09");
        return makeupWorkdays;
    }

    //获取节假日的数据
    public final List<String> getHolidays() {
        List<String> holidays = new ArrayList<>();
        holidays.add("2021-10-01");
        holidays.add("2021-10-04");
        holidays.add("2021-10-05");
        holidays.add("2021-10-06");
        holidays.add("2021-10-07");
        holidays.add("2022-02-01");
        holidays.add("2022-02-02");
        holidays.add("2022-02-03");
        holidays.add("2022-02-04");
        holidays.add("2022-02-07");
        return holidays;
    }

    //判断是否在限制游戏的时间段内
    public boolean isInRestrictedHours() {
        //8-20 点 和 21 点至次日 8 点
        return this.isInTimeRange(8, 00, 20, 00) || this.isInTimeRange(21, 00, 8, 00);
    }

    //判断是否为工作日(周五与周六、周日一样不算)
    public boolean isWorkday() {
        Calendar calendar = Calendar.getInstance();
        long currentTime = System.currentTimeMillis();
        calendar.setTime(new Date(currentTime));
        // This pattern matches the form of the entries in both lists; it formats in the default
        // time zone, as the Calendar does.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //五六日
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            //判断此日期是否是补班
            if (this.getMakeupWorkdays().contains(simpleDateFormat.format(calendar.getTime()))) {
                // On Friday, Saturday or Sunday, only a listed makeup workday counts as a workday;
                // the holiday list is not consulted for these days.
                return true;
            } else {
                return false;
            }
        }
        //判断此日期是否为节假日
        if (this.getHolidays().contains(simpleDateFormat.format(calendar.getTime()))) {
            // Monday to Thursday counts as a workday unless the date is in the holiday list.
            return false;
        } else {
            return true;
        }
    }

}
