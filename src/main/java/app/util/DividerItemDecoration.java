/*
 * RecyclerView decoration that draws the theme's listDivider drawable after each visible child.
 * getItemOffsets reserves the divider's intrinsic size below or to the right of each item. onDraw
 * then paints the drawable into that gap, with the direction chosen by the orientation given to
 * setOrientation.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Looked up in the constructor to fetch the theme's divider drawable.
	 */
	private static final int[]	ATTRS	= new int[] {
		android.R.attr.listDivider
	};
	private Drawable			divider;
	private int					orientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		a.recycle();
		setOrientation(orientation);
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		// With orientation 1 the gap is the divider's height below each item; with 0 it is the
		// divider's width to the right.
		if (orientation == 1) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent) {
		if (orientation == 1) {
			drawHorizontal(canvas, parent);
		} else {
			drawVertical(canvas, parent);
		}
	}

	/**
	 * Each strip spans the parent's padded height, starts at the child's right edge plus its right
	 * margin and is as wide as the divider.
	 */
	public void drawVertical(Canvas canvas, RecyclerView parent) {
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int left = child.getRight() + params.rightMargin;
			int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}

	/**
	 * Each strip spans the parent's padded width, starts at the child's bottom edge plus its
	 * bottom margin and is as tall as the divider.
	 */
	public void drawHorizontal(Canvas canvas, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}

	/**
	 * Only 0 and 1 are accepted; any other value throws IllegalArgumentException and keeps the old
	 * orientation.
	 */
	public void setOrientation(int orientation) {
		if (orientation != 0 && orientation != 1) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}
}
