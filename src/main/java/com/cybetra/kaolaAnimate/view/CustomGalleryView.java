/*
 * Builds a banner carousel of book images on a ScrollScreenView, which calls back into createView
 * once per page. A list handed to setOnlineList decides the page count, shows the first page and
 * starts automatic scrolling. Each page is an ImageView sized from display metrics captured at
 * construction. Taps on any page are forwarded to an optional listener with the scroll view's
 * current screen index.
 */
package com.cybetra.kaolaAnimate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.image.ImageLoader;
import com.cybetra.kaolaAnimate.image.ImageResult;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

import java.util.List;

import rx.functions.Action1;

public class CustomGalleryView extends LinearLayout implements ScrollScreenView.ViewFactory
{

	private Context context;

	private ScrollScreenView scrollScreen;
	private ScrollScreenView.ScreenIndicator screenIndicator;
	
	private OnItemClickListener itemClickListener;

	private int itemWidth, itemHeight;
	private List<ObjBooks> books = null;

	public CustomGalleryView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		this.context = context;
		inflate(context, BaseActivity.getLayoutId("custom_gallery"), this);
		scrollScreen = (ScrollScreenView) findViewById(BaseActivity.getViewId("scroll_screen"));
		screenIndicator = (ScrollScreenView.ScreenIndicator) findViewById(BaseActivity.getViewId("screen_indicator"));
		screenIndicator.setPointStyle(true);
		if (screenIndicator != null)
		{
			scrollScreen.setScreenIndicator(screenIndicator);
		}
		// Item size comes from the display's pixel dimensions at construction time, so pages match
		// the whole screen rather than this view's measured bounds.
		initSize();
	}

	public CustomGalleryView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public void setOnlineList(List<ObjBooks> newList){
		books = newList;
		
		// A null or empty list is still stored, but it adds no pages and starts no auto-scroll.
		if (books == null || books.size() == 0)
		{
			return;
		}
		scrollScreen.addViews(books.size(), this);
		scrollScreen.setDisplayedChild(0);
		scrollScreen.startAutoScroll(3000);
	}
	
	@Override
	public View createView(int index)
	{
		ImageView view = new ImageView(context);
		LayoutParams params = new LayoutParams(itemWidth, itemHeight);
		view.setLayoutParams(params);
		view.setImageResource(R.drawable.default_image_big);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		setImageResource(view, index);
		view.setClickable(true);
		view.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (itemClickListener != null)
				{
					// The reported index is the screen shown at click time, read from the scroll
					// view, not the index this page was created for.
					itemClickListener.onItemClick(v, scrollScreen.getCurrentScreen());
				}
			}
		});
		return view;
	}

	public void setImageResource(final ImageView view, int index)
	{
		// The index must be within books, and books must have been set by setOnlineList before the
		// scroll view asks for pages.
		ImageLoader.load(view, books.get(index).book_banner_pic, null).subscribe(new Action1<ImageResult>() {
			@Override
			public void call(ImageResult result) {
				onImageResult(result);
			}
			public void onImageResult(ImageResult result)
			{
				
			}
		});
		view.setImageResource(BaseActivity.getDrawableId("default_image_big"));
	}

	/**
	 * Passing null turns off click forwarding, since onClick checks for it.
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	public ScrollScreenView getEveScrollScreen()
	{
		return scrollScreen;
	}

	private void initSize()
	{
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		int windowHeight = getResources().getDisplayMetrics().heightPixels;
		itemWidth = windowWidth;
		itemHeight = windowHeight;
	}

	public interface OnItemClickListener
	{
		public void onItemClick(View view, int index);
	}

}
