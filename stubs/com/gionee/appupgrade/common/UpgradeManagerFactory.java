// Stand-in for the upgrade library's factory (com.gionee.appupgrade): one shared UpgradeManager
// until release(); see README "Stand-ins".
package com.gionee.appupgrade.common;

public final class UpgradeManagerFactory {
    private static UpgradeManager instance;

    private UpgradeManagerFactory() {
    }

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /** Releases the shared manager; its pending results are dropped and the next getInstance() makes a new one. */
    public static synchronized void release() {
        if (instance != null) {
            instance.listener = null;
            instance = null;
        }
    }
}
