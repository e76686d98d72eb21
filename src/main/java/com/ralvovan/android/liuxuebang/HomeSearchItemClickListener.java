/*
 * Reruns a search from a tapped history entry by copying that keyword into the search field and
 * then calling doSearch.
 */
package com.ralvovan.android.liuxuebang;

import android.view.View;
import android.widget.AdapterView;

class HomeSearchItemClickListener implements AdapterView.OnItemClickListener {

    final HomeSearchActivity homeSearchActivity;

    HomeSearchItemClickListener(HomeSearchActivity activity) {
        this.homeSearchActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes historyKeywords directly, so that list must match the adapter's
        // order.
        homeSearchActivity.searchInput.setText((CharSequence) homeSearchActivity.historyKeywords.get(position));
        // doSearch runs after setText, so the field already holds the chosen keyword.
        homeSearchActivity.doSearch();
    }
}
