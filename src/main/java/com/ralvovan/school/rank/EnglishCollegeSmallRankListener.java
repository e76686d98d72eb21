/*
 * On a small-rank pick, stores the key via params.setSmallRank, reloads from page one, then labels
 * firstFilterView with the entry's text.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class EnglishCollegeSmallRankListener implements ViewLeft.SelectionListener {
    EnglishCollegeSmallRankListener(EnglishCollegeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.params.setSmallRank(item.getKey());
        activity.loadPage(1);
        activity.updateTabText(activity.firstFilterView, item.getText());
    }

    final EnglishCollegeRankActivity activity;
}
