package com.ralvovan.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.ButtonLayout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The me tab, the profile editor and the student page, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/** The next activity the screen started, which must be of the class. */
	static Intent started(Activity activity, Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
			intent = shadowOf(activity).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError(type.getSimpleName() + " not started");
		}
		return intent;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Edits one field in the details editor that the row opened and hands its result back. */
	private static void editField(Activity page, int row, String value) {
		page.findViewById(row).performClick();
		Intent intent = started(page, EditUserInfoDetailsActivity.class);
		EditUserInfoDetailsActivity details = Robolectric.buildActivity(EditUserInfoDetailsActivity.class, intent)
				.setup().get();
		((TextView) details.findViewById(R.id.input_edit_content)).setText(value);
		details.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(details::isFinishing);
		shadowOf(page).receiveResult(intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
	}

	@Test
	public void editedProfileShowsOnTheMeTabAndTheStudentPage() throws Exception {
		TestBackend.login("13800000040", "123456");
		ActivityController<MainAcitity> mainController = Robolectric.buildActivity(MainAcitity.class).setup();
		MainAcitity main = mainController.get();
		main.findViewById(R.id.radio_btn_4).performClick();
		TestBackend.idleUntil(() -> main.findViewById(R.id.layout_toptitle) != null);
		View header = main.findViewById(R.id.layout_toptitle);
		TestBackend.idleUntil(() -> "小周".equals(text(header, R.id.text_view_name)));

		main.findViewById(R.id.layout_toptitle).performClick();
		StudentInfoActivity own = Robolectric
				.buildActivity(StudentInfoActivity.class, started(main, StudentInfoActivity.class)).setup().get();
		TestBackend.idleUntil(() -> own.userInfo != null);
		assertEquals("我的个人主页", text(own, R.id.text_view_title));
		own.findViewById(R.id.modify_personal_info_image_view).performClick();
		EditUserPageActivity edit = Robolectric
				.buildActivity(EditUserPageActivity.class, started(own, EditUserPageActivity.class)).setup().get();

		editField(edit, R.id.layout_username, "周同学");
		editField(edit, R.id.layout_usersignal, "目标伦敦");
		edit.findViewById(R.id.layout_usersex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		edit.findViewById(R.id.layout_userbirth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2001, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.layout_useraddress).performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		((WheelView) city.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) city.findViewById(R.id.id_city)).setCurrentItem(1);
		city.findViewById(R.id.btn_finish).performClick();
		assertEquals("广东 深圳", ((ButtonLayout) edit.findViewById(R.id.layout_useraddress)).getTextContent());

		// the avatar from the gallery: its crop lands in the file the screen named
		shadowOf(edit.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"),
				new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		edit.findViewById(R.id.img_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, null);
		edit.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(() -> "2001-5-6".equals(UserSession.getUserInfo().getBirthday()));
		assertEquals("广东 深圳", UserSession.getUserInfo().getAddress());
		try (InputStream avatar = new URL(UserSession.getUserInfo().getHeadUrl()).openStream()) {
			assertTrue(avatar.readAllBytes().length > 0);
		}

		mainController.pause().resume();
		TestBackend.idleUntil(() -> "周同学".equals(text(header, R.id.text_view_name)));
		assertEquals("目标伦敦", text(header, R.id.text_view_signature));

		StudentInfoActivity student = Robolectric.buildActivity(StudentInfoActivity.class,
				new Intent().putExtra("id", "40")).setup().get();
		TestBackend.idleUntil(() -> student.userInfo != null);
		assertEquals("周同学", text(student, R.id.personal_name));
		assertEquals("目标伦敦", text(student, R.id.autograph_text_view));
		assertEquals(View.VISIBLE, student.findViewById(R.id.sex_image_view).getVisibility());
	}
}
