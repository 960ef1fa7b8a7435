/*
 * Shows a vertical list of recommended books, each row an image with the book name in brackets,
 * using the view, loading and adapter machinery of SubBaseFragment. loadEnabled gates view
 * creation, layout setup and the initial load. Once setupViews clears it, later onCreateView and
 * loadData calls skip their work. Tapping the result text always reissues the request.
 */
package com.cybetra.kaolaAnimate.fragment.recommend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.fragment.SubBaseFragment;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;

import java.util.List;

public class RecommendFragment extends SubBaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// When loading is already disabled, the rootView kept from the earlier inflation is
		// returned as is.
		if (loadEnabled)
			initView(inflater);

		setScrollEnabled(true);
		return rootView;
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void setupViews()
	{
		if (loadEnabled)
		{
			setupLayoutManager(0, LinearLayoutManager.VERTICAL, 0);

			// Clearing the flag here makes the layout manager setup run only once per fragment
			// instance.
			loadEnabled = false;
		}
	}

	@Override
	protected void setupListeners()
	{
		resultTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is swapped for the progress bar before the request is reissued, with
				// the same arguments as loadData and without checking loadEnabled.
				resultTextView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				loadData(7, 36, ResultObj.class, 0, false);
			}
		});
	}

	@Override
	protected void loadData()
	{
		if (loadEnabled)
			loadData(7, 36, ResultObj.class, 0, false);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void showItems(List<?> entityList)
	{
		// An unchecked cast that assumes the loaded list holds ObjBooks. Each call builds a new
		// adapter over the new list and rebinds it.
		items = (List<ObjBooks>) entityList;
		adapter = new HeaderFooterAdapter<ObjBooks>(activity, BaseActivity.getLayoutId("fragment_recommend_itemview"), items, false)
		{
			@Override
			protected void convert(ItemViewHolder holder, ObjBooks book, int position)
			{
				// View ids are resolved from resource names at run time through BaseActivity.
				holder.setImage(BaseActivity.getViewId("iv_CitemView_image"), book.book_banner_pic);
				holder.setText(BaseActivity.getViewId("tv_itemView_name"), "《 " + book.book_name + " 》");
			}
		};
		bindAdapter();
	}
}
