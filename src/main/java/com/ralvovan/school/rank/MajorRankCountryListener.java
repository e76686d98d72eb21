package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

/**
 * Stores the country; updateTabText then sets the tab text and reloads page one.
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
