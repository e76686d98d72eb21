/*
 * Shows one read-only tag per TextEntity in the wrapping TagCloudLayout; setTags replaces all of
 * them. A click reaches onTagClicked only after setTagViewClickable(true) and only if a listener
 * is set. No other listener method is called in this class.
 */
package com.ralvovan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.tag.TagCloudLayout;

import java.util.List;

/**
 * 显示用的标签组（如问题的话题）：每个 TextEntity 一个标签，可点击时通知 onTagClicked
 */
public class TagGroup extends TagCloudLayout {

	private TagGroupListener listener;
	private boolean tagViewClickable = false;

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTagChangeListener(TagGroupListener listener) {
		this.listener = listener;
	}

	public void setTagViewClickable(boolean clickable) {
		this.tagViewClickable = clickable;
	}

	/**
	 * 用 TextEntity 列表替换所有标签
	 */
	public void setTags(List tags) {
		removeAllViews();
		for (Object tag : tags) {
			// Each element must be a TextEntity; any other type fails the cast.
			addView(new TagView(getContext(), (TextEntity) tag));
		}
	}

	public interface TagGroupListener {
		void onTagAdded(TagGroup tagGroup, String tag);

		void onTagDeleted(TagGroup tagGroup, String tag);

		void onTagSelected(TagGroup tagGroup, TagView tagView);

		void onTagClicked(TagGroup tagGroup, TagView tagView);
	}

	/**
	 * 一个标签，getTag() 返回它的 TextEntity
	 */
	public class TagView extends TextView implements View.OnClickListener {

		private final TextEntity entity;

		TagView(Context context, TextEntity entity) {
			super(context);
			this.entity = entity;
			// 6 dp in pixels, with horizontal padding twice that: at density 2 this gives 12 px
			// top and bottom and 24 px left and right.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					getResources().getDisplayMetrics());
			setPadding(padding * 2, padding, padding * 2, padding);
			setText(entity.getText());
			setTextColor(0xff64b3f1);
			setBackgroundColor(0xffeef5fd);
			setOnClickListener(this);
		}

		/**
		 * Overrides View.getTag with a narrower return type, so getTag() yields the entity rather
		 * than anything stored through setTag.
		 */
		@Override
		public TextEntity getTag() {
			return entity;
		}

		@Override
		public void onClick(View v) {
			// The click listener is always installed, so the flag and the listener are checked at
			// click time, and changing them later takes effect on the next click.
			if (tagViewClickable && listener != null) {
				listener.onTagClicked(TagGroup.this, this);
			}
		}
	}
}
