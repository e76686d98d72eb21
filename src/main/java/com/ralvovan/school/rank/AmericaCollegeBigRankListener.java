/*
 * When a big-rank entry is picked, stores its key in the activity's param, reloads the list from
 * page one, then shows the entry's text on titleRankView's tab.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class AmericaCollegeBigRankListener implements ViewLeft.SelectionListener {
    AmericaCollegeBigRankListener(AmericaCollegeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.param.setBigRank(item.getKey());
        activity.loadPage(1);
        activity.updateTabSelection(activity.titleRankView, item.getText());
    }

    final AmericaCollegeRankActivity activity;
}
