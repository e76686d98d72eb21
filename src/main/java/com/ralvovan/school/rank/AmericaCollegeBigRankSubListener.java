/*
 * Handles picks in a second big-rank list with the same steps as the title list, so both lists
 * write the same bigRank field and whichever was picked last decides the query.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

/**
 * Also sets the big rank, reloads, and then labels filterTabView.
 */
class AmericaCollegeBigRankSubListener implements ViewLeft.SelectionListener {
    AmericaCollegeBigRankSubListener(AmericaCollegeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.param.setBigRank(item.getKey());
        activity.loadPage(1);
        activity.updateTabSelection(activity.filterTabView, item.getText());
    }

    final AmericaCollegeRankActivity activity;
}
