/*
 * Shared base for the app's fragments. It runs the setup steps once the activity is created,
 * reuses a single root view, caches query results as text files and shows network and query
 * errors. MainActivity relays touch events to a gesture detector, whose vertical swipes become
 * slide events for a static listener list. The upgrade flow runs checkUpgrade, then
 * showUpgradeDialog, then downloadUpgrade. Its UpgradeTask downloads the package while updating a
 * status-bar notification, then opens the installer. Many fields are static, so every fragment
 * shares the activity, error views and cache path, and each holds the last value set.
 */
package com.cybetra.kaolaAnimate.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.MainActivity;
import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.activity.ResultCallback;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.db.BookStore;
import com.cybetra.kaolaAnimate.net.HttpDownloader;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.device.StorageSettings;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.Type;
import com.cybetra.kaolaAnimate.entity.VersionInfo;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.util.StorageUtils;
import com.cybetra.kaolaAnimate.util.ToastWrapper;
import com.cybetra.kaolaAnimate.view.CustomGalleryView;
import com.cybetra.kaolaAnimate.view.ScrollScreenView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * Static: all fragments share one slide-listener list, and a callback stays in it until
     * removeListener is called.
     */
    private static ArrayList<ResultCallback> listeners = new ArrayList<>();

    /**
     * Each fragment's onCreate overwrites this, so the static helpers use the activity of the
     * fragment created last.
     */
    protected static Activity activity;
    private MainActivity.TouchListener mainTouchListener;
    protected static DataListener versionCallback;
    protected boolean galleryTapped;
    protected boolean attached;
    protected HeaderFooterAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Static error views: showNetworkError and showQueryError assume these were assigned earlier,
     * since neither checks for null.
     */
    protected static FrameLayout progressContainer;
    protected static ProgressBar progressBar;
    protected static TextView resultTextView;
    protected CustomGalleryView galleryView;
    protected ScrollScreenView scrollView;

    /**
     * updateCachePath sets this and writeCache reads it; cachedContent holds the text of the last
     * successful readCache.
     */
    public static String cachePath;
    public static String cachedContent;

    protected LinearLayoutManager linearLayoutManager;
    protected GridLayoutManager gridLayoutManager;
    private GestureDetector gestureDetector;

    protected View rootView;
    protected BookStore bookRepository;
    protected List<ObjBooks> items;
    protected DataListener responseCallback;
    protected List<Type> bookTypes;
    protected List<ObjBooks> favoriteBooks;
    protected boolean loadEnabled = true;

    /**
     * updateDownloadProgress builds these lazily and clearUpgradeNotification resets them, so each
     * download starts with a fresh notification.
     */
    private RemoteViews notificationViews = null;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * scrollEnabled gates onSlide; slideOut is the last state announced.
     */
    private boolean scrollEnabled = false;
    private boolean slideOut = false;

    /**
     * Downloads the upgrade package off the main thread. doInBackground takes the URL as its first
     * parameter, and onPostExecute hands the Boolean result to onDownloadResult on the main
     * thread.
     */
    private class UpgradeTask extends AsyncTask {
        private MainActivity activity;
        String downloadUrl = null;
        String apkPath = null;
        /**
         * lastDownloaded throttles progress updates; progressCount drives the estimated percentage
         * when the size is unknown.
         */
        int lastDownloaded = 0;
        int progressCount = 0;

        public UpgradeTask(MainActivity main) {
            this.activity = main;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return download((String[]) params);
        }

        @Override
        public void onPostExecute(Object object) {
            Boolean result = (Boolean)object;
            onDownloadResult(result);
        }

        public Boolean download(String... downloadUrl) {
            this.downloadUrl = downloadUrl[0];
            // A null first URL ends the task at once with false, without showing the notification.
            if (this.downloadUrl == null)
                return false;
            DownloadListener downloadListener = new DownloadListener() {

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public void onStart() { }

                @Override
                public void onProgress(int totalSize, int totalDownloaded, String filePath) {
                    // Updates only after more than 10 KB since the last update. A negative
                    // totalSize means the size is unknown, so a size is estimated that makes the
                    // bar show progressCount percent. On the third update with 61440 bytes:
                    // totalSize = 100 * 61440 / 3 = 2048000, and the bar reads 3%. progressCount
                    // stops at 100, where the estimated size equals the bytes downloaded, so the
                    // bar holds at 100%.
                    if ((totalDownloaded - lastDownloaded) > 10*1024) {
                        if (totalSize < 0) {
                            if (progressCount < 100)
                                progressCount++;
                            totalSize = (int) (100L * totalDownloaded / progressCount);
                        }
                        BaseFragment.this.updateDownloadProgress(totalSize, totalDownloaded);
                        lastDownloaded = totalDownloaded;
                    }
                }

                @Override
                public void onResult(int totalDownloaded, String filePath) {
                    // Passes the final count as both size and downloaded, so the bar reads 100%.
                    BaseFragment.this.updateDownloadProgress(totalDownloaded, totalDownloaded);
                }

                @Override
                public void onEnd() {

                }
            };
            apkPath = String.format("%s/KaolaDongMan_UpgradePackage.apk", StorageSettings.downloadDirPath);
            // Shows the notification at 0% before any data arrives.
            BaseFragment.this.updateDownloadProgress(0, 0);
            return HttpDownloader.downloadFile(this.downloadUrl, apkPath, false, 100*1024, downloadListener);
        }

        public void onDownloadResult(Boolean result) {
            // The notification is removed on success and failure alike.
            BaseFragment.this.clearUpgradeNotification();

            if (result) {
                // Opens the downloaded file with the package-archive MIME type so the system
                // installer handles it; FLAG_ACTIVITY_NEW_TASK lets it start in its own task.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "下载" +
                        BaseFragment.this.getResources().getString(R.string.app_name) + "新版本失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Dialog with a title, a message and a positive button. The cancelable flag only decides
     * whether a negative button is also added. The buttons and cancel() all report to the optional
     * ConfirmCallback.
     */
    private class MessageDialog extends AlertDialog
    {
        private String title;
        private String message;
        private boolean cancelable;
        private String positiveText;
        private ConfirmCallback callback;
        private String negativeText;
        public MessageDialog(Activity context, String title, String message,
                          String positiveText, String negativeText, boolean cancelable, ConfirmCallback callback) {
            super(context);
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
            this.callback = callback;
            this.cancelable = cancelable;
            // Buttons are set in the constructor, before show() creates the dialog's views.
            buildButtons();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void cancel() {
            super.cancel();
            if (this.callback != null) {
                this.callback.onCancel();
            }
        }

        private void buildButtons() {
            this.setTitle(title);
            this.setMessage(message);
            if (!cancelable) {
                this.setButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        // dismiss, not cancel: cancel() would call onCancel a second time
                        dialog.dismiss();
                    }
                });
            }

            this.setButton2(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    // dismiss, not cancel: cancel() would call onCancel after onConfirm
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Subclass steps, called from onActivityCreated in the order initData, loadData, setupViews,
     * setupListeners.
     */
    protected abstract void setupViews();
    protected abstract void setupListeners();
    protected abstract void loadData();
    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            private float density = BaseFragment.this.getResources().getDisplayMetrics().density;
            private float previousDistance;

            @Override
            public boolean onDown(MotionEvent event) {
                previousDistance = 0;
                return super.onDown(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Same rules as the activity's detector. With density 2, a sign flip larger than 2
                // px toggles the state. A move over 10 px up with under 20 px sideways slides out,
                // and a move over 10 px down slides in.
                if (previousDistance * distanceY < 0 && Math.abs(distanceY) > density) {
                    onSlide(!slideOut);
                }
                else if ( distanceY > 5 * density && Math.abs(distanceX) < 10 * density ) {
                    onSlide(true);
                }
                else if (distanceY < -5 * density && Math.abs(distanceX) < 10 * density) {
                    onSlide(false);
                }
                previousDistance = distanceY;
                return false;
            }
        });

        // The fragment receives touches only through MainActivity's dispatch; under any other host
        // the detector is never fed and no slide events occur.
        this.mainTouchListener = new MainActivity.TouchListener() {
            @Override
            public void onDispatchTouch(MotionEvent event) {
                gestureDetector.onTouchEvent(event);
            }
        };
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).addTouchListener(this.mainTouchListener);
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = getActivity();
        this.attached = true;
        // Uses the device-wide book store.
        this.bookRepository = DeviceInfo.bookStore;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        this.initData();
        // loadData runs before setupViews, so it cannot rely on views built there.
        this.loadData();
        this.setupViews();
        this.setupListeners();
    }

    public View inflateView(LayoutInflater inflater, int id) {
        // The root view is inflated once and reused whenever the fragment's view is created again,
        // such as on return from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(id, null);
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        // A view can have only one parent, so removing it from its old container prevents an
        // IllegalStateException when it is added again.
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    /**
     * Static, so it launches from the shared activity field, with the same left-slide animations
     * as BaseActivity.startSlideActivity.
     */
    public static void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Unregisters the relay added in onAttach, so MainActivity stops forwarding touches to
        // this fragment.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).removeTouchListener(this.mainTouchListener);
        }
        super.onDetach();
    }

    /**
     * Shows the no-network text in the shared result view and asks whether to open settings;
     * dialogClickListener handles the answer.
     */
    public static void showNetworkError() {
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        resultTextView.setVisibility(View.VISIBLE);
        resultTextView.setText("您没有连接网络，请先连接网络！");
        new AlertDialog.Builder(activity)
                .setMessage("您没有打开网络连接，是否打开设置界面？")
                .setPositiveButton("确定", dialogClickListener)
                .setNegativeButton("取消", dialogClickListener)
                .create()
                .show();
    }

    /**
     * The positive button dismisses the dialog and opens wireless settings through
     * DeviceInfo.apnSwitch; the negative button only dismisses.
     */
    protected static DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    DeviceInfo.apnSwitch.openWirelessSettings();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the whole file into cachedContent as UTF-8 and returns true only in that case. A
     * missing file or a read error returns false and leaves cachedContent as it was.
     */
    public static boolean readCache(String path) {
        boolean success = false;
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(cacheFile);
                int length = (int) cacheFile.length();
                byte[] buffer = new byte[length];
                fis.read(buffer, 0, length);
                fis.close();
                cachedContent = new String(buffer, "utf-8");
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Log.i("cacheFileIsExisted:", e.getMessage());//文件存在但无法读取
            }
        }
        return success;
    }

    public static void updateCachePath(int panelId, int labelId) {
        // Example: panelId 3 and labelId 7 give cacheDirPath + "/3_7.txt".
        cachePath = StorageSettings.cacheDirPath + String.format("/%s_%s.txt", panelId, labelId);
    }

    /**
     * Replaces the file at cachePath with the content, so updateCachePath must run first. Null
     * content is ignored, and errors are only printed.
     */
    public static void writeCache(String content) {
        if (content != null) {
            try {
                File cacheFile = new File(cachePath);
                cacheFile.delete();
                if (cacheFile.createNewFile()) {
                    try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                        // getBytes uses the platform default charset, which is UTF-8 on Android,
                        // the charset readCache decodes with.
                        fos.write(content.getBytes());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike showNetworkError, this does not make progressContainer visible.
     */
    public static void showQueryError() {
        progressBar.setVisibility(View.GONE);
        resultTextView.setVisibility(View.VISIBLE);
        resultTextView.setText("对不起，查询结果出错，请稍后再试！");
    }

    protected void clearBookFlag(ObjBooks book, String flag) {
        DeviceInfo.bookStore.clearFlag(book, flag);
    }

    public void checkUpgrade() {
        String pkg = activity.getPackageName();

        // Stays null if the package cannot be found, and is then sent as null.
        String verCode = null;
        try {
            verCode = String.valueOf(activity.getPackageManager().getPackageInfo(pkg, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String androidVer = android.os.Build.VERSION.RELEASE;
        // Kept in a static field. Upgrade codes 1 and 2 open the upgrade dialog; any other code
        // shows an already-up-to-date toast.
        versionCallback = new DataListener<VersionInfo>() {
            @Override
            public void onData(VersionInfo vi) {
                if (vi.upgrade == 1 || vi.upgrade == 2) {
                    showUpgradeDialog(vi.upgrade, vi.url, vi.version_desc);
                } else {
                    Toast.makeText(activity, "当前已是最新版本, 不需要升级!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The request carries the package name, the version code, the literal platform "android"
        // and the OS release.
        BookApi.getInstance().checkVersion(new ProgressSubscriber(versionCallback, getActivity(), "", true),
                pkg, verCode, "android", androidVer);
    }

    public void showUpgradeDialog(int upgradeMode, final String downloadUrl, String versionDesc) {
        // Confirming checks storage first: with no mounted external storage or with low space it
        // shows a notice instead of downloading. Cancelling does nothing.
        ConfirmCallback upgradeCallback = new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (!StorageUtils.isExternalStorageMounted()) {
                    showMessage("SD卡不存在", "请检查SD卡是否已插入!", "确定");
                } else if (StorageUtils.isStorageLow()) {
                    showMessage("存储卡空间已满", "手机的存储卡空间已满，请清理空间后再更新!", "确定");
                } else {
                    downloadUpgrade(downloadUrl);
                }
            }

            @Override
            public void onCancel() {
            }
        };
        // Mode 2 offers only a confirm button; other modes offer an update-now and a later button.
        if (upgradeMode == 2) {
            showMessage(getResources().getString(R.string.app_name) + "有更新了",
                    versionDesc, "确定", upgradeCallback);
        } else {
            showMessage(getResources().getString(R.string.app_name) + "有更新了",
                    versionDesc, "立即更新",  "下次再说", upgradeCallback);
        }
    }

    public void downloadUpgrade(String url) {
        // The host must be a MainActivity, since the cast fails otherwise.
        new UpgradeTask((MainActivity)getActivity()).execute(new String[]{url});

        ToastWrapper.makeText(activity, "开始下载" + getResources().getString(R.string.app_name) + "新版本", Toast.LENGTH_LONG).show();
    }

    private void updateDownloadProgress(int totalSize, int totalDownloaded)
    {
        int totalProgress = 0;
        String strProgress = "";

        if (notificationViews == null) {
            notificationViews = new RemoteViews(activity.getPackageName(), R.layout.updgrade_statusbar);
        }
        if (totalSize > 0) {
            // Widened to long before multiplying, because 31457280 bytes * 100 would exceed the
            // int range. With a total of 2000 and 500 downloaded, the bar shows 25%.
            totalProgress = (int) ((long) totalDownloaded * 100 / totalSize);
            strProgress = String.format("%d%%", totalProgress);
        }
        else {
            strProgress = "0%";
        }
        notificationViews.setTextViewText(R.id.progressText, strProgress);
        notificationViews.setProgressBar(R.id.progressBar, 100, totalProgress, false);
        Log.d("Upgrade", String.format("sendUpgradeNotification,total=%d,downloaded=%d,progress=%s",
                totalSize, totalDownloaded, strProgress));
        // Built once per download and reused for every update. FLAG_ONGOING_EVENT keeps it from
        // being swiped away, and tapping it brings MainActivity forward.
        if (notification == null) {
            notification = new Notification();
            notification.contentView = notificationViews;
            notification.icon = R.mipmap.kaola_icon;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.tickerText = getResources().getString(R.string.app_name) + "更新";
            notification.contentIntent = PendingIntent.getActivity(getActivity(), 0,
                    MainActivity.createIntent(getActivity(), null).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED), 0);
        }
        // 1 为 notification 的 id，设定后，多次操作将只显示一个最新的状态。
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.notify(1, notification);
    }

    private void clearUpgradeNotification()
    {
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        notificationViews = null;
        notification = null;
    }

    /**
     * cancelable is true, so only the positive button is shown and no callback is called.
     */
    public void showMessage(String title, String message, String positiveText) {
        MessageDialog dialog = new MessageDialog(getActivity(), title, message, positiveText,
                null, true, null);
        dialog.show();
    }

    public void showMessage(String title, String message, String positiveText, ConfirmCallback callback) {
        MessageDialog dialog = new MessageDialog(getActivity(), title, message, positiveText,
                null, true, callback);
        dialog.show();
    }

    /**
     * cancelable is false, so a negative button is added too.
     */
    public void showMessage(String title, String message, String positiveText,
                            String negativeText, ConfirmCallback callback) {
        MessageDialog dialog = new MessageDialog(getActivity(), title, message,
                positiveText, negativeText, false, callback);
        dialog.show();
    }

    /**
     * Progress callbacks for a download; UpgradeTask treats a negative totalSize in onProgress as
     * an unknown size.
     */
    public interface DownloadListener{
        void onStart();
        void onEnd();
        void onProgress(int totalSize, int totalDownloaded, String filePath);
        void onResult(int totalDownloaded, String filePath);
        boolean isCancelled();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /**
     * Returns early when disabled or when the state would not change; otherwise it records the new
     * state and announces it to every static listener.
     */
    public void onSlide(boolean out) {
        if (!scrollEnabled || slideOut == out) {
            return;
        }
        slideOut = out;
        for (ResultCallback listener : listeners) {
            listener.onResult(out);
        }
    }

    /**
     * Callers should remove their listener when done, because the static list keeps it referenced.
     */
    public static void addListener(ResultCallback callback) {
        listeners.add(callback);
    }

    public static void removeListener(ResultCallback callback) {
        listeners.remove(callback);
    }
}
