/*
 * RelativeLayout whose height is fixed through setMaxHeight. No attribute is read, so until that
 * call maxHeight stays 0 and RelativeLayout measures normally. Once a positive value is set,
 * onMeasure swaps the parent's height spec for a spec of that size, and children are laid out
 * within it.
 */
package com.zenvora.yxapp.widget.maxheight;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

public class MaxHeightRelativeLayout extends RelativeLayout {
	private int maxHeight;
	private boolean heightSet = false;

	public MaxHeightRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Sets a fixed height for this view (measured exactly from then on)
	 * and invalidates it.
	 *
	 * @param val
	 *            The height in pixels to apply.
	 */
	public void setMaxHeight(int val) {
		this.maxHeight = val;
		this.heightSet = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Example: after setMaxHeight(600) the layout is measured at exactly 600 px whatever its
		// parent offers. A value of 0 or less restores the parent's spec.
		if (maxHeight > 0) {
			int height = (this.heightSet) ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, height);
		}


		super.onMeasure(widthSpec, heightSpec);
	}

	public MaxHeightRelativeLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MaxHeightRelativeLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
								   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
