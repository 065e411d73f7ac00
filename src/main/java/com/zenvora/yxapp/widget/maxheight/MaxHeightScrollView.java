/*
 * ScrollView that never measures taller than the height read from its styleable attribute. If the
 * attribute is absent, or holds match_parent or wrap_content (both read as negative), it measures
 * like a plain ScrollView.
 */
package com.zenvora.yxapp.widget.maxheight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zenvora.yxapp.R;

public class MaxHeightScrollView extends ScrollView {
	private int maxHeight;

	public MaxHeightScrollView(Context context) {
		super(context);
	}

	private void readAttributes(Context context, AttributeSet attributeSet) {
		TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaxScrollView);

		this.maxHeight = attributes.getLayoutDimension(0, this.maxHeight);

		attributes.recycle();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The AT_MOST spec replaces the parent's spec entirely, so a cap of 500 applies even when
		// the parent offers only 300.
		if (maxHeight > 0)
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);

		super.onMeasure(widthSpec, heightSpec);
	}

	public MaxHeightScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		readAttributes(context, attributeSet);
	}

	public MaxHeightScrollView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		readAttributes(context, attributeSet);
	}
}
