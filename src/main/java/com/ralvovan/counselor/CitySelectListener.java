/*
 * Handles a pick in the city menu. It stores the entry's key as the city filter, which is null for
 * the leading "all" entry, restarts at page 1, shows loading, and lets applyTabSelection relabel
 * the tab and re-query.
 */
package com.ralvovan.counselor;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.ViewLeft;

class CitySelectListener implements ViewLeft.SelectionListener {

	final SearchCounselorActivity activity;

	CitySelectListener(SearchCounselorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(TextEntity entity) {
		activity.city = entity.getKey();
		activity.page = 1;
		activity.showLoading();
		activity.applyTabSelection(activity.cityView, entity.getText());
	}
}
