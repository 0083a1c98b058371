/*
 * Holds a calendar event with start and end dates and title, location and notes text. Events can
 * be built from JSON with fromJSON or passed between Android components as a Parcelable.
 * writeToParcel writes the two dates as serializables, then the three strings, and CREATOR reads
 * them back in the same order, so a field change must update both.
 */
package com.norlera.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlera.util.Dates;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Parcelable {
    public static final String PARCEL_KEY = "com.norlera.parcel.event";

    public final Date startDate;
    public final Date endDate;
    public final String title;
    public final String location;
    public final String notes;

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel p) {
            // Reads must match the write order exactly: start, end, title, location, notes.
            return new Event(
                    (Date) p.readSerializable(),
                    (Date) p.readSerializable(),
                    p.readString(),
                    p.readString(),
                    p.readString()
            );
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public Event(Date startDate, Date endDate, String title, String location, String notes) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
        this.location = location;
        this.notes = notes;
    }

    public static Event fromJSON(String json) {
        Event event = null;

        try {
            JSONObject object = new JSONObject(json);
            // All five keys are required; a missing key makes get throw JSONException, and a
            // non-string value is turned into text, so a title of 42 becomes "42".
            event = new Event(
                    Dates.INSTANCE.parseDate(object.get("startDate").toString()),
                    Dates.INSTANCE.parseDate(object.get("endDate").toString()),
                    object.get("title").toString(),
                    object.get("location").toString(),
                    object.get("notes").toString()
            );
        } catch (JSONException ex) {
            // Not an event
        }

        // Null when the input is malformed or lacks a key, so callers must check.
        return event;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this.startDate);
        parcel.writeSerializable(this.endDate);
        parcel.writeString(this.title);
        parcel.writeString(this.location);
        parcel.writeString(this.notes);
    }
}
