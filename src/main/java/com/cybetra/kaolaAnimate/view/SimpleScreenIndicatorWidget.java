/*
 * Draws one indicator mark per pager screen, adding a child ImageView each time a screen is added
 * and restyling every mark on each screen change. pointStyle chooses between fixed-size dots,
 * where only the current dot uses the selected drawable, and equal-weight bar segments filled up
 * to the current screen. Set pointStyle before screens are added, because each mark's size is
 * fixed when the mark is created.
 */
package com.cybetra.kaolaAnimate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetra.kaolaAnimate.base.BaseActivity;

public class SimpleScreenIndicatorWidget extends LinearLayout implements
		ScrollScreenView.ScreenIndicator {
	private boolean pointStyle = false;

	public SimpleScreenIndicatorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScreenAdded() {
		ImageView imageView = new ImageView(getContext());
		if (pointStyle) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int)BaseActivity.dpToPx(13), (int)BaseActivity.dpToPx(13));
			imageView.setPadding(8, 8, 8, 8);
			imageView.setLayoutParams(params);
			addView(imageView);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) BaseActivity.designToPx(7));
			params.weight = 1;
			imageView.setLayoutParams(params);
			addView(imageView);
		}
	}

	@Override
	public void setCurrentScreen(int currentScreen) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// The cast relies on every child being an ImageView added by onScreenAdded.
			ImageView image = (ImageView) getChildAt(i);
			if (pointStyle) {
				if (i == currentScreen) {
					image.setImageResource(BaseActivity
							.getDrawableId("cc_screen_indicate_pot_selected"));
				} else {
					image.setImageResource(BaseActivity
							.getDrawableId("cc_screen_indicate_pot"));
				}
			} else {
				// Segments up to and including the current screen are filled: at screen 1 of 4,
				// the first two are colored and the last two are black at alpha 128 of 255.
				if (i <= currentScreen) {
					image.setBackgroundColor(Color.parseColor("#D95037"));
				} else {
					image.setBackgroundColor(Color.parseColor("#000000"));
					image.getBackground().setAlpha(128);
				}
			}
		}
	}

	@Override
	public void setPointStyle(boolean style) {
		pointStyle = style;
	}
}
