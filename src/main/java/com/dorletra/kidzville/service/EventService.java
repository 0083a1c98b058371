/*
 * Turns a parcelled Event into the platform calendar's insert-event screen, pre-filled with its
 * times, title, notes and location. onHandleIntent runs on the IntentService worker thread, and
 * its only work is to build and launch that activity intent.
 */
package com.dorletra.kidzville.service;

import android.app.IntentService;
import android.content.Intent;
import android.provider.CalendarContract;

import com.dorletra.kidzville.data.model.Event;

public class EventService extends IntentService {
    public EventService() {
        super("EventService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The Event must be stored under Event.PARCEL_KEY with non-null start and end dates, or
        // the getTime calls below throw.
        Event event = intent.getParcelableExtra(Event.PARCEL_KEY);
        startEventIntent(event);
    }

    private void startEventIntent(Event event) {
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start the
        // calendar screen in.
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
