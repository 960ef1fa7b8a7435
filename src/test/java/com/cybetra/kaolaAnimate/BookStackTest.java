/*
 * Drives the bookshelf tab of the main screen. Each test first seeds the book database through
 * DeviceInfo.bookStore with books from DetailTest.book, then opens the tab, so the tab reads rows
 * that are already stored. It covers the history list with its continue-reading button, and manage
 * mode with select all, manual choice and delete on favourites. Results are checked on screen with
 * texts and in the database with queryBooksByFlag.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.ShowBookPicActivity;
import com.cybetra.kaolaAnimate.db.BookStore;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookStackTest extends RobolectricApp {

    @Test
    public void historyShowsTheProgressAndContinueReadingOpensTheStoredPage() {
        // Book 1 gets chapter 102 at page 2. Book 2 gets chapter 201 with a null page, which is
        // the case the second half checks.
        BookStore store = DeviceInfo.bookStore;
        ObjBooks book = DetailTest.book(1);
        store.setBookFlag(book, "isHistory", "add");
        store.updateReadProgress(book, "102", "2");
        store.setBookFlag(DetailTest.book(2), "isHistory", "add");
        store.updateReadProgress(DetailTest.book(2), "201", null);
        MainActivity main = openTab("BookStack");
        // Switches the shelf to its history list; the idle lets that list bind its rows.
        main.findViewById(R.id.tv_bookStack_history).performClick();
        idle();
        // The stored chapter, 102, appears in the row's progress text.
        assertTrue(texts(main).contains("已读：102/0集"));

        // findViewById returns the first match in the view tree, which is book 1's row, as its
        // extras show.
        main.findViewById(R.id.tv_history_continue_reading).performClick();
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowBookPicActivity.class.getName(), reader.getComponent().getClassName());
        // The stored strings arrive as int extras: "102" becomes 102 and "2" becomes 2.
        assertEquals(102, reader.getIntExtra("section_id", 0));
        assertEquals(2, reader.getIntExtra("page", 0));

        // The button's grandparent is the list, so its child at index 1 is the second row, which
        // is book 2's.
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.tv_history_continue_reading).getParent().getParent();
        rows.getChildAt(1).findViewById(R.id.tv_history_continue_reading).performClick();
        reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(201, reader.getIntExtra("section_id", 0));
        // -1 differs from the default of 0 passed here, so the assertion proves the extra was
        // really sent.
        assertEquals("no stored page opens the first", -1, reader.getIntExtra("page", 0));
    }

    @Test
    public void manageModeSelectsAllOrNoneAndDeletesFromTheDatabase() {
        // Two favourites are stored and no history.
        DeviceInfo.bookStore.setBookFlag(DetailTest.book(1), "isFavorite", "add");
        DeviceInfo.bookStore.setBookFlag(DetailTest.book(2), "isFavorite", "add");
        MainActivity main = openTab("BookStack");
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("书1", "书2")));
        CheckBox first = main.findViewById(R.id.cb_collection_selector);
        // The checkboxes stay gone outside manage mode.
        assertEquals(View.GONE, first.getVisibility());

        main.findViewById(R.id.tv_bookStack_manager).performClick();
        idle();
        // Looked up again after the list has rebound its rows in manage mode.
        first = main.findViewById(R.id.cb_collection_selector);
        assertEquals(View.VISIBLE, first.getVisibility());
        TextView selectAll = main.findViewById(R.id.tv_collection_allSelect);
        selectAll.performClick();
        idle();
        // Select all toggles. The first press checks every row and changes its label; the second
        // press clears the rows and restores the label.
        assertEquals("反选", selectAll.getText().toString());
        assertTrue(((CheckBox) main.findViewById(R.id.cb_collection_selector)).isChecked());
        selectAll.performClick();
        idle();
        assertEquals("全选", selectAll.getText().toString());

        // A third press selects all again, so delete removes both favourites from the database,
        // and the tab shows the text it uses for an empty favourites list.
        selectAll.performClick();
        main.findViewById(R.id.tv_collection_delete).performClick();
        idle();
        assertEquals(0, DeviceInfo.bookStore.queryBooksByFlag("isFavorite").size());
        assertTrue(texts(main).contains("您还没收藏东西哦，赶快去收藏吧。"));
        assertEquals("deleting the last book ends manage mode", View.GONE,
                main.findViewById(R.id.ll_collection_chiose).getVisibility());
        // Manage mode can be started again on the now empty shelf.
        main.findViewById(R.id.tv_bookStack_manager).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_collection_chiose).getVisibility());
    }

    @Test
    public void selectAllReachesBooksNotYetShownAndAChoiceDoesNotOutliveManageMode() {
        // 30 favourites are more than the grid lays out at once, which the assertion below checks,
        // so select all must reach rows that were never bound.
        int count = 30;
        for (int id = 1; id <= count; id++) {
            DeviceInfo.bookStore.setBookFlag(DetailTest.book(id), "isFavorite", "add");
        }
        MainActivity main = openTab("BookStack");
        View manager = main.findViewById(R.id.tv_bookStack_manager);
        // The grid is the recycler_view that shares a parent with the manage bar.
        RecyclerView grid = ((View) main.findViewById(R.id.ll_collection_chiose).getParent()).findViewById(R.id.recycler_view);
        assertTrue(grid.getChildCount() < count);
        manager.performClick();
        idle();
        TextView selectAll = main.findViewById(R.id.tv_collection_allSelect);
        // Two presses: select all, then clear, which leaves nothing chosen.
        selectAll.performClick();
        selectAll.performClick();
        idle();

        ((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_collection_selector)).setChecked(true);
        manager.performClick();
        idle();
        manager.performClick();
        idle();
        main.findViewById(R.id.tv_collection_delete).performClick();
        idle();
        assertEquals(count, DeviceInfo.bookStore.queryBooksByFlag("isFavorite").size());

        // Select all now also covers the books that were never laid out, so delete empties the
        // favourites.
        selectAll.performClick();
        main.findViewById(R.id.tv_collection_delete).performClick();
        idle();
        assertEquals(0, DeviceInfo.bookStore.queryBooksByFlag("isFavorite").size());
    }

    @Test
    public void manageModeOnAnEmptyShelfSelectsAndDeletesNothing() {
        // With no books stored, select all and delete must not throw, and the empty-favourites
        // text must stay.
        MainActivity main = openTab("BookStack");
        main.findViewById(R.id.tv_bookStack_manager).performClick();
        idle();
        main.findViewById(R.id.tv_collection_allSelect).performClick();
        main.findViewById(R.id.tv_collection_delete).performClick();
        idle();
        assertTrue(texts(main).contains("您还没收藏东西哦，赶快去收藏吧。"));
    }
}
