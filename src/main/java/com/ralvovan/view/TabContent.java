package com.ralvovan.view;

/**
 * ExpandTabView 弹出内容：弹出时调用 show()，收起时调用 hide()
 */
public interface TabContent {
	void show();

	void hide();
}
