// Stand-in for the upgrade library's state of one upgrade run (com.gionee.appupgrade); see README "Stand-ins".
package com.gionee.appupgrade.common;

public enum UpgradeState {
    INITIAL, CHECKING, READY_TO_DOWNLOAD, DOWNLOADING, READY_TO_INSTALL
}
