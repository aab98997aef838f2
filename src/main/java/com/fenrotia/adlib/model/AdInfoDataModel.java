package com.fenrotia.adlib.model;

import java.util.List;

/**
 * The ad server's answer to an ad-info request, read from JSON by JsonParser.
 */
public class AdInfoDataModel {
    /** 1 when the request succeeded. */
    public int ok;
    public List<AdInfoModel> adinfo;
    /** Server state that the next ad-info request sends back. */
    public int use_yl;
    public String user_ads_queue;
    public long cookie_expire;
    /** Seconds each ad stays before the next one. */
    public int show_time;
    /** Seconds before the close button appears. */
    public int show_closebtn_time;

    public static class AdInfoModel {
        public String id;
        public String imgurl;
        /** Where shows and clicks of this ad are reported. */
        public String link_url;
        /** The page a click opens. */
        public String target_url;
    }
}
