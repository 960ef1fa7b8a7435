/*
 * Pager adapter for reading a chapter's pages: each page inflates a layout, starts loading that
 * section's image by URL, and writes a page index into the hosting ShowBookPicActivity's settings
 * store. instantiateItem casts its context to that activity, so it must be created with one.
 */
package com.cybetra.kaolaAnimate.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cybetra.kaolaAnimate.activity.ShowBookPicActivity;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.entity.SectionContents;
import com.cybetra.kaolaAnimate.image.ImageLoader;
import com.cybetra.kaolaAnimate.image.ImageResult;

import java.util.List;

import rx.functions.Action1;

/**
 * 
 * 查看图片页面
 *
 */
public class ImagePagerAdapter extends PagerAdapter {
	public int initialPage;
	private int lastPosition = 0;

	private Context context;
	private List<SectionContents> sections;
	private LayoutInflater inflater;

	public ImagePagerAdapter(Context context, List<SectionContents> sections, int initialPage) {
		this.context = context;
		this.sections = sections;
		inflater = LayoutInflater.from(context);
		this.initialPage = initialPage;
	}

	@Override
	public int getCount() {
		return this.sections.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Layout and view ids are looked up by name at runtime through BaseActivity helpers.
		View viewPagerView = inflater.inflate(BaseActivity.getLayoutId("viewpager_showimage"), null);

		final ImageView showImage = (ImageView) viewPagerView.findViewById(BaseActivity.getViewId("show_iamge"));
		// Since the pager also creates neighbouring pages, lastPosition only tracks near the
		// requested page: forward stores position-1, backward position+1, last page itself. With 5
		// sections, position 2 after lastPosition 0 stores 1; position 4 stores 4.
		if (position < sections.size() - 1) {
			if (position >= lastPosition) {
				lastPosition = position - 1;
			} else if (position < lastPosition) {
				lastPosition = position + 1;
			}
		} else {
			lastPosition = sections.size() - 1;
		}
		// 保存已读到的章节页码
		int page = 0;
		// The first page is saved as 0 instead of lastPosition.
		if (position != 0) {
			page = lastPosition;
		} else {
			page = 0;
		}
		((ShowBookPicActivity) context).settingsStore.put("readedChapterPage", page)
				.apply();
		ImageLoader.load(showImage, sections.get(position).url, null).subscribe(new Action1<ImageResult>() {
			@Override
			public void call(ImageResult result) {
				onImageLoaded(result);
			}

			public void onImageLoaded(ImageResult result) {
				ProgressBar pb = new ProgressBar(context);
				pb.setVisibility(View.VISIBLE);
				if (result.error != null) {
					pb.setVisibility(View.GONE);
				}
			}
		});
		showImage.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(viewPagerView);
		return viewPagerView;
	}
}
