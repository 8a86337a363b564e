/*
 * Forces a LinearLayout into a square. The smaller of the offered width and height is measured
 * onto the children as an exact width and height, then reported as this view's own size.
 */
package com.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

	public SquareLayout(Context context) {
		super(context);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the sizes are read and the spec modes are ignored, so an UNSPECIFIED side that
		// reports 0 makes the whole layout 0 by 0.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The smaller side wins; for example, 400 wide by 300 high gives 300 by 300, and the
		// children are measured against that square.
		int dimension = width > height ? height : width;
		int squareSpec = MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
		super.onMeasure(squareSpec, squareSpec);
		setMeasuredDimension(dimension, dimension);
	  }

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
