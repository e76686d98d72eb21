/*
 * Turns a long press on a news row into a delete prompt: it looks up the row's item through the
 * fragment's adapter and asks the fragment to show its delete dialog.
 */
package com.ralvovan.fragment;

import android.view.View;
import android.widget.AdapterView;

// Inner listener for long click to delete
class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    final MyNewsFragment fragment;

    ItemLongClickHandler(MyNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (position != 0) {
            MyNewsFragment.NewsItem newsItem = fragment.listAdapter.getNewsItem(position);
            fragment.showDeleteDialog(newsItem);
        }
        // Returning true consumes the long press, including at position 0, which never opens the
        // dialog.
        return true;
    }
}
