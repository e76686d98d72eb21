/*
 * A country pick stores its key, with the all-countries sentinel turned into null so no country
 * filter is sent; updateTabSelection then relabels the tab and reloads page one.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class WorldRankCountryListener implements ViewLeft.SelectionListener {
    WorldRankCountryListener(WorldRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.rankParam.country = "全部国家".equals(item.getKey()) ? null : item.getKey();
        activity.updateTabSelection(activity.countryTab, item.getText());
    }

    final WorldRankActivity activity;

}
