/*
 * Stand-in for PinnedHeaderItemDecoration (com.oushangfeng.pinnedsectionitemdecoration), which no registry
 * serves. A support RecyclerView ItemDecoration that draws a copy of the current section's header item (the
 * nearest item of the header view type at or above the first visible one) at the top of the list, pushed up
 * by the next header as it arrives. The copy is only drawn: touches go to the list under it, as
 * disableHeaderClick(true), the only value the app passes, asks.
 */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeaderType;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.ViewHolder mHeader;
    private int mHeaderPosition = RecyclerView.NO_POSITION;

    private PinnedHeaderItemDecoration(Builder builder) {
        mHeaderType = builder.mHeaderType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        if (adapter != mAdapter) {
            mAdapter = adapter;
            mHeader = null;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mHeaderPosition = RecyclerView.NO_POSITION;
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    mHeaderPosition = RecyclerView.NO_POSITION;
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    mHeaderPosition = RecyclerView.NO_POSITION;
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    mHeaderPosition = RecyclerView.NO_POSITION;
                }
            });
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int position = first;
        while (position >= 0 && adapter.getItemViewType(position) != mHeaderType) position--;
        if (first == RecyclerView.NO_POSITION || position < 0) return;

        if (mHeader == null) mHeader = adapter.createViewHolder(parent, mHeaderType);
        View header = mHeader.itemView;
        if (position != mHeaderPosition) {
            adapter.bindViewHolder(mHeader, position);
            mHeaderPosition = position;
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());

        // The next header on screen pushes the pinned one up as it reaches it.
        int top = parent.getPaddingTop();
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && childPosition != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(childPosition) == mHeaderType) {
                top = Math.min(top, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restore();
    }

    public static class Builder {
        private final int mHeaderType;

        /** headerType: the item view type of the section headers. */
        public Builder(int headerType) {
            mHeaderType = headerType;
        }

        /** The pinned copy never takes clicks; true is the only value the app passes. */
        public Builder disableHeaderClick(boolean disable) {
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
