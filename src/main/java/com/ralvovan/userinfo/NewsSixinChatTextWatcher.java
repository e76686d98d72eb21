/*
 * Keeps the chat send button in step with the input box. After each change it reads
 * activity.inputEdit, not the sequence passed in. The button is enabled with the pressed drawable
 * only when the trimmed text is non-empty. For example, three spaces trim to length 0, so the
 * button is disabled with the plain drawable. The other two callbacks do nothing.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovan.android.liuxuebang.R;

class NewsSixinChatTextWatcher implements TextWatcher {
    final NewsSixinChatActivity activity;

    NewsSixinChatTextWatcher( NewsSixinChatActivity activity ) {
        this.activity = activity;
    }

    @Override
    @SuppressLint( "NewApi" )
    public void onTextChanged( CharSequence s, int start, int before,
            int count ) {
        if ( activity.inputEdit.getText() != null
                && activity.inputEdit.getText().toString().trim().length() > 0 ) {
            activity.sendButton.setBackground(
                    activity.getResources()
                            .getDrawable( R.drawable.btn_send_press ) );

            activity.sendButton.setEnabled( true );
        }
        else {
            activity.sendButton.setBackground(
                    activity.getResources()
                            .getDrawable( R.drawable.btn_send ) );

            activity.sendButton.setEnabled( false );
        }
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count,
            int after ) {
    }

    @Override
    public void afterTextChanged( Editable s ) {
    }
}
