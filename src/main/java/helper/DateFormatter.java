/*
 * Holds a lazily created shared formatter whose setters only record patterns. update formats one
 * Date with them and caches each part as a string, which the getters return until the next update.
 * Before the first update every getter returns null.
 */
package helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current time with the patterns the widgets set. One instance is shared, so each
 * widget sets its patterns and calls update before it reads the fields.
 */
public class DateFormatter {
    private static DateFormatter instance;

    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern = "MM";
    private String dayPattern = "dd";
    private String yearPattern = "yyyy";
    private String weekdayPattern = "EEE";
    /**
     * Captured when the instance is built, so a later default-locale change reaches the weekday
     * only through setWeekdayFormat.
     */
    private Locale weekdayLocale = Locale.getDefault();

    private String hour;
    private String minute;
    private String amPm;
    private String month;
    private String day;
    private String year;
    private String weekday;

    /**
     * Synchronized so two threads asking at once cannot create two instances.
     */
    public static synchronized DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    public void setTimeFormat(String hourPattern, String minutePattern) {
        this.hourPattern = hourPattern;
        this.minutePattern = minutePattern;
    }

    public void setDateFormat(String monthPattern, String dayPattern, String yearPattern) {
        this.monthPattern = monthPattern;
        this.dayPattern = dayPattern;
        this.yearPattern = yearPattern;
    }

    public void setWeekdayFormat(String pattern, Locale locale) {
        this.weekdayPattern = pattern;
        this.weekdayLocale = locale;
    }

    public void update(Context context) {
        // One Date feeds every field, so hour, minute and date describe the same instant even when
        // update runs across a minute change.
        Date now = new Date();
        Locale locale = Locale.getDefault();
        hour = new SimpleDateFormat(hourPattern, locale).format(now);
        minute = new SimpleDateFormat(minutePattern, locale).format(now);
        // Always formatted, whatever the hour pattern: at 14:05 with "hh" the hour is "02" and
        // this is "PM" in an English locale.
        amPm = new SimpleDateFormat("a", locale).format(now);
        month = new SimpleDateFormat(monthPattern, locale).format(now);
        day = new SimpleDateFormat(dayPattern, locale).format(now);
        year = new SimpleDateFormat(yearPattern, locale).format(now);
        weekday = new SimpleDateFormat(weekdayPattern, weekdayLocale).format(now);
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getAmPm() {
        return amPm;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getYear() {
        return year;
    }

    public String getWeekday() {
        return weekday;
    }
}
