/*
 * A GridView with a transparent selector that measures itself tall enough to show every row and
 * ignores touches depending on its horizontal position in the window.
 */
package com.cybetra.kaolaAnimate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.cybetra.kaolaAnimate.R;

public class EveGridView extends GridView {
	
	public EveGridView(Context context) {
		super(context);
		setSelector(R.color.transparent);
	}

	public EveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.color.transparent);
	}

	public EveGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(R.color.transparent);
	}
	
	//离窗口左边超过50像素时不处理触摸
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int[] location = new int[2];
        getLocationInWindow(location);
        // Returning false leaves the event unconsumed, so the parent handles it.
        if(location[0]>50) return false;
		return super.onTouchEvent(ev);
	}
	
	//以最大高度测量，使所有行都显示出来
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
	    // MeasureSpec. Measuring with AT_MOST and that size lets the grid report its full content
	    // height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
