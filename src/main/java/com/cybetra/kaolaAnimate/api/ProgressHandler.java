/*
 * Shows and hides a spinner ProgressDialog in response to Handler messages, so callers on any
 * thread can ask for either. The dialog itself is only touched on the thread whose Looper the
 * handler was created on. Message 1 builds and shows the dialog once, and message 2 dismisses and
 * discards it. When cancelable is true, backing out of the dialog forwards to the CancelListener.
 */
package com.cybetra.kaolaAnimate.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler {
    private ProgressDialog progressDialog;
    private Context context;
    private CancelListener cancelListener;
    private boolean cancelable;
    private String message;


    public ProgressHandler(Context context, CancelListener cancelListener, String message, boolean cancelable) {
        this.context = context;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
        this.message = message;
    }

    /**
     * 显示进度对话框
     */
    private void showDialog() {
        // Only the first show message builds a dialog; further show messages do nothing while it
        // exists.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // 设置进度条的样式
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // 设置提示的内容
            progressDialog.setMessage(message);
            // 设置是否可以按下退回按钮取消
            progressDialog.setCancelable(cancelable);
            if (cancelable) {
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Reached only when cancelable is true. ProgressSubscriber always
                                // passes true, so backing out of the dialog unsubscribes its
                                // request.
                                cancelListener.onCancel();
                            }
                        });
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 隐藏进度对话框
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets a later message 1 build a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                showDialog();
                break;
            case 2:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
