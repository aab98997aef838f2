/*
 * Converts java.sql.Time values to and from JSON strings in a 12-hour pattern with an AM/PM
 * marker, and is registered with Gson through a factory. read and write go through synchronized
 * helpers because every call on one adapter shares the single SimpleDateFormat, which keeps
 * mutable state while parsing and formatting.
 */
package com.fenrotia.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeTypeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // The comparison is exact, so subclasses of Time get null and Gson tries other
            // factories.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new TimeTypeAdapter() : null;
        }
    };
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public void write(JsonWriter writer, Time value) throws IOException {
        writeTime(writer, value);
    }

    @Override
    public Time read(JsonReader reader) throws IOException {
        return readTime(reader);
    }

    public synchronized Time readTime(JsonReader reader) throws IOException {
        Time time;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            time = null;
        }
        else {
            try {
                // Only time fields are parsed, so "02:30:15 PM" becomes 14:30:15 on 1 January 1970
                // in the default time zone.
                Date date = this.format.parse(reader.nextString());
                time = new Time(date.getTime());
            }
            catch(ParseException e) {
                throw new JsonSyntaxException(e);
            }
        }

        return time;
    }

    public synchronized void writeTime(JsonWriter writer, Time value) throws IOException {
        String formatted;
        if(value == null) {
            formatted = null;
        }
        else {
            formatted = this.format.format(value);
        }

        writer.value(formatted);
    }
}
