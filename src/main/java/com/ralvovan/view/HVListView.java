/*
 * Plain ListView that has only the XML-inflation constructors, so it is created from layouts
 * rather than from a context alone.
 */
package com.ralvovan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 专业名一列的列表（在专业列表左边）
 */
public class HVListView extends ListView {

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HVListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
