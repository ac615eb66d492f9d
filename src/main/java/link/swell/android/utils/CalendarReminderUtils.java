package link.swell.android.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Adds events with a reminder to the system calendar, in a local calendar account of the app's
 * own that is created on first use.
 */
public class CalendarReminderUtils {

    /**
     * These names identify the app's calendar; changing them makes findCalendarAccount miss it and
     * create a second.
     */
    private static final String ACCOUNT_NAME = "swell";
    private static final String CALENDAR_NAME = "swell";
    private static final String CALENDAR_DISPLAY_NAME = "Swell";
    /** Length of each event, one hour. */
    private static final long EVENT_DURATION = 60 * 60 * 1000L;

    /**
     * Returns the id of the app's calendar, or -1 when none exists.
     */
    private static long findCalendarAccount(ContentResolver resolver) {
        // Matching the local account type too keeps a synced account of the same name from being
        // picked.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // The first match wins if several exist.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Creates the app's local calendar and returns its id, or -1 when the provider refuses it.
     */
    private static long addCalendarAccount(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access lets the app add events to this calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Only a sync adapter may create calendars, so the insert is made as one for this account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, values);
        // The new calendar's id is the last path segment of the returned uri.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Adds a one-hour event starting at beginMillis with an alert reminderMinutes before it.
     * Needs the calendar permissions; a null context adds nothing.
     */
    public static void addCalendarEvent(Context context, String title, String description, long beginMillis, int reminderMinutes) {
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // Looked up first, so repeated calls reuse one calendar.
        long calendarId = findCalendarAccount(resolver);
        if (calendarId < 0) {
            calendarId = addCalendarAccount(resolver);
        }
        // Neither found nor created: no event is added.
        if (calendarId < 0) {
            return;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, beginMillis);
        // One hour after the start; for beginMillis 0 this is 3600000.
        event.put(CalendarContract.Events.DTEND, beginMillis + EVENT_DURATION);
        // Marks the event as having the reminder inserted below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider rejects an event insert without a time zone.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return;
        }

        ContentValues reminder = new ContentValues();
        // The reminder points to the event through the id in the returned uri.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If this insert fails, the event stays, with no alert.
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }
}
