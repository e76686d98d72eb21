/*
 * Lets a pull-to-refresh container decide whether this list may be pulled. It may be pulled down
 * only when it cannot scroll further up, and pulled up only when it cannot scroll further down, so
 * an empty or short list allows both.
 */
package com.ralvovan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshLayout 中的列表：滚到顶部（或为空）时可下拉，滚到底部（或为空）时可上拉
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
