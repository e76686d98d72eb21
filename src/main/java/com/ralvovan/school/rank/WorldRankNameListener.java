/*
 * A rank-name pick stores the key and rebuilds the country list before updateTabSelection reloads,
 * since that reload empties the responseData updateCountryTab reads from.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class WorldRankNameListener implements ViewLeft.SelectionListener {
    WorldRankNameListener(WorldRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.rankParam.name = item.getKey();
        activity.updateCountryTab();
        activity.updateTabSelection(activity.nameTab, item.getText());
    }

    final WorldRankActivity activity;
}
