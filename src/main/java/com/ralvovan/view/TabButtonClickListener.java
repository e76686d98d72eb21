package com.ralvovan.view;

import android.view.View;
import android.widget.ToggleButton;

/**
 * 顶部按钮点击：取消上一个按钮的选中，记下当前按钮和序号后再切换弹窗
 */
class TabButtonClickListener implements View.OnClickListener {

	final ExpandTabView view;

	TabButtonClickListener(ExpandTabView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		ToggleButton button = (ToggleButton) v;
		if (view.toggleButton != null && view.toggleButton != button) {
			// A popup still open for the other tab is closed first, so toggle() opens this one.
			view.dismissPopup();
			view.toggleButton.setChecked(false);
		}
		// toggle() reads both, so they are set first.
		view.toggleButton = button;
		// Each button's tag must be an Integer; a null tag throws on unboxing.
		view.selectedIndex = (Integer) button.getTag();
		view.toggle();
		// The listener hears only clicks that leave the button checked.
		if (view.listener != null && button.isChecked()) {
			view.listener.onTabClick(view.selectedIndex);
		}
	}
}
