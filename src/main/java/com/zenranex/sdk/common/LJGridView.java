/*
 * A GridView that measures to the full height of all its rows instead of a bounded, scrollable
 * height, so a parent scrolling container can show the whole grid.
 */
package com.zenranex.sdk.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/****
 * 高度完全展开、不自行滚动的GridView
 */
public class LJGridView extends GridView {

	public LJGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LJGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LJGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets GridView measure every row and take their total
		// height; the >>2 keeps that size, 536870911, inside the 30 bits MeasureSpec leaves after
		// its two mode bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				                     View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}	
}
