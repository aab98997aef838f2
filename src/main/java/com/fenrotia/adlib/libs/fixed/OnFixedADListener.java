package com.fenrotia.adlib.libs.fixed;

/**
 * Told what happens to a fixed head or foot banner. Called on the main thread.
 */
public interface OnFixedADListener {
    void onShowSuccess();

    void onShowFailed(String msg);

    void onFixedClicked();

    void onFixedClosed();
}
