/*
 * Robolectric tests of app start-up. The first checks the static device, storage and book-store
 * state that starting the application leaves behind. The second drags across the guide pages, taps
 * the last page's action and checks that the main screen holds its four tabs.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.cybetra.kaolaAnimate.activity.GuideActivity;
import com.cybetra.kaolaAnimate.db.SqliteBookStore;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.device.StorageSettings;
import com.cybetra.kaolaAnimate.view.ScrollScreenView;

import org.junit.Test;

import java.io.File;

public class StartTest extends RobolectricApp {

    @Test
    public void applicationSetsUpDeviceStorageAndBookDatabase() {
        assertNotNull(DeviceInfo.apnSwitch);
        assertTrue(DeviceInfo.apnSwitch.isNetworkConnected());
        assertTrue(DeviceInfo.bookStore instanceof SqliteBookStore);
        assertTrue(new File(StorageSettings.downloadDirPath).isDirectory());
        assertTrue(new File(StorageSettings.imageDirPath).isDirectory());
        // The database must already exist as a file in the app's files directory after start-up.
        assertTrue(new File(KaolaAnimateApplication.getAppContext().getFilesDir(), "KaoLaAnimate.db").isFile());
    }

    @Test
    public void guideLastPageOpensMainScreenWithFourTabs() {
        GuideActivity guide = start(GuideActivity.class, null);
        ScrollScreenView pages = guide.findViewById(R.id.scroll_screen);
        assertEquals(3, pages.getChildCount());
        // The first page hides the action that the last page shows.
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.guide_action).getVisibility());
        View begin = pages.getChildAt(2).findViewById(R.id.guide_action);
        assertEquals(View.VISIBLE, begin.getVisibility());

        // All three events share down time t, so the view sees them as one gesture. The finger
        // goes from x 300 to 150 and then to 100, 200 pixels left in all, so a scroll that follows
        // it one to one ends at scrollX 200.
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 200, 0));
        assertEquals("the pages follow a slow drag", 200, pages.getScrollX());

        begin.performClick();

        // Tapping the action must finish the guide before the main screen is checked.
        assertTrue(guide.isFinishing());
        MainActivity main = startNext(MainActivity.class);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (String tag : new String[]{"Recommend", "Competitive", "BookStack", "Mine"}) {
            assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
        }
    }
}
