package com.cyvadex.bida.view.calendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.cyvadex.bida.view.calendar.view.CalendarEvent
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * The target reminders in the system calendar, through CalendarContract. Without the calendar
 * permission a query finds nothing, an insert returns -1 and a delete returns false.
 */
class CalendarManager private constructor() {

    private fun canRead(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED

    private fun canWrite(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED

    /**
     * Rows flagged DELETED that the provider still keeps are skipped. Events from every calendar
     * on the device are returned, not only ones this class added.
     */
    fun queryAllEvents(context: Context): ArrayList<CalendarEvent> =
        query(context, "${CalendarContract.Events.DELETED} != 1", null)

    /**
     * The events starting on the day of gregorianCalendar.
     */
    fun queryEventsOn(context: Context, gregorianCalendar: GregorianCalendar): ArrayList<CalendarEvent> {
        // Midnight of that date in the default time zone; the time of day is dropped.
        val start = GregorianCalendar(
            gregorianCalendar.get(Calendar.YEAR),
            gregorianCalendar.get(Calendar.MONTH),
            gregorianCalendar.get(Calendar.DAY_OF_MONTH)
        )
        val end = start.clone() as GregorianCalendar
        // add rolls over month and year ends, so Jan 31 is followed by Feb 1. The range is [start,
        // end), so an event at the next midnight is excluded.
        end.add(Calendar.DAY_OF_MONTH, 1)
        return queryBetween(context, start.timeInMillis, end.timeInMillis)
    }

    /**
     * The events starting within a span of years, months and days from gregorianCalendar: after it
     * for type 1, before it for any other type.
     */
    fun queryEventsInRange(
        context: Context,
        type: Int,
        gregorianCalendar: GregorianCalendar,
        years: Int,
        months: Int,
        days: Int
    ): ArrayList<CalendarEvent> {
        val other = gregorianCalendar.clone() as GregorianCalendar
        val sign = if (type == 1) 1 else -1
        // Fields are added in this order. Jan 31 plus one month becomes the last day of February
        // before the days are added.
        other.add(Calendar.YEAR, sign * years)
        other.add(Calendar.MONTH, sign * months)
        other.add(Calendar.DAY_OF_MONTH, sign * days)
        // Both ranges are half-open: for type 1 the given instant is included, for other types it
        // is excluded.
        return if (type == 1) {
            queryBetween(context, gregorianCalendar.timeInMillis, other.timeInMillis)
        } else {
            queryBetween(context, other.timeInMillis, gregorianCalendar.timeInMillis)
        }
    }

    private fun queryBetween(context: Context, from: Long, to: Long): ArrayList<CalendarEvent> =
        query(
            context,
            "${CalendarContract.Events.DELETED} != 1 AND ${CalendarContract.Events.DTSTART} >= ? AND ${CalendarContract.Events.DTSTART} < ?",
            arrayOf(from.toString(), to.toString())
        )

    private fun query(context: Context, selection: String, args: Array<String>?): ArrayList<CalendarEvent> {
        val events = ArrayList<CalendarEvent>()
        // Without the permission this returns an empty list instead of querying.
        if (!canRead(context)) return events
        val projection = arrayOf(
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.RRULE
        )
        context.contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, selection, args, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val event = CalendarEvent()
                // The column indexes follow the order of the projection.
                event.eventId = cursor.getLong(0)
                event.title = cursor.getString(1)
                event.description = cursor.getString(2)
                event.startTime = cursor.getLong(3)
                event.endTime = cursor.getLong(4)
                event.repeatRule = cursor.getString(5)
                events.add(event)
            }
        }
        return events
    }

    /**
     * Adds the event, with an alert at its start, to the first calendar on the device (a local one
     * is made when there is none). Returns the new event id, or -1 when it could not be added.
     */
    fun addEvent(context: Context, event: CalendarEvent): Long {
        // Read is needed too, because findCalendar queries the calendars.
        if (!canWrite(context) || !canRead(context)) return -1
        // This takes the first visible calendar of any account. A local calendar is created only
        // when no visible calendar exists.
        val calendarId = findCalendar(context) ?: createCalendar(context) ?: return -1
        val values = ContentValues()
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        values.put(CalendarContract.Events.TITLE, event.title)
        values.put(CalendarContract.Events.DESCRIPTION, event.description)
        values.put(CalendarContract.Events.DTSTART, event.startTime)
        // The provider refuses an event without EVENT_TIMEZONE.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        values.put(CalendarContract.Events.HAS_ALARM, 1)
        if (event.repeatRule.isNullOrEmpty()) {
            values.put(CalendarContract.Events.DTEND, event.endTime)
        } else {
            // A repeating event takes a duration instead of an end.
            values.put(CalendarContract.Events.RRULE, event.repeatRule)
            // The duration is RFC 5545 seconds; 9:00 to 9:30 gives 1800000 ms and "P1800S".
            // Leftover milliseconds are dropped.
            values.put(CalendarContract.Events.DURATION, "P${(event.endTime - event.startTime) / 1000}S")
        }
        val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return -1
        val eventId = ContentUris.parseId(uri)
        val reminder = ContentValues()
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId)
        // A reminder 0 minutes before the event alerts at its start.
        reminder.put(CalendarContract.Reminders.MINUTES, 0)
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        // The result of the reminder insert is not checked; the event id is returned either way.
        context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
        return eventId
    }

    private fun findCalendar(context: Context): Long? {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.VISIBLE} = ?",
            arrayOf("1"),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getLong(0)
        }
        return null
    }

    private fun createCalendar(context: Context): Long? {
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_NAME)
        // A local account calendar exists only on this device.
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_NAME)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        // Only a sync adapter may add a calendar.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // A null insert result gives null, and addEvent then returns -1.
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) }
    }

    /**
     * Deletes these events by id; true when every one of them was deleted.
     */
    fun deleteEvents(context: Context, events: ArrayList<CalendarEvent>): Boolean {
        if (!canWrite(context)) return false
        var deleted = 0
        for (event in events) {
            val uri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId)
            // delete returns the number of rows removed, 0 for an id that no longer exists. The
            // loop carries on after such a miss.
            deleted += context.contentResolver.delete(uri, null, null)
        }
        // Any missing or repeated event makes this false. An empty list gives true when the
        // permission is held.
        return deleted == events.size
    }

    /**
     * Same as deleteEvents.
     */
    fun deleteSystemCalendar(context: Context, events: ArrayList<CalendarEvent>): Boolean = deleteEvents(context, events)

    companion object {
        private const val CALENDAR_NAME = "bida"
        // Created eagerly; the manager holds no state, so one instance serves everyone.
        private val instance = CalendarManager()

        @JvmStatic
        fun getInstance(): CalendarManager = instance
    }
}
