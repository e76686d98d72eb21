/*
 * An order pick stores its key in rankParam.order; updateTabSelection then relabels the order tab
 * and reloads from page one.
 */
package com.ralvovan.school.rank;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class WorldRankOrderListener implements ViewLeft.SelectionListener {
    WorldRankOrderListener(WorldRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextEntity item) {
        activity.rankParam.order = item.getKey();
        activity.updateTabSelection(activity.orderTab, item.getText());
    }

    final WorldRankActivity activity;
}
