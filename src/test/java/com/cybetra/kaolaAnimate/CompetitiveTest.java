package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cybetra.kaolaAnimate.activity.BookCategoryActivity;
import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.activity.BookRankingActivity;
import com.cybetra.kaolaAnimate.activity.BookSubjectActivity;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.view.CustomGalleryView;
import com.cybetra.kaolaAnimate.view.ScrollScreenView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class CompetitiveTest extends RobolectricApp {
    private MainActivity main;
    private ScrollScreenView gallery;

    private void openCompetitiveTab() {
        main = openTab("Competitive");
        // The gallery is looked up on every poll because it is null until built. The wait ends
        // only when its scroll screen holds two pages.
        waitFor("the gallery and the nested rows", () -> texts(main).contains("星海少年") && galleryView() != null
                && galleryView().getEveScrollScreen().getChildCount() == 2);
        gallery = galleryView().getEveScrollScreen();
    }

    private CustomGalleryView galleryView() {
        return main.findViewById(R.id.galleryView);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void typesOfPanel7ShowWithTheirOwnBooksAndABookOpens() {
        openCompetitiveTab();
        // Only the first six texts are compared, so content further down cannot affect the result.
        assertEquals(java.util.Arrays.asList("分类", "排行", "专题", "热血冒险", "星海少年", "古城谜案"),
                texts(main).subList(0, 6));

        RecyclerView row = main.findViewById(R.id.rv_content);
        // The second book of the first row opens the detail of book 3.
        row.getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals(BookDatailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, ((ObjBooks) detail.getParcelableExtra("book")).id);
    }

    @Test
    public void galleryPagesEveryThreeSecondsAndOnAFlingAndATapOpensTheBook() {
        openCompetitiveTab();
        assertEquals(0, gallery.getCurrentScreen());
        // idleFor moves the looper's clock forward 3 s and runs what falls due, including the
        // gallery's timer, which moves it from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, gallery.getCurrentScreen());

        // A swipe from x 300 to x 50 changes the page from 1 back to 0.
        swipe(300, 50);
        assertEquals(0, gallery.getCurrentScreen());

        // The same x for down and up is a tap; on page 0 it opens book 1.
        swipe(150, 150);
        Intent detail = nextStarted();
        assertEquals(BookDatailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((ObjBooks) detail.getParcelableExtra("book")).id);
    }

    /** A touch on the gallery from one x to another (the same x is a tap), through the main screen. */
    private void swipe(float fromX, float toX) {
        int[] at = new int[2];
        gallery.getLocationInWindow(at);
        // y is 20 px below the gallery's top edge in window coordinates so the touch lands on it;
        // x is used as given.
        float y = at[1] + 20;
        long down = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // A tap gets no MOVE event, so it stays a click. A swipe gets one at the midpoint, 175 for
        // 300 to 50.
        if (fromX != toX) {
            main.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void headerButtonsOpenCategoryRankingAndSubject() {
        openCompetitiveTab();
        main.findViewById(R.id.iv_header_category).performClick();
        // Each click must start the named screen. nextStarted consumes that request, so the next
        // assertion sees the one that follows.
        assertEquals(BookCategoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.iv_header_rank).performClick();
        assertEquals(BookRankingActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.iv_header_subject).performClick();
        assertEquals(BookSubjectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
