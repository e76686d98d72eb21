package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

/**
 * Only stores the country and sets the tab text; no reload is started from here.
 */
class MajorRankCountryListener implements ViewLeft.SelectionListener {
    MajorRankCountryListener(MajorRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.params.country = item.getKey();
        activity.updateTabText(activity.countryFilterView, item.getText());
    }

    final MajorRankActivity activity;
}
