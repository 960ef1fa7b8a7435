/*
 * Covers the member screen: the phone and order counts, the package grid, the order page in a web
 * view, and app downloads through DownloadIntent. openMember commits a logged-in phone to prefs
 * before the screen starts. The counts come from the static MainActivity.miguQryResult, which a
 * test replaces and then announces with the order refresh broadcast. Downloads are checked by
 * running the recorded service start by hand, then waiting for the installer intent or the failure
 * toast.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.MiGuMemberActivity;
import com.cybetra.kaolaAnimate.activity.WebViewActivity;
import com.cybetra.kaolaAnimate.device.StorageSettings;
import com.cybetra.kaolaAnimate.downloadfile.DownloadIntent;
import com.cybetra.kaolaAnimate.entity.MiguQryResult;
import com.cybetra.kaolaAnimate.util.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MemberTest extends RobolectricApp {

    /**
     * Commits the login before start, because the screen shows this phone as soon as it is built.
     */
    private MiGuMemberActivity openMember() {
        new PrefsHelper(RuntimeEnvironment.getApplication()).putString("loginPhoneNumber", "13912345678")
                .putBoolean("isLogin", true).commit();
        return start(MiGuMemberActivity.class, null);
    }

    private static String text(MiGuMemberActivity member, int id) {
        return ((TextView) member.findViewById(id)).getText().toString();
    }

    /**
     * Runs after every test, so a paid result set by one test cannot raise the counts that another
     * test expects at zero.
     */
    @After
    public void unpaid() {
        MainActivity.miguQryResult = new MiguQryResult();
    }

    @Test
    public void theScreenShowsThePhoneThePackagesAndTheUnpaidCounts() {
        MiGuMemberActivity member = openMember();
        assertEquals("13912345678", text(member, R.id.userPhone));
        assertEquals("已包月 0 部", text(member, R.id.byCount));
        assertEquals("已点播 0 次", text(member, R.id.dbCount));
        // The grid holds five packages; the screen's texts must include the first package and the
        // on-demand package with their descriptions.
        assertEquals(5, ((GridView) member.findViewById(R.id.gv_mouthContent)).getAdapter().getCount());
        assertTrue(texts(member).containsAll(java.util.Arrays.asList("包月会员 1天", "1 元，当天畅读全部作品",
                "点播套餐", "9 元，阅读十部作品")));

        MiguQryResult paid = new MiguQryResult();
        paid.byTimes = 2;
        paid.dbTimes = 5;
        MainActivity.miguQryResult = paid;
        // The new result reaches the screen through the refresh broadcast; idle lets the receiver
        // run before the counts are read.
        member.sendBroadcast(new Intent(MainActivity.ACTION_ORDER_REFRESH));
        idle();
        assertEquals("已包月 2 部", text(member, R.id.byCount));
        assertEquals("已点播 5 次", text(member, R.id.dbCount));
    }

    @Test
    public void theOrderPageOpensOnTheBillingPageForThePhone() throws Exception {
        MiGuMemberActivity member = openMember();
        member.findViewById(R.id.toWebView).performClick();
        WebViewActivity page = startNext(WebViewActivity.class);
        // The web view is the first child of the content root. Its last loaded URL must carry the
        // logged-in phone as the query.
        String url = shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "migu/order.html?phone=13912345678"));
        // Fetches the same URL directly, to confirm the server's page names the phone and shows it
        // as not yet ordered.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("13912345678") && html.contains("未订购"));
        }

        ((GridView) member.findViewById(R.id.gv_mouthContent)).getChildAt(3).performClick();
        // The fourth grid item opens the same order page, passed in the websiteUrl extra.
        assertEquals(url, startNext(WebViewActivity.class).getIntent().getStringExtra("websiteUrl"));
    }

    @Test
    public void anAppRowAsksThenDownloadsThroughTheServiceAndAsksToInstall() {
        MiGuMemberActivity member = openMember();
        // The app row asks first; only the positive button starts the download, with a toast.
        member.findViewById(R.id.rl_mine_migu_video).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否下载咪咕视频APP？"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // Robolectric only records a started service and does not run it, so the service is built
        // with the recorded intent and its start command is issued by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadIntent.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadIntent.class, service).create().startCommand(0, 1);
        waitFor("the installer", () -> {
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return install != null && install.getData().getPath().endsWith("/miguVideo.apk");
        });
        // The file is named after the app, sits in the download folder, and holds the server's
        // full 256 KiB.
        assertEquals(256 * 1024, new File(StorageSettings.downloadDirPath, "miguVideo.apk").length());
    }

    @Test
    public void aFailedDownloadReportsItAndClearsItsNotification() {
        // Setting the static download base to a missing path makes the request fail.
        MiGuMemberActivity.DOWNLOAD_URL = server().baseUrl() + "missing/";
        MiGuMemberActivity member = openMember();
        member.findViewById(R.id.rl_mine_migu_quans).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadIntent.class, service).create().startCommand(0, 1);
        waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败"));
        NotificationManager notifications = (NotificationManager) member.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the failure toast, no notification may remain.
        assertEquals(0, shadowOf(notifications).size());
    }
}
