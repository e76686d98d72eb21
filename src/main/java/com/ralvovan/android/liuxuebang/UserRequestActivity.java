/*
 * Lets the user write a question, optionally address it to a chosen teacher, and then hand it to
 * ChooseTagActivity. Submit starts disabled, and a UserRequestWatcher is attached to the input.
 * The teacher picker returns a name and uid (request code 2), and a successful result from the tag
 * screen (code 3) closes this screen. Leaving with non-blank text asks for confirmation first.
 */
package com.ralvovan.android.liuxuebang;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.counselor.ChooseTeacherActivity;
import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;

public class UserRequestActivity extends BaseActivity {

	EditText contentInput;
	private TextView requestTeacherButton;
	private TextView titleView;
	TextView submitButton = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				Bundle bundle = data.getExtras();
				// Stores the chosen teacher for submitRequest and retitles the screen. data is
				// read without a null check, so the picker must return extras.
				userName = bundle.getString("user_name");
				uid = bundle.getString("uid");
				titleView.setText("向" + userName + "提问");
				break;
			
			case 3:
				// The question was completed in the tag screen, so this editor closes as well.
				finish();
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_request);

		bindViews();
		bindListeners();
	}

	private void bindViews() {

		contentInput = (EditText) findViewById(R.id.input_request_content);
		requestTeacherButton = (TextView) findViewById(R.id.btn_request_for_teacher);
		titleView = (TextView) findViewById(R.id.text_view_title);

		Resources resources = getResources();
		requestTeacherButton.setText(Html.fromHtml("<u>" + resources.getString(R.string.request_for_teacher) + "</u>"));

		setCurrentEditText(contentInput);
		submitButton = (TextView) findViewById(R.id.text_view_submit);
		// Submit stays disabled until the text watcher enables it.
		JsonUtils.setViewEnabled(submitButton, false);
	}

	private void bindListeners() {

		findViewById(R.id.view_back).setOnClickListener(this);
		submitButton.setOnClickListener(this);
		requestTeacherButton.setOnClickListener(this);
		contentInput.addTextChangedListener(new UserRequestWatcher(this));

	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		switch (view.getId()) {
		case R.id.view_back:
			confirmExit();
			break;
		case R.id.btn_request_for_teacher:
			chooseTeacher();
			break;
		case R.id.text_view_submit:
			submitRequest();
			break;
		}
	}

	private boolean confirmExit() {

		// Whitespace-only text counts as empty, so the screen exits without asking.
		if (contentInput != null && contentInput.getText().toString().trim().length() > 0) {
			dismissMessageDialog();
			messageDialog = DialogUtils.createConfirmDialog(this, "确定放弃此次提问吗?", new UserRequestExitListener(this), new UserRequestConfirmListener(this));
			messageDialog.show();
		} else {
			finish();
		}
		// Always returns true, so onKeyUp reports the back key as consumed even when a dialog is
		// shown.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return confirmExit();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void chooseTeacher() {

		startActivityForResult(new Intent(this, ChooseTeacherActivity.class), 2);
	}

	private void submitRequest() {

		if (checkLogin()) {
			// Counselors are blocked with a toast before any length check.
			if (UserSession.isLoggedIn()&&UserSession.getUserInfo().isCounselor()) {
				showToast("顾问不能提问");
			}else if (contentInput.getText().length() < 5) {
				showMessageDialog("发布问题内容不少于5个字");
			}else{
				Intent intent = new Intent(this,ChooseTagActivity.class);
				// uid is null unless a teacher was picked.
				intent.putExtra("uid", uid);
				intent.putExtra("question_content", contentInput.getText().toString());
				startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * Set only by the teacher picker's result.
	 */
	private String uid;
	private String userName;

}
