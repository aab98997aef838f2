// Stand-in for the upgrade library's listener (com.gionee.appupgrade); see README "Stand-ins".
// UpgradeManager calls it on the main thread.
package com.gionee.appupgrade.common;

public interface UpgradeListener {
    /** The check is done: whether the server offers a version newer than the installed one. */
    void onCheckFinished(boolean newVersion);

    void onDownloadProgress(int downloaded, int total);

    void onDownloadFinished();

    /** The check or the download failed (no server, a bad answer, an interrupted transfer). */
    void onError();
}
