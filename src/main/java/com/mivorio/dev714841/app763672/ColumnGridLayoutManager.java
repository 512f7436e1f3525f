package com.mivorio.dev714841.app763672;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid whose column count is recomputed from the RecyclerView's measured width on large screens
 * each time it is attached to a window.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Mirrors the last value passed to setSpanCount and is the base for every recomputation. The
     * computed counts bypass it, so a recomputation never becomes the next one's base.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // The current span count is the base. If the width is still 0, this returns the base
        // unchanged and a listener finishes the job after layout.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * Returns defaultSpanCount when no view is attached, when the width is still 0 or on screens
     * that are not large. defaultSpanCount must be positive or the division below throws.
     */
    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                // width is not known yet, we need to wait for first layout
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));

            } else {
                Context context = recyclerView.getContext();
                if (DisplayUtils.isLargeScreen(context)) {
                    int recyclerViewWidth = recyclerView.getWidth();
                    // For example, a 1200 px screen with base 3 gives a 400 px target. On a 1600
                    // px view, 3 columns give 533 px (diff 133) and 4 give 400 px (diff 0). 5 give
                    // 320 px (diff 80 rising), so the loop stops and picks 4.
                    int targetColumnWidth = DisplayUtils.getScreenWidth(context) / defaultSpanCount;
                    int nbColumns = defaultSpanCount;
                    int diffMin = Integer.MAX_VALUE;
                    int previousDiff = Integer.MAX_VALUE;

                    // Tries at most nine counts, from the base up to base + 8.
                    for (int i = 0; i < 9; i++) {
                        int nb = defaultSpanCount + i;
                        int columnWidth = recyclerViewWidth / nb;
                        int diff = Math.abs(columnWidth - targetColumnWidth);
                        // A strict comparison, so on a tie the smaller column count wins.
                        if (diff < diffMin) {
                            diffMin = diff;
                            nbColumns = nb;
                        } else if (diff > previousDiff) {
                            // diff is increasing, stop searching
                            break;
                        }
                        previousDiff = diff;
                    }
                    return nbColumns;
                }
            }
        }
        return defaultSpanCount;
    }

    /**
     * Use a listener to be sure to compute the span count
     * when the layout width is known
     */
    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView view;

        public SpanCountListener(RecyclerView recyclerView) {
            view = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
            // Uses the outer field as base and applies the result to whatever grid manager the
            // view holds now, leaving this one's base as it was.
            int spanCount = computeSpanCount(ColumnGridLayoutManager.this.spanCount);
            if (layoutManager == ColumnGridLayoutManager.this) {
                ColumnGridLayoutManager.super.setSpanCount(spanCount);
            } else {
                layoutManager.setSpanCount(spanCount);
            }
        }
    }

}
