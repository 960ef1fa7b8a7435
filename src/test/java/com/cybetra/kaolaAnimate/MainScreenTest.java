/*
 * Exercises the main screen. It covers the recommend list loaded from the server and its offline
 * cache, opening a tapped book, hiding the tab bar on vertical scrolls, and leaving with a double
 * back press. The list is looked up inside the realtabcontent container. The offline test depends
 * on order: an online visit fills the cache file 7_36.txt for panel 7, label 36, and a later
 * offline visit shows it. Deleting the file leaves only the offline status, which reloads the list
 * when clicked once the app is online again.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends RobolectricApp {

    private MainActivity openMain() {
        MainActivity main = start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), null));
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.realtabcontent).findViewById(R.id.recycler_view);
    }

    @Test
    public void recommendListsPanel7Label36AndOpensTheTappedBook() {
        MainActivity main = openMain();
        waitFor("the recommended books", () -> texts(main).contains("《 樱花坡道 》"));
        // 星海少年 must be first, so the list keeps the server's order. The tapped second row carries
        // book id 2 in the detail intent's "book" extra.
        assertEquals("《 星海少年 》", texts(main).get(0));

        list(main).getChildAt(1).performClick();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDatailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((ObjBooks) detail.getParcelableExtra("book")).id);
    }

    @Test
    public void offlineShowsTheCachedAnswerOrTheErrorAndTheStatusTextRetries() {
        // first visit online writes the cache
        MainActivity online = openMain();
        waitFor("the recommended books", () -> texts(online).contains("《 星海少年 》"));
        StartApplication.setOnline(RuntimeEnvironment.getApplication(), false);

        MainActivity cached = openMain();
        assertTrue(texts(cached).contains("《 星海少年 》"));
        // Offline, tapping a cached book gives the no-network toast instead of proceeding.
        list(cached).getChildAt(0).performClick();
        assertEquals("还没有连接网络哦，请先连接网络再欣赏动漫", ShadowToast.getTextOfLatestToast());

        // Removing the cache file forces the uncached path, where the status view shows the
        // offline message instead of a list.
        new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "7_36.txt").delete();
        MainActivity uncached = openMain();
        TextView status = uncached.findViewById(R.id.realtabcontent).findViewById(R.id.tv_dataResult);
        assertEquals("您没有连接网络，请先连接网络！", status.getText().toString());

        StartApplication.setOnline(RuntimeEnvironment.getApplication(), true);
        status.performClick();
        waitFor("the list after the retry", () -> texts(uncached).contains("《 星海少年 》"));
    }

    @Test
    public void verticalScrollSlidesTheTabBarOutAndBackIn() {
        MainActivity main = openMain();
        View tabBar = main.findViewById(android.R.id.tabhost);
        // Dragging from y=300 up to y=150 hides the bar. Idling one second lets delayed work
        // finish before GONE is checked; the reverse drag must show it again with no idling.
        scroll(main, 300, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tabBar.getVisibility());

        scroll(main, 150, 300);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    /**
     * Sends a down, five moves each a fifth of the way 10 ms apart, then an up at 60 ms. For 300
     * to 150 the moves land at 270, 240, 210, 180 and 150.
     */
    private static void scroll(MainActivity main, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            main.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * step / 5, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only warns; after idling, the screen is still running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(main.isFinishing());

        // One second later, inside the two-second window, the second press finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertTrue(main.isFinishing());
    }
}
