/*
 * Tests the Mine tab of the main screen: the header and member rows, clearing the cache, the
 * upgrade check, and the about and share rows. Upgrade behaviour is steered by the test server's
 * latestVersionCode and minVersionCode. The tests change them and the @After method puts them back
 * to 2 and 1. With those defaults an optional update is offered, a minimum of 2 makes it required,
 * and a latest of 1 gives the up-to-date toast.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.AboutActivity;
import com.cybetra.kaolaAnimate.activity.FeedbackActivity;
import com.cybetra.kaolaAnimate.activity.LoginActivity;
import com.cybetra.kaolaAnimate.activity.MiGuMemberActivity;
import com.cybetra.kaolaAnimate.device.StorageSettings;
import com.cybetra.kaolaAnimate.util.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class MineTest extends RobolectricApp {

    /**
     * Removes and returns the oldest recorded activity start, so each call sees the next one; it
     * returns null when none are left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Looks only at the positive and negative buttons and skips hidden ones, so a hidden button is
     * never returned; finding none fails the test. A call whose result is unused is itself an
     * assertion that the button exists.
     */
    private static Button button(AlertDialog dialog, String text) {
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button.getVisibility() == View.VISIBLE && text.equals(button.getText().toString())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The update offer, once the version check has answered (its progress dialog shows until then). */
    private static AlertDialog upgradeOffer() {
        // Matches on the title, not just on any dialog, because an earlier dialog can still be the
        // latest one.
        waitFor("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "考拉动漫有更新了".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @After
    public void resetVersions() {
        server().latestVersionCode = 2;
        server().minVersionCode = 1;
    }

    @Test
    public void headerOpensLoginAndTheMemberRowNeedsALogin() {
        MainActivity main = openTab("Mine");
        main.findViewById(R.id.iv_mine_header).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Logged out, the member row refuses with a toast and starts nothing. Once isLogin is set
        // in prefs, the same click opens the member screen, so login is read at click time.
        main.findViewById(R.id.tv_mine_order).performClick();
        assertEquals("请先登录。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
        new PrefsHelper(main).putBoolean("isLogin", true).commit();
        main.findViewById(R.id.tv_mine_order).performClick();
        assertEquals(MiGuMemberActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After the main screen is left, no receiver for the login broadcast may remain, so the
        // tab must unregister together with its screen.
        leave(main);
        assertTrue("the Mine tab stops listening for logins with its screen", shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("LOGIN_SUCCESS_UPDATE_UI")).isEmpty());
    }

    @Test
    public void clearCacheAsksShowsTheLoadingMessageAndEmptiesTheCacheFolder() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "7_36.txt");
        // Makes sure a cache file exists, so its absence afterwards proves the clear ran.
        assertTrue(cached.exists() || cached.createNewFile());
        MainActivity main = openTab("Mine");
        main.findViewById(R.id.tv_mine_cleanCache).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除缓存吗？", shadowOf(confirm).getMessage().toString());
        button(confirm, "确定").performClick();
        // idle lets the confirmation start the clearing, and its loading dialog is then the latest
        // dialog. By the time of the toast the file must be gone and that dialog dismissed.
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(texts(loading.getWindow().getDecorView()).contains("正在清除缓存…"));

        waitFor("the cleared toast", () -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertFalse(loading.isShowing());
    }

    @Test
    public void anUpgradeIsOfferedDownloadedAndHandedToTheInstaller() {
        MainActivity main = openTab("Mine");
        // another screen with its own fragment opened and left first
        main.findViewById(R.id.tv_mine_suggest).performClick();
        // startNext creates the feedback screen from the recorded intent and leave closes it; the
        // upgrade check must still work afterwards.
        leave(startNext(FeedbackActivity.class));
        main.findViewById(R.id.tv_mine_cheakUpdate).performClick();
        AlertDialog offer = upgradeOffer();
        assertTrue(offer.isShowing());
        assertEquals("新版本：阅读更流畅，修复了已知问题。", shadowOf(offer).getMessage().toString());
        // Only checks that the postpone button exists; the update button is the one clicked.
        button(offer, "下次再说");
        button(offer, "立即更新").performClick();
        idle();
        assertEquals("开始下载考拉动漫新版本", ShadowToast.getTextOfLatestToast());

        // The installer intent is recognised by the package archive MIME type, and the file must
        // be the server's full 256 KiB.
        waitFor("the installer", () -> {
            Intent install = nextStarted();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        });
        assertEquals(256 * 1024, new File(StorageSettings.downloadDirPath, "KaolaDongMan_UpgradePackage.apk").length());
    }

    @Test
    public void aRequiredUpgradeHasOneButtonAndNoUpgradeIsSaid() {
        server().latestVersionCode = 3;
        server().minVersionCode = 2;
        MainActivity main = openTab("Mine");
        main.findViewById(R.id.tv_mine_cheakUpdate).performClick();
        AlertDialog required = upgradeOffer();
        // With the positive button hidden, the visible 确定 found by button must be the negative
        // one, the only way out.
        button(required, "确定");
        assertEquals(View.GONE, required.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // Dismissed before the second check, which runs with latest lowered to 1.
        required.dismiss();

        server().latestVersionCode = 1;
        main.findViewById(R.id.tv_mine_cheakUpdate).performClick();
        waitFor("the answer", () -> "当前已是最新版本, 不需要升级!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheNameAndVersionAndSharingTheAppOffersWeChatAndQq() {
        MainActivity main = openTab("Mine");
        main.findViewById(R.id.tv_mine_about_us).performClick();
        AboutActivity about = startNext(AboutActivity.class);
        // The version line is the name and version joined by a line break.
        assertTrue(texts(about).containsAll(java.util.Arrays.asList("关于我们", "考拉动漫\n1.0")));

        main.findViewById(R.id.tv_mine_recommend).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The app share dialog hides two targets. A remaining target reports success with a toast
        // right after the click.
        assertEquals(View.GONE, share.findViewById(R.id.rl_wechat_circle).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.rl_QZone).getVisibility());
        share.findViewById(R.id.tv_QQ).performClick();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
