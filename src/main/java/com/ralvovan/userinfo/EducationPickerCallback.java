/*
 * Choice-dialog callback for the education screen: the selected item's text is written into
 * gradeLayout, and cancelling leaves the field as it was.
 */
package com.ralvovan.userinfo;

import com.ralvovan.notify.ChoiceDialog;

//选择监听实现类
class EducationPickerCallback implements ChoiceDialog.ChoiceListener{

	final EditUserEducationActivity activity;
	
	EducationPickerCallback(
			EditUserEducationActivity editUserEducationActivity) {
		super();
		this.activity = editUserEducationActivity;
	}

	@Override
	public void onItemSelected(int position, String[] list, String value) {
		activity.gradeLayout.setTextContent(value);
	}

	@Override
	public void onCancel() {
		
	}

}
