/*
 * Opens the topic screen for one community question row, building a TopicInfo from that row's text
 * entity.
 */
package com.ralvovan.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvovan.android.liuxuebang.TopicActivity;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.TopicInfo;

class TopicClickListener implements View.OnClickListener  {
	final CommunityQuestionAdapter adapter;
	private final int position;

	TopicClickListener(CommunityQuestionAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		com.umeng.analytics.MobclickAgent.onEvent(adapter.activity, "click_QA_topic");
		TopicInfo entity = new TopicInfo();
		// The entry is read at click time from the adapter's current textEntities. Its key becomes
		// the topic id and its text the topic name.
		entity.setId(((TextEntity)adapter.textEntities.get(position)).getKey());
		entity.setName(((TextEntity)adapter.textEntities.get(position)).getText());
		Intent intent = new Intent(adapter.activity, TopicActivity.class);
		intent.putExtra("text_entity", entity);
		adapter.activity.startActivity(intent);
		
	}
}
