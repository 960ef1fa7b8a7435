/*
 * Wraps an AsyncTask with a progress dialog the user cannot close. onPreExecute shows the dialog
 * on the main thread before doInBackground runs. onPostExecute dismisses it and passes the result
 * to showResult. Subclasses implement doInBackground and showResult.
 */
package com.cybetra.kaolaAnimate.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Shows a loading message while doInBackground runs, then hands the result to showResult on the
 * main thread.
 */
public abstract class LoadingAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private Activity activity;
    private int messageRes;
    private int titleRes;
    private ProgressDialog dialog;

    /**
     * titleRes 0 shows the message without a title.
     */
    public LoadingAsyncTask(Activity activity, int messageRes, int titleRes) {
        this.activity = activity;
        this.messageRes = messageRes;
        this.titleRes = titleRes;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        if (titleRes != 0) {
            dialog.setTitle(titleRes);
        }
        dialog.setMessage(activity.getString(messageRes));
        // Not cancelable, so the back key cannot close the dialog while the work is running.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        // Dismissed before showResult runs, so the dialog is already gone when the result is
        // shown.
        dialog.dismiss();
        showResult(result);
    }

    public abstract void showResult(Result result);
}
