/*
 * RecyclerView whose height is capped at maxHeight, which comes from the first attribute of its
 * styleable or from setMaxHeight. Whenever maxHeight is positive, onMeasure replaces the parent's
 * height spec. The spec is AT_MOST while the value came from XML and EXACTLY once setMaxHeight has
 * been called.
 */
package com.zenvora.yxapp.widget.maxheight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;

public class MaxHeightRecycleView extends RecyclerView {
	private int maxHeight;
	private boolean heightSet = false;

	public MaxHeightRecycleView(Context context) {
		super(context);
	}

	private void readAttributes(Context context, AttributeSet attributeSet) {
		TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightRecycleView);

		// getLayoutDimension returns the current maxHeight when the attribute is absent. It may
		// return match_parent or wrap_content as negative values, which onMeasure ignores.
		this.maxHeight = attributes.getLayoutDimension(0, this.maxHeight);

		attributes.recycle();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (maxHeight > 0) {
			int height = (this.heightSet) ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
			heightSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, height);
		}

		super.onMeasure(widthSpec, heightSpec);
	}

	public MaxHeightRecycleView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		readAttributes(context, attributeSet);
	}

	/**
	 * Sets a fixed height for this view (measured exactly from then on)
	 * and invalidates it.
	 *
	 * @param height
	 *            The height in pixels to apply.
	 */
	public void setMaxHeight(int height) {
		this.maxHeight = height;
		// A zero or negative height still sets the flag, but onMeasure then keeps the parent's
		// spec.
		this.heightSet = true;
		invalidate();
	}

	public MaxHeightRecycleView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		readAttributes(context, attributeSet);
	}
}
