/*
 * Handles a region pick: the key goes into filterParam.region, the list reloads from page one, and
 * the entry's text labels titleLeftView's tab.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class AmericaHighSchoolRegionListener implements ViewLeft.SelectionListener {

    AmericaHighSchoolRegionListener(AmericaHighSchoolRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.filterParam.region = item.getKey();
        activity.loadPage(1);

        activity.updateTabText(activity.titleLeftView, item.getText());
    }

    final AmericaHighSchoolRankActivity activity;
}
