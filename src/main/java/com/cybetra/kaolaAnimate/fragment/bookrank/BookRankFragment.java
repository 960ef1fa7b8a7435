/*
 * Shows one ranked list of books for the category and rank type kept in the fragment arguments.
 * Requests go through the inherited loadData with those two values, and showItems wraps the list
 * it is given in a row adapter and hands it to bindAdapter. The inherited loadEnabled flag gates
 * view inflation, layout setup and the automatic load, while the retry text asks again whatever
 * the flag holds.
 */
package com.cybetra.kaolaAnimate.fragment.bookrank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.fragment.SubBaseFragment;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;

import java.util.List;

/**
 * The category and rank type come in through this constructor, which also keeps them in the
 * fragment arguments for a fragment the system recreates through the empty one.
 */
@SuppressLint("ValidFragment")
public class BookRankFragment extends SubBaseFragment {
	private int category;
	private int rankType;

	public BookRankFragment() {
	}

	public BookRankFragment(int category,int rankType) {
		this.category = category;
		this.rankType = rankType;
		Bundle args = new Bundle();
		args.putInt("category", category);
		args.putInt("rankType", rankType);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(loadEnabled){
			initView(inflater);
		}
		return rootView;
	}

	@Override
	protected void initData() {
		// Both fields are read back from the arguments, so an instance rebuilt through the empty
		// constructor ends up with the same values as one made with the two-argument constructor.
		category = getArguments().getInt("category");
		rankType = getArguments().getInt("rankType");
	}

	@Override
	protected void setupViews() {
		if(loadEnabled){
			// Once the layout manager is set, loadEnabled goes false, so later passes through
			// onCreateView, setupViews or loadData skip their work.
			setupLayoutManager(0,LinearLayoutManager.VERTICAL,0);
			loadEnabled = false;
		}
	}

	@Override
	protected void setupListeners() {
		resultTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is swapped for the progress bar before the request is sent again,
				// and loadEnabled is not checked here.
				resultTextView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				loadData(category,rankType, ResultObj.class,0,false);	
			}
		});
		
	}

	@Override
	protected void loadData() {
		if(loadEnabled){
			loadData(category,rankType, ResultObj.class,0,false);	
		}
	}
	
	@Override
	protected void showItems(List<?> items) {
		this.items = (List<ObjBooks>) items;
		adapter = new HeaderFooterAdapter<ObjBooks>(getActivity(),BaseActivity.getLayoutId("fragment_history_itemview"), this.items,false) {
			
			@Override
			protected void convert(ItemViewHolder holder,ObjBooks book, int position) {
				// Reading progress comes from the locally stored copy of the book, so a book that
				// is not stored shows 0; with total 24 the label reads "已读：0/24集".
				ObjBooks localBook = DeviceInfo.bookStore.queryBook(book);
				String readedChapter = "0";
				if(localBook != null){
					readedChapter = localBook.readedChapter;
				}
				// The row reuses the history item layout, with its checkbox and continue-reading
				// label hidden.
				holder
				.setText(BaseActivity.getViewId("tv_history_bookName"),book.book_name)
				.setImage(BaseActivity.getViewId("iv_history_bookImage"), book.book_pic)
				.setVisible(BaseActivity.getViewId("cb_history_selector"), false)
				.setVisible(BaseActivity.getViewId("tv_history_continue_reading"), false)
				.setText(BaseActivity.getViewId("tv_history_bookReadingState"),"已读："+readedChapter+"/"+book.total+"集")
				.setText(BaseActivity.getViewId("tv_history_bookMouthTick"), book.click+" 人赞过")
				.setText(BaseActivity.getViewId("tv_history_bookReadingTime"), book.updateDate);
			}
		};
		bindAdapter();
	}

}
