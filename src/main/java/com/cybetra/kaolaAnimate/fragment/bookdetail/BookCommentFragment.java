/*
 * Lists a book's comments in a vertical list with dividers, and lets the user post a new comment
 * on the book or open the reply screen for an existing one. loadData and the success receiver both
 * go through requestComments, which fetches the list for the book id and builds a new adapter on
 * each response. A comment posted elsewhere therefore shows up once the COMMENT_SUCCESS broadcast
 * arrives. The receiver lives from onAttach to onDetach, and the book comes from the constructor
 * or, after recreation, from the arguments.
 */
package com.cybetra.kaolaAnimate.fragment.bookdetail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.CommentActivity;
import com.cybetra.kaolaAnimate.activity.CommentReplyActivity;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.CommentContent;
import com.cybetra.kaolaAnimate.entity.CommentInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.recycler.LinearDividerDecoration;

import java.util.List;

@SuppressLint("ValidFragment")
public class BookCommentFragment extends BaseFragment {

    private List<CommentContent> comments;
    private ObjBooks book;
    private TextView noReplyView;
    private ImageView replyButton;
    private CommentSuccessReceiver commentReceiver;  //评论成功广播


    /**
     * The system recreates the fragment through this constructor; initData then takes the book
     * from the arguments.
     */
    public BookCommentFragment() {
    }

    public BookCommentFragment(ObjBooks book) {
        this.book = book;
        // Also kept in the arguments, which a fragment recreated after a rotation or restore
        // gets back; initData reads them.
        Bundle args = new Bundle();
        args.putParcelable("book", book);
        setArguments(args);
    }

    /**
     * 1、注册评论成功的广播接收器
     */
    @Override
    public void onAttach(Context context) {
        // A new receiver is registered on each attach, and onDetach must unregister that same
        // instance.
        commentReceiver = new CommentSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COMMENT_SUCCESS");
        context.registerReceiver(commentReceiver, intentFilter);
        super.onAttach(context);
    }

    /**
     * 初始化布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(BaseActivity.getLayoutId("fragment_book_comment"), null);

        noReplyView = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_comment_noReply"));
        // The recycler view goes into BaseFragment's recyclerView field, which setupViews
        // configures and showComments fills.
        recyclerView = (RecyclerView) rootView
                .findViewById(BaseActivity.getViewId("recycler_view"));
        replyButton = (ImageView) rootView.findViewById(BaseActivity.getViewId("tv_comment_reply"));

        return rootView;
    }

    /**
     * 2、销毁广播接收器
     */
    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(commentReceiver);
        super.onDetach();
    }

    @Override
    protected void initData() {
        book = getArguments().getParcelable("book");
    }

    @Override
    protected void setupViews() {

        // 设置布局管理器
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void setupListeners() {
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the posting screen for the book itself; replies to an existing comment go
                // through the item click in showComments instead.
                Bundle bundle = new Bundle();
                bundle.putInt("bookInfo_id", book.id);  //小说 ID
                bundle.putString("comment_id", null);   //一级评论无ID
                startActivity(CommentActivity.class, bundle); //跳转到评论页面
            }
        });
    }

    @Override
    protected void loadData() {
        // 请求评论列表
        requestComments();
    }

    /**
     * 请求评论列表
     */
    private void requestComments() {
        // Each call replaces the callback and, on a response, the comments field. A null list
        // changes nothing on screen, and a non-empty one hides the no-reply text. An empty one
        // still rebuilds the adapter, which clears older rows, and leaves the no-reply text as it
        // was.
        responseCallback = new DataListener<CommentInfo>() {
            @Override
            public void onData(CommentInfo response) {
                comments = response.comments;

                if (comments != null) {
                    if ((comments != null) && (comments.size() > 0)) {
                        noReplyView.setVisibility(View.GONE);
                    }
                    // 展示评论列表
                    showComments(comments);
                }
            }
        };
        // The fetch is keyed by book.id, so initData must have run first.
        BookApi.getInstance().getCommentList
                (new ProgressSubscriber(responseCallback, activity, "", false), book.id, null);
    }

    /**
     * 显示评论列表
     */
    private void showComments(final List<CommentContent> dataResult) {

        // A new adapter is built for every response instead of updating the old one, so the rows
        // always show the latest list.
        adapter = new HeaderFooterAdapter<CommentContent>(getContext(),
                BaseActivity.getLayoutId("fragment_book_comment_item"),
                dataResult, false) {
            @Override
            protected void convert(ItemViewHolder holder, CommentContent contentInfo, int position) {

                holder.setText(BaseActivity.getViewId("tv_comment_name"), contentInfo.nickname)
                        .setText(BaseActivity.getViewId("tv_comment_date"), contentInfo.sendDate)
                        .setText(BaseActivity.getViewId("tv_comment_content"), contentInfo.msg);
            }
        };

        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // dataResult is the list captured for this adapter, so the tapped position refers
                // to the rows it shows even after a later request replaces the comments field.
                Bundle bundle = new Bundle();
                // The reply screen receives the tapped comment itself.
                bundle.putParcelable("commentContentInfo", dataResult.get(position));
                BaseFragment.startActivity(CommentReplyActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private class CommentSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The onAttach filter admits only this action; a match re-fetches the whole list.
            String intentAction = intent.getAction();
            if (intentAction.equalsIgnoreCase("COMMENT_SUCCESS")) {
                requestComments();   //请求评论列表
            }
        }
    }

}
