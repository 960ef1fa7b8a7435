/*
 * A Subscriber that can show a cancelable progress dialog while a request runs, passes each item
 * to a DataListener, and shows errors as a toast. onStart, which RxJava calls on the subscribing
 * thread, shows the dialog, and onCompleted or onError dismisses it. Cancelling the dialog
 * unsubscribes, which stops the request.
 */
package com.cybetra.kaolaAnimate.api;

import android.content.Context;
import android.widget.Toast;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> implements CancelListener {
    private DataListener listener;
    private Context context;
    private ProgressHandler progressHandler;
    private boolean showProgress;

    public ProgressSubscriber(DataListener listener, Context context, String message, boolean showProgress) {
        this.listener = listener;
        this.context = context;
        this.showProgress = showProgress;
        if (showProgress) {
            // The handler is created here, on the constructing thread, and Handler's no-argument
            // constructor throws if that thread has no Looper.
            progressHandler = new ProgressHandler(context, this, message, true);
        }
    }

    private void showProgressDialog() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(2).sendToTarget();
            // Nulling the handler makes the dismiss happen at most once and blocks any later show.
            progressHandler = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showProgress) {
            showProgressDialog();
        }
    }

    @Override
    public void onCompleted() {
        if (showProgress) {
            dismissProgressDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showProgress) {
            dismissProgressDialog();
        }
        // Errors, including ResultMapper's wrong result code, are shown only as a short toast and
        // never reach the DataListener.
        Toast.makeText(context, "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(T t) {
        // listener is raw-typed, so nothing checks that T matches what the listener expects.
        listener.onData(t);
    }

    @Override
    public void onCancel() {
        if (!isUnsubscribed()) {
            this.unsubscribe();
        }
    }

}
