package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

/**
 * Stores the picked small rank and reloads, then sets the tab text of schoolTypeView.
 */
class AmericaCollegeSmallRankListener implements ViewLeft.SelectionListener {
    AmericaCollegeSmallRankListener(AmericaCollegeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.param.setSmallRank(item.getKey());
        activity.loadPage(1);
        activity.updateTabSelection(activity.schoolTypeView, item.getText());
    }

    final AmericaCollegeRankActivity activity;
}
