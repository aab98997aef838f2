/*
 * Queues an APK download with the system DownloadManager. The download is titled with the app
 * name, shows a notification while running and when done, and is saved as packageName.apk in the
 * app's external Downloads folder.
 */
package com.yf.ads.ad.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class ApkDownloader {

    /** Hands the APK at url to the system's DownloadManager, saved as packageName.apk. */
    public static void download(String url, Context context, String appName, String packageName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // This is the app's own external files folder, which the system removes together with the
        // app.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, packageName + ".apk");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
