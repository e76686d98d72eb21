/*
 * Base list adapter that wraps a caller-supplied List and returns that same reference from
 * getData, so callers can change the rows in place and then call notifyDataSetChanged. Each item's
 * position doubles as its id, and a null list counts as empty.
 */
package com.ralvovan.pulllayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class DataListAdapter extends BaseAdapter {
	protected List data = null;
	/**
	 * construct with the base data
	 * 
	 * @param data
	 */
	public DataListAdapter(List data) {
		this.data = data;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取列表数据
	 * 
	 * @return
	 */
	public List getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
