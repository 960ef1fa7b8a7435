/*
 * Shows a book's chapters as a five-column grid and opens the picture reader for a chapter. The
 * book comes from the constructor or, after recreation, from the arguments. loadData fetches the
 * book's info by id and keeps its sections, which the adapter, the order toggle and the broadcast
 * receiver all index. The toggle reverses sections in place and flips reversed, and the receiver
 * uses that flag to map a chapter index back to a displayed position. The receiver is registered
 * in onAttach and unregistered in onDetach, so it hears reading requests only while the fragment
 * is attached.
 */
package com.cybetra.kaolaAnimate.fragment.bookdetail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.ShowBookPicActivity;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.BookSection;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.db.BookStore;
import com.cybetra.kaolaAnimate.util.PrefsHelper;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class BookCatalogFragment extends BaseFragment {

    /**
     * Index and page from the latest reading broadcast; each is 0 when its extra is absent.
     */
    private int chapterIndex;
    private int chapterPage;
    private BookStore bookStore;
    private PrefsHelper prefsHelper;
    private List<BookSection> sections;
    /**
     * True while sections is in the reverse of the order the response gave.
     */
    private boolean reversed = false;   //目录方向
    private GridLayoutManager layoutManager;
    private HeaderFooterAdapter catalogAdapter;
    private ObjBooks book;
    private ReadingBookReceiver readingReceiver;
    protected DataListener sectionsCallback;

    private RecyclerView catalogRecycler;

    private TextView updateStateView;
    private TextView updateTimeView;
    private TextView catalogToggleView;
    private TextView catalogEmptyView;


    /**
     * The system recreates the fragment through this constructor; initData then takes the book
     * from the arguments.
     */
    public BookCatalogFragment() {
    }

    @SuppressLint("ValidFragment")
    public BookCatalogFragment(ObjBooks book) {
        this.book = book;
        // Also kept in the arguments, which a fragment recreated after a rotation or restore
        // gets back; initData reads them.
        Bundle args = new Bundle();
        args.putParcelable("book", book);
        setArguments(args);
    }

    @Override
    protected void initData() {
        book = getArguments().getParcelable("book");
    }

    /**
     * 1、注册阅读小说的广播接收器
     */
    @Override
    public void onAttach(Context context) {
        // A new receiver is registered for the two reading actions on each attach, and onDetach
        // must unregister that same instance.
        readingReceiver = new ReadingBookReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("START_READ_BOOK");
        intentFilter.addAction("CONTINUE_READ_BOOK");
        context.registerReceiver(readingReceiver, intentFilter);
        super.onAttach(context);
    }

    /**
     * 初始化布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(BaseActivity.getLayoutId("fragment_book_catalog"), null);
        catalogRecycler = (RecyclerView) rootView.findViewById(BaseActivity.getViewId("recycler_view"));
        updateStateView = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_update_state"));
        updateTimeView = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_update_time"));
        catalogToggleView = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_catalog_upAndDown"));
        catalogEmptyView = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_catalog_null"));
        return rootView;
    }

    /**
     * 2、销毁广播接收器
     */
    @Override
    public void onDetach() {
        getContext().unregisterReceiver(readingReceiver);
        super.onDetach();
    }

    @Override
    protected void setupViews() {
        // Relies on initData having set book, since the update state and time come from it.
        layoutManager = new GridLayoutManager(getContext(), 5);
        catalogRecycler.setLayoutManager(layoutManager);
        catalogRecycler.setItemAnimator(new DefaultItemAnimator());

        updateStateView.setText(book.endingStatus);
        updateTimeView.setText(book.updateDate);

        prefsHelper = new PrefsHelper(getActivity());
        bookStore = DeviceInfo.bookStore;
    }

    @Override
    protected void setupListeners() {
        catalogToggleView.setOnClickListener(new CatalogToggleListener());
        // The empty-catalog message doubles as a retry that repeats the whole fetch.
        catalogEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // sections is replaced on every load. The toggle and the receiver both index into it, so
        // they do nothing until a non-empty load has completed.
        sectionsCallback = new DataListener<ObjBooks>() {
            @Override
            public void onData(ObjBooks bookInfo) {
                sections = bookInfo.sections;
                // Null and empty section lists are treated alike, and in both cases the adapter is
                // not rebuilt.
                if (sections == null || sections.size() < 1) {
                    catalogEmptyView.setVisibility(View.VISIBLE);
                } else {
                    showSections(sections);
                }
            }
        };
        BookApi.getInstance().getBookInfo
                (new ProgressSubscriber(sectionsCallback, getContext(), "", false), book.id);
    }

    /**
     * 展示目录
     */
    private void showSections(final List<BookSection> sections) {

        // The adapter gets the same list object as the sections field, so reversing that field in
        // place reorders the grid without a new adapter.
        catalogAdapter = new HeaderFooterAdapter<BookSection>(getContext(),
                BaseActivity.getLayoutId("fragment_bookcatalog_griditemview"), sections, false) {
            @Override
            protected void convert(ItemViewHolder holder, BookSection section, int position) {
                holder.setText(BaseActivity.getViewId("tv_sectionName"), section.title);
            }
        };

        catalogRecycler.setAdapter(catalogAdapter);
        // 设置点击事件
        catalogAdapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the list in its current order, so in reversed view it still
                // reaches the chapter shown there; -1 is passed as the page.
                ShowBookPicActivity.launch(getContext(), sections.get(position).id, -1, book);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private class CatalogToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Nothing to reverse until a non-empty catalog has loaded.
            if (catalogAdapter == null) {
                return;
            }
            // The first tap shows the down label and sets reversed to true; the second restores
            // both the label and the flag.
            Collections.reverse(sections);
            if (!reversed) {
                catalogToggleView.setText(BaseActivity.getStringId("itemView_catalog_down"));
                reversed = true;
            } else {
                catalogToggleView.setText(BaseActivity.getStringId("itemView_catalog_up"));
                reversed = false;
            }
            // A full refresh, since every position changes.
            catalogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 用于继续阅读本书的广播接收器
     */
    public class ReadingBookReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in the onAttach filter reach here.
            String intentAction = intent.getAction();
            //章节序号和页码
            chapterIndex = intent.getIntExtra("chapter", 0);
            chapterPage = intent.getIntExtra("readedChapterPage", 0);

            // 1、无进度或者 2、开始阅读整本小说：按章节序号打开章节
            // The chapter index counts in the original order, whichever way the list is shown.
            if ((chapterIndex == 0 && chapterPage == 0) || intentAction.equalsIgnoreCase("START_READ_BOOK")) {
                if (catalogAdapter != null) { // a non-empty catalog has loaded
                    // With 10 sections shown reversed and chapterIndex 2, the position is 10 - 1 -
                    // 2 = 7, which holds the third chapter of the original order. Before a
                    // non-empty catalog has loaded, this request is dropped.
                    ShowBookPicActivity.launch(getContext(), sections.get(reversed ? sections.size() - 1 - chapterIndex : chapterIndex).id, -1, book);
                }
            } // 存在阅读进度，继续阅读
            else if (intentAction.equalsIgnoreCase("CONTINUE_READ_BOOK")) {
                // Passes the stored index and page straight to the reader without reading
                // sections, so it works before the catalog has loaded. A broadcast with both
                // values 0 never gets here, because the first branch takes it.
                ShowBookPicActivity.launch(getContext(), chapterIndex, chapterPage, book);
            }
        }
    }
}
