package com.yf.ads.comm.model;

/**
 * One ad as the server sends it (JSON). Each value is one field; the banner, interstitial, native
 * and splash code read some of them under other getter names, which read the same field.
 */
public class AdItem {

    /** Native express style, "0" to "6". */
    private String style;
    private String description;
    /** The advertised app's name, shown as the ad's title. */
    private String adName;
    private String packageName;
    /** The landing page that native and interstitial ads open in WebViewActivity. */
    private String linkUrl;
    /** The click target: a web page, or an APK to download. */
    private String clickUrl;
    /** The APK to download, empty for a web ad. */
    private String downloadUrl;
    private String placementId;
    private String requestId;
    /** How long a splash shows, in milliseconds. */
    private long displayDuration;
    private Material material;

    /** The ad's image and the id the tracker reports for it. */
    public static class Material {

        private String id;
        private String imageUrl;
        /** Pixels, as text. */
        private String width;
        private String height;

        public String getId() {
            return id;
        }

        public String getCreativeId() {
            return id;
        }

        public String getTrackId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }

    public String getStyle() {
        return style;
    }

    public String getDescription() {
        return description;
    }

    public String getAdName() {
        return adName;
    }

    public String getAppName() {
        return adName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLandingUrl() {
        return linkUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSlotId() {
        return placementId;
    }

    public String getPositionId() {
        return placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdId() {
        return requestId;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public Material getMaterial() {
        return material;
    }

    public Material getImageInfo() {
        return material;
    }

    public Material getCreative() {
        return material;
    }
}
