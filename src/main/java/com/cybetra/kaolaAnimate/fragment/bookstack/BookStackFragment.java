/*
 * Hosts the bookshelf screen: a ViewPager with a favourites page and a history page, tab labels
 * above it, and a manager icon that turns select mode on the current page on or off. The fragment
 * talks to its pages only through broadcasts. The icon sends show or dismiss actions named for the
 * current page, and a page change sends a dismiss action for the other page. MyReceiver hears
 * dismiss_checkbox_main and resets the icon and the managing flag. The receiver is registered in
 * onAttach and removed in onDetach.
 */
package com.cybetra.kaolaAnimate.fragment.bookstack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.adapter.FragmentListAdapter;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BookStackFragment extends BaseFragment {
	private TextView collectionTab;
	private TextView historyTab;
	private TextView downloadTab;
	private ImageView managerButton;
	private ViewPager viewPager;
	private FragmentListAdapter pagerAdapter;
	private List<Fragment> fragments;
	private MyCollectionFragment collectionFragment;
	private MyHistoryFragment historyFragment;
	private MyReceiver receiver;
	//是否处于管理模式
	private boolean managing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(BaseActivity.getLayoutId("fragment_bookstack1"), container, false);
		collectionTab = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_bookStack_conllection"));
		historyTab = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_bookStack_history"));
		downloadTab = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_bookStack_download"));
		managerButton = (ImageView) rootView.findViewById(BaseActivity.getViewId("tv_bookStack_manager"));
		viewPager = (ViewPager) rootView.findViewById(BaseActivity.getViewId("vp_bookStack"));
		setScrollEnabled(true);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		//注册广播接收器
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("dismiss_checkbox_main");
		// Registered on the attaching context; the matching unregister is in onDetach() below.
		context.registerReceiver(receiver, filter);
		super.onAttach(context);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setupViews() {
		// The order of this list sets the page indexes: 0 is favourites and 1 is history. These
		// match the tab indexes passed to TabClickListener and the positions handled in
		// onPageSelected.
		fragments = new ArrayList<Fragment>();
		//收藏列表界面
		collectionFragment = new MyCollectionFragment();
		//历史记录界面
		historyFragment = new MyHistoryFragment();
		//添加到列表
		fragments.add(collectionFragment);
		fragments.add(historyFragment);
		//fragment适配器
		pagerAdapter = new FragmentListAdapter(getChildFragmentManager(),fragments);
		//设置适配器
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Only the favourites tab is marked at start because page 0 is shown first; from then on,
		// onPageSelected keeps the tab marks in step with the page.
		collectionTab.setSelected(true);
		//页面滚动监听
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	@Override
	protected void setupListeners() {
		// Index 3 is not a page. It marks the manager icon, which TabClickListener treats as a
		// toggle instead of a page change.
		collectionTab.setOnClickListener(new TabClickListener(0));
		historyTab.setOnClickListener(new TabClickListener(1));
		downloadTab.setOnClickListener(new TabClickListener(2));
		managerButton.setOnClickListener(new TabClickListener(3));
	}

	@Override
	protected void loadData() {
	}

	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A child page has left select mode, so the manager icon goes back to its normal
				// image and the next press starts manage mode again.
				if(action.equalsIgnoreCase("dismiss_checkbox_main")){
					managing = false;
					managerButton.setImageResource(BaseActivity.getDrawableId("fragment_magager"));
				}
		}
		
	}
	/**
	 * 点击监听器
	 */
	private class TabClickListener implements View.OnClickListener{
		private int tabIndex;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// A press on the tab of the page that is already shown does nothing.
			int currentItem = viewPager.getCurrentItem();
			if(tabIndex != currentItem){
				switch (tabIndex) {
				case 0:
				case 1:
				case 2:
					// After the page changes, onPageSelected updates the tab marks and sends a
					// dismiss action to the other page. The icon is also set back to its normal
					// image here.
					viewPager.setCurrentItem(tabIndex);
					managerButton.setImageResource(BaseActivity.getDrawableId("fragment_magager"));
					break;
				case 3:
					// The first press sets managing, shows the cancel image and asks the current
					// page to show its checkboxes. The next press clears managing and asks the
					// page to hide them. This branch leaves the icon alone; MyReceiver resets it
					// when dismiss_checkbox_main arrives, which MyCollectionFragment sends after
					// it handles dismiss_checkbox_collection.
					if(managing != true){
						managing = true;
						managerButton.setImageResource(BaseActivity.getDrawableId("custom_cancel"));
						if(currentItem == 0){
							Intent intent = new Intent("show_checkbox_collection");
							getActivity().sendBroadcast(intent);
						}else if(currentItem == 1){
							Intent intent = new Intent("show_checkbox_history");
							getActivity().sendBroadcast(intent);
						}
					}else{
						managing = false;
						if(currentItem==0){
							Intent intent = new Intent("dismiss_checkbox_collection");
							getActivity().sendBroadcast(intent);
						}else if(currentItem == 1){
							Intent intent = new Intent("dismiss_checkbox_history");
							getActivity().sendBroadcast(intent);
						}
					}
							break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 页面滚动监听器
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting a page sends a dismiss action to the other page. On moving to page 1, the
			// favourites page answers with dismiss_checkbox_main, which also clears managing.
			Intent intent=null;
			switch (position) {
			case 0:
				collectionTab.setSelected(true);
				historyTab.setSelected(false);
				intent = new Intent("dismiss_checkbox_history");
				break;

			case 1:
				collectionTab.setSelected(false);
				historyTab.setSelected(true);
				intent = new Intent("dismiss_checkbox_collection");
				break;
			default:
				break;
			}
			getActivity().sendBroadcast(intent);
			managerButton.setImageResource(BaseActivity.getDrawableId("fragment_magager"));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	}

	@Override
	public void onDetach() {
		//注销广播接收器
		getContext().unregisterReceiver(receiver);
		super.onDetach();
	}
}
