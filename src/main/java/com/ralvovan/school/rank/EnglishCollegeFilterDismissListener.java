/*
 * Whenever the English college filter popup is dismissed, finds filter_toggle_button in the
 * activity and unchecks it, so the toggle shows the popup as closed again.
 */
package com.ralvovan.school.rank;

import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.ralvovan.android.liuxuebang.R;

class EnglishCollegeFilterDismissListener implements PopupWindow.OnDismissListener {

    EnglishCollegeFilterDismissListener(EnglishCollegeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

        ToggleButton filterButton =
                (ToggleButton) activity.findViewById(R.id.filter_toggle_button);
        filterButton.setChecked(false);
    }
    
final EnglishCollegeRankActivity activity;
}
