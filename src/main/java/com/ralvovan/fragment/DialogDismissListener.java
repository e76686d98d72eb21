/*
 * Click listener that dismisses its dialog if it is showing. When the dialog is null or already
 * hidden, the click does nothing.
 */
package com.ralvovan.fragment;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {
    final FirstPageFragment fragment;
    private final Dialog dialog;

    DialogDismissListener(FirstPageFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
