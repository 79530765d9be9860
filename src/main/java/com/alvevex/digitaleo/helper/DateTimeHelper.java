/*
 * Turns a "yyyy-MM-dd'T'HH:mm:ss" timestamp into a localized relative phrase by comparing it with
 * the current time. The result moves through seconds, minutes, hours, days and weeks, and falls
 * back to an absolute date after 28 days. The hour, day and week phrases also include the post's
 * clock time. Any failure returns an empty string.
 */
package com.alvevex.digitaleo.helper;

import android.content.Context;

import com.alvevex.digitaleo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeHelper {

    /**
     * When utc is true, the text is read as UTC; when false, it is read in the device's default
     * time zone.
     */
    public static String getElapsedInterval(Context context, String dateText, boolean utc) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            if (utc)
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date postTime = dateFormat.parse(dateText);
            Date now = new Date();

            // Each branch checks the same millisecond difference at a coarser unit. A 90-second
            // gap fails the seconds test, because 90 is not less than 60, and then passes the
            // minutes test with 1.
            if (TimeUnit.MILLISECONDS.toSeconds(now.getTime() - postTime.getTime()) < 60) {
                long second = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - postTime.getTime());
                // Gaps of 10 seconds or less, including future timestamps where the difference is
                // negative, read "a moment ago". 11 to 59 seconds use the numeric format.
                if (second > 10)
                    return context.getString(R.string.time_seconds_ago_format, second);
                else
                    return context.getString(R.string.time_a_moment_ago);
            } else if (TimeUnit.MILLISECONDS.toMinutes(now.getTime() - postTime.getTime()) < 60) {
                long min = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - postTime.getTime());
                // A gap of exactly one minute uses the singular phrase, and 2 to 59 minutes use
                // the numeric format.
                if (min > 1)
                    return context.getString(R.string.time_minutes_ago_format, min);
                else return context.getString(R.string.time_a_minute_ago);
            } else if (TimeUnit.MILLISECONDS.toHours(now.getTime() - postTime.getTime()) < 24) {
                // The clock time is shown in 12-hour form with an AM/PM marker, in the device's
                // time zone.
                SimpleDateFormat localeTimeFormat = new SimpleDateFormat("hh:mm a");
                String localeTime = localeTimeFormat.format(postTime);
                long hour = TimeUnit.MILLISECONDS.toHours(now.getTime() - postTime.getTime());
                if (hour > 1)
                    return context.getString(R.string.time_hours_ago_format, hour, localeTime);
                else
                    return context.getString(R.string.time_an_hour_ago_format, localeTime);
            } else if (TimeUnit.MILLISECONDS.toDays(now.getTime() - postTime.getTime()) < 28) {
                long day = TimeUnit.MILLISECONDS.toDays(now.getTime() - postTime.getTime());
                SimpleDateFormat localeTimeFormat = new SimpleDateFormat("hh:mm a");
                String localeTime = localeTimeFormat.format(postTime);
                // Whole weeks come from integer division by 7. For example, day 20 gives 2 weeks,
                // day 9 gives "a week ago", day 3 gives "3 days ago" and day 1 gives "yesterday".
                // Day 0 cannot happen here, because at least 24 hours have passed.
                if (day/7 > 0) {
                    if (day/7 > 1)
                        return context.getString(R.string.time_weeks_ago_format, day/7, localeTime);
                    else
                        return context.getString(R.string.time_a_week_ago_format, localeTime);
                } else {
                    if (day > 1)
                        return context.getString(R.string.time_days_ago_format, day, localeTime);
                    else
                        return context.getString(R.string.time_yesterday_format, localeTime);
                }
            } else {
                // Gaps of 28 days or more show the full date and time instead of a relative
                // phrase.
                SimpleDateFormat localeTimeFormat = new SimpleDateFormat("dd-MM-yyy hh:mm a");
                return localeTimeFormat.format(postTime);
            }
        } catch (Exception e) {
            // A parse error, a null dateText or any other exception is printed and ends in the
            // empty-string return below.
            e.printStackTrace();
        }
        return "";
    }
}
