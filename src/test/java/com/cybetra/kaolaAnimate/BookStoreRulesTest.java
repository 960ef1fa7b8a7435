/*
 * Checks BookStore directly, with no screen started. setBookFlag answers "Success" or "Exist";
 * flags and read progress share one row per book, and flags are stored as "1" or "0";
 * updateReadProgress works only on a book that is already stored.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cybetra.kaolaAnimate.db.BookStore;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

import org.junit.Test;

/** The rules of the local book database that the bookshelf, detail and reader rest on. */
public class BookStoreRulesTest extends RobolectricApp {

    @Test
    public void aFlagIsSetOnceThenReportedAsExistingAndCancelClearsIt() {
        BookStore store = DeviceInfo.bookStore;
        ObjBooks book = DetailTest.book(5);
        // A second add of the same flag changes nothing and answers "Exist", so the favourites
        // list still holds one book.
        assertEquals("Success", store.setBookFlag(book, "isFavorite", "add"));
        assertEquals("Exist", store.setBookFlag(book, "isFavorite", "add"));
        assertEquals(1, store.queryBooksByFlag("isFavorite").size());
        assertEquals(0, store.queryBooksByFlag("isHistory").size());

        assertEquals("Success", store.setBookFlag(book, "isFavorite", "cancel"));
        assertEquals(0, store.queryBooksByFlag("isFavorite").size());
        // Cancel keeps the row and sets the flag to "0", since queryBook still finds the book.
        assertEquals("0", store.queryBook(book).isFavorite);
    }

    @Test
    public void aSecondFlagJoinsTheBooksRowAndCancelKeepsTheOtherFlagAndTheProgress() {
        BookStore store = DeviceInfo.bookStore;
        ObjBooks book = DetailTest.book(8);
        store.setBookFlag(book, "isFavorite", "add");
        // "Exist" refers to the flag, not to the row, so adding a second flag to a stored book
        // answers "Success".
        assertEquals("Success", store.setBookFlag(book, "isHistory", "add"));
        store.updateReadProgress(book, "801", "4");
        ObjBooks stored = store.queryBook(book);
        assertEquals("1", stored.isFavorite);
        assertEquals("1", stored.isHistory);

        assertEquals("Success", store.setBookFlag(book, "isFavorite", "cancel"));
        stored = store.queryBook(book);
        assertEquals("0", stored.isFavorite);
        assertEquals("1", stored.isHistory);
        // Cancelling one flag touches neither the other flag nor the page stored by
        // updateReadProgress.
        assertEquals("4", stored.readedChapterPage);
    }

    @Test
    public void progressIsStoredOnlyForAKnownBook() {
        BookStore store = DeviceInfo.bookStore;
        // Progress for a book never flagged answers "fail" and creates no row.
        assertEquals("fail", store.updateReadProgress(DetailTest.book(6), "601", "3"));
        assertNull(store.queryBook(DetailTest.book(6)));

        store.setBookFlag(DetailTest.book(7), "isHistory", "add");
        assertEquals("Success", store.updateReadProgress(DetailTest.book(7), "701", "3"));
        ObjBooks stored = store.queryBook(DetailTest.book(7));
        // Chapter and page are stored as the strings given.
        assertEquals("701", stored.readedChapter);
        assertEquals("3", stored.readedChapterPage);
    }
}
