/*
 * Lists a counselor's service records, one row per ServiceInfo in items, showing its tag as the
 * title plus a years value and a students value. Rows are inflated once and then reused through a
 * ViewHolder kept in each view's tag.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;

import java.util.List;

public class CounselorServiceAdapter extends BaseAdapter {
	private ViewHolder holder;
	Context context;
    List items;
    ListView listView = null;
	public CounselorServiceAdapter(Context context,List items,ListView listView){
		this.context = context;
		this.items = items;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// items must be non-null, and every entry is cast to ServiceInfo in getView.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ServiceInfo itself rather than its position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.counselor_service_case_items, null);
			holder = new ViewHolder();
			holder.serviceTitle = (TextView) convertView
					.findViewById(R.id.service_title);
			holder.yearsText = (TextView) convertView
					.findViewById(R.id.text_view_last_service_years);
			holder.numText = (TextView) convertView
					.findViewById(R.id.text_view_last_service_num);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		
		
		com.ralvovan.dal.ServiceInfo service = (com.ralvovan.dal.ServiceInfo)items.get(position);

		// The row title comes from the service's tag, not from a name field.
		holder.serviceTitle.setText(service.getTag());
	 
		holder.yearsText.setText(service.getYears()); 
		holder.numText.setText(service.getStudents());
		return convertView;

	}

	 
	class ViewHolder {
		public TextView serviceTitle;
		public TextView yearsText;
		public TextView numText;
	}

}
