package com.ralvovan.school.rank;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a history row puts that key into the search box and runs the search.
 */
class SchoolSearchItemClickListener implements AdapterView.OnItemClickListener {
    SchoolSearchItemClickListener(SchoolSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
        activity.searchInput.setText((CharSequence) activity.historyKeys.get(i));
        activity.submitSearch();
    }

    final SchoolSearchActivity activity;

}
