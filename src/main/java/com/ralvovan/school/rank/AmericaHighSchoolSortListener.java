/*
 * Writes into the same filterParam as the region listener, so each reload carries both the chosen
 * ordering and any region picked earlier.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

/**
 * Stores the picked ordering, reloads page one, and labels sortLeftView.
 */
class AmericaHighSchoolSortListener implements ViewLeft.SelectionListener {

    AmericaHighSchoolSortListener(AmericaHighSchoolRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.filterParam.ordering = item.getKey();
        activity.loadPage(1);

        activity.updateTabText(activity.sortLeftView, item.getText());
    }

    final AmericaHighSchoolRankActivity activity;
}
