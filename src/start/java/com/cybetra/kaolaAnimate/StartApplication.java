/*
 * Replaces the app's Application under Robolectric. onCreate first fakes the device conditions and
 * points the static server URLs at one stub server, then calls the real onCreate, so everything
 * started there already sees the fakes. stubServer is created on first use and reused afterwards;
 * tests reach it through RobolectricApp.server.
 */
package com.cybetra.kaolaAnimate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cybetra.kaolaAnimate.activity.MiGuMemberActivity;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.migu.MiguUrlBuilder;
import com.cybetra.kaolaAnimate.stub.StubServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;

/**
 * The app as Robolectric runs it here: installed with its permissions granted, on Wi-Fi, with an SD
 * card that has room, and with
 * every server setting pointed at the stand-in server of stubs/, started once on a free loopback
 * port.
 */
public class StartApplication extends KaolaAnimateApplication {
    private static StubServer stubServer;

    /**
     * synchronized so that two callers cannot both see null and start two servers. Port 0 asks for
     * any free port, and baseUrl then gives the address actually used.
     */
    public static synchronized StubServer stubServer() {
        if (stubServer == null) {
            try {
                stubServer = new StubServer(0);
            } catch (IOException e) {
                // Binding fails with a checked IOException; it is rethrown unchecked so callers
                // need no try block.
                throw new IllegalStateException(e);
            }
            stubServer.start();
        }
        return stubServer;
    }

    @Override
    public void onCreate() {
        // Granted before super.onCreate, so the app's start-up code already holds the permission.
        shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setOnline(this, true);
        // a phone with its SD card in and room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The directory StorageUtils.isStorageLow reads gets 1,000,000 blocks, of which 500,000
        // are free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        String base = stubServer().baseUrl();
        // The URL fields are static and are set before super.onCreate, so nothing started there
        // sees the old addresses. Each service gets its own path under the one server, ending in /
        // so relative paths can be appended.
        BookApi.BASE_URL = base + "comic/";
        BookApi.MEMBERSHIP_URL = base + "membership_system/member/";
        MiguUrlBuilder.BASE_URL = base + "migu/";
        MiGuMemberActivity.DOWNLOAD_URL = base + "miguexpand/";
        super.onCreate();
    }

    /** Wi-Fi as the active network, or no active network at all. */
    public static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. Online gives a connected Wi-Fi network with subtype
        // 0 that is marked available.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
