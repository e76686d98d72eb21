/*
 * Dialog button handler that only dismisses the user request screen's message dialog, leaving the
 * screen open.
 */
package com.ralvovan.android.liuxuebang;

import android.content.DialogInterface;

class UserRequestConfirmListener implements DialogInterface.OnClickListener {
    final UserRequestActivity activity;

    UserRequestConfirmListener(UserRequestActivity userRequestActivity) {
        this.activity = userRequestActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissMessageDialog();
    }
}
