/*
 * Calendar event value (start and end dates, title, location, notes) that is built from a JSON
 * object string or passed between Android components as a Parcelable. fromJSON parses dates
 * through Dates.INSTANCE.parseDate. It returns null when the JSON is malformed or lacks any of the
 * five keys. Writing to and reading from the Parcel use the same field order.
 */
package com.dorletra.kidzville.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletra.kidzville.util.Dates;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Parcelable {

	public static final String PARCEL_KEY = "com.dorletra.kidzville.parcel.event";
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
	 * For example, JSON without a "notes" key throws JSONException inside the try, so null is
	 * returned; a JSON null value becomes the text "null".
	 */
	public static Event fromJSON(String json) {
		Event event = null;

		try {
			JSONObject data = new JSONObject(json);
			event = new Event(
					Dates.INSTANCE.parseDate(data.get("startDate").toString()),
					Dates.INSTANCE.parseDate(data.get("endDate").toString()),
					data.get("title").toString(),
					data.get("location").toString(),
					data.get("notes").toString()
			);
		} catch (JSONException e) {
		}
		return event;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Dates are written as Serializable, and the five writes must stay in the order
		// createFromParcel reads them.
		out.writeSerializable(startDate);
		out.writeSerializable(endDate);
		out.writeString(title);
		out.writeString(location);
		out.writeString(notes);
	}

	public static final Parcelable.Creator<Event> CREATOR =
			new Parcelable.Creator<Event>() {

				@Override
				public Event createFromParcel(Parcel in) {
					// Java evaluates arguments left to right, so the reads run in write order:
					// start, end, title, location, notes.
					return new Event((Date) in.readSerializable(), (Date) in.readSerializable(), in.readString(), in.readString(), in.readString());
				}

				public Event[] newArray(int size) {
					return new Event[size];
				}
			};
}
