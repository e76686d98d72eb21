/*
 * Switches the home search screen to its history view while the search field has focus, and to its
 * result layout once focus leaves.
 */
package com.ralvovan.android.liuxuebang;

import android.view.View;

class HomeSearchFocusListener implements View.OnFocusChangeListener {

    final HomeSearchActivity homeSearchActivity;

    HomeSearchFocusListener(HomeSearchActivity activity) {
        this.homeSearchActivity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            homeSearchActivity.showHistory();
        } else {
            homeSearchActivity.showResultLayout();
        }
    }
}
