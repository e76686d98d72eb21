/*
 * Links the tag group in the tag-choosing activity to its submit control and to topic creation.
 * Only selection and the add action do anything; added, removed and deselected tags are ignored.
 */
package com.ralvovan.android.liuxuebang;

import android.content.Intent;

import com.ralvovan.json.JsonUtils;
import com.ralvovan.view.TagGroupCreate;

class ChooseTagTagGroupListener implements TagGroupCreate.TagGroupListener {

    final ChooseTagActivity chooseTagActivity;

    ChooseTagTagGroupListener(ChooseTagActivity activity) {
        this.chooseTagActivity = activity;
    }

    @Override
    public void onTagAdded(TagGroupCreate tagGroup, String tag) {

    }

    @Override
    public void onTagRemoved(TagGroupCreate tagGroup, String tag) {

    }

    @Override
    public void onTagSelected(TagGroupCreate tagGroup, TagGroupCreate.TagInfo tag) {
        // Submit is enabled only while the group reports at least one selected topic, and a null
        // selection list counts as none.
        if ((tagGroup.getSelectedTopics() != null) && (tagGroup.getSelectedTopics().size()) > 0) {
            JsonUtils.setViewEnabled(chooseTagActivity.submitView, true);
        } else {
            JsonUtils.setViewEnabled(chooseTagActivity.submitView, false);
        }
    }

    @Override
    public void onTagDeselected(TagGroupCreate tagGroup, TagGroupCreate.TagInfo tag) {

    }

    @Override
    public void onAddClicked(TagGroupCreate tagGroup, TagGroupCreate.TagInfo tag) {
        Intent intent = new Intent(chooseTagActivity, CreateTopicActivity.class);
        // CreateTopicActivity is started for a result with request code 0.
        chooseTagActivity.startActivityForResult(intent, 0);
    }
}
