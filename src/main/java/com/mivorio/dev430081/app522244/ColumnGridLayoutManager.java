/*
 * Grid layout manager that, after attaching, replaces its span count with the column count whose
 * width comes closest to a reference column width, when ScreenUtils allows adapting columns. The
 * RecyclerView is held weakly, set on attach and cleared on detach, so computing with no attached
 * view just returns the default. If the view has no width yet, a one-shot layout listener repeats
 * the computation after layout and applies it to the view's layout manager.
 */
package com.mivorio.dev430081.app522244;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Weak so the manager does not keep a detached view alive; it holds null while not attached.
	 */
	protected WeakReference<RecyclerView> recyclerRef;
	protected int spanCount;
	protected final int initialSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		recyclerRef = new WeakReference<>(null);
		initialSpanCount = spanCount;
	}

	protected final int computeSpanCount(int defaultSpanCount) {
		RecyclerView recyclerView = recyclerRef.get();
		if (recyclerView == null) return defaultSpanCount;
		if (recyclerView.getWidth() == 0) {
			// Not laid out yet; recompute once the view has a width
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(recyclerView));
			return defaultSpanCount;
		}

		Context recyclerViewContext = recyclerView.getContext();
		if (ScreenUtils.shouldAdaptColumns(recyclerViewContext)) {
			int recyclerViewWidth = recyclerView.getWidth();
			// defaultSpanCount must be nonzero. Example: reference width 1200 over 3 gives a
			// target of 400; a 2000-wide view tries 3 (666, diff 266), 4 (500, 100), 5 (400, 0), 6
			// (333, 67), stops, and returns 5.
			int targetColumnWidth = ScreenUtils.getReferenceWidth(recyclerViewContext) / defaultSpanCount;

			// Pick the column count whose width is closest to the reference column width
			int bestColumns = defaultSpanCount;
			int lowestDiff = Integer.MAX_VALUE;
			int prevDiff = Integer.MAX_VALUE;
			for (int i = 0; i < 9; i++) {
				int columns = defaultSpanCount + i;

				int columnWidth = recyclerViewWidth / columns;
				int diff = Math.abs(columnWidth - targetColumnWidth);

				if (diff < lowestDiff) {
					lowestDiff = diff;
					bestColumns = columns;
				} else if (diff > prevDiff) {
					break;
				}

				prevDiff = diff;
			}
			return bestColumns;
		} else {
			return defaultSpanCount;
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerRef = new WeakReference<>(view);
		// The search starts from the count given to the constructor, so it never picks fewer
		// columns than that.
		setSpanCount(computeSpanCount(initialSpanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	protected final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public GridLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(initialSpanCount));
		}
	}
}
