// Replacement for SmartRefreshLayout 1.x (not served): a FrameLayout around its content that
// starts a refresh when pulled down at the top and a load-more when pulled up at the bottom
// (or on autoRefresh / autoLoadmore), and tells its listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * No header or footer is drawn and the content never moves while dragged, unlike the library;
 * releasing after any downward or upward drag, however short, starts a refresh or load-more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float headerMaxDragRate = 2.5f;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    /**
     * Only stored and read back here; no drag is limited by it, unlike the library.
     */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    public float getHeaderMaxDragRate() {
        return headerMaxDragRate;
    }

    /** Starts a refresh as if pulled down (delayed by delayMs). */
    public boolean autoRefresh(int delayMs) {
        if (!enableRefresh || refreshing) return false;
        postDelayed(this::startRefresh, delayMs);
        return true;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    public boolean autoLoadmore() {
        if (!enableLoadmore || loading) return false;
        startLoadmore();
        return true;
    }

    private void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (loading || refreshing) return;
        loading = true;
        if (onLoadmoreListener != null) onLoadmoreListener.onLoadmore(this);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    /**
     * The delay is ignored and the refresh ends at once, where the library waits that many
     * milliseconds.
     */
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh();
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    /**
     * The delay is ignored here too; loading ends at once.
     */
    public SmartRefreshLayout finishLoadmore(int delayed) {
        return finishLoadmore();
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View c = content();
            if (dy > 0 && enableRefresh && (c == null || !c.canScrollVertically(-1))) return true;
            if (dy < 0 && enableLoadmore && (c == null || !c.canScrollVertically(1))) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > 0 && enableRefresh) startRefresh();
            else if (dy < 0 && enableLoadmore) startLoadmore();
        }
        return true;
    }
}
