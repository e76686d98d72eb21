/*
 * Shows one tag per TextEntity and keeps selectedTopics, the entities the user has chosen, which
 * survive setTagsList calls. Clicking the tag whose key is ADD_TAG_KEY only reports onAddClicked.
 * Any other tag toggles its place in selectedTopics, repaints and notifies the listener, but only
 * when select mode is on.
 */
package com.ralvovan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题的标签组：点击标签切换选中；key 为 ADD_TAG_KEY 的 " + " 标签不被选中，点击时通知 onAddClicked
 */
public class TagGroupCreate extends TagCloudLayout {

	/** " + " 标签的 key（ChooseTagActivity 加在列表最后） */
	private static final String ADD_TAG_KEY = "adfjvavnaofknvaovndfvna";

	private TagGroupListener listener;
	/** 是否可输入新标签（本应用不用） */
	private boolean appendMode = false;
	/** 点击标签时是否切换选中 */
	private boolean selectMode = false;
	private ArrayList<TextEntity> selectedTopics = new ArrayList<TextEntity>();

	public TagGroupCreate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagGroupCreate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAppendMode(boolean appendMode) {
		this.appendMode = appendMode;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public void setOnTagChangeListener(TagGroupListener listener) {
		this.listener = listener;
	}

	/**
	 * 用 TextEntity 列表替换所有标签；仍在列表里的话题保持选中
	 */
	public void setTagsList(List<TextEntity> tags) {
		removeAllViews();
		// Drops selections that are not among the new tags before the views are built, because
		// each TagInfo colours itself from selectedTopics in its constructor. Matching relies on
		// TextEntity.equals.
		selectedTopics.retainAll(tags);
		for (TextEntity tag : tags) {
			addView(new TagInfo(getContext(), tag));
		}
	}

	/**
	 * 选中的话题
	 */
	public List<TextEntity> getSelectedTopics() {
		// Returns the live list, so changes the caller makes alter what later clicks and
		// setTagsList treat as selected.
		return selectedTopics;
	}

	public interface TagGroupListener {
		void onTagAdded(TagGroupCreate tagGroup, String tag);

		void onTagRemoved(TagGroupCreate tagGroup, String tag);

		/** 选中的话题有变化（选中或取消选中）后调用 */
		void onTagSelected(TagGroupCreate tagGroup, TagInfo tag);

		/** 取消选中一个话题时调用，之后也会调用 onTagSelected */
		void onTagDeselected(TagGroupCreate tagGroup, TagInfo tag);

		void onAddClicked(TagGroupCreate tagGroup, TagInfo tag);
	}

	/**
	 * 一个话题标签
	 */
	public class TagInfo extends TextView implements View.OnClickListener {

		private final TextEntity entity;

		TagInfo(Context context, TextEntity entity) {
			super(context);
			this.entity = entity;
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					getResources().getDisplayMetrics());
			setPadding(padding * 2, padding, padding * 2, padding);
			setText(entity.getText());
			setOnClickListener(this);
			// Must run after entity is assigned, because showChecked looks it up in
			// selectedTopics.
			showChecked();
		}

		private void showChecked() {
			boolean checked = selectedTopics.contains(entity);
			setTextColor(checked ? 0xffffffff : 0xff383d49);
			setBackgroundColor(checked ? 0xff64b3f1 : 0xffeeeeee);
		}

		@Override
		public void onClick(View v) {
			// The add tag is checked before selectMode, so it reports even when selecting is off,
			// and it never enters selectedTopics.
			if (ADD_TAG_KEY.equals(entity.getKey())) {
				if (listener != null) {
					listener.onAddClicked(TagGroupCreate.this, this);
				}
				return;
			}
			if (!selectMode) {
				return;
			}
			// remove returns true if the entity was selected, so one call both tests and
			// deselects. Otherwise the entity is appended, so the list follows click order.
			boolean deselected = selectedTopics.remove(entity);
			if (!deselected) {
				selectedTopics.add(entity);
			}
			showChecked();
			if (listener != null) {
				// A deselect sends onTagDeselected and then onTagSelected; a select sends only
				// onTagSelected.
				if (deselected) {
					listener.onTagDeselected(TagGroupCreate.this, this);
				}
				listener.onTagSelected(TagGroupCreate.this, this);
			}
		}
	}
}
