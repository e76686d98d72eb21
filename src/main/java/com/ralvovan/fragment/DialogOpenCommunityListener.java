/*
 * Click listener for a FirstPageFragment dialog. It dismisses the dialog if it is showing, then
 * opens CommunityDetailsActivity with the title and URL fixed at construction as the "linktitle"
 * and "linkurl" extras.
 */
package com.ralvovan.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;

class DialogOpenCommunityListener implements android.view.View.OnClickListener {
    final FirstPageFragment fragment;
    private final Dialog dialog;
    private final String title;
    private final String url;

    DialogOpenCommunityListener(FirstPageFragment fragment, Dialog dialog, String title, String url) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The null check lets a listener built without a dialog still open the page.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }

        Intent intent = new Intent(fragment.getActivity(), CommunityDetailsActivity.class);
        intent.putExtra("linktitle", title);
        intent.putExtra("linkurl", url);
        fragment.startActivity(intent);
    }
}
