/*
 * Handles a pick in the country menu. It stores the entry's key as the country filter, which is
 * null for the leading "all" entry, restarts at page 1, shows loading, and lets applyTabSelection
 * relabel the tab and re-query.
 */
package com.ralvovan.counselor;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class CountrySelectListener implements ViewLeft.SelectionListener {

	final SearchCounselorActivity activity;

	CountrySelectListener(SearchCounselorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(TextEntity entity) {
		activity.country = entity.getKey();
		activity.page = 1;
		activity.showLoading();
		activity.applyTabSelection(activity.countryView, entity.getText());
	}
}
