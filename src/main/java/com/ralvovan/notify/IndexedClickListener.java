package com.ralvovan.notify;

import android.view.View;

/**
 * 记住列表位置的点击监听
 */
public abstract class IndexedClickListener implements View.OnClickListener {

	protected int position;

	public IndexedClickListener(int position) {
		this.position = position;
	}
}
