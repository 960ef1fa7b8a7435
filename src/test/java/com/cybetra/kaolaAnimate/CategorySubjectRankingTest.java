package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.BookCategoryActivity;
import com.cybetra.kaolaAnimate.activity.BookChildSubjectActivity;
import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.activity.BookRankingActivity;
import com.cybetra.kaolaAnimate.activity.BookSubjectActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategorySubjectRankingTest extends RobolectricApp {

    private static RecyclerView list(android.app.Activity activity, int id) {
        // Keeps the lookup inside the given container's subtree.
        return activity.findViewById(id).findViewById(R.id.recycler_view);
    }

    @Test
    public void categoryOpensItsBooksInAListAndABookOpensItsDetail() {
        BookCategoryActivity category = start(BookCategoryActivity.class, null);
        waitFor("the categories", () -> texts(category).contains("少年"));
        // Exactly these four texts in layout order, so no other visible text is allowed.
        assertEquals(java.util.Arrays.asList("返回", "分类", "少年", "少女"), texts(category));
        // Row 0 is the first category; tapping it must start BookChildSubjectActivity.
        list(category, R.id.fragment_content).getChildAt(0).performClick();

        BookChildSubjectActivity books = startNext(BookChildSubjectActivity.class);
        waitFor("the books of the category", () -> texts(books).contains("古城谜案"));
        // Rows in the category list carry a read-progress text as well.
        assertTrue(texts(books).contains("已读：0/3集"));
        ((RecyclerView) books.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDatailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, ((ObjBooks) detail.getParcelableExtra("book")).id);
    }

    @Test
    public void subjectOpensAGridWithAnExpandableHeaderAndItsOwnBackButton() {
        BookSubjectActivity subjects = start(BookSubjectActivity.class, null);
        waitFor("the subjects", () -> texts(subjects).contains("暑期特辑"));
        assertEquals("专题", ((TextView) subjects.findViewById(R.id.tv_toolbar_title)).getText().toString());
        list(subjects, R.id.fragment_content).getChildAt(0).performClick();

        BookChildSubjectActivity grid = startNext(BookChildSubjectActivity.class);
        waitFor("the books of the subject", () -> texts(grid).contains("星海少年"));
        // Opened from a subject, the list hides its toolbar and uses the header's own back button
        // instead.
        assertEquals(View.GONE, grid.findViewById(R.id.toolbar).getVisibility());
        TextView description = grid.findViewById(R.id.tv_child_subject_headerDec);
        assertTrue(description.getText().toString().startsWith("整个夏天"));
        // The description starts clamped to 2 lines. The arrow raises the limit to
        // Integer.MAX_VALUE, which removes it.
        assertEquals(2, description.getMaxLines());
        grid.findViewById(R.id.iv_child_subject_headerArrow).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());

        grid.findViewById(R.id.iv_header_back).performClick();
        // The header's back button finishes the screen.
        assertTrue(grid.isFinishing());
    }

    @Test
    public void rankingLoadsTheFirstTypeAndSwitchesOnATapOrASidewaysFling() {
        BookRankingActivity ranking = start(BookRankingActivity.class, null);
        // The like-count text shows that the first ranking's rows are bound.
        waitFor("the first ranking", () -> texts(ranking).contains("41 人赞过"));
        assertTrue(texts(ranking).containsAll(java.util.Arrays.asList("人气榜", "新作榜", "完结榜")));
        assertEquals("星海少年", firstBook(ranking));

        ((RecyclerView) ranking.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        waitFor("the second ranking", () -> firstBook(ranking).equals("古城谜案"));

        flingLeft(ranking);
        waitFor("the third ranking", () -> firstBook(ranking).equals("樱花坡道"));

        // After recreation the new instance must load a ranking by itself; only the returned
        // reference is used from here on.
        BookRankingActivity turned = rotate(ranking);
        waitFor("the ranking after turning the screen", () -> firstBook(turned).length() > 0);
    }

    @Test
    public void aFlingWhileNoRankTypeIsShownLoadsNothing() {
        // Writes a cached answer with an empty list under the path chosen by updateCachePath(9,
        // -1), then goes offline. The screen can only read that cache, so it shows no rank types.
        BaseFragment.updateCachePath(9, -1);
        BaseFragment.writeCache("{\"list\":[]}"); // the last answer held no types
        StartApplication.setOnline(RuntimeEnvironment.getApplication(), false);
        BookRankingActivity ranking = start(BookRankingActivity.class, null);
        flingLeft(ranking);
        idle();
        // No fragment was added, so the fling loaded nothing.
        assertTrue(ranking.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * A touch from x 300 to x 50 over 20 ms, a move of 250 px to the left, with y unchanged.
     */
    private static void flingLeft(BookRankingActivity ranking) {
        long down = SystemClock.uptimeMillis();
        ranking.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        ranking.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        ranking.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    private static String firstBook(BookRankingActivity ranking) {
        TextView name = ranking.findViewById(R.id.fl_rank_container).findViewById(R.id.tv_history_bookName);
        // Gives an empty string while no ranking row is bound, so the waitFor conditions never see
        // null.
        return name == null ? "" : name.getText().toString();
    }
}
