/*
 * Keeps the chat input view above the soft keyboard on every global layout pass. It sets the input
 * view's bottom margin to the part of the root view that the visible window frame no longer
 * covers.
 */
package com.ralvovan.userinfo;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

// 键盘监听
class ChatKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	final NewsSixinChatActivity activity;

	ChatKeyboardLayoutListener(final NewsSixinChatActivity newsSixinChatActivity) {
		super();
		this.activity = newsSixinChatActivity;
	}
	
	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();    
		activity.decorView.getWindowVisibleDisplayFrame(r);    
		int screenHeight = activity.decorView.getRootView().getHeight();    
		// For example, a 1920 px root view whose visible frame ends at 1100 gives a margin of 820,
		// and a frame reaching the bottom gives 0.
		int heightDifference = screenHeight - r.bottom;    
		// An unchanged margin needs no new layout, which would call this listener again without end.
		if (((LinearLayout.LayoutParams) activity.softInputView.getLayoutParams()).bottomMargin == heightDifference) {
			return;
		}
		((LinearLayout.LayoutParams) activity.softInputView.getLayoutParams()).setMargins(0, 0, 0, heightDifference); 
		// The list jumps to the position equal to the message count, its end, but only on page 1
		// and only while the keyboard takes space.
		if (activity.page == 1 && heightDifference > 0 ) {
			activity.listView.setSelection(activity.chatAdapter.getMessages().size());
		}
		activity.softInputView.requestLayout();
	}
}
