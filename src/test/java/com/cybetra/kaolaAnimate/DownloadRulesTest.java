/*
 * Calls HttpDownloader.downloadFile directly for a 256 KiB upgrade file on the test server, and
 * checks the size of the finished file. One test fakes an active mobile connection that has no APN
 * name. The other leaves a stale part at the target path plus ".tmp" and asks for a resume.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cybetra.kaolaAnimate.device.StorageSettings;
import com.cybetra.kaolaAnimate.net.HttpDownloader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** The rules of the downloader that the upgrade and the member screen's app downloads rest on. */
public class DownloadRulesTest extends RobolectricApp {

    private static String upgradeUrl() {
        return server().baseUrl() + "comic/download/upgrade.apk";
    }

    @Test
    public void aDownloadOnAMobileNetworkWithoutAnApnNameWorks() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The fake network is connected and of mobile type, with subtype 0; the download must
        // still succeed on it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String path = StorageSettings.downloadDirPath + "/mobile.apk";
        assertTrue(HttpDownloader.downloadFile(upgradeUrl(), path, false, 100 * 1024, null));
        assertEquals(256 * 1024, new File(path).length());
    }

    @Test
    public void aResumeThatTheServerAnswersWholeReplacesThePartOnDisk() throws Exception {
        String path = StorageSettings.downloadDirPath + "/resumed.apk";
        // 5000 zero bytes form a part that a resume would append to. A final size of exactly
        // 262144 bytes, rather than 267144, shows that the whole answer replaced the part.
        Files.write(new File(path + ".tmp").toPath(), new byte[5000]);
        assertTrue(HttpDownloader.downloadFile(upgradeUrl(), path, true, 100 * 1024, null));
        assertEquals(256 * 1024, new File(path).length());
    }
}
