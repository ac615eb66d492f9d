/*
 * Part of the stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves for
 * android.support: the load-more row an adapter uses until setLoadMoreView gives it another. It has no layout
 * resource; createView builds its three text views in code.
 */
package com.chad.library.adapter.base.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class SimpleLoadMoreView extends LoadMoreView {

    /**
     * Ids are made at run time; the library's SimpleLoadMoreView takes fixed ids from its own
     * layout resource.
     */
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addText(layout, loadingId, "正在加载...");
        addText(layout, failId, "加载失败");
        addText(layout, endId, "没有更多了");
        return layout;
    }

    private static void addText(FrameLayout layout, int id, String text) {
        TextView view = new TextView(layout.getContext());
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** No layout resource: the views are built by createView. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
