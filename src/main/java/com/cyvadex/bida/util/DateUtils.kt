/*
 * Converts between date strings, Date objects and epoch timestamps, and builds Chinese
 * relative-time labels for display. Each call creates its own SimpleDateFormat, so the methods
 * share no formatter state. Failure handling differs by method: null, an empty string, 0, the
 * current time, or a thrown exception. formatRelativeTime uses formatTimestamp to render dates
 * that are not from today.
 */
package com.cyvadex.bida.util

import android.text.TextUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils{
    /** Callers that reach the utilities through an instance get the object itself. */
    val instance: DateUtils get() = this

    fun parseDate(dateStr: String, format: String): Date? {
        return try {
            val dateFormat = SimpleDateFormat(format, Locale.US)
            dateFormat.parse(dateStr)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun isToday(dateStr: String): Boolean {
        // Matches only when dateStr is exactly today's date as yyyy-MM-dd, using the device's
        // default time zone.
        return formatDate(Date(), "yyyy-MM-dd") == dateStr
    }

    fun formatDate(date: Date?, format: String): String {
        try {
            if (date != null) {
                val dateFormat = SimpleDateFormat(format, Locale.US)
                return dateFormat.format(date)
            }
        } catch (ex: Exception) {
        }

        // A null date and a formatting error both give the empty string.
        return ""
    }

    fun parseTimestamp(dateFormatString: String?, dateString: String?, isInSecond: Boolean): Long {
        val dateFormat = SimpleDateFormat(dateFormatString)
        // If parsing throws ParseException, date keeps this current-time value, so the caller gets
        // "now" instead of an error value.
        var date = Date()
        try {
            date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        var milliseconds = date.time
        // Integer division truncates the milliseconds, so 1,500 ms becomes 1.
        if (isInSecond) milliseconds /= 1000
        return milliseconds
    }

    fun formatTimestamp(timestamp: Long, dateFormatString: String?): String {
        val dateFormat = SimpleDateFormat(dateFormatString)
        return dateFormat.format(timestamp)
    }

    fun formatRelativeTime(date: Long): String {
        var time = "刚刚"
        val nowCalendar = Calendar.getInstance()//当前日期
        val oldCalendar = Calendar.getInstance()//目标日期
        oldCalendar.timeInMillis = date
        val yearOld = oldCalendar.get(Calendar.YEAR)
        val yearNew = nowCalendar.get(Calendar.YEAR)
        //先判断年，如果年不一样，返回带年份的日期
        if (yearOld == yearNew) {
            val currentTimeMillis = System.currentTimeMillis()
            //获取天数的差。
            val sinceDay = nowCalendar.get(Calendar.DAY_OF_YEAR) - oldCalendar.get(Calendar.DAY_OF_YEAR)
            when (sinceDay) {
                0 -> {//表示是同一天
                    // Same-day example: 90,000 ms elapsed gives 90 s, which becomes "1分钟前". From
                    // 1,800 s to 3,599 s the label is the half-hour text. A time later today gives
                    // seconds of 0 or less, which keeps "刚刚".
                    val seconds = (currentTimeMillis - date).toInt() / 1000
                    if (seconds > 0) {
                        if (seconds < 60) {
                            time = seconds.toString() + "秒前"
                        } else if (seconds < 30 * 60) {
                            time = (seconds / 60).toString() + "分钟前"
                        } else if (seconds < 60 * 60) {
                            time = "半小时前"
                        } else if (seconds < 24 * 60 * 60) {
                            time = (seconds / (60 * 60)).toString() + "小时前"
                        }
                    } else {//刚刚
                        time = "刚刚"
                    }
                }
                1 -> {//表示是昨天
                    time = "昨天 " + formatTimestamp(date, "HH:mm")
                }
                2 -> {//表明是前天
                    time = "前天 " + formatTimestamp(date, "HH:mm")
                }
                else -> time = formatTimestamp(date, "MM-dd HH:mm")
            }
        } else {
            time = formatTimestamp(date, "yyyy-MM-dd HH:mm")
        }
        return time
    }

    fun parseDateTimeToSeconds(dateTimeString: String?): Long {
        try {
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = df.parse(dateTimeString)
            // The result is in epoch seconds. Any parse failure is logged and returns 0.
            return date!!.time / 1000
        } catch (e: Exception) {
            LogUtils.error(e.toString())
            return 0
        }

    }

    fun isInRange(startTime: String, endTime: String, compareTime: Long): Boolean {
        return if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || compareTime <= 0) {
            false
        } else {
            // Both bounds are converted to seconds, and the check includes both ends. Example:
            // start 10:00:00, end 11:00:00, with compareTime exactly the seconds for 11:00:00,
            // returns true.
            val start = parseDate(startTime, "yyyy-MM-dd HH:mm:ss")!!.time / 1000
            val end = parseDate(endTime, "yyyy-MM-dd HH:mm:ss")!!.time / 1000
            compareTime >= start && compareTime <= end
        }
    }

    fun parseTimestampAsSeconds(dateFormatString: String?, dateTimeString: String?, isInSeconds: Boolean): Long {
        val dateFormat = SimpleDateFormat(dateFormatString)
        var date = Date()
        try {
            // As in parseTimestamp, a ParseException leaves date as the current time.
            date = dateFormat.parse(dateTimeString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        var milliseconds = date.time
        if (isInSeconds) milliseconds /= 1000
        return milliseconds
    }

    fun formatMillis(dateFormatString: String?, millis: Long): String {
        // No locale is passed, so the device's default locale shapes the output.
        val dateFormat = SimpleDateFormat(dateFormatString)
        return dateFormat.format(Date(millis))
    }
}
