/*
 * Shows a single-column list from the custom_recyclerview layout, with a divider between rows, and
 * keeps MyCollectionFragment's attach and detach handling. Its view fields hide the parent's
 * fields of the same names, so methods here and in the parent each work on their own set. While
 * the list scrolls it records the last visible position, and when scrolling stops on the last item
 * it switches the adapter footer to its loading layout. Tapping the message shows the progress bar
 * and calls this class's own refreshBooks.
 */
package com.cybetra.kaolaAnimate.fragment.bookstack;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.LinearDividerDecoration;

public class MyDownloadFragment extends MyCollectionFragment {
	private RecyclerView bookRecycler;
	private HeaderFooterAdapter downloadAdapter;
	private LinearLayoutManager layoutManager;
	private FrameLayout resultLayout;
	private ProgressBar loadingBar;
	private TextView emptyText;
	/**
	 * Holds the adapter position of the last row on screen and is updated on every scroll.
	 */
	private int lastVisible;
	private View pageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageView = inflateView(inflater, BaseActivity.getLayoutId("custom_recyclerview"));
		bookRecycler = (RecyclerView) pageView.findViewById(BaseActivity.getViewId("recycler_view"));
		resultLayout = (FrameLayout) pageView.findViewById(BaseActivity.getViewId("fl_progress_result"));
		loadingBar = (ProgressBar) pageView.findViewById(BaseActivity.getViewId("pb_progress"));
		emptyText = (TextView) pageView.findViewById(BaseActivity.getViewId("tv_dataResult"));
		resultLayout.setVisibility(View.VISIBLE);
		
		return pageView;
	}


	@Override
	protected void initData() {
	}
	@Override
	protected void setupViews() {
		layoutManager = new LinearLayoutManager(getActivity());
		bookRecycler.setLayoutManager(layoutManager);
		bookRecycler.setItemAnimator(new DefaultItemAnimator());
		// 设置分割线
		bookRecycler.addItemDecoration(new LinearDividerDecoration(getActivity(),LinearLayoutManager.VERTICAL));
	}

	@Override
	protected void setupListeners() {
		//滚动监听
		bookRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				//判断是否处于停止状态并且显示最后一个条目
				if(newState == RecyclerView.SCROLL_STATE_IDLE && downloadAdapter != null
						&& lastVisible+1==downloadAdapter.getItemCount()){
					// This runs only when scrolling has stopped with the last adapter position on
					// screen; with 11 items and lastVisible 10, 10+1 equals 11. The null check
					// skips it while no adapter is set.
					downloadAdapter.setupLayout(HeaderFooterAdapter.FOOTER_LOADING);
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//获取最后显示的条目
				lastVisible = layoutManager.findLastVisibleItemPosition();
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyText.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
				refreshBooks();
			}
		});
	}

	/**
	 * The parent's refreshBooks is private, so calls made in this class reach this method and not
	 * the parent's.
	 */
	private void refreshBooks(){

	}
	@Override
	protected void loadData() {
		refreshBooks();
	}
	
}
