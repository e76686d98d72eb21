package com.ralvovan.fragment;

import com.ralvovan.notify.PhoneVerifyDialog;

class FragmentItem2LocationCallback implements PhoneVerifyDialog.OnVerifiedListener {
    final FragmentItem2 fragment;

    FragmentItem2LocationCallback(FragmentItem2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVerified(String phone, String code) {

        fragment.phone = phone;
        fragment.verifyCode = code;
        fragment.requestStudyOversea();
    }
}
