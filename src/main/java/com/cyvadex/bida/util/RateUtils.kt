package com.cyvadex.bida.util

import com.cyvadex.bida.R
import com.google.gson.Gson

/**
 * 打卡频率与心情的文字/图标转换
 */
object RateUtils {

    /** Weekday characters of the chosen days and their iCalendar BYDAY codes. */
    private val WEEK_DAYS = mapOf(
        '一' to "MO", '二' to "TU", '三' to "WE", '四' to "TH", '五' to "FR", '六' to "SA", '日' to "SU", '天' to "SU"
    )

    /**
     * The chosen days as the frequency picker shows them, for example [周一, 周三] gives
     * "周一, 周三"; an empty list gives "" (the caller then shows "每天").
     */
    fun formatRateTimes(rateTimes: ArrayList<String>): String {
        return rateTimes.joinToString(", ")
    }

    /**
     * The rate_time field sent to the server: the chosen values as a JSON array, or "" for a daily
     * rate (null), which has no chosen days.
     */
    fun toRateTimeJson(rateTimes: ArrayList<String>?): String {
        // An empty list gives "[]", unlike null, which gives "".
        return if (rateTimes == null) "" else Gson().toJson(rateTimes)
    }

    /**
     * The chosen weekdays as an RRULE BYDAY list, for example [周一, 周三] gives "MO,WE". Each day is
     * read from its last character, so "周一" and "星期一" both work; unknown values are skipped.
     */
    fun toWeekDays(rateTimes: ArrayList<String>): String {
        // Blanks are trimmed first, so a trailing space does not hide the day: "周日 " gives "SU".
        return rateTimes.mapNotNull { day -> day.trim().lastOrNull()?.let { WEEK_DAYS[it] } }.joinToString(",")
    }

    /**
     * Unit label for the year, month, day and second columns of the time picker. The date picker
     * (type 0) shows bare numbers, and the reminder pickers hide those columns, so no label is
     * shown for any type.
     */
    fun getTimeLabel(type: Int): String {
        // type is not read.
        return ""
    }

    /**
     * The small emoji of a mood id "1".."5" (the moods of MoodSelectDialog), or 0 for no mood.
     */
    fun getMoodIcon(mood: String): Int {
        // 0 is not a resource, so callers must check for it before setting an image.
        return when (mood) {
            "1" -> R.mipmap.mini_emoji_1
            "2" -> R.mipmap.mini_emoji_2
            "3" -> R.mipmap.mini_emoji_3
            "4" -> R.mipmap.mini_emoji_4
            "5" -> R.mipmap.mini_emoji_5
            else -> 0
        }
    }

    /**
     * The label of a mood id "1".."5" as MoodSelectDialog names it. Any other value is already a
     * label (HomeCardBean starts with "保持乐观") or empty, and is shown as it is.
     */
    fun getMoodLabel(mood: String): CharSequence {
        return when (mood) {
            "1" -> "轻松达成"
            "2" -> "继续奋斗"
            "3" -> "有点难度"
            "4" -> "怀疑人生"
            "5" -> "保持乐观"
            else -> mood
        }
    }

    /**
     * The applicant's verification text with surrounding blanks removed; "" when there is none.
     */
    fun formatVerifyText(text: String?): String {
        // null gives "".
        return text?.trim() ?: ""
    }
}
