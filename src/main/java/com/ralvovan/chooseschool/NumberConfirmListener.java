/*
 * Picks the full score for the dialog from its title and passes it with the title and target
 * layout to the activity's applyScore. The title is compared with the string resources, so it must
 * equal that text exactly.
 */
package com.ralvovan.chooseschool;

import android.view.View;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.view.ButtonNoArrowLayout;

/**
 * 确认分数：按对话框标题取满分（GPA 5、托福 120、雅思 9、GRE 340），交给 applyScore 检查并填入
 */
class NumberConfirmListener implements View.OnClickListener {
    final ChooseSchoolInputActivity activity;
    private final String title;
    private final ButtonNoArrowLayout layout;

    NumberConfirmListener(ChooseSchoolInputActivity activity, String title, ButtonNoArrowLayout layout) {
        this.activity = activity;
        this.title = title;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // 5 is the default for any title that matches none of the three below. For example, a
        // title equal to R.string.yasi gives 9, and one equal to R.string.GRE gives 340.
        double maxScore = 5;
        if (title.equals(activity.getResources().getString(R.string.tofel))) {
            maxScore = 120;
        } else if (title.equals(activity.getResources().getString(R.string.yasi))) {
            maxScore = 9;
        } else if (title.equals(activity.getResources().getString(R.string.GRE))) {
            maxScore = 340;
        }
        activity.applyScore(title, layout, maxScore);
    }
}
