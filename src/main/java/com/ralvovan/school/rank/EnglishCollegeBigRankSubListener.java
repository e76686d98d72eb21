/*
 * Second big-rank list: it sets the same bigRank in params as the title list and reloads page one,
 * but labels secondFilterView instead.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class EnglishCollegeBigRankSubListener implements ViewLeft.SelectionListener {
    EnglishCollegeBigRankSubListener(EnglishCollegeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.params.setBigRank(item.getKey());
        activity.loadPage(1);
        activity.updateTabText(activity.secondFilterView, item.getText());
    }

    final EnglishCollegeRankActivity activity;
}
