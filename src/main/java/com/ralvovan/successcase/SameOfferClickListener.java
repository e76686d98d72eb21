/*
 * Opens the detail screen for a tapped entry of the same-offer list.
 */
package com.ralvovan.successcase;

import android.view.View;
import android.widget.AdapterView;

import com.ralvovan.dal.CaseInfo.OfferItem;

/**
 * 打开相同录取中点击的案例
 */
class SameOfferClickListener implements AdapterView.OnItemClickListener {

	final CaseDetailActivity activity;

	SameOfferClickListener(CaseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.sameOffers directly, so the list must show sameOffers in the
		// same order with no header rows.
		OfferItem item = (OfferItem) activity.sameOffers.get(position);
		CaseDetailActivity.launch(activity, item.studentId, item.project,
				item.chineseName + "  " + item.major, false);
	}
}
