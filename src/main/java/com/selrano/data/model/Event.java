package com.selrano.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrano.util.Dates;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple model holding event data which can be passed via an Intent.
 * The POJO is serialised and deserialised manually as a Parcelable,
 * using PARCEL_KEY as the extra key.
 */
public class Event implements Parcelable {

    public static final String PARCEL_KEY = "com.sunkidscc.parcel.event";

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


    // Parcelable Creator
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel in) {
            // The read order must match writeToParcel exactly: start, end, title, location, notes.
            // Reordering one side mixes up the fields.
            return new Event(
                    (Date) in.readSerializable(),
                    (Date) in.readSerializable(),
                    in.readString(),
                    in.readString(),
                    in.readString());
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Dates go through Serializable; a null date is written and read back as null.
        out.writeSerializable(startDate);
        out.writeSerializable(endDate);
        out.writeString(title);
        out.writeString(location);
        out.writeString(notes);
    }



    /**
     * Simple utility method which deserialises an event object from JSON
     *
     * @param jsonEventData the event as a JSON string
     * @return the event, or null if the JSON could not be read
     */
    public static Event fromJSON (String jsonEventData) {

        // Returns null when the JSON is malformed or any of the five keys is missing, since get
        // throws for missing keys; callers must check for null.
        Event event = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonEventData);

            // Both dates go through Dates.INSTANCE.parseDate using each value's string form.
            Date startDate = Dates.INSTANCE.parseDate(jsonObject.get("startDate").toString());
            Date endDate = Dates.INSTANCE.parseDate(jsonObject.get("endDate").toString());

            event = new Event(
                    startDate,
                    endDate,
                    jsonObject.get("title").toString(),
                    jsonObject.get("location").toString(),
                    jsonObject.get("notes").toString());

        } catch (JSONException e) {
        }

        return event;
    }

}
