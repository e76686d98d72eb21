/*
 * Grid adapter for FirstPageFragment that shows each item of its list as the label of a check box
 * in list_item_major_grid.
 */
package com.ralvovan.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.List;

class MajorGridAdapter extends DataListAdapter {
    final FirstPageFragment fragment;

    MajorGridAdapter(FirstPageFragment fragment, List datas) {
        super(datas);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Only the label is reset, so the check box keeps
        // whatever checked state it had before.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.list_item_major_grid, null);
        }

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
        // Each item must be a CharSequence, such as a String, or this cast fails.
        checkBox.setText((CharSequence) getItem(position));
        return convertView;
    }
}
