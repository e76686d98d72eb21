/*
 * Confirms the region dialog: closes cityDialog and writes the activity's current province and
 * city, joined by one space, into the address field.
 */
package com.ralvovan.userinfo;

import android.view.View;

//地区选择监听实现类
class RegionSelectClickListener implements View.OnClickListener {

	final EditUserPageActivity activity;

	RegionSelectClickListener(EditUserPageActivity editUserPageActivity) {
		super();
		this.activity = editUserPageActivity;
	}

	@Override
	public void onClick(View v) {
		activity.cityDialog.dismiss();
		activity.layoutUserAddress.setTextContent(String.valueOf(activity.defaultProvince) + " "
				+ activity.defaultCity);
	}
}
