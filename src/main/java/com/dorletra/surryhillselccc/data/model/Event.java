/*
 * Immutable calendar event holding start and end dates, a title, a location and notes. fromJSON
 * builds it from a JSON object string, parsing both dates through Dates.INSTANCE.parseDate. The
 * Parcelable half lets an Event travel between components: writeToParcel and CREATOR must read and
 * write the five fields in the same order.
 */
package com.dorletra.surryhillselccc.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletra.surryhillselccc.util.Dates;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Event is a data container representing an "Event"
 */
public class Event implements Parcelable {

    public static final String PARCEL_KEY = "com.dorletra.surryhillselc.parcel.event";
    public final Date startDate;
    public final Date endDate;
    public final String title;
    public final String location;
    public final String notes;

    public Event(Date startDate, Date endDate, String title, String location, String notes) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
        this.location = location;
        this.notes = notes;
    }

    /**
     * org.json's get throws JSONException for a missing key or bad JSON, which is swallowed here,
     * so callers must handle a null result; a key present with JSON null becomes the string
     * "null".
     */
    public static Event fromJSON(String eventJSON) {
        Event event = null;
        try {
            JSONObject eventObject = new JSONObject(eventJSON);

            event = new Event(Dates.INSTANCE.parseDate(eventObject.get("startDate").toString()),
                    Dates.INSTANCE.parseDate(eventObject.get("endDate").toString()),
                    eventObject.get("title").toString(),
                    eventObject.get("location").toString(),
                    eventObject.get("notes").toString());
        } catch (JSONException e) {}

        return event;
    }

    /**************
     * Parcelable
     **************/
    @Override
    public int describeContents() { return 0; }

    /**
     * Written as start, end, title, location, notes, the exact order createFromParcel reads back;
     * reordering either side would swap fields in restored events.
     */
    @Override
    public void writeToParcel(Parcel pc, int flags) {
        pc.writeSerializable(startDate);
        pc.writeSerializable(endDate);
        pc.writeString(title);
        pc.writeString(location);
        pc.writeString(notes);
    }

    /**
     * Public CREATOR field that generates instances of the Parcelable class from a Parcel.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel pc) {

            // Java evaluates arguments left to right, so the first readSerializable yields
            // startDate and the second endDate, matching the write order.
            return new Event(
                    (Date) pc.readSerializable(),
                    (Date) pc.readSerializable(),
                    pc.readString(),
                    pc.readString(),
                    pc.readString());
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
