package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

/**
 * Stores the major; updateTabText then sets the tab text and reloads page one.
 */
class MajorRankMajorListener implements ViewLeft.SelectionListener {

    MajorRankMajorListener(MajorRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.params.major = item.getKey();
        activity.updateTabText(activity.majorFilterView, item.getText());

    }

    final MajorRankActivity activity;
}
