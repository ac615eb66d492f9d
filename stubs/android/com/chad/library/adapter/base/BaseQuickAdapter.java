/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library), which no registry
 * serves for android.support: a RecyclerView adapter over a list that inflates one row layout and hands each
 * row to convert(helper, item). Around the data it shows a header row and a footer row (each holding the
 * views added), an empty view while the data is empty, and a load-more row at the end that asks its listener
 * for the next page when it comes into sight. Row clicks and child-view clicks are passed on with the
 * position in the data list. Only the members the app calls.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    private static final int FOOTER_VIEW = 0x00000333;
    private static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView = new SimpleLoadMoreView();
    /** Whether the load-more row may be shown; false while a short page is checked. */
    private boolean mLoadMoreEnable;
    /** Set by disableLoadMoreIfNotFullPage: each new first page shows the row only if it fills the list. */
    private boolean mCheckFullPage;
    private ViewTreeObserver.OnGlobalLayoutListener mFullPageCheck;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /** Fills one data row. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** Replaces the list (kept as given, not copied) and starts paging over. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            armLoadMore();
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        int before = getItemCount();
        mData.add(data);
        notifyAdded(before, 1);
    }

    public void addData(Collection<? extends T> newData) {
        int before = getItemCount();
        mData.addAll(newData);
        notifyAdded(before, newData.size());
    }

    /** Inserts the new rows before the footer, or redraws all when the empty view or load-more row came or went. */
    private void notifyAdded(int countBefore, int added) {
        if (getItemCount() == countBefore + added) {
            notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - added, added);
        } else {
            notifyDataSetChanged();
        }
    }

    // ---- header, footer, empty view

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getEmptyViewCount() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    /** Adds a view to the header row above the data. */
    public void addHeaderView(View header) {
        int before = getItemCount();
        mHeaderLayout = addToRow(mHeaderLayout, header);
        if (getItemCount() != before) {
            notifyDataSetChanged();
        }
    }

    /** Adds a view to the footer row below the data. */
    public void addFooterView(View footer) {
        int before = getItemCount();
        mFooterLayout = addToRow(mFooterLayout, footer);
        if (getItemCount() != before) {
            notifyDataSetChanged();
        }
    }

    private static LinearLayout addToRow(LinearLayout row, View view) {
        if (row == null) {
            row = new LinearLayout(view.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (view.getLayoutParams() == null) {
            row.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            row.addView(view);
        }
        return row;
    }

    /** Attaches this adapter to the list; the empty view is inflated for it. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        // Binding again is allowed here; the library throws when the adapter already holds a list,
        // including one set by setOnLoadMoreListener.
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    /** Shows this layout in place of the list while the data is empty; call bindToRecyclerView first. */
    public void setEmptyView(int layoutResId) {
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(view.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(view);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    // ---- load more

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.mLoadMoreView = loadMoreView;
    }

    /** The listener is asked for the next page whenever the load-more row at the end comes into sight. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        armLoadMore();
    }

    /** Hides the load-more row now, and after each new first page, until the rows fill the list. */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        mCheckFullPage = true;
        setEnableLoadMore(false);
        checkFullPageAfterLayout();
    }

    /** The page asked for has arrived; the row asks again when next in sight. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** There are no more pages; the row says so. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    private void setLoadMoreStatus(int status) {
        mLoadMoreView.setLoadMoreStatus(status);
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int getLoadMoreViewCount() {
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() && getEmptyViewCount() == 0 ? 1 : 0;
    }

    private void armLoadMore() {
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        // Unlike the library, whose disableLoadMoreIfNotFullPage checks only once and whose
        // setNewData turns load-more back on, here every new first page stays without the row
        // until the full-page check passes.
        if (mCheckFullPage) {
            mLoadMoreEnable = false;
            checkFullPageAfterLayout();
        } else {
            mLoadMoreEnable = true;
        }
    }

    private void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getItemCount());
        } else if (before == 0 && after == 1) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /** Once the list has been laid out with its current rows, shows the load-more row if they fill it. */
    private void checkFullPageAfterLayout() {
        final RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null || mFullPageCheck != null) {
            return;
        }
        // The library checks after a fixed short delay; this stub waits for the first global
        // layout with no pending layout or adapter updates, then stops listening.
        mFullPageCheck = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView.isLayoutRequested() || recyclerView.hasPendingAdapterUpdates()) {
                    return;
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mFullPageCheck = null;
                if (isFullPage(recyclerView)) {
                    setEnableLoadMore(true);
                }
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mFullPageCheck);
    }

    private boolean isFullPage(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only linear and grid managers are measured; any other, staggered grids included, counts
        // as full, where the library also measures staggered grids.
        if (!(manager instanceof LinearLayoutManager)) {
            return true;
        }
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        return linear.findFirstCompletelyVisibleItemPosition() > 0
                || linear.findLastCompletelyVisibleItemPosition() < getItemCount() - 1;
    }

    // ---- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return mOnItemChildLongClickListener;
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        return index - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** View type of the data row at this index of the data. */
    int getDefItemViewType(int index) {
        return 0;
    }

    /** Row layout of a data view type. */
    int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createHolder(mHeaderLayout);
                break;
            case FOOTER_VIEW:
                holder = createHolder(mFooterLayout);
                break;
            case EMPTY_VIEW:
                holder = createHolder(mEmptyLayout);
                break;
            case LOADING_VIEW:
                holder = createHolder(mLoadMoreView.createView(parent));
                break;
            default:
                holder = createHolder(LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false));
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(v -> {
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                        }
                    });
                }
        }
        holder.setAdapter(this);
        return holder;
    }

    /** Every holder is a plain BaseViewHolder (the app declares no subclass). */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                    // Asked after this layout pass, so the listener may change the list at once.
                    holder.itemView.post(mRequestLoadMoreListener::onLoadMoreRequested);
                }
                mLoadMoreView.convert(holder);
                break;
            default:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    /** Header, footer, empty and load-more rows take the full width of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Data rows always take one span: there is no adapter-level span lookup as in the
            // library.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    boolean full = type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
                    return full ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
