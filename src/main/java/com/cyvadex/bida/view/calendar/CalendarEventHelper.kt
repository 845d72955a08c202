/*
 * Loads calendar events through the CalendarManager singleton, sorts them in place by ascending
 * start time and can filter them by title. loadLocalEvents turns a "year.month.day" string into a
 * GregorianCalendar and hands it to queryEvents with type 1, zero years and months, one day and
 * byDate false. A parsed date therefore leads to a range query, while an empty or short string
 * leaves the calendar null and queries all events. Every list queryEvents returns is sorted before
 * it is returned.
 */
package com.cyvadex.bida.view.calendar

import android.content.Context
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.Md5Utils
import com.cyvadex.bida.view.calendar.view.CalendarEvent
import java.util.Collections
import java.util.Comparator
import java.util.GregorianCalendar

object CalendarEventHelper {
    fun loadLocalEvents(
        context: Context,
        start_time: String,
    ): java.util.ArrayList<CalendarEvent> {
        var gregorianCalendar: GregorianCalendar? = null
        // An empty string or fewer than three dot-separated parts leaves the calendar null, which
        // makes queryEvents fetch all events; a non-numeric part makes toInt throw
        // NumberFormatException.
        if (start_time.isNotEmpty()) {
            // start_time has the form year.month.day
            val split = start_time.split(".").toTypedArray()
            if (split.size >= 3) {
                // GregorianCalendar counts months from 0, so a month part of 5 becomes 4, which it
                // reads as the fifth month.
                gregorianCalendar =
                    GregorianCalendar(
                        split[0].toInt(),
                        split[1].toInt() - 1,
                        split[2].toInt(),
                    )
            }
        }
        val events = queryEvents(context, 1, gregorianCalendar, 0, 0, 1, false)
        Logger.log("local events : $events")
        return events
    }

    fun queryEvents(
        context: Context,
        type: Int,
        gregorianCalendar: GregorianCalendar?,
        years: Int,
        months: Int,
        days: Int,
        byDate: Boolean,
    ): java.util.ArrayList<CalendarEvent> {
        // The null check wins over byDate, so byDate is ignored when no date is given; otherwise
        // byDate picks a single-day query over the offset range query.
        val events: ArrayList<CalendarEvent> =
            if (gregorianCalendar == null) {
                CalendarManager.getInstance().queryAllEvents(context)
            } else if (byDate) {
                CalendarManager.getInstance().queryEventsOn(context, gregorianCalendar)
            } else {
                CalendarManager.getInstance().queryEventsInRange(context, type, gregorianCalendar, years, months, days)
            }
        // Sorting mutates the list the manager returned, and that same list is handed back.
        sortEvents(events)
        return events
    }

    /**
     * Sorts the given list in place, so it must be mutable at runtime.
     */
    fun sortEvents(events: List<CalendarEvent>) {
        Collections.sort(events, EventStartComparator)
    }

    // Keeps the events whose title matches the given name, compared by MD5 hash
    fun filterMatchingEvents(
        events: ArrayList<CalendarEvent>,
        name: String,
    ): java.util.ArrayList<CalendarEvent> {
        // A new list is built, so the input is left unchanged and empty input gives an empty
        // result.
        val arrayList = ArrayList<CalendarEvent>()
        for (calendarEvent in events) {
            // Both strings get the same eventId suffix, so the two hashes are equal when name and
            // title are the same text.
            val nameHash = Md5Utils.md5(name + calendarEvent.eventId)
            val titleHash = Md5Utils.md5(calendarEvent.title + calendarEvent.eventId)
            Logger.log("local Md5 : str1 : $nameHash str2: $titleHash")
            if (nameHash == titleHash) {
                arrayList.add(calendarEvent)
            }
        }
        return arrayList
    }

    /**
     * Orders by startTime ascending and returns 0 on a tie; Collections.sort is stable, so events
     * with equal start times keep their queried order.
     */
    private object EventStartComparator : Comparator<CalendarEvent> {
        override fun compare(lhs: CalendarEvent, rhs: CalendarEvent) =
            when {
                lhs.startTime > rhs.startTime -> 1
                lhs.startTime < rhs.startTime -> -1
                else -> 0
            }
    }
}
