/*
 * Holds one column of TextEntity choices and tracks selectedPosition, which the adapter reads to
 * colour the chosen row. setData clears the selection, while selectByText and item clicks set it.
 * Each change calls notifyDataSetChanged so the rows repaint. show scrolls to the selected row
 * when the popup opens.
 */
package com.ralvovan.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvovan.dal.TextEntity;

import java.util.ArrayList;

/**
 * ExpandTabView 的一列选项：点击一项时选中它并通知 SelectionListener。
 * 列表下方的空白处不处理点击，点击会交给外层（收起弹窗）。
 */
public class ViewLeft extends RelativeLayout implements TabContent, AdapterView.OnItemClickListener {

	private ListView listView;
	private ItemAdapter adapter = new ItemAdapter();
	private ArrayList<TextEntity> items = new ArrayList<TextEntity>();
	/**
	 * -1 means nothing is selected; any other value is an index into items.
	 */
	private int selectedPosition = -1;
	private SelectionListener listener;
	/** 顶部按钮的字号和颜色，0 表示不设置 */
	private int textSize = 0;
	private int textColor = 0;

	public ViewLeft(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSelectListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置选项，清除原来的选中
	 */
	public void setData(ArrayList<TextEntity> data) {
		// A null list becomes an empty one; otherwise the caller's list itself is kept, not
		// copied.
		items = data == null ? new ArrayList<TextEntity>() : data;
		selectedPosition = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 文字选项：值和显示的文字相同
	 */
	public void setDataStrings(ArrayList<String> strings) {
		ArrayList<TextEntity> data = new ArrayList<TextEntity>();
		for (String s : strings) {
			data.add(new TextEntity(s, s));
		}
		setData(data);
	}

	/**
	 * 选中文字相同的一项
	 * @return 找到时为1，没有这一项时为0
	 */
	public int selectByText(String text) {
		for (int i = 0; i < items.size(); i++) {
			// The first match wins, so with duplicate texts the lowest index is selected. Entries
			// with null text are skipped. When nothing matches, the old selection stays, and the
			// listener is never called from here.
			if (items.get(i).getText() != null && items.get(i).getText().equals(text)) {
				selectedPosition = i;
				adapter.notifyDataSetChanged();
				return 1;
			}
		}
		return 0;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public void show() {
		// With no selection the list keeps its current scroll position.
		if (selectedPosition >= 0) {
			listView.setSelection(selectedPosition);
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position doubles as the index into items, because this list has no header rows.
		selectedPosition = position;
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onSelect(items.get(position));
		}
	}

	public interface SelectionListener {
		/**
		 * 选中一项
		 */
		void onSelect(TextEntity item);
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The list reuses rows, so padding and text size are set only when a row is created.
			// Text and colour are set on every call because a reused row may have shown another
			// entry.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(getContext());
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
						getResources().getDisplayMetrics());
				textView.setPadding(padding, padding, padding, padding);
				// A plain int size is read as sp.
				textView.setTextSize(15);
			}
			textView.setText(items.get(position).getText());
			// The selected entry is shown in the app's red, the others in the normal text colour.
			textView.setTextColor(position == selectedPosition ? 0xffe63214 : 0xff383d49);
			return textView;
		}
	}
}
