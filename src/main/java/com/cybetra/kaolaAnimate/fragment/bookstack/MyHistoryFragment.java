/*
 * Lists the books flagged "isHistory" in the local book repository, one row per book with reading
 * progress, price and date, and lets the user reopen a book or remove entries from the history.
 * Broadcasts drive it: show_checkbox_history and dismiss_checkbox_history switch select mode,
 * which convert() reads on each bind to show or hide a checkbox per row, while
 * HISTORY_BOOK_SUCCESS and UPDATE_CHAPTER_INFO_SUCCESS reload the list. historyBooks and
 * checkedStates are parallel lists indexed by row position; the select-all and delete buttons
 * update both and then notify the adapter. The receiver lives from onAttach to onDetach.
 */
package com.cybetra.kaolaAnimate.fragment.bookstack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.activity.ShowBookPicActivity;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.recycler.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyHistoryFragment extends BaseFragment {

    private RecyclerView bookRecycler;
    private FrameLayout progressResult;
    private ProgressBar loadingBar;
    private TextView resultText;
    private LinearLayoutManager layoutManager;
    private View pageView;
    private LinearLayout selectLayout;
    private TextView selectAllText;
    private TextView deleteText;
    /**
     * Books from the latest loadHistory, indexed by row position; deleteSelected removes from this
     * list in place.
     */
    private List<ObjBooks> historyBooks;
    /**
     * True while row checkboxes are shown; convert() reads it on each bind, the receiver sets it
     * and onDestroyView clears it.
     */
    private boolean selectMode = false;
    private HeaderFooterAdapter<ObjBooks> adapter;
    /**
     * One checkbox flag per book, at the same index as historyBooks; it is rebuilt with every new
     * adapter.
     */
    private List<Boolean> checkedStates = new ArrayList<>();
    /**
     * Flips on each select-all tap and picks whether that tap sets every flag or clears every one.
     */
    private boolean allSelected = false;

    private MyHistoryReceiver historyReceiver;

    /**
     * The receiver is registered here, before super.onAttach, and unregistered in onDetach(). Each attach
     * must be matched by one onDetach() call or the registration is left behind.
     */
    @Override
    public void onAttach(Context context) {

        //注册广播
        historyReceiver = new MyHistoryReceiver();

        // Four actions: two switch select mode on or off, two ask for a reload; MyHistoryReceiver
        // tells them apart by action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_checkbox_history");
        intentFilter.addAction("dismiss_checkbox_history");
        intentFilter.addAction("HISTORY_BOOK_SUCCESS");
        intentFilter.addAction("UPDATE_CHAPTER_INFO_SUCCESS");
        context.registerReceiver(historyReceiver, intentFilter);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only while loadEnabled is set. Once setupViews clears it, later
        // calls return the pageView built on the first pass.
        if (loadEnabled) {
            pageView = inflater.inflate(BaseActivity.getLayoutId("fragment_history"), container, false);
            bookRecycler = (RecyclerView) pageView.findViewById(BaseActivity.getViewId("recycler_view"));
            progressResult = (FrameLayout) pageView.findViewById(BaseActivity.getViewId("fl_progress_result"));
            loadingBar = (ProgressBar) pageView.findViewById(BaseActivity.getViewId("pb_progress"));
            resultText = (TextView) pageView.findViewById(BaseActivity.getViewId("tv_dataResult"));
            // The progress/result overlay starts visible; loadHistory hides it only once it finds
            // books.
            progressResult.setVisibility(View.VISIBLE);
            selectLayout = (LinearLayout) pageView.findViewById(BaseActivity.getViewId("ll_collection_chiose"));
            selectAllText = (TextView) pageView.findViewById(BaseActivity.getViewId("tv_collection_allSelect"));
            deleteText = (TextView) pageView.findViewById(BaseActivity.getViewId("tv_collection_delete"));
        }
        return pageView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        // The guard keeps repeat calls from adding another divider decoration and layout manager
        // each time.
        if (loadEnabled) {
            //设置布局管理器,默认RecyclerView.VERTICAL = 1
            layoutManager = new LinearLayoutManager(getActivity());
            bookRecycler.setLayoutManager(layoutManager);
            bookRecycler.setItemAnimator(new DefaultItemAnimator());
            bookRecycler.addItemDecoration(new LinearDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            // Clearing the flag also stops loadData and onCreateView from repeating their
            // first-pass work.
            loadEnabled = false;
        }
    }

    @Override
    protected void setupListeners() {
        // Both buttons share ActionClickListener: 0 runs toggleSelectAll and 1 runs
        // deleteSelected.
        selectAllText.setOnClickListener(new ActionClickListener(0));
        deleteText.setOnClickListener(new ActionClickListener(1));
        // The result text doubles as a retry button: tapping it swaps in the spinner and queries
        // the repository again.
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                loadHistory();
            }
        });
    }

    /**
     * Reads the history straight from the repository with no loadEnabled check, so it runs on
     * every retry tap and reload broadcast.
     */
    private void loadHistory() {
        historyBooks = bookRepository.queryBooksByFlag("isHistory");
        // Empty result: the overlay stays, the spinner gives way to a message saying nothing has
        // been browsed yet, and the adapter is left as it was.
        if (historyBooks.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            resultText.setText("您还没有浏览过任何作品哦，赶快去看看吧！");
        } else {
            // Books found: hide the whole overlay and build a fresh adapter around them.
            progressResult.setVisibility(View.GONE);
            setupAdapter(historyBooks, false);
        }
    }

    @Override
    protected void loadData() {
        // Only the first pass loads here; later reloads come from the retry tap and the
        // broadcasts, which call loadHistory directly.
        if (loadEnabled) {
            loadHistory();
        }
    }

    private void setupAdapter(List<ObjBooks> booksHistory, boolean showSelector) {
        historyBooks = booksHistory;
        // One unchecked flag per book, so the flags line up with the books however many rows are
        // bound.
        checkedStates = new ArrayList<>(Collections.nCopies(historyBooks.size(), false));
        // A new adapter is built on every load; the anonymous subclass binds one ObjBooks per row.
        adapter = new HeaderFooterAdapter<ObjBooks>(getActivity(), BaseActivity.getLayoutId("fragment_history_itemview"), historyBooks, showSelector) {

            @Override
            protected void convert(ItemViewHolder holder, final ObjBooks book, int position) {
                holder.setText(BaseActivity.getViewId("tv_history_bookName"), book.book_name);
                holder.setImage(BaseActivity.getViewId("iv_history_bookImage"), book.book_pic);
                // With readedChapter 3 and total 12 the row reads 已读：3/12集.
                holder.setText(BaseActivity.getViewId("tv_history_bookReadingState"), "已读：" + book.readedChapter + "/" + book.total + "集");
                holder.setText(BaseActivity.getViewId("tv_history_bookMouthTick"), "￥ " + book.price + " 元");
                holder.setText(BaseActivity.getViewId("tv_history_bookReadingTime"), book.updateDate);
                holder.setOnClickListener(BaseActivity.getViewId("tv_history_continue_reading"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // readedChapter and readedChapterPage must hold decimal integers, or
                        // parseInt throws NumberFormatException. With no stored page the section
                        // opens at its first page (-1).
                        ShowBookPicActivity.launch(getContext(), Integer.parseInt(book.readedChapter),
                                book.readedChapterPage == null ? -1 : Integer.parseInt(book.readedChapterPage), book);
                    }
                });
                // selectMode is read at bind time, so a change to it shows only after the
                // notifyDataSetChanged call that follows each change.
                if (selectMode) {
                    holder.setVisible(BaseActivity.getViewId("cb_history_selector"), true);
                    // Restores this row's saved flag, then attaches a listener tied to the same
                    // position.
                    holder.setChecked(BaseActivity.getViewId("cb_history_selector"), checkedStates.get(position));
                    holder.setOnCheckedChangeListener(BaseActivity.getViewId("cb_history_selector"), new CheckChangeListener(position));
                } else {
                    // Outside select mode each bind clears the flag at this position, which
                    // toggleSelectAll and the select-mode checkbox later read.
                    checkedStates.set(position, false);
                    holder.setVisible(BaseActivity.getViewId("cb_history_selector"), false);
                }
            }

        };
        bindAdapter();
    }

    private void bindAdapter() {
        bookRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle extra = new Bundle();
                // The click position indexes historyBooks directly, and the whole book goes to
                // BookDatailActivity as a Parcelable under "book".
                extra.putParcelable("book", historyBooks.get(position));
                BaseFragment.startActivity(BookDatailActivity.class, extra);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Reset so that a view shown again binds its rows without checkboxes until
        // show_checkbox_history arrives.
        selectMode = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registerReceiver call made in onAttach.
        getContext().unregisterReceiver(historyReceiver);
    }

    /**
     * Keeps the row position from bind time and copies the checkbox state into checkedStates at
     * that index.
     */
    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int mPosition;

        public CheckChangeListener(int position) {
            mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkedStates.set(mPosition, isChecked);
            Log.i("mPosition", "" + mPosition);
        }
    }

    /**
     * Sets the first historyBooks.size() flags all true or all false. The label shows the action
     * the next tap will take. checkedStates holds one flag per book.
     */
    private void toggleSelectAll() {
        if (allSelected) {
            for (int i = 0; i < historyBooks.size(); i++) {
                checkedStates.set(i, false);
            }
            allSelected = false;
            selectAllText.setText("全选");
        } else {
            // Example: three books with allSelected false, so the flags become [true, true, true]
            // and the label turns to 反选.
            for (int i = 0; i < historyBooks.size(); i++) {
                checkedStates.set(i, true);
            }
            selectAllText.setText("反选");
            allSelected = true;
        }
        if (adapter != null) adapter.notifyDataSetChanged(); // no adapter while the history is empty
    }

    private void deleteSelected() {
        // For each checked index, clears the book's "isHistory" flag in storage, then drops the
        // entry from both parallel lists.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                clearBookFlag(historyBooks.get(i), "isHistory");
                historyBooks.remove(i);
                // remove(Object) drops the first true flag; every flag before i is false by now,
                // since each true one met so far was removed, so this is the flag at i.
                checkedStates.remove(checkedStates.get(i));
                // the next entry has moved to index i
                i--;
            }
        }
        // When the last entry goes, this broadcast reaches this fragment's own receiver, which
        // leaves select mode, and the empty message is shown.
        if (historyBooks.size() == 0) {
            Intent intent = new Intent("dismiss_checkbox_history");
            getActivity().sendBroadcast(intent);
            progressResult.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            resultText.setText("您还没浏览任何作品哦，赶快去看看吧。");
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private class ActionClickListener implements View.OnClickListener {

        private int position;

        public ActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (position) {
                case 0:
                    toggleSelectAll();
                    break;
                case 1:
                    deleteSelected();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered on a context without a handler, so onReceive runs on the main thread and may
     * touch views directly.
     */
    public class MyHistoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("show_checkbox_history")) {
                selectLayout.setVisibility(View.VISIBLE);
                selectMode = true;
                if (adapter != null) adapter.notifyDataSetChanged(); // no adapter while the history is empty
            } else if (action.equalsIgnoreCase("dismiss_checkbox_history")) {
                selectLayout.setVisibility(View.GONE);
                selectMode = false;
                // Relays the dismissal as dismiss_checkbox_main after leaving select mode here.
                Intent actionIntent = new Intent("dismiss_checkbox_main");
                getActivity().sendBroadcast(actionIntent);
                if (adapter != null) adapter.notifyDataSetChanged();
            } else if (action.equalsIgnoreCase("HISTORY_BOOK_SUCCESS") || action.equalsIgnoreCase("UPDATE_CHAPTER_INFO_SUCCESS")) {
                // History and chapter-progress updates both rebuild the list from the repository,
                // which also resets every checkbox flag to false.
                loadHistory();
            }
        }
    }
}
