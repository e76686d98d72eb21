/*
 * Opens TopicActivity for a tapped topic row in FollowByTopicFragment. It builds a new TopicInfo
 * with the tapped topic's id and name and a focus status of "1", and passes it as the
 * "text_entity" extra.
 */
package com.ralvovan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovan.android.liuxuebang.TopicActivity;
import com.ralvovan.dal.TopicInfo;

class TopicItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FollowByTopicFragment fragment;

    TopicItemClickListener(FollowByTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position <= fragment.adapter.getData().size()) {
            TopicInfo topicEntity = new TopicInfo();
            // The new entity's id comes from the adapter item's getTopicId, not from its getId.
            topicEntity.setId(((TopicInfo) fragment.adapter.getData().get(position)).getTopicId());
            topicEntity.setName(((TopicInfo) fragment.adapter.getData().get(position)).getName());
            topicEntity.setFocusStatus("1");
            Intent intent = new Intent(fragment.getActivity(), TopicActivity.class);
            intent.putExtra("text_entity", topicEntity);
            fragment.startActivity(intent);
        }
    }
}
