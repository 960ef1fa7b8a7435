/*
 * Two-choice switch bar built in code from XML attributes: a left label, a 2 px divider and a
 * right label in a horizontal row. Tapping a label colors it colorPrimaryDark, colors the other
 * label bottomMenu, and tells the listener which side was chosen. The listener is called without a
 * null check, so it must be set before the first tap.
 */
package com.cybetra.kaolaAnimate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.base.BaseActivity;

public class ToolBarView extends LinearLayout {

	private Context context;

	private TextView leftText;
	private TextView rightText;
	private TextView divider;
	private LinearLayout.LayoutParams leftParams;
	private LinearLayout.LayoutParams rightParams;
	private LinearLayout.LayoutParams dividerParams;

	private OnToolBarListener toolBarListener;

	public ToolBarView(Context context) {
		this(context, null);
	}

	public ToolBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		this.context = context;
		// parseAttributes creates the labels, so it has to run before setupClickListeners attaches
		// handlers to them.
		parseAttributes(attrs);

		setupClickListeners();
	}

	/**
	 * Only the left label is recolored; the right label keeps its current color.
	 */
	public void setDefaultToolBarColor() {
		leftText.setTextColor(getResources().getColor(
				R.color.colorPrimaryDark));
	}

	private void setupClickListeners() {
		leftText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftText.setTextColor(getResources().getColor(
						R.color.colorPrimaryDark));
				rightText.setTextColor(getResources().getColor(
						R.color.bottomMenu));
				toolBarListener.onLeftClicked();
			}
		});

		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftText.setTextColor(getResources().getColor(
						R.color.bottomMenu));
				rightText.setTextColor(getResources().getColor(
						R.color.colorPrimaryDark));
				toolBarListener.onRightClicked();
			}
		});
	}

	private void parseAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.cybetra.kaolaAnimate.AttrResources.Styleable.toolBarView);
		// Indices: 0 left text, 1 left size, 2 right text, 3 right size; both sizes are read in
		// pixels and default to 16sp.
		float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f,
				getResources().getDisplayMetrics());
		String leftStr = a.getString(0);
		float leftTextsize = a.getDimension(1, defaultTextSize);
		String rightStr = a.getString(2);
		float rightTextsize = a.getDimension(3, defaultTextSize);
		a.recycle();

		leftText = new TextView(context);
		// Both labels have weight 1 and wrap-content width, so they share the width left after
		// their text and the 2 px divider equally.
		leftParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		leftText.setText(leftStr);
		// Sizes are applied in raw pixels because getDimension has already converted them.
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextsize);
		leftText.setGravity(Gravity.CENTER);
		addView(leftText, leftParams);

		divider = new TextView(context);
		dividerParams = new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		divider.setBackgroundColor(BaseActivity
				.getColorId("colorPrimaryDark"));
		divider.setGravity(Gravity.CENTER);
		addView(divider, dividerParams);

		rightText = new TextView(context);
		rightParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		rightText.setText(rightStr);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextsize);
		rightText.setGravity(Gravity.CENTER);
		addView(rightText, rightParams);
	}

	public void setOnToolBarListener(OnToolBarListener listener) {
		this.toolBarListener = listener;
	}

	/**
	 * Each callback fires on every tap of its side, even when that side is already highlighted.
	 */
	public interface OnToolBarListener {
		void onLeftClicked();

		void onRightClicked();
	}
}
