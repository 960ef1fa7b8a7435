/*
 * Declares a one-method callback that reports a single boolean decision.
 */
package com.cybetra.kaolaAnimate.activity;

/**
 * Told whether the tab bar should slide out (true) or back in (false).
 */
public interface ResultCallback {
    void onResult(boolean hide);
}
