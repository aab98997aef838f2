/*
 * Checks a Gson type adapter factory for java.sql.Time by writing and reading a class with one
 * Time field through a single Gson instance that has the factory registered.
 */
package com.fenrotia.gson.internal.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.sql.Time;
import java.text.SimpleDateFormat;

public class TimeTypeAdapterTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(TimeTypeAdapter.FACTORY).create();

    static class Shift {
        Time start;
    }

    @Test
    public void gsonWritesAndReadsTimeThroughTheAdapter() throws Exception {
        Shift shift = new Shift();
        shift.start = new Time(new SimpleDateFormat("HH:mm:ss").parse("15:04:05").getTime());
        String json = gson.toJson(shift);
        // The adapter writes 12-hour time with an AM/PM marker, so the expected text is built with
        // that pattern in the default locale and zone. For example, 15:04:05 becomes 03:04:05 with
        // the PM marker.
        assertEquals("{\"start\":\"" + new SimpleDateFormat("hh:mm:ss a").format(shift.start) + "\"}", json);
        // Reading the 12-hour text back has to give the same instant, so the PM marker must carry
        // 03 back to 15 and not to 3 in the morning.
        assertEquals(shift.start, gson.fromJson(json, Shift.class).start);
    }

    @Test
    public void jsonNullIsNullBothWays() {
        // Gson leaves null fields out by default, so a null Time yields an empty object; a JSON
        // null reads back as a null field.
        assertEquals("{}", gson.toJson(new Shift()));
        assertNull(gson.fromJson("{\"start\":null}", Shift.class).start);
    }

    @Test(expected = JsonSyntaxException.class)
    public void malformedTimeIsASyntaxError() {
        // Text that does not match the time pattern surfaces as JsonSyntaxException.
        gson.fromJson("{\"start\":\"quarter past\"}", Shift.class);
    }
}
