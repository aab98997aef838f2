package com.fenrotia.adlib.model;

/**
 * The ad server's answer to a show or click report; the other fields go with the next report.
 */
public class ShowADModel {
    /** 1 when the report was taken. */
    public int ok;
    public int jfnum;
    public String showed_queue;
    public long cookie_expire;
}
