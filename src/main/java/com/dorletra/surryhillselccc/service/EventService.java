/*
 * Opens the system calendar's insert screen prefilled from an Event. onHandleIntent runs on the
 * IntentService worker thread, reads the parcelled event and passes its dates, title, notes and
 * location to the calendar insert activity.
 */
package com.dorletra.surryhillselccc.service;

import android.app.IntentService;
import android.content.Intent;
import android.provider.CalendarContract;

import com.dorletra.surryhillselccc.data.model.Event;

public class EventService extends IntentService {

    public EventService() {

        super("EventService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The sender must put the event under Event.PARCEL_KEY, as
        // WebViewFragment.addCalendarEvent does.
        Event event = intent.getParcelableExtra(Event.PARCEL_KEY);
        startEventIntent(event);
    }

    private void startEventIntent(Event event) {

        // Begin and end times are epoch milliseconds from Date.getTime(). FLAG_ACTIVITY_NEW_TASK
        // is required because a Service, not an Activity, starts this screen.
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate.getTime())
                .putExtra(CalendarContract.Events.TITLE, event.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, event.notes)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(calendarIntent);
    }
}
