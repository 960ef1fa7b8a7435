/*
 * Lets the user write a comment on a book, or a reply to an existing comment when a comment id is
 * passed in. Submit trims the text and rejects empty input with a toast; otherwise it sends the
 * text through BookApi.applyComment, wrapped in a ProgressSubscriber that shows a loading message.
 * On a "success" result it broadcasts REPLY_SUCCESS or COMMENT_SUCCESS, finishes, and shows a
 * toast. CommentReplyActivity listens for REPLY_SUCCESS and reloads its reply list.
 */
package com.cybetra.kaolaAnimate.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.entity.HttpResult;
import com.cybetra.kaolaAnimate.util.ToastWrapper;

public class CommentActivity extends FrameActivity {

    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView titleView;
    private TextView contentView;
    private TextView submitView;

    private DataListener resultCallback;
    private int bookId;
    private String commentId;

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        // A missing bookInfo_id extra leaves bookId at 0.
        bookId = intent.getExtras().getInt("bookInfo_id", 0);
        // A null commentId marks a top-level comment on the book, and a non-null one marks a reply
        // to that comment. This choice decides which broadcast is sent after success.
        commentId = intent.getExtras().getString("comment_id");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(getLayoutId("activity_comment"));
        toolbar = (Toolbar) findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);

        backIcon = (ImageView) findViewById(getViewId("iv_toolbar_back"));
        titleView = (TextView) findViewById(getViewId("tv_toolbar_title"));
        titleView.setText(getStringId("comment_writeComment"));
        contentView = (TextView) findViewById(getViewId("et_comment_content"));
        submitView = (TextView) findViewById(getViewId("tv_comment_submit"));
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentView.getText().toString().trim();
                // After trim, whitespace-only input such as "   " becomes "" and gets the
                // empty-content toast, so no request is sent.
                if(content != null && !content.equalsIgnoreCase("")) {
                    resultCallback = new DataListener<HttpResult>() {
                        @Override
                        public void onData(HttpResult httpResult) {
                            // The match on "success" ignores case. Any other resultDesc does
                            // nothing here: the screen stays open and shows no toast.
                            if(httpResult.resultDesc.equalsIgnoreCase("success")) {
                                Intent intent;
                                if(commentId != null) {
                                    intent = new Intent("REPLY_SUCCESS");
                                } else {
                                    intent = new Intent("COMMENT_SUCCESS");
                                }
                                // The broadcast goes out before finish(), so receivers such as
                                // CommentReplyActivity reload while this screen closes.
                                sendBroadcast(intent);
                                finish();
                                ToastWrapper.makeText(getAppContext(), "评论成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // commentId is passed through as is, so a top-level comment sends null and a
                    // reply sends the parent comment's id.
                    BookApi.getInstance().applyComment(new ProgressSubscriber(resultCallback, CommentActivity.this, getString(getStringId("comment_loading")), true), bookId, commentId, content);
                } else {
                    ToastWrapper.makeText(getAppContext(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
