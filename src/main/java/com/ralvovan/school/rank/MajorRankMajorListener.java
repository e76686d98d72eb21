package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

/**
 * Only stores the major and sets the tab text; no reload is started from here.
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
