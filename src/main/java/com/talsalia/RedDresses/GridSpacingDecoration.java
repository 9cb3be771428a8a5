package com.talsalia.RedDresses;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same space, given in dp, between the cells of a grid: between the columns of a row
 * and between the rows, not at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;
	
	public GridSpacingDecoration(Context context, float dp) {
		spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
		int column = position % spanCount;
		// Each column gives up an equal share of the space, so the cells stay the same width.
		outRect.left = column * spacing / spanCount;
		outRect.right = spacing - (column + 1) * spacing / spanCount;
		outRect.top = position >= spanCount ? spacing : 0;
	}
}
