/*
 * Shows up to twelve evaluation entries as grid cells. Each entry is a map read by "name" and
 * "level"; the level appears as text on a badge and the name beside it. Badge backgrounds come
 * from a drawable array resource that is loaded once for the class and cycled by position.
 */
package com.ralvovan.adapter;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentEvaluationAdapter extends BaseAdapter{

	private ArrayList data = null;
	
	private static int[] drawableIds = null;
	
	static {
		// Loaded at class initialization, so App.getInstance must already return the application
		// when the class is first used.
		TypedArray tArray = App.getInstance().getResources().obtainTypedArray(R.array.school_detail_student_evalution_drawable_list);
		int length = tArray.length();
		drawableIds = new int[length];
		for (int i = 0; i < length; i++) {
			drawableIds[i] = tArray.getResourceId(i, 0);
		}
		tArray.recycle();
	}
	
	public StudentEvaluationAdapter(ArrayList list) {
		data = list;
	}
	
	@Override
	public int getCount() {
		// Example: 20 entries show 12 cells; null data shows none.
		return data == null ? 0 : Math.min(data.size(), 12);
	}

	@Override
	public Object getItem(int position) {
		// Builds a new item from the map on every call, so each bind reads the map's current
		// values.
		EvaluationItem result = new EvaluationItem();
		result.name = JsonUtils.getString((HashMap)data.get(position), "name");
		result.level = JsonUtils.getString((HashMap)data.get(position), "level");
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		EvaluationHolder holder = null;
		if (view == null) {
			view = View.inflate(App.getInstance(), R.layout.grid_item_student_evalution, null);
			
			holder = new EvaluationHolder();
			holder.badgeView = (TextView)view.findViewById(R.id.text_view_grid_item_student_evalution_1);
			holder.nameView = (TextView)view.findViewById(R.id.text_view_grid_item_student_evalution_2);
			view.setTag(holder);
		}else {
			holder = (EvaluationHolder) view.getTag();
		}
		
		// Example: with 5 drawables, position 7 uses drawableIds[2].
		holder.badgeView.setBackgroundResource(drawableIds[position % drawableIds.length]);
		
		EvaluationItem item = (EvaluationItem)getItem(position);
		holder.badgeView.setText(item.level);
		holder.nameView.setText(item.name);
		return view;
	}
	
	class EvaluationItem {
		
		String name = null;
		String level = null;
	}

	class EvaluationHolder {
		
		TextView nameView = null;
		TextView badgeView = null;
	}
}
