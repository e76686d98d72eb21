/*
 * Closes the ExpandTabView popup on any click of the view it is attached to.
 */
package com.ralvovan.view;

import android.view.View;

/**
 * 点击弹出内容周围的区域时收起弹窗
 */
class TabContentClickListener implements View.OnClickListener {

	final ExpandTabView view;

	TabContentClickListener(ExpandTabView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.dismissPopup();
	}
}
