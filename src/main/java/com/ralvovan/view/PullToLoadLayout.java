/*
 * PullToRefreshLayout variant in which releasing a pull-down calls OnLoadListener.onLoadMore
 * instead of onRefresh. Pull-up is disabled because hasFooter returns false, which keeps canPullUp
 * false and skips binding and laying out any footer.
 */
package com.ralvovan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有下拉头部的 PullToRefreshLayout：下拉释放时加载（如聊天记录中更早的消息），没有上拉加载
 */
public class PullToLoadLayout extends PullToRefreshLayout {

    private OnLoadListener loadListener;

    public PullToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    void notifyRefresh() {
        if (loadListener != null) {
            // The caller still has to call finishRefresh afterwards; until then the header stays
            // held in its refreshing position.
            loadListener.onLoadMore(this);
        }
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    public interface OnLoadListener {
        /** 下拉释放：加载更早的一页 */
        void onLoadMore(PullToLoadLayout pullToLoadLayout);
    }
}
