/*
 * Shows one comment, passed in as a Parcelable extra, together with the list of replies to it. The
 * replies are loaded by BookApi.getCommentList using the comment's book_id and id. A receiver for
 * REPLY_SUCCESS is registered in onCreate and unregistered in onDestroy; it reloads the list after
 * CommentActivity posts a reply. Tapping a reply opens another instance of this activity for that
 * reply, so threads nest screen by screen. The reply button opens CommentActivity with this
 * comment's book id and id.
 */
package com.cybetra.kaolaAnimate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.entity.CommentContent;
import com.cybetra.kaolaAnimate.entity.CommentInfo;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.recycler.LinearDividerDecoration;

import java.util.List;

public class CommentReplyActivity extends FrameActivity {

    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView titleView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private TextView replyView;
    private TextView noReplyView;
    private RecyclerView recyclerView;
    /**
     * Holds the list from the latest load and is replaced on every reload.
     */
    private List<CommentContent> comments;
    private ReplySuccessReceiver replyReceiver;

    private CommentContent comment;
    private DataListener commentCallback;
    private HeaderFooterAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each open instance registers its own receiver. A single posted reply therefore reloads
        // every reply screen still in the back stack.
        replyReceiver = new ReplySuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("REPLY_SUCCESS");
        registerReceiver(replyReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(replyReceiver);
        super.onDestroy();
    }

    @Override
    protected void readIntent() {
        // The initViews method reads this comment, so readIntent must run before it.
        comment = getIntent().getExtras().getParcelable("commentContentInfo");
    }

    @Override
    protected void initData() {
        loadComments();
    }

    /**
     * Called from initData and again from the receiver. Each call replaces commentCallback and
     * sends a new request.
     */
    private void loadComments() {
        commentCallback = new DataListener<CommentInfo>() {
            @Override
            public void onData(CommentInfo commentInfo) {
                comments = commentInfo.comments;
                // A null list leaves the screen unchanged. An empty list is still handed to
                // showComments, which installs an empty adapter.
                if(comments != null) {
                    if(comments != null && comments.size() > 0) {
                        // noReplyView is only ever hidden here and never shown again, so after one
                        // non-empty load it stays hidden on later reloads.
                        noReplyView.setVisibility(View.GONE);
                    }
                    showComments(comments);
                }
            }
        };
        // The loading text is empty and the flag is false, unlike the submit call in
        // CommentActivity. comment.id is sent as a string, as the parent whose replies are wanted.
        BookApi.getInstance().getCommentList(new ProgressSubscriber(commentCallback, this, "", false), comment.book_id, String.valueOf(comment.id));
    }

    private void showComments(final List<CommentContent> comments) {
        // A new adapter is built on every load rather than updating the old one, so a reload swaps
        // the whole list in the RecyclerView.
        adapter = new HeaderFooterAdapter<CommentContent>(this, getLayoutId("fragment_book_comment_item"), comments, false) {
            @Override
            protected void convert(ItemViewHolder viewHolder, CommentContent commentContent, int pos) {
                // Each row reuses the comment item layout and fills in the replier's name, date
                // and message.
                viewHolder.setText(getViewId("tv_comment_name"), commentContent.nickname)
                        .setText(getViewId("tv_comment_date"), commentContent.sendDate)
                        .setText(getViewId("tv_comment_content"), commentContent.msg);
            }
        };
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Bundle bundle = new Bundle();
                // pos indexes the list this adapter was built from, which is the final parameter
                // and not the field. For example, tapping row 2 opens comments.get(2) as the new
                // screen's commentContentInfo.
                bundle.putParcelable("commentContentInfo", comments.get(pos));
                startSlideActivity(CommentReplyActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View v, int pos) {
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(getLayoutId("activity_comment_reply"));
        toolbar = (Toolbar) findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);

        backIcon = (ImageView) findViewById(getViewId("iv_toolbar_back"));
        titleView = (TextView) findViewById(getViewId("tv_toolbar_title"));
        // The title reads, for example, "对 Alice 的回复" when the comment's nickname is Alice.
        titleView.setText("对 " + comment.nickname + " 的回复");
        nameView = (TextView) findViewById(getViewId("tv_comment_name"));
        dateView = (TextView) findViewById(getViewId("tv_comment_date"));
        contentView = (TextView) findViewById(getViewId("tv_comment_content"));
        replyView = (TextView) findViewById(getViewId("tv_comment_reply"));
        noReplyView = (TextView) findViewById(getViewId("tv_comment_noReply"));

        recyclerView = (RecyclerView)findViewById(getViewId("recycler_view"));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL));

        // The header views show the parent comment, while the RecyclerView below it holds the
        // replies.
        if(comment != null) {
            nameView.setText(comment.nickname);
            dateView.setText(comment.sendDate);
            contentView.setText(comment.msg);
        }
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keys and types match CommentActivity.readIntent: bookInfo_id is an int and
                // comment_id is a string. A non-null comment_id makes the post a reply and makes
                // CommentActivity broadcast REPLY_SUCCESS.
                bundle.putInt("bookInfo_id", comment.book_id);
                bundle.putString("comment_id", String.valueOf(comment.id));
                startSlideActivity(CommentActivity.class, bundle);
            }
        });
    }

    private class ReplySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only REPLY_SUCCESS, and the action is compared ignoring case.
            if(intent.getAction().equalsIgnoreCase("REPLY_SUCCESS")) {
                loadComments();
            }
        }
    }
}
