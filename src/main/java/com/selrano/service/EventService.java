/*
 * Turns an event handed over by intent into the system calendar's insert screen. onHandleIntent
 * reads the parcel stored under Event.PARCEL_KEY and opens the editor prefilled with the event's
 * start and end times, title, notes and location.
 */
package com.selrano.service;

import android.app.IntentService;
import android.content.Intent;
import android.provider.CalendarContract;

import com.selrano.data.model.Event;

public class EventService extends IntentService {

    public EventService() {
        super("EventService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Event event = intent.getParcelableExtra(Event.PARCEL_KEY);
        startEventIntent(event);
    }

    private void startEventIntent(Event event) {
        // FLAG_ACTIVITY_NEW_TASK is required because a service, not an activity, starts this
        // screen.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate.getTime())
                .putExtra(CalendarContract.Events.TITLE, event.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, event.notes)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }
}
