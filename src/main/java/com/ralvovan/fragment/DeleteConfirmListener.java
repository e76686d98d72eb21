/*
 * Handles the confirm button of a delete dialog for one news item. It closes the dialog, deletes
 * that item's journal cache by its trace id, removes the item from the fragment's list and
 * refreshes the adapter.
 */
package com.ralvovan.fragment;

import android.app.AlertDialog;
import android.view.View;

// Inner delete confirm listener
class DeleteConfirmListener implements View.OnClickListener {
    final MyNewsFragment fragment;
    
    private final AlertDialog dialog;
    private final MyNewsFragment.NewsItem item;

	DeleteConfirmListener(MyNewsFragment fragment, AlertDialog dialog,
			MyNewsFragment.NewsItem item) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        fragment.deleteJournalCache(item.traceId);
        fragment.newsList.remove(item);
        // This runs after the removal, so the list redraws without the deleted item.
        fragment.listAdapter.notifyDataSetChanged();
	}
}
