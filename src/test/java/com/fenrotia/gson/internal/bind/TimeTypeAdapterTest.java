package com.fenrotia.gson.internal.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrotia.gson.Gson;
import com.fenrotia.gson.JsonSyntaxException;

import org.junit.Test;

import java.sql.Time;
import java.text.SimpleDateFormat;

public class TimeTypeAdapterTest {
    static class Shift {
        Time start;
    }

    @Test
    public void gsonWritesAndReadsTimeThroughTheAdapter() throws Exception {
        Shift shift = new Shift();
        shift.start = new Time(new SimpleDateFormat("HH:mm:ss").parse("15:04:05").getTime());
        String json = new Gson().toJson(shift);
        assertEquals("{\"start\":\"" + new SimpleDateFormat("hh:mm:ss a").format(shift.start) + "\"}", json);
        assertEquals(shift.start, new Gson().fromJson(json, Shift.class).start);
    }

    @Test
    public void jsonNullIsNullBothWays() {
        assertEquals("{}", new Gson().toJson(new Shift()));
        assertNull(new Gson().fromJson("{\"start\":null}", Shift.class).start);
    }

    @Test(expected = JsonSyntaxException.class)
    public void malformedTimeIsASyntaxError() {
        new Gson().fromJson("{\"start\":\"quarter past\"}", Shift.class);
    }
}
