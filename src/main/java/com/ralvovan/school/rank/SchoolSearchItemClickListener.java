/*
 * A tap on a history row copies historyKeys at that row's position into the search box and submits
 * it, so the rows must follow historyKeys' order.
 */
package com.ralvovan.school.rank;

import android.view.View;
import android.widget.AdapterView;

class SchoolSearchItemClickListener implements AdapterView.OnItemClickListener {
    SchoolSearchItemClickListener(SchoolSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.searchInput.setText((CharSequence) activity.historyKeys.get(position));
        activity.submitSearch();
    }

    final SchoolSearchActivity activity;

}
