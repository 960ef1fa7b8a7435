/*
 * Title bar that inflates its layout into itself, wires the back button to finish the hosting
 * Activity, and shows a title text and an icon. Its natural size is measured once during
 * construction. setTranslateAnimation later uses that height to slide the bar up out of view or
 * back down.
 */
package com.cybetra.kaolaAnimate.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.R;

public class Title extends RelativeLayout {

	public TextView titleView;
	private ImageView iconView;
	private Context context;
	/**
	 * Stays -1 until initView measures the bar, and likewise for the width below.
	 */
	private int titleHeight = -1;
	private int titleWidth = -1;
	private TranslateAnimation translateAnimation;
	
	public Title(Context context) {
		this(context, null);
	}

	public Title(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		// Attribute index 0 is the title text, which becomes empty when absent. Index 1 is an icon
		// resource that replaces the layout's image only when present. The three-argument
		// constructor reads no attributes.
		TypedArray a = context.obtainStyledAttributes(attrs, 
				com.cybetra.kaolaAnimate.AttrResources.Styleable.title);
		if (a != null) {
			String titleStr = a.getString(0);
			if(titleStr == null){
				titleStr = "";
			}
			titleView.setText(titleStr);
			int iconRid = a.getResourceId(1, -1);
			if (iconRid != -1) {
				iconView.setImageResource(iconRid);
			}
			a.recycle();
		}
	}

	public Title(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView () {
		setBackgroundColor(Color.parseColor("#00000000"));
		View root = inflate(context, R.layout.title, this);
		root.findViewById(R.id.iv_back).setOnClickListener(backClickListener);
		titleView = (TextView)root.findViewById(R.id.tv_title);
		iconView = (ImageView)root.findViewById(R.id.iv_title);
		// Measuring with unspecified specs gives the content's natural size before any parent lays
		// it out; the slide animation uses this height.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		titleHeight = getMeasuredHeight();
		titleWidth = getMeasuredWidth();
	}
	
	public void setTitle (String title) {
		titleView.setText(title);
	}
	
	public int getTitleWidth () {
		return titleWidth;
	}
	
	public int getTitleHeight () {
		return titleHeight;
	}
	
	/**
	 * The view's context must be an Activity, because it is cast to one on click.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((Activity)context).finish();
		}
	};
	
	/**
	 * After startTime ms, slides from 0 to minus its own height (hide) or back from there to 0
	 * (show), and keeps the end position.
	 */
	public void setTranslateAnimation(int startTime, int duration, boolean hide) {
		
		postDelayed(new Runnable() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void run() {
				// With titleHeight 120, hide moves from 0 to -120, and show moves from -120 back
				// to 0.
				translateAnimation = new TranslateAnimation(0, 0, hide ? 0 : -titleHeight, hide ? -titleHeight : 0);
				translateAnimation.setDuration(duration);
				translateAnimation.setFillAfter(true);
				translateAnimation.setRepeatCount(0);
				startAnimation(translateAnimation);
			}
		}, startTime);
	}
}
