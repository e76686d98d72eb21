/*
 * A titled row that inflates button_layout into itself and exposes setters for its title, its
 * content text and its divider; the content can be read back as a string.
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

public class ButtonLayout extends LinearLayout{
	private TextView titleView;
	private TextView contentView;
	private View dividerView;
	
	public ButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.button_layout, this);
		titleView = (TextView) findViewById(R.id.text_title);
		contentView = (TextView) findViewById(R.id.text_content);
		dividerView = findViewById(R.id.view_devider);
	}

	public void setTextTitle(String title)
	{
		// Null or empty titles are ignored, so the title from the layout XML stays.
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
	}
	public void setTextTitle(int titleRes)
	{
		
			titleView.setText(titleRes);
	}
	public void setTextContent(String content)
	{
		// Only null is ignored; an empty string clears the content.
		if (content!=null)
			contentView.setText(content);
	}
	public void setDividerVisible(boolean isShow)
	{
		// GONE also removes the divider's space from the layout.
		if (isShow)
			/** 显示  */
			dividerView.setVisibility(View.VISIBLE);
		else
			/** 消失  */
			dividerView.setVisibility(View.GONE);
	}
	public String getTextContent()
	{
		return contentView.getText().toString();
	}
}
