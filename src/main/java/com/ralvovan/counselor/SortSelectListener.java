/*
 * Reacts to a choice in the sort selector by storing the chosen key as the activity's sort order
 * and starting again from page 1 with a loading indicator.
 */
package com.ralvovan.counselor;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class SortSelectListener implements ViewLeft.SelectionListener {
    final SearchCounselorActivity activity;
    SortSelectListener(SearchCounselorActivity activity) { this.activity = activity; }

    @Override
    public void onSelect(TextEntity entity) {
        activity.sortOrder = entity.getKey();
        // Page goes back to 1 because a new sort order makes any later pages from the old order
        // meaningless.
        activity.page = 1;
        activity.showLoading();
        activity.applyTabSelection(activity.sortView, entity.getText());
    }
}
