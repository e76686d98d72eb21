/*
 * Copies the verified phone and code from PhoneVerifyDialog into ToolsFragment's fields and then
 * calls requestStudyOversea, so both values are set before the request starts.
 */
package com.ralvovan.fragment;

import com.ralvovan.notify.PhoneVerifyDialog;

class PhoneVerifiedCallback implements PhoneVerifyDialog.OnVerifiedListener {
    final ToolsFragment fragment;

    PhoneVerifiedCallback(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVerified(String phone, String code) {

        fragment.phone = phone;
        fragment.verifyCode = code;
        fragment.requestStudyOversea();
    }
}
