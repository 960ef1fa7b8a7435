/*
 * Shows the MiGu membership options page: the stored login phone number, a grid of five plans,
 * order counts, and two rows that offer to download companion apps. readIntent creates the
 * preference store and registers a refresh receiver, and onDestroy unregisters it. initViews reads
 * the stored phone number, so it needs readIntent to have run first. loadData hands the grid
 * adapter the URL builder and grid that initViews creates. Confirming a download dialog starts the
 * DownloadIntent service with a URL and an app name, and that service keys its notification icon
 * and ID on the name.
 */
package com.cybetra.kaolaAnimate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.MainActivity;
import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.adapter.MemberGridAdapter;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.downloadfile.DownloadIntent;
import com.cybetra.kaolaAnimate.migu.MiguUrlBuilder;
import com.cybetra.kaolaAnimate.util.PrefsHelper;
import com.cybetra.kaolaAnimate.util.ToastWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MiGuMemberActivity
 * @Description: 咪咕计费，选项页
 */
public class MiGuMemberActivity extends FrameActivity {
    /**
     * Type tags that categoryClickListener passes to showDownloadDialog; the dialog compares them
     * without regard to case.
     */
    protected static String videoType = "video";
    protected static String quanquanType = "quanquan";
    /** Where the two apps are downloaded from: a setting, like BookApi.BASE_URL. */
    public static String DOWNLOAD_URL = "http://203.0.113.10:8080/miguexpand/";
    /**
     * Set in readIntent; refreshOrderCounts reads string resources through it.
     */
    private Activity activity;
    private TextView quanyiView;
    private TextView orderCountView, dbCountView;
    private MemberGridAdapter gridAdapter;
    private GridView gridView;
    private List<String> titles;
    private List<String> descriptions;
    private MiguUrlBuilder orderUrlBuilder;
    /**
     * Created in readIntent and first read in initViews, which gets the saved login phone number
     * from it.
     */
    PrefsHelper preferenceStore;
    private String phoneNumber;
    ScrollView scrollView;

    @Override
    protected void readIntent() {
        activity = this;
        preferenceStore = new PrefsHelper(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or the unregister call fails.
        IntentFilter filter = new IntentFilter(MainActivity.ACTION_ORDER_REFRESH);
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void loadData() {
        // titles and descriptions are parallel lists: entry i of each describes the same plan, so
        // adding a plan means adding to both at the same index.
        titles = new ArrayList<String>();
        titles.add(getString(R.string.migu_member_01));
        titles.add(getString(R.string.migu_member_15));
        titles.add(getString(R.string.migu_member_20));
        titles.add(getString(R.string.migu_per_01));
        titles.add(getString(R.string.migu_per_9));

        descriptions = new ArrayList<String>();
        descriptions.add(getString(R.string.migu_member_01_ti));
        descriptions.add(getString(R.string.migu_member_15_ti));
        descriptions.add(getString(R.string.migu_member_20_ti));
        descriptions.add(getString(R.string.migu_per_01_ti));
        descriptions.add(getString(R.string.migu_per_9_ti));

        // orderUrlBuilder and gridView are assigned in initViews, so this needs initViews to have
        // run already.
        gridAdapter = new MemberGridAdapter(this, titles, orderUrlBuilder, descriptions);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_mi_gu_member);

        TextView phoneView = (TextView) findViewById(R.id.userPhone);
        quanyiView = (TextView) findViewById(R.id.tv_member_quanyi);

        // Falls back to an empty string when no login phone number has been saved, and that value
        // is passed on to the URL builder.
        phoneNumber = preferenceStore.getString("loginPhoneNumber", "");
        phoneView.setText(phoneNumber);

        gridView = (GridView) findViewById(R.id.gv_mouthContent);

        orderUrlBuilder = new MiguUrlBuilder(this, phoneNumber);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();

        ImageView toWebView = (ImageView) findViewById(R.id.toWebView);
        // The null check lets the layout leave this image out without a crash.
        if(toWebView != null){
            toWebView.setOnClickListener( new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Builds the order URL from the query result held on MainActivity (its byTimes
                    // count as text plus its regChargeCode), then opens it in WebViewActivity
                    // under the "websiteUrl" extra.
                    String orderUrl = orderUrlBuilder.buildOrderUrl(String.valueOf(MainActivity.miguQryResult.byTimes), MainActivity.miguQryResult.regChargeCode);
                    Intent intent = new Intent(MiGuMemberActivity.this,WebViewActivity.class);
                    intent.putExtra("websiteUrl",orderUrl);
                    startActivity(intent);
                }
            });
        }
        RelativeLayout quanquanRow = (RelativeLayout) findViewById(R.id.rl_mine_migu_quans);
        RelativeLayout videoRow = (RelativeLayout) findViewById(R.id.rl_mine_migu_video);

        // Both rows share one listener, which tells them apart by view ID.
        quanquanRow.setOnClickListener(categoryClickListener);
        videoRow.setOnClickListener(categoryClickListener);

        orderCountView = (TextView) findViewById(R.id.byCount);
        dbCountView = (TextView) findViewById(R.id.dbCount);
        refreshOrderCounts();
    }

    @Override
    protected void initListeners() {
        quanyiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Fires on MainActivity.ACTION_ORDER_REFRESH. It redraws the grid and rereads the counts from
     * MainActivity, so the page follows order changes made elsewhere.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
            refreshOrderCounts();
        }
    };

    /**
     * Builds each label from a string resource, a space, and the current count from MainActivity,
     * followed by a unit.
     */
    private void refreshOrderCounts() {
        String byCount = activity.getResources().getString(R.string.member_order_by) + " " + MainActivity.getByCount() +" 部";
        String dbCount = activity.getResources().getString(R.string.member_order_db) + " " + MainActivity.getDbCount() + " 次";
        orderCountView.setText(byCount);
        dbCountView.setText(dbCount);
    }

    View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.rl_mine_migu_video:
                    showDownloadDialog(videoType);
                    break;
                case R.id.rl_mine_migu_quans:
                    showDownloadDialog(quanquanType);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only videoType selects the video app. Any other type string, including quanquanType, falls
     * through to the Quanquan app in both the tip text and the download choice.
     */
    protected void showDownloadDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_order_info, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_dialog_order_info);
        String tips = videoType.equalsIgnoreCase(type) ? "是否下载咪咕视频APP？" : "是否下载咪咕圈圈APP？";
        textView.setText(tips);
        textView.setTextSize(16);
        builder.setView(view);

        builder.setTitle(R.string.headerView_tips);
        builder.setPositiveButton(R.string.clear_cache_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = "";
                String url = "";
                if (videoType.equalsIgnoreCase(type)){
                    // These names must match the literals that DownloadIntent checks to choose the
                    // notification icon and ID (101 or 201). A different name falls back to the
                    // default icon and ID 0.
                    name = "miguVideo";
                    url = DOWNLOAD_URL + "MiguVideo.apk";
                }else{
                    name = "miguQuanquan";
                    url = DOWNLOAD_URL + "MiguApp.apk";
                }

                ToastWrapper.makeText(MiGuMemberActivity.this, "开始下载", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(MiGuMemberActivity.this, DownloadIntent.class);
                intent.putExtra("url", url);
                intent.putExtra("apkName", name);
                // The service runs the download in the background, so the dialog and activity can
                // close while the download continues.
                startService(intent);
            }
        });
        builder.setNegativeButton(R.string.clear_cache_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog tipDialog = builder.create();
        tipDialog.show();
    }
}
