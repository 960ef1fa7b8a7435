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

/**
 * Reuses the collection fragment's receiver registration, but uses its own layout and views. The
 * private refreshBooks here hides the parent's, so calls in this class reach the empty one below.
 */
public class MyDownloadFragment extends MyCollectionFragment {
	private RecyclerView recyclerView3;
	private HeaderFooterAdapter adapter2;
	private LinearLayoutManager layoutManager2;
	private FrameLayout resultLayout2;
	private ProgressBar progressBar3;
	private TextView emptyText2;
	private int lastVisible;
	private View rootView3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A single recycler with a progress and result overlay; the overlay starts visible.
		rootView3 = inflateView(inflater, BaseActivity.getLayoutId("custom_recyclerview"));
		recyclerView3 = (RecyclerView) rootView3.findViewById(BaseActivity.getViewId("recycler_view"));
		resultLayout2 = (FrameLayout) rootView3.findViewById(BaseActivity.getViewId("fl_progress_result"));
		progressBar3 = (ProgressBar) rootView3.findViewById(BaseActivity.getViewId("pb_progress"));
		emptyText2 = (TextView) rootView3.findViewById(BaseActivity.getViewId("tv_dataResult"));
		resultLayout2.setVisibility(View.VISIBLE);
		
		return rootView3;
	}


	@Override
	protected void initData() {
	}
	@Override
	protected void setupViews() {
		layoutManager2 = new LinearLayoutManager(getActivity());
		recyclerView3.setLayoutManager(layoutManager2);
		recyclerView3.setItemAnimator(new DefaultItemAnimator());
		// 设置分割线
		recyclerView3.addItemDecoration(new LinearDividerDecoration(getActivity(),1));
	}

	@Override
	protected void setupListeners() {
		//滚动监听
		recyclerView3.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				//判断是否处于停止状态并且显示最后一个条目
				if(newState == 0 && adapter2 != null
						&& lastVisible+1==adapter2.getItemCount()){
					adapter2.setupLayout(1);
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//获取最后显示的条目
				lastVisible = layoutManager2.findLastVisibleItemPosition();
			}
		});
		// Retry: hide the message, show progress, then reload.
		emptyText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyText2.setVisibility(View.GONE);
				progressBar3.setVisibility(View.VISIBLE);
				refreshBooks();
			}
		});
	}

	private void refreshBooks(){

	}
	@Override
	protected void loadData() {
		refreshBooks();
	}
	
}
