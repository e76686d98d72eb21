/*
 * On a big-rank pick, sets the key through params.setBigRank, reloads from page one and puts the
 * entry's text on titleFilterView's tab.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class EnglishCollegeBigRankListener implements ViewLeft.SelectionListener {
    EnglishCollegeBigRankListener(EnglishCollegeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.params.setBigRank(item.getKey());
        activity.loadPage(1);
        activity.updateTabText(activity.titleFilterView, item.getText());
    }

    final EnglishCollegeRankActivity activity;
}
