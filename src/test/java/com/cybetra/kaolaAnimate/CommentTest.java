/*
 * Tests comments from a book's detail screen. The detail's comment tab lists comments, a comment
 * opens its replies, and the write screen posts a reply or a new comment that appears once the
 * list reloads. write expects the click just made to have started CommentActivity. openComments
 * waits in two stages because the pager has pages only after the book info answers.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.activity.CommentActivity;
import com.cybetra.kaolaAnimate.activity.CommentReplyActivity;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends RobolectricApp {

    private CommentActivity write(String text) {
        // Consumes the start request from the caller's click; fails unless it was for
        // CommentActivity.
        CommentActivity write = startNext(CommentActivity.class);
        ((TextView) write.findViewById(R.id.et_comment_content)).setText(text);
        write.findViewById(R.id.tv_comment_submit).performClick();
        return write;
    }

    /** The book detail on its comment tab, once the book info has built the tabs and the comment list has answered. */
    private BookDatailActivity openComments(ObjBooks book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDatailActivity.class).putExtra("book", book);
        BookDatailActivity detail = start(BookDatailActivity.class, intent);
        ViewPager pager = detail.findViewById(R.id.detail_viewPage);
        // The pager gets its adapter only after the book info answers, so the tab is chosen after
        // that.
        waitFor("the book info", () -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        waitFor("the comment list", () -> {
            // The no-comments view only locates the comment page. The list next to it getting an
            // adapter shows that the comment answer has been handled.
            View noComments = detail.findViewById(R.id.tv_comment_noReply);
            return noComments != null
                    && ((RecyclerView) ((View) noComments.getParent()).findViewById(R.id.recycler_view)).getAdapter() != null;
        });
        return detail;
    }

    @Test
    public void aCommentOpensItsRepliesAndAReplyIsPostedAndListed() {
        BookDatailActivity detail = openComments(DetailTest.book(1));
        waitFor("the comments", () -> texts(detail).contains("太好看了，催更！"));
        ((RecyclerView) detail.findViewById(R.id.tv_comment_content).getParent().getParent()).getChildAt(0).performClick();

        CommentReplyActivity replies = startNext(CommentReplyActivity.class);
        waitFor("the replies", () -> texts(replies).contains("谢谢支持，下周更新。"));
        assertEquals("对 小明 的回复", ((TextView) replies.findViewById(R.id.tv_toolbar_title)).getText().toString());

        replies.findViewById(R.id.tv_comment_reply).performClick();
        // Text of spaces only is refused with a toast and the write screen stays open, so the test
        // leaves it itself.
        CommentActivity empty = write("   ");
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        leave(empty);

        replies.findViewById(R.id.tv_comment_reply).performClick();
        CommentActivity reply = write("同催更");
        // The write screen finishes after posting, and the replies screen then shows the new
        // reply.
        waitFor("the posted reply", () -> reply.isFinishing() && texts(replies).contains("同催更"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewCommentReloadsTheBooksCommentList() {
        BookDatailActivity detail = openComments(DetailTest.book(2));
        // Book 2 starts with no comments.
        assertTrue(texts(detail).contains("还没有评论，快来抢沙发"));
        detail.findViewById(R.id.tv_comment_reply).performClick();

        write("第一次来，很喜欢");
        waitFor("the new comment", () -> texts(detail).contains("第一次来，很喜欢"));
    }
}
