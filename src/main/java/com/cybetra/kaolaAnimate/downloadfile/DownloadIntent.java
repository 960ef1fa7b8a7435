/*
 * Downloads one APK per intent on the IntentService worker thread and shows a custom progress
 * notification while it runs. When the download succeeds, it opens the system installer.
 * startDownload deletes any old file, posts a 0% notification, and then runs HttpDownloader
 * synchronously through an Observable. Progress callbacks are throttled and refresh the
 * notification. The outcome is delivered on the main thread, where the notification is cancelled
 * and the installer or an error toast follows. The apkName values "miguVideo" and "miguQuanquan"
 * decide the icon, label and notification ID in both updateProgressNotification and
 * cancelNotification.
 */
package com.cybetra.kaolaAnimate.downloadfile;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.MainActivity;
import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.device.StorageSettings;
import com.cybetra.kaolaAnimate.net.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DownloadIntent extends IntentService {
    private RemoteViews notificationView = null;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * Progress state for the download in progress. It is reset at the start of each startDownload
     * because the IntentService reuses one instance for queued intents.
     */
    int lastDownloaded;
    int percent;

    public DownloadIntent() {
        super("DownloadIntent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String apkName = intent.getStringExtra("apkName");
        startDownload(url, apkName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startDownload(String url , String apkName) {
        lastDownloaded = 0;
        percent = 0;
        BaseFragment.DownloadListener listener = new BaseFragment.DownloadListener() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int totalSize, int downloaded, String filePath) {
                // Refreshes the notification only after more than 30 KB (30720 bytes) has arrived
                // since the last refresh.
                if (downloaded - lastDownloaded > 30 * 1024) {
                    // When the size is unknown, it estimates the total so that the shown
                    // percentage rises by one step per refresh. For example, at 40960 bytes with
                    // percent 1, the estimate is 40960*100/1 = 4096000, so 1% is shown. The
                    // percentage stops at 100. Because percent is incremented first, it is at
                    // least 1 and the division is never by zero. The 100L keeps the multiplication
                    // in long so it does not overflow.
                    if (totalSize < 0) {
                        if (percent < 100) {
                            percent ++;
                        }
                        totalSize = (int) (downloaded * 100L / percent);
                    }
                    updateProgressNotification(totalSize, downloaded, apkName);
                    lastDownloaded = downloaded;
                }
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onResult(int totalDownloaded, String filePath) {
                // Passing the final byte count as both the total and the downloaded amount makes
                // the notification read 100%.
                updateProgressNotification(totalDownloaded, totalDownloaded, apkName);
            }
        };

        String filePath = String.format("%s/"+ apkName +".apk", StorageSettings.downloadDirPath);
        File file = new File(filePath);
        // Removes any file left from an earlier run, so the new download starts from an empty
        // path.
        if (file.exists()) file.delete();

        // This first call also sets notificationManager, which cancelNotification uses later.
        updateProgressNotification(0, 0, apkName);
        // 下载回调
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {
                cancelNotification(apkName);
                //完成安装apk
                Log.i("onCompleted", filePath);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // The flag is required because the installer is started from the application
                // context and not from an activity.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                getApplication().startActivity(installIntent);
            }

            @Override
            public void onError(Throwable e) {
                cancelNotification(apkName);
                // Because of observeOn, this toast runs on the main thread. For a failed download
                // the message is the IOException text, which contains the URL.
                Toast.makeText(getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
            }
        };

        //开始下载
        // Runs on this service's worker thread; the subscriber hears the outcome on the main thread.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A false return becomes an exception, so the subscriber receives onError. A true
                // return leads to onCompleted and the installer.
                if (!HttpDownloader.downloadFile(url, filePath, false, 100 * 1024, listener)) {
                    throw new IOException("下载失败：" + url);
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Rebuilds the whole RemoteViews and Notification on every call, and then posts them under the
     * ID for this APK, which replaces the previous one.
     */
    private void updateProgressNotification(long total, long downloaded, String apkName) {
        // 设置自定义通知的显示内容
        notificationView = new RemoteViews(getApplication().getPackageName(),
                R.layout.updgrade_statusbar);
        if (apkName.equalsIgnoreCase("miguVideo")){
            notificationView.setImageViewResource(R.id.icon, R.drawable.miguvideologo);
            notificationView.setTextViewText(R.id.appname, "咪咕视频");
        }else if (apkName.equalsIgnoreCase("miguQuanquan")){
            notificationView.setImageViewResource(R.id.icon, R.drawable.miguquanslogo);
            notificationView.setTextViewText(R.id.appname, "咪咕圈圈");
        }

        String progressText = "0%";
        int progress = 0;
        // A total of 0 or less leaves the text at "0%". Otherwise the percentage is computed in
        // long arithmetic, for example 512000 of 2048000 gives 25.
        if(total > 0){
            progress = (int)(100*downloaded/total);
            progressText = String.format("%d%%", progress);
        }
        notificationView.setTextViewText(R.id.progressText, progressText);
        notificationView.setProgressBar(R.id.progressBar, 100, progress, false);
        Log.d("Upgrade",String.format("sendUpgradeNotification,total=%d,downloaded=%d,progress=%s",total,downloaded,progressText));

        notification = new Notification();
        // 指定个性化视图
        notification.contentView = notificationView;
        if (apkName.equalsIgnoreCase("miguVideo")){
            notification.icon = R.drawable.miguvideologo;
        }else if (apkName.equalsIgnoreCase("miguQuanquan")){
            notification.icon = R.drawable.miguquanslogo;
        }else{
            notification.icon = R.mipmap.kaola_icon;
        }

        // The ongoing flag keeps the user from swiping the notification away while the download
        // runs, and cancelNotification removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = apkName + "下载";
        notification.contentIntent = PendingIntent.getActivity(getApplication(),
                0,
                MainActivity.createIntent(getApplication(),null)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED),
                0);
        if(notificationManager == null){
            notificationManager = (NotificationManager)getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Each app gets its own ID (101 or 201), so downloads of both apps keep separate
        // notifications. Any other name uses ID 0.
        int id = 0;
        if (apkName.equalsIgnoreCase("miguVideo")){
            id = 101;
        }else if (apkName.equalsIgnoreCase("miguQuanquan")){
            id = 201;
        }
        notificationManager.notify(id, notification);
    }

    private void cancelNotification(String apkName){
        Log.i("onCompleted apkName", apkName);
        // This name-to-ID mapping must match the one in updateProgressNotification, or the
        // progress notification would not be removed.
        int id = 0;
        if (apkName.equalsIgnoreCase("miguVideo")){
            id = 101;
        }else if (apkName.equalsIgnoreCase("miguQuanquan")){
            id = 201;
        }
        notificationManager.cancel(id);
    }
}
