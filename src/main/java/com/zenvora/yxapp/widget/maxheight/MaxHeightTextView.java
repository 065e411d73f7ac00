/*
 * TextView whose height is capped through setMaxHeight, which stores the cap for onMeasure rather
 * than passing it to TextView.
 */
package com.zenvora.yxapp.widget.maxheight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaxHeightTextView extends AppCompatTextView {
	private int maxHeight = 0;

	public MaxHeightTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The default of 0 means no cap; a positive value becomes an AT_MOST limit in place of the
		// parent's spec.
		if (maxHeight > 0)
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);

		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		invalidate();
	}

	public MaxHeightTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MaxHeightTextView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}
}
