/*
 * Callback that ProgressHandler invokes when the user cancels its progress dialog.
 */
package com.cybetra.kaolaAnimate.api;

public interface CancelListener {
    void onCancel();
}
