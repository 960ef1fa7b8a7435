/*
 * Drives the book detail screen against the test server. Each test builds a book with book(id),
 * opens the detail screen with it as the "book" extra, and waits for the server's answer. It then
 * checks the header, the three-page pager and its tabs, the collect, like and share buttons, the
 * catalog order and reading progress. The ids pick different server records: 1 has three sections,
 * 3 has no sections and no likes, and 99 is unknown. Book store state written by one step, such as
 * history and progress, is read back by later steps in the same test.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.activity.ShowBookPicActivity;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class DetailTest extends RobolectricApp {

    /**
     * Name and author carry the id, so id 1 gives 书1 and 作者1, the values the header assertions
     * compare against; the cover points at the test server.
     */
    static ObjBooks book(int id) {
        ObjBooks book = new ObjBooks();
        book.id = id;
        book.book_name = "书" + id;
        book.author = "作者" + id;
        book.book_pic = server().baseUrl() + "comic/pic/cover1.png";
        return book;
    }

    /**
     * The "book" key is the same one the main screen fills when a recommended book is tapped, as
     * MainScreenTest checks.
     */
    private BookDatailActivity openDetail(ObjBooks book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDatailActivity.class).putExtra("book", book);
        return start(BookDatailActivity.class, intent);
    }

    /**
     * Casts without a check, so the id must name a TextView or the test fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the second section first because the catalog arrives from the server. The like
     * count is checked only as a lower bound of 41, not as an exact value. The pager must open on
     * page 1, the catalog, with the catalog tab selected.
     */
    @Test
    public void detailShowsTheServerCopyWithThePagerOnTheCatalogAndTabsFollowThePager() {
        BookDatailActivity detail = openDetail(book(1));
        ViewPager pager = detail.findViewById(R.id.detail_viewPage);
        waitFor("the sections", () -> texts(detail).contains("第2话"));
        assertEquals("书1", text(detail, R.id.tv_animateName));
        assertEquals("作者1", text(detail, R.id.tv_authorName));
        assertTrue(Integer.parseInt(text(detail, R.id.tv_ticketCount)) >= 41);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(detail.findViewById(R.id.tv_catalog).isSelected());

        // Selection follows the pager both ways: clicking the detail tab moves the pager to 0, and
        // moving the pager to 2 directly selects the comment tab.
        detail.findViewById(R.id.tv_detail).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(detail.findViewById(R.id.tv_detail).isSelected());
        pager.setCurrentItem(2);
        assertTrue(detail.findViewById(R.id.tv_comment).isSelected());
    }

    @Test
    public void anUnknownBookIsReportedAsAnError() {
        // Id 99 has no record on the server, and the screen reports the rejected answer with the
        // error toast.
        openDetail(book(99));
        waitFor("the error", () -> "error:请求结果不正确！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectAddsTheBookToTheBookStackOnceAndUncollectRemovesIt() throws InterruptedException {
        // The book stack tab is opened first, so the test can see that collecting updates a list
        // already on screen and not only the store.
        MainActivity main = openTab("BookStack");
        BookDatailActivity detail = openDetail(book(2));
        waitFor("the server's copy", () -> text(detail, R.id.tv_ticketCount).length() > 0);
        View collect = detail.findViewById(R.id.tv_detail_collection);

        // The second quick click falls inside the fast-click window and is ignored, so the book is
        // collected once and the store holds exactly one favourite.
        collect.performClick();
        collect.performClick();
        idle();
        assertEquals("取消收藏", text(detail, R.id.tv_detail_collection));
        assertEquals(1, DeviceInfo.bookStore.queryBooksByFlag("isFavorite").size());
        assertTrue(texts(main).contains("樱花坡道"));

        Thread.sleep(3100); // the fast-click window runs on the wall clock
        // After sleeping past the window this click counts and uncollects, which empties the store
        // and switches the book stack to its empty message.
        collect.performClick();
        idle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DeviceInfo.bookStore.queryBooksByFlag("isFavorite").size());
        assertTrue(texts(main).contains("您还没有收藏任何作品哦，赶快去收藏吧！"));
    }

    @Test
    public void likeCountsOnceAndTheShareTargetsReportThroughTheShareSdk() {
        BookDatailActivity detail = openDetail(book(3));
        // Book 3 starts at zero likes. The first click raises the count to 1; a second click on
        // the same book is refused with a toast.
        waitFor("the book info", () -> text(detail, R.id.tv_ticketCount).equals("0"));
        detail.findViewById(R.id.ll_clickTicket).performClick();
        waitFor("the like", () -> text(detail, R.id.tv_ticketCount).equals("1"));
        detail.findViewById(R.id.ll_clickTicket).performClick();
        waitFor("the repeated like", () -> "已赞过".equals(ShadowToast.getTextOfLatestToast()));

        // The share dialog is the latest alert dialog. The success toast is asserted straight
        // after the click with no wait, so it must be shown synchronously.
        detail.findViewById(R.id.tv_detial_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_QZone).performClick();
        assertEquals("QZONE 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catalogReversesAndAnEmptyCatalogOffersARetry() {
        BookDatailActivity detail = openDetail(book(1));
        waitFor("the sections", () -> texts(detail).contains("第3话"));
        View toggle = detail.findViewById(R.id.tv_catalog_upAndDown);
        // With the order reversed, 第3话 comes first, yet reading still starts at section 101, the
        // first chapter. Reading start therefore does not follow the list order; a second toggle
        // restores 第1话 on top.
        toggle.performClick();
        idle();
        assertEquals("倒序", ((TextView) toggle).getText().toString());
        assertEquals("第3话", firstSection(detail));
        detail.findViewById(R.id.tv_detail_reading).performClick();
        idle();
        assertEquals("starts at the first chapter", 101, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getIntExtra("section_id", 0));
        toggle.performClick();
        idle();
        assertEquals("第1话", firstSection(detail));
        leave(detail);

        // Book 3 has no sections, so the placeholder appears instead of the list. waitFor checks
        // for null first because the view may not exist before the answer arrives. Then neither
        // the order toggle nor the reading button starts anything.
        BookDatailActivity empty = openDetail(book(3));
        waitFor("the empty catalog", () -> empty.findViewById(R.id.tv_catalog_null) != null
                && empty.findViewById(R.id.tv_catalog_null).getVisibility() == View.VISIBLE);
        assertEquals("暂无目录，点击重试", ((TextView) empty.findViewById(R.id.tv_catalog_null)).getText().toString());
        empty.findViewById(R.id.tv_catalog_upAndDown).performClick();
        empty.findViewById(R.id.tv_detail_reading).performClick();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRecordWithAChapterButNoPageOffersToStartReading() {
        // Seeds the store before opening: a history record whose progress names chapter 201 but a
        // null page. The button must still offer to start reading, so a chapter without a page is
        // not progress to continue.
        DeviceInfo.bookStore.setBookFlag(book(2), "isHistory", "add");
        DeviceInfo.bookStore.updateReadProgress(book(2), "201", null);
        BookDatailActivity detail = openDetail(book(2));
        assertEquals("开始阅读", text(detail, R.id.tv_detail_reading));
    }

    @Test
    public void turningTheScreenKeepsTheDetailTabs() {
        BookDatailActivity detail = openDetail(book(1));
        waitFor("the sections", () -> texts(detail).contains("第2话"));
        // rotate hands back the recreated activity. The check runs on it, and needs both the
        // catalog and the description page to come back.
        BookDatailActivity turned = rotate(detail);
        waitFor("the tabs after turning the screen", () -> texts(turned).contains("第2话")
                && texts(turned).contains("一个少年驾驶旧飞船穿越星海，寻找失散的家人。"));
    }

    /**
     * Reads the first row inflated with tv_sectionName, which is the top of the catalog list.
     */
    private static String firstSection(BookDatailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_sectionName)).getText().toString();
    }

    @Test
    public void aSectionOpensTheReaderWhichRecordsHistoryAndProgressAndContinueReadingReturns() {
        BookDatailActivity detail = openDetail(book(1));
        waitFor("the sections", () -> texts(detail).contains("第2话"));
        assertEquals("开始阅读", text(detail, R.id.tv_detail_reading));
        ((RecyclerView) detail.findViewById(R.id.tv_sectionName).getParent()).getChildAt(1).performClick();

        // The second row is section 102. Book 1's chapter has three pages, and opening the reader
        // already adds one history record.
        ShowBookPicActivity reader = startNext(ShowBookPicActivity.class);
        ViewPager pages = reader.findViewById(R.id.vp_book_pages);
        waitFor("the pages", () -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, DeviceInfo.bookStore.queryBooksByFlag("isHistory").size());

        // Turning to page index 1 and leaving the reader stores chapter 102 with a page. Back on
        // the detail screen, the button changes to continue reading.
        pages.setCurrentItem(1);
        idle();
        leave(reader);
        ObjBooks stored = DeviceInfo.bookStore.queryBook(book(1));
        assertEquals("102", stored.readedChapter);
        assertEquals("继续阅读", text(detail, R.id.tv_detail_reading));

        // Continue reading must resend the stored chapter and page. The page is read back from the
        // store, not assumed, so the intent is compared with whatever page the reader saved.
        detail.findViewById(R.id.tv_detail_reading).performClick();
        idle();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(102, again.getIntExtra("section_id", 0));
        assertEquals(Integer.parseInt(stored.readedChapterPage), again.getIntExtra("page", -1));
    }
}
