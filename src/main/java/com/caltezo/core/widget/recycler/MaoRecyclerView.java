/*
 * Wraps the caller's adapter in a WrapAdapter that lays out, in order, the refresh header, the
 * added headers, the adapter's rows, the added footers and the load-more footer, shifting
 * positions by the header count. Touch moves at the top of the list grow the refresh header, and
 * releasing it past its refresh height calls onRefresh. An idle scroll that shows the last item
 * calls onLoadMore. The refreshing, loadingMore and noMoreData flags gate both paths, and the
 * caller clears them with refreshComplete, setNoMoreData or stopLoading when its work ends. A set
 * empty view swaps visibility with the list as the inner row count reaches or leaves zero.
 */
package com.caltezo.core.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List with pull-to-refresh and load-more. Pulling the refresh header past its height and letting
 * go calls onRefresh; scrolling to the end calls onLoadMore, until the page reports no more data.
 * Header and footer views sit around the adapter's rows; the empty view shows while it has none.
 */
public class MaoRecyclerView extends RecyclerView {

    public interface OnRecyclerListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = -1001;
    private static final int TYPE_LOAD_MORE = -1002;
    /**
     * Headers take TYPE_HEADER_BASE minus their index and footers TYPE_FOOTER_BASE minus theirs,
     * each range 1000 wide, so -2000 to -2999 are headers and -3000 to -3999 footers. Inner
     * adapter view types must avoid these values and -1001 and -1002.
     */
    private static final int TYPE_HEADER_BASE = -2000;
    private static final int TYPE_FOOTER_BASE = -3000;
    /**
     * Finger travel is halved before it grows the header: a 60 px drag adds 30 px.
     */
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private MaoRefreshView refreshView;
    private DefaultLoadMoreView loadMoreView;
    private OnRecyclerListener recyclerListener;
    private View emptyView;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;
    private boolean loadMoreEnabled = true;
    /**
     * -1 means no previous touch point; any action other than down or move resets it.
     */
    private float lastY = -1;

    /**
     * Forwards the inner adapter's changes to the wrapper shifted by headerCount. With a refresh
     * header and two headers, an inner insert at 0 becomes an insert at 3.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are reported as a full change rather than as shifted moves.
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public MaoRecyclerView(Context context) {
        super(context);
    }

    public MaoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaoRefreshView getRefreshView() {
        return refreshView;
    }

    public void setRefreshView(MaoRefreshView refreshView) {
        this.refreshView = refreshView;
        notifyWrapper();
    }

    public DefaultLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void setLoadMoreView(DefaultLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
        notifyWrapper();
    }

    public void setRecyclerListener(OnRecyclerListener listener) {
        this.recyclerListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyWrapper();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyWrapper();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * With load-more disabled the footer is hidden and scrolling to the end loads nothing.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // The wrapper must be notified because loadMoreCount reads this flag, which adds or drops
        // the footer row.
        loadMoreEnabled = enabled;
        notifyWrapper();
    }

    /**
     * True when the last page has been loaded: the footer says so and no more pages are asked for.
     */
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        // Ends the current page load, so the next idle scroll at the end may ask for another page
        // unless noMore is true.
        loadingMore = false;
        updateLoadMoreView();
    }

    public void refreshComplete() {
        refreshing = false;
        if (refreshView != null) {
            // Resets the text before collapsing the header to zero height.
            refreshView.setState(MaoRefreshView.STATE_PULL);
            refreshView.setVisibleHeight(0);
        }
    }

    public void loadMoreComplete(boolean noMore) {
        setNoMoreData(noMore);
    }

    /**
     * Ends a refresh and a page load alike, whichever is running.
     */
    public void stopLoading() {
        // Clears both flags whether or not either was set.
        refreshComplete();
        loadingMore = false;
        updateLoadMoreView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the old adapter so its changes no longer reach the wrapper.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        // Only a non-null adapter gets a wrapper, so every WrapAdapter method can read
        // innerAdapter without a null check.
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(observer);
        updateEmptyView();
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, while positions that RecyclerView reports
        // still count the header rows.
        return innerAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // Only the lookup already on the grid is kept and consulted, so a custom lookup must
            // be set before setLayoutManager.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every row around the inner ones spans the full width: with spanCount 3 it
                    // returns 3.
                    if (wrapAdapter == null || wrapAdapter.innerPosition(position) < 0) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(wrapAdapter.innerPosition(position));
                }
            });
        }
    }

    private void notifyWrapper() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A missing adapter counts as empty, and the list hides whenever the empty view shows.
            boolean empty = innerAdapter == null || innerAdapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    private void updateLoadMoreView() {
        if (loadMoreView != null) {
            loadMoreView.setLoading(loadingMore, noMoreData);
        }
    }

    private boolean atTop() {
        // The header counts as pullable only while it is attached to a parent and the list cannot
        // scroll further up.
        return refreshView != null && refreshView.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Seeds lastY when a move arrives without a down first, so the first delta is zero.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // A downward move starts the pull, and once the header is visible, upward moves
                // shrink it as well.
                if (recyclerListener != null && !refreshing && atTop()
                        && (deltaY > 0 || refreshView.getVisibleHeight() > 0)) {
                    // Visible 40 plus a 30 px drag gives 55. With a refresh height of 60 that
                    // stays PULL, and 61 or more becomes RELEASE. setVisibleHeight clamps negative
                    // results to 0.
                    int height = refreshView.getVisibleHeight() + (int) (deltaY / DRAG_RATE);
                    refreshView.setVisibleHeight(height);
                    refreshView.setState(height >= refreshView.getRefreshHeight()
                            ? MaoRefreshView.STATE_RELEASE : MaoRefreshView.STATE_PULL);
                    // Consumes the move so the list does not scroll while the header is being
                    // pulled.
                    return true;
                }
                break;
            // Every other action, including up and cancel, ends the gesture and settles the
            // header.
            default:
                lastY = -1;
                if (refreshView != null && !refreshing && refreshView.getVisibleHeight() > 0) {
                    if (refreshView.getState() == MaoRefreshView.STATE_RELEASE && recyclerListener != null) {
                        refreshing = true;
                        // A new refresh starts over from the first page, so the no-more-data state
                        // is cleared.
                        noMoreData = false;
                        updateLoadMoreView();
                        refreshView.setState(MaoRefreshView.STATE_REFRESHING);
                        // Holds the header at its refresh height until refreshComplete collapses
                        // it.
                        refreshView.setVisibleHeight(refreshView.getRefreshHeight());
                        recyclerListener.onRefresh();
                    } else {
                        // Released short of the threshold: the header collapses without
                        // refreshing.
                        refreshView.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || recyclerListener == null || loadMoreView == null || !loadMoreEnabled
                || loadingMore || refreshing || noMoreData || wrapAdapter == null) {
            return;
        }
        LayoutManager layout = getLayoutManager();
        int last;
        if (layout instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        } else if (layout instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate the array. The largest position across
            // all spans is the last visible item.
            int[] into = ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(null);
            last = -1;
            for (int position : into) {
                last = Math.max(last, position);
            }
        } else {
            // Other layout managers never trigger load-more.
            return;
        }
        // Fires when the wrapper's last item shows and the inner adapter has rows. With a refresh
        // header, 20 rows and the load-more footer there are 22 items, so seeing position 21 loads
        // the next page. An empty list never loads more.
        if (last >= wrapAdapter.getItemCount() - 1 && innerAdapter.getItemCount() > 0) {
            loadingMore = true;
            updateLoadMoreView();
            recyclerListener.onLoadMore();
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads the outer fields live, so its counts follow the setters, but RecyclerView only sees
     * them after notifyWrapper.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        int refreshCount() {
            return refreshView == null ? 0 : 1;
        }

        int headerCount() {
            return refreshCount() + headerViews.size();
        }

        int loadMoreCount() {
            return loadMoreView != null && loadMoreEnabled ? 1 : 0;
        }

        /**
         * Position in the inner adapter, or -1 for the views around its rows.
         */
        int innerPosition(int position) {
            // With a refresh header and two headers, position 3 maps to inner 0 and position 2 to
            // -1. Positions past the inner rows also give -1.
            int inner = position - headerCount();
            return inner >= 0 && inner < innerAdapter.getItemCount() ? inner : -1;
        }

        @Override
        public int getItemCount() {
            return headerCount() + innerAdapter.getItemCount() + footerViews.size() + loadMoreCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < refreshCount()) {
                return TYPE_REFRESH;
            }
            if (position < headerCount()) {
                // The first added header gets -2000 and the second -2001.
                return TYPE_HEADER_BASE - (position - refreshCount());
            }
            int inner = position - headerCount();
            if (inner < innerAdapter.getItemCount()) {
                return innerAdapter.getItemViewType(inner);
            }
            int footer = inner - innerAdapter.getItemCount();
            if (footer < footerViews.size()) {
                // Footers count down from -3000. Anything after them is the load-more row.
                return TYPE_FOOTER_BASE - footer;
            }
            return TYPE_LOAD_MORE;
        }

        @Override
        public long getItemId(int position) {
            int inner = innerPosition(position);
            return inner < 0 ? NO_ID : innerAdapter.getItemId(inner);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                // Fixed rows are single view instances, so detach removes one from any parent it
                // still has before a new holder wraps it.
                return new FixedHolder(detach(refreshView));
            }
            if (viewType == TYPE_LOAD_MORE) {
                return new FixedHolder(detach(loadMoreView));
            }
            if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_FOOTER_BASE) {
                return new FixedHolder(detach(headerViews.get(TYPE_HEADER_BASE - viewType)));
            }
            if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - 1000) {
                return new FixedHolder(detach(footerViews.get(TYPE_FOOTER_BASE - viewType)));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Views without layout params get full width and wrapped height. The refresh header
            // keeps its own params, which MaoRefreshView sets with height 0.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows are never bound and show whatever their views already hold.
            int inner = innerPosition(position);
            if (inner >= 0) {
                innerAdapter.onBindViewHolder(holder, inner);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int inner = innerPosition(position);
            if (inner >= 0) {
                innerAdapter.onBindViewHolder(holder, inner, payloads);
            }
        }
    }
}
