/*
 * The same titled row as ButtonLayout, inflated from button_noarrow_layout, with a hint setter for
 * the content and a way to indent the title.
 */
package com.ralvovan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;

public class ButtonNoArrowLayout extends LinearLayout{
	private TextView titleView;
	private TextView contentView;
	private View dividerView;
	
	public ButtonNoArrowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.button_noarrow_layout, this);
		titleView = (TextView) findViewById(R.id.text_title);
		contentView = (TextView) findViewById(R.id.text_content);
		dividerView = findViewById(R.id.view_devider);
	}

	public void setTextTitle(String title)
	{
		// Null or empty titles are ignored, leaving the XML title in place.
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
	}
	public void setTextContent(String content)
	{
		// Only null is skipped; an empty string clears the content, after which the hint shows.
		if (content!=null)
			contentView.setText(content);
	}
	public void setDividerVisible(boolean isShow)
	{
		if (isShow)
			/** 显示  */
			dividerView.setVisibility(View.VISIBLE);
		else
			/** 消失  */
			dividerView.setVisibility(View.GONE);
	}
	/**
	 * A null hint is ignored, so the previous hint stays.
	 */
	public void setHintTextContent(String content)
	{
		if (content!=null)
			contentView.setHint(content);
	}
	public String getTextContent()
	{
		return contentView.getText().toString();
	}
	
	public void indentTitle()
	{
		// setPadding replaces all four paddings, so this sets the left inset to 88 px and zeroes
		// any top, right or bottom padding from XML.
		titleView.setPadding(88, 0, 0, 0);
	}
	
	
}
