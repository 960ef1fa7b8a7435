/*
 * Shows the user's favourite books in a three-column grid, read from bookRepository by the
 * "isFavorite" flag, and lets the user select books and remove them from favourites. A receiver
 * registered in onAttach turns select mode on or off at the shelf's request, and it reloads the
 * list when a book is collected, uncollected or has its chapter info updated. Checkbox state lives
 * in checkedStates, one Boolean per book, rebuilt on each load. The row binder, the select-all and
 * delete actions and the checkbox listeners all read or write it by list position. Tapping a book
 * opens the detail screen with that book.
 */
package com.cybetra.kaolaAnimate.fragment.bookstack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCollectionFragment extends BaseFragment {
	private RecyclerView bookRecycler;
	private GridLayoutManager layoutManager;
	private LinearLayout chooseBar;
	private TextView emptyText;
	private TextView selectAllText;
	private TextView deleteText;
	private boolean loggedIn = false;
private List<Boolean> checkedStates = new ArrayList<>();
	private MyCollectionReceiver receiver;
	//是否处于多选模式
	private boolean selectMode = false;
	private List<ObjBooks> books;
	private FrameLayout resultLayout;
	private ProgressBar loadingBar;
	private View pageView;
	/**
	 * Only toggleSelectAll changes this flag, and it decides whether the next press checks every
	 * flag or clears them all.
	 */
	private boolean allSelected = false;
	/**
	 * Stays null until a load finds at least one book and reaches showBooks, so the receiver and
	 * the actions check it before redrawing.
	 */
	private HeaderFooterAdapter adapter;

	@Override
	public void onAttach(Context context) {
		//注册广播接收器
		receiver = new MyCollectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("show_checkbox_collection");
		filter.addAction("dismiss_checkbox_collection");
		filter.addAction("COLLECTION_BOOK_SUCESS");
		filter.addAction("CANCEL_COLLECTION_BOOK");
		filter.addAction("UPDATE_CHAPTER_INFO_SUCCESS");
		context.registerReceiver(receiver, filter);
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//如果布局加载开关可用
		if(loadEnabled){
			pageView = inflater.inflate(BaseActivity.getLayoutId("fragment_collection"), container, false);
			bookRecycler = (RecyclerView) pageView.findViewById(BaseActivity.getViewId("recycler_view"));
			resultLayout = (FrameLayout) pageView.findViewById(BaseActivity.getViewId("fl_progress_result"));
			chooseBar = (LinearLayout) pageView.findViewById(BaseActivity.getViewId("ll_collection_chiose"));
			selectAllText = (TextView) pageView.findViewById(BaseActivity.getViewId("tv_collection_allSelect"));
			deleteText = (TextView) pageView.findViewById(BaseActivity.getViewId("tv_collection_delete"));
			loadingBar = (ProgressBar) pageView.findViewById(BaseActivity.getViewId("pb_progress"));
			emptyText = (TextView) pageView.findViewById(BaseActivity.getViewId("tv_dataResult"));
			// The progress-and-message layout shows from the start and stays up until refreshBooks
			// finds books and hides it.
			resultLayout.setVisibility(View.VISIBLE);
		}
		return pageView;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setupViews() {
		//如果布局加载开关可用
		if(loadEnabled){
			layoutManager = new GridLayoutManager(getContext(),3);
			bookRecycler.setLayoutManager(layoutManager);
			bookRecycler.setItemAnimator(new DefaultItemAnimator());

			//布局加载一次就好
			loadEnabled = false;
		}
	}

	@Override
	protected void setupListeners() {
		selectAllText.setOnClickListener(new ActionClickListener(0));
		deleteText.setOnClickListener(new ActionClickListener(1));
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While loggedIn is false, a tap only shows a toast; otherwise the message gives
				// way to the progress bar and the list is read again from the store.
				if(loggedIn != true)
					Toast.makeText(getContext(), "转移到登录界面", Toast.LENGTH_SHORT).show();
				else{
					emptyText.setVisibility(View.GONE);
					loadingBar.setVisibility(View.VISIBLE);
					refreshBooks();
				}
			}
		});
	}

	private void refreshBooks(){
		//从本地取收藏的书籍,如果空,就显示没有收藏,否则显示书籍列表.
		books = bookRepository.queryBooksByFlag("isFavorite");
		// Only the non-empty branch replaces the adapter and the checkbox flags; the empty branch
		// just hides the grid and shows the message.
		if(books.size()==0){
			resultLayout.setVisibility(View.VISIBLE);
			bookRecycler.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("您还没有收藏任何作品哦，赶快去收藏吧！");
		}else{
			resultLayout.setVisibility(View.GONE);
			bookRecycler.setVisibility(View.VISIBLE);
			showBooks(books,false);

		}
	}

	@Override
	protected void loadData() {
		// When loggedIn is true this shows the login prompt. When it is false it reads from the
		// store, but only while loadEnabled is still set.
		if(loggedIn){
			//显示点击登录提示
			loadingBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("您还没有登录,请再次点击登录。");
		}else{
			if(loadEnabled){
				refreshBooks();
			}
		}
	}
	/**
	 * 显示收藏书籍
	 */
	private void showBooks(List<ObjBooks> list,boolean isReading) {

		this.books = list;
		// One unchecked flag per book, so the flags line up with the books however many rows
		// are bound.
		checkedStates = new ArrayList<>(Collections.nCopies(books.size(), false));
		adapter = new HeaderFooterAdapter<ObjBooks>(getActivity(),BaseActivity.getLayoutId("fragment_collection_itemview"), books,isReading) {
			
			@Override
			protected void convert(ItemViewHolder holder,
					ObjBooks book, int position) {
				holder
				.setText(BaseActivity.getViewId("tv_collection_itemView_name"), book.book_name)
				.setImage(BaseActivity.getViewId("iv_collection_itemView_image"), book.book_pic)
				.setText(BaseActivity.getViewId("tv_collection_itemView_readingState"), "已读："+book.readedChapter+"/"+book.total+"集");
				//多选状态下CheckBox全部可见
				if(selectMode == true){
						// In select mode each bound row shows its checkbox with the stored flag
						// and gets a new listener tied to that position, so toggling it writes
						// straight into checkedStates.
						holder.setVisible(BaseActivity.getViewId("cb_collection_selector"), true)
							  .setChecked(BaseActivity.getViewId("cb_collection_selector"), checkedStates.get(position))
							  .setOnCheckedChangeListener(BaseActivity.getViewId("cb_collection_selector"), new CheckedChangeListener(position));
				}else{
					// Outside select mode, binding a row clears the flag at its position.
					checkedStates.set(position, false);
					holder.setVisible(BaseActivity.getViewId("cb_collection_selector"), false);
				}
			}
		};
		//绑定书籍条目点击事件
		bindItemClicks();
	}
	
	private void bindItemClicks() {

		// The adapter is set here, so each call to showBooks replaces what the grid shows.
		bookRecycler.setAdapter(adapter);
		adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Bundle bundle = new Bundle();
				// The clicked book is passed to the detail screen under "book".
				bundle.putParcelable("book", books.get(position));
				BaseFragment.startActivity(BookDatailActivity.class, bundle);
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
	}
	public class MyCollectionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions are compared ignoring case. Show and dismiss only change selectMode and the
			// choose bar, and the redraw is what makes convert show or hide the checkboxes.
			// Dismiss also sends dismiss_checkbox_main so the shelf resets its manager icon and
			// managing flag.
			if(action.equalsIgnoreCase("show_checkbox_collection")){
				chooseBar.setVisibility(View.VISIBLE);
				selectMode = true;
				if (adapter != null) adapter.notifyDataSetChanged(); // no adapter while the shelf is empty
			}else if(action.equalsIgnoreCase("dismiss_checkbox_collection")){
				chooseBar.setVisibility(View.GONE);
				selectMode = false;
				Intent actionIntent = new Intent("dismiss_checkbox_main");
				getActivity().sendBroadcast(actionIntent);
				if (adapter != null) adapter.notifyDataSetChanged();
				}else if(action.equalsIgnoreCase("COLLECTION_BOOK_SUCESS")
					||action.equalsIgnoreCase("CANCEL_COLLECTION_BOOK")
					||action.equalsIgnoreCase("UPDATE_CHAPTER_INFO_SUCCESS")){
					// These three actions reload from the store. A non-empty result rebuilds
					// checkedStates with every flag false.
					refreshBooks();
			}
		}
		
	}
	
	@Override
	public void onDestroyView() {
		// Select mode is cleared when the view goes away, so rows bound afterwards start without
		// checkboxes.
		selectMode = false;
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		//注销广播接收器
		getContext().unregisterReceiver(receiver);
	}

	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		private int mPosition;
		public CheckedChangeListener(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Stores the new state at the position captured when the row was bound.
			checkedStates.set(mPosition,isChecked);
			Log.i("mPosition", mPosition+"");
		}
		
	}
	/**
	 * 处理点击的类
	 */
	private class ActionClickListener implements View.OnClickListener{
		private int action;

		public ActionClickListener(int action) {
			this.action = action;
		}
		@Override
		public void onClick(View v) {
			// Action 0 is the select-all text and action 1 the delete text, as wired in
			// setupListeners.
			switch (action) {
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
	 * 切换全选和反选
	 */
	private void toggleSelectAll() {
		// allSelected flips on each press, and the label names the next action. checkedStates holds
		// one flag per book.
		if(allSelected){
			for(int i=0;i<books.size();i++){
				checkedStates.set(i, false);
			}
			allSelected = false;
			selectAllText.setText("全选");
		}else{
			for(int i=0;i<books.size();i++){
				checkedStates.set(i, true);
			}
			selectAllText.setText("反选");
			allSelected = true;
		}
		if (adapter != null) adapter.notifyDataSetChanged(); // no adapter while the shelf is empty
	}
	/**
	 * 删除选中的书籍
	 */
	private void deleteSelected() {
		// The loop walks the flags in step with books. Each checked book loses its favourite flag
		// in the store and is removed from both lists, and i steps back so the entry that slid
		// into slot i is checked next. Example: with flags [true, true, false], book 0 is removed,
		// index 0 (the former book 1) is checked and removed too, and the last book stays.
		for(int i=0;i<checkedStates.size();i++){
			if(checkedStates.get(i)){
				// The store is updated through clearBookFlag before the book leaves the list.
				clearBookFlag(books.get(i),"isFavorite");
				books.remove(i);
				// This removes by value, not by index. Every earlier true has already been
				// removed, so the first true left in the list is the one at i.
				checkedStates.remove(checkedStates.get(i));
				i--;
			}
		}
		// If the last book was deleted, select mode ends and the empty message replaces the list.
		if(books.size()==0){
			Intent intent = new Intent("dismiss_checkbox_collection");
			getActivity().sendBroadcast(intent);
			resultLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			emptyText.setText("您还没收藏东西哦，赶快去收藏吧。");
		}
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
}
