/*
 * Dialog button handler that closes the user request screen, unlike the confirm listener, which
 * only dismisses the dialog.
 */
package com.ralvovan.android.liuxuebang;

import android.content.DialogInterface;

class UserRequestExitListener implements DialogInterface.OnClickListener {
    final UserRequestActivity activity;

    UserRequestExitListener(UserRequestActivity userRequestActivity) {
        this.activity = userRequestActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
