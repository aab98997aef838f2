// Stand-in for the upgrade library (com.gionee.appupgrade); see README "Stand-ins". The check task asks
// the upgrade server (its check URL is the system property "upgrade.url") for the newest version of the
// package and compares it with the installed versionCode; the download task saves the package into the
// cache with progress; install() hands it to the package installer by intent. Results reach the
// listener on the main thread, and none after release.
package com.gionee.appupgrade.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UpgradeManager {
    public static final String URL_PROPERTY = "upgrade.url";
    private static final int CHECKED = 1, PROGRESS = 2, DOWNLOADED = 3, FAILED = 4;

    UpgradeListener listener;
    private final Handler main = new Handler(Looper.getMainLooper(), this::deliver);
    private Context context;
    private String packageName;
    private volatile String versionName;
    private volatile String releaseNote;
    private volatile String downloadUrl;
    private volatile File packageFile;

    UpgradeManager() {
    }

    public void init(UpgradeListener listener, Context context, String packageName) {
        this.listener = listener;
        this.context = context;
        this.packageName = packageName;
    }

    public String getNewVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public Runnable getCheckTask() {
        return () -> {
            try {
                String url = System.getProperty(URL_PROPERTY) + "?package=" + URLEncoder.encode(packageName, "UTF-8");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = open(url).getInputStream()) {
                    copy(in, body, 0);
                }
                JSONObject newest = new JSONObject(body.toString("UTF-8"));
                versionName = newest.getString("versionName");
                releaseNote = newest.getString("releaseNote");
                downloadUrl = newest.getString("downloadUrl");
                int installed = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                main.obtainMessage(CHECKED, newest.getInt("versionCode") > installed ? 1 : 0, 0).sendToTarget();
            } catch (Exception e) {
                main.sendEmptyMessage(FAILED);
            }
        };
    }

    public Runnable getDownloadTask() {
        return () -> {
            File file = new File(context.getCacheDir(), packageName + "-" + versionName + ".apk");
            try {
                HttpURLConnection connection = open(downloadUrl);
                int total = connection.getContentLength();
                int done;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    done = copy(in, out, total);
                }
                if (total >= 0 && done != total) {
                    throw new IOException("download ended after " + done + " of " + total + " bytes");
                }
                packageFile = file;
                main.sendEmptyMessage(DOWNLOADED);
            } catch (IOException e) {
                file.delete();
                main.sendEmptyMessage(FAILED);
            }
        };
    }

    /** Starts the package installer on the downloaded package. */
    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(packageFile), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    /** Copies in to out; reports progress when total is given. Returns the bytes copied. */
    private int copy(InputStream in, OutputStream out, int total) throws IOException {
        byte[] buffer = new byte[8192];
        int done = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            done += n;
            if (total > 0) {
                main.obtainMessage(PROGRESS, done, total).sendToTarget();
            }
        }
        return done;
    }

    private boolean deliver(Message message) {
        UpgradeListener l = listener;
        if (l == null) {
            return true;
        }
        switch (message.what) {
        case CHECKED:
            l.onCheckFinished(message.arg1 == 1);
            break;
        case PROGRESS:
            l.onDownloadProgress(message.arg1, message.arg2);
            break;
        case DOWNLOADED:
            l.onDownloadFinished();
            break;
        default:
            l.onError();
        }
        return true;
    }
}
