/*
 * Lists the books of one subject passed in by the caller, as a 3-column grid or a vertical list.
 * readIntent takes the layout style, panel id and subject from the intent. initViews builds the
 * toolbar and list, and loadData fetches the books. loadData goes to BookApi when online; offline
 * it reads a cache file through BaseFragment's static cache path and content fields. showResult
 * turns a response into a HeaderFooterAdapter. In grid mode that adapter gets a header with the
 * subject image, description and its own back button. readIntent must run before initViews and
 * loadData, since both dereference layoutStyle or subject, and showResult needs the views from
 * initViews.
 */
package com.cybetra.kaolaAnimate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.image.ImageLoader;
import com.cybetra.kaolaAnimate.image.ImageResult;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.entity.Type;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.recycler.LinearDividerDecoration;
import com.cybetra.kaolaAnimate.util.ExpandableTextHelper;
import com.cybetra.kaolaAnimate.util.ToastWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BookChildSubjectActivity extends FrameActivity {

    private Toolbar toolbar;
    private ImageView backButton;
    private ImageView headerBackButton;
    private TextView titleText;
    private Type subject;
    /**
     * Falls back to -1 when the intent has no panel_id extra.
     */
    private int panelId;

    /**
     * Only the value "gride", in any letter case, selects grid mode. Any other value gives the
     * linear list. The extra must be present, because equalsIgnoreCase is called on it directly.
     */
    private String layoutStyle;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private HeaderFooterAdapter<ObjBooks> adapter;
    private DataListener<ResultObj> dataCallback;
    private FrameLayout progressLayout;
    private ProgressBar progressBar;
    private TextView resultText;
    /**
     * Keeps the list handed to the adapter so the click listener can map a position back to a
     * book.
     */
    private List<ObjBooks> books;
    private View headerView;

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        layoutStyle = intent.getStringExtra("layout");
        panelId = intent.getIntExtra("panel_id", -1);
        subject = intent.getParcelableExtra("subject");
    }

    @Override
    protected void loadData() {
        // The subject id is sent as the type argument, so subject must already be set by
        // readIntent.
        loadSubjectBooks(panelId, subject.id);
    }

    @Override
    protected void initViews() {
        setContentView(getLayoutId("activity_book_child_subject"));

        //初始化toolbar
        toolbar = (Toolbar) findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);

        //设置toolbar
        backButton = (ImageView) findViewById(getViewId("iv_toolbar_back"));
        titleText = (TextView) findViewById(getViewId("tv_toolbar_title"));
        titleText.setText(subject.label);
        // In grid mode the toolbar is hidden, and the header built in addHeader supplies a visible
        // back button instead.
        if (layoutStyle.equalsIgnoreCase("gride") ) {
            toolbar.setVisibility(View.GONE);
        }

        //获取列表和显示进度条的view
        recyclerView = (RecyclerView) findViewById(getViewId("recycler_view"));
        progressLayout = (FrameLayout) findViewById(getViewId("fl_progress_result"));
        progressBar = (ProgressBar) findViewById(getViewId("pb_progress"));
        resultText = (TextView) findViewById(getViewId("tv_dataResult"));

        //默认开始进度条，结束后显示数据结果
        progressLayout.setVisibility(View.VISIBLE);

        //设置列表布局样式
        if (layoutStyle.equalsIgnoreCase("gride")) {
            // Three columns per row. For example, 7 books fill rows of 3, 3 and 1.
            gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider decoration is added in both modes, not only for the linear list.
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initListeners() {

        // This is the toolbar back arrow. In grid mode the toolbar is gone, so headerBackButton
        // handles closing instead.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /*
     * 向服务器请求分类下面的书
     * */
    private void loadSubjectBooks(int panel, int type) {
        // Sets the shared static BaseFragment.cachePath for this panel and type. readCache and
        // writeCache below both use that path, so this call must come first.
        BaseFragment.updateCachePath(panel, type);

        //当前没有网络连接，读取数据缓存并显示
        if (!DeviceInfo.apnSwitch.isNetworkConnected()) {
            // On success readCache leaves the file text in BaseFragment.cachedContent, which is
            // then parsed as a ResultObj.
            if (BaseFragment.readCache(BaseFragment.cachePath)) {
                showResult(new Gson().fromJson(BaseFragment.cachedContent, ResultObj.class));
            } else {
                BaseFragment.showNetworkError();
            }

        } else {
            dataCallback = new DataListener<ResultObj>() {
                @Override
                public void onData(ResultObj data) {
                    // Each fresh response overwrites the cache at the path set above before it is
                    // shown, so the next offline visit gets this data.
                    BaseFragment.writeCache(new Gson().toJson(data));
                    showResult(data);
                }
            };
            // The request is asynchronous. dataCallback receives the parsed ResultObj later,
            // through the ProgressSubscriber.
            BookApi.getInstance().getBookList(new ProgressSubscriber<>(dataCallback, this, "", false), panel, type);
        }
    }

    /*
     * 显示结果书籍列表
     * */
    private void showResult(ResultObj data) {

        // Copies data.books into a new list so the adapter gets its own list instance. data.books
        // must be non-null for addAll.
        List<ObjBooks> bookList = new ArrayList<>();
        bookList.addAll(data.books);

        // An empty list shows the query error and skips adapter setup, so the recycler view keeps
        // no adapter.
        if (bookList != null && bookList.size() != 0) {
            progressLayout.setVisibility(View.GONE);
            //设置适配器
            setupAdapter(bookList);
        } else {
            //展示数据为空
            BaseFragment.showQueryError();
        }
    }

    /*
    * 添加gride形式的列表头binding和点击事件
    * */
    private void addHeader() {

        // Inflated without a parent, then handed to the adapter as its header view in
        // setupAdapter.
        headerView = getLayoutInflater().inflate(BaseActivity.getLayoutId("activity_book_child_subject_header"), null);
        ImageView headerImage = (ImageView) headerView.findViewById(BaseActivity.getViewId("iv_child_subject_headerImage"));
        ImageView headerArrow = (ImageView) headerView.findViewById(BaseActivity.getViewId("iv_child_subject_headerArrow"));
        TextView headerDesc = (TextView) headerView.findViewById(BaseActivity.getViewId("tv_child_subject_headerDec"));
        headerBackButton = (ImageView) headerView.findViewById(BaseActivity.getViewId("iv_header_back"));

        // Shown here because grid mode hides the toolbar and its back arrow.
        headerBackButton.setVisibility(View.VISIBLE);

        headerBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
            }
        });

        // The subject image loads asynchronously, and the emitted ImageResult is ignored.
        ImageLoader.load(headerImage, subject.label_pic, null).subscribe(new Action1<ImageResult>() {
            @Override
            public void call(ImageResult imageResult) {
                //加载完成
            }
        });

        headerDesc.setText(subject.label_desc);
        // Hands the description, a line count of 2, the arrow view and the up and down arrow
        // drawables to ExpandableTextHelper, and attach binds them.
        ExpandableTextHelper.create(headerDesc, 2, headerArrow, getDrawableId("subject_headerarrow_up"),
                getDrawableId("subject_headerarrow_down")).attach();

    }

    /*
    * 使用adapter显示列表
    * */
    private void setupAdapter(List<ObjBooks> bookList) {
        // Stored before either branch so item clicks index the same list the adapter shows.
        books = bookList;
        if (layoutStyle.equalsIgnoreCase("gride")) {
            adapter = new HeaderFooterAdapter<ObjBooks>(this,
                    BaseActivity.getLayoutId("fragment_bookcategory_itemview"),
                    bookList, false) {
                @Override
                protected void convert(ItemViewHolder helper, ObjBooks item, int position) {
                    helper.setImage(BaseActivity.getViewId("iv_itemView_image"), item.book_pic);
                    helper.setText(BaseActivity.getViewId("tv_itemView_name"), item.book_name);
                }
            };
            // The header is only built in grid mode, and it must exist before setHeaderView
            // receives it.
            addHeader();
            adapter.setHeaderView(headerView);

        } else {
            adapter = new HeaderFooterAdapter<ObjBooks>(this, getLayoutId("fragment_history_itemview"), bookList, false) {
                @Override
                protected void convert(ItemViewHolder helper, ObjBooks item, int position) {
                    // Looks up a locally stored record of the same book to get how far it has been
                    // read. When none is found, the chapter stays "0".
                    ObjBooks bookLocal = queryBook(item);

                    String chapter = "0";
                    if (bookLocal == null) {
                        chapter = "0";
                    } else {
                        chapter = bookLocal.readedChapter;
                    }
                    // The reading state line reads chapter over total. For example, a local record
                    // with readedChapter "3" and item.total 12 gives 3/12, and no local record
                    // gives 0/12.
                    helper.setText(BaseActivity.getViewId("tv_history_bookName"), item.book_name)
                            .setImage(BaseActivity.getViewId("iv_history_bookImage"), item.book_pic)
                            .setVisible(BaseActivity.getViewId("cb_history_selector"), false)
                            .setText(BaseActivity.getViewId("tv_history_bookReadingState"), "已读：" + chapter + "/" + item.total + "集")
                            .setText(BaseActivity.getViewId("tv_history_bookMouthTick"), "￥ " + item.price + " 元")
                            .setVisible(BaseActivity.getViewId("tv_history_continue_reading"), false)
                            .setText(BaseActivity.getViewId("tv_history_bookReadingTime"), item.updateDate);
                }
            };
        }
        bindAdapterListener();
    }

    /*
    * 绑定adapter的监听事件
    * */
    private void bindAdapterListener() {
        // The adapter is attached here, once, after either branch has built it.
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //跳转到详情页面
                if (!DeviceInfo.apnSwitch.isNetworkConnected()) {
                    ToastWrapper.makeText(
                            BookChildSubjectActivity.this,
                            "还没有连接网络哦，请先连接网络再欣赏动漫",
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    Bundle bundle = new Bundle();
                    // The tapped book is passed to the detail screen as a Parcelable under the key
                    // "book".
                    bundle.putParcelable("book", books.get(position));
                    startSlideActivity(BookDatailActivity.class, bundle);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                //不需要响应器
            }
        });


    }
}
