/*
 * Robolectric tests that drive the profile screens end to end: the me tab of the main activity,
 * the profile editor and its detail and education editors, the student page, the follow and fan
 * lists, and my questions and answers. Each test first logs an account into TestBackend. A screen
 * opened by a click is never started on its own, so the test takes the Intent the screen started
 * through TestBackend.started, builds the next activity from it, and hands any result back with
 * receiveResult. Loads run asynchronously, so every check on loaded data waits through
 * TestBackend.idleUntil or settle. The static helpers read text from views and list rows so the
 * assertions can compare plain strings.
 */
package com.ralvovan.userinfo;

import static com.ralvovan.TestBackend.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.KeHuBaoActivity;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.TopicActivity;
import com.ralvovan.counselor.CounselorMoreAnswerActivity;
import com.ralvovan.fragment.FollowByFriendFragment;
import com.ralvovan.fragment.FollowByQuestionFragment;
import com.ralvovan.fragment.FollowByTopicFragment;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.session.UserSession;
import com.ralvovan.setting.SettingActivity;
import com.ralvovan.view.ButtonLayout;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.TagGroup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The me tab, the profile editor and the student page, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Runs before every test, so each test starts with the backend up; the same call later returns
	 * the object whose rows() exposes its tables.
	 */
	@Before
	public void setUp() {
		TestBackend.start();
	}

	/**
	 * Searches the whole window from the decor view, so it finds views inside fragments and
	 * included layouts as well as those in the content view.
	 */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if no view has it; ButtonLayout rows are read through getTextContent
	 * instead.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the view with the id in each row of the list, one row a line. */
	static String rows(ListView list, int id) {
		// Asks the adapter for a fresh view per position with a null convertView, so rows are read
		// even when the list was never laid out; rows "A" and "B" give "A\nB\n", and an empty
		// adapter gives "".
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text.append(text(list.getAdapter().getView(i, null, list), id)).append('\n');
		}
		return text.toString();
	}

	/** Waits until the list shows rows. */
	static ListView loaded(Activity activity, int id) {
		// The list may be attached later by a fragment or tab, so this first waits for the view,
		// then for an adapter with at least one row; the returned list is never empty.
		TestBackend.idleUntil(() -> activity.findViewById(id) != null);
		ListView list = (ListView) activity.findViewById(id);
		TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Passes the uid as the "id" extra and waits until the page has filled userInfo, the sign that
	 * its profile request came back.
	 */
	static StudentInfoActivity studentPage(String uid) {
		StudentInfoActivity page = Robolectric.buildActivity(StudentInfoActivity.class,
				new Intent().putExtra("id", uid)).setup().get();
		TestBackend.idleUntil(() -> page.userInfo != null);
		return page;
	}

	/** Edits one field in the details editor that the row opened and hands its result back. */
	private static void editField(Activity page, int row, String value) {
		// The row's click starts the details editor; the editor is then built from that exact
		// Intent so it receives the row's title and content extras.
		page.findViewById(row).performClick();
		Intent intent = started(page, EditUserInfoDetailsActivity.class);
		EditUserInfoDetailsActivity details = Robolectric.buildActivity(EditUserInfoDetailsActivity.class, intent)
				.setup().get();
		((TextView) details.findViewById(R.id.input_edit_content)).setText(value);
		details.findViewById(R.id.text_view_submit).performClick();
		// Submitting may go through the backend before the editor finishes, so the test waits for
		// isFinishing rather than checking right after the click.
		TestBackend.idleUntil(details::isFinishing);
		// receiveResult matches on the Intent that was started for a result, which is why the
		// started Intent is kept; the editor's own result Intent carries the new value back to the
		// row.
		shadowOf(page).receiveResult(intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
	}

	@Test
	public void editedProfileShowsOnTheMeTabAndTheStudentPage() throws Exception {
		// This account's uid is 40, as the student page opened for "40" at the end shows the edits
		// made here.
		TestBackend.login("13800000040", "123456");
		// The controller is kept so the main activity can be paused and resumed later, which makes
		// the me tab reload its header.
		ActivityController<MainAcitity> mainController = Robolectric.buildActivity(MainAcitity.class).setup();
		MainAcitity main = mainController.get();
		main.findViewById(R.id.radio_btn_4).performClick();
		// The me tab's header is inflated after the click, so the test waits for it and then for
		// the name fetched from the backend.
		TestBackend.idleUntil(() -> main.findViewById(R.id.layout_toptitle) != null);
		View header = main.findViewById(R.id.layout_toptitle);
		TestBackend.idleUntil(() -> "小周".equals(text(header, R.id.text_view_name)));

		// Tapping the header opens the user's own student page, whose title differs from the one
		// shown on another user's page.
		main.findViewById(R.id.layout_toptitle).performClick();
		StudentInfoActivity own = Robolectric
				.buildActivity(StudentInfoActivity.class, started(main, StudentInfoActivity.class)).setup().get();
		TestBackend.idleUntil(() -> own.userInfo != null);
		assertEquals("我的个人主页", text(own, R.id.text_view_title));
		assertEquals(View.GONE, own.findViewById(R.id.autograph_text_view).getVisibility()); // no signature yet
		own.findViewById(R.id.modify_personal_info_image_view).performClick();
		Intent editIntent = started(own, EditUserPageActivity.class);
		EditUserPageActivity edit = Robolectric.buildActivity(EditUserPageActivity.class, editIntent).setup().get();
		assertNotNull(((ImageView) edit.findViewById(R.id.img_head)).getDrawable()); // the default head

		editField(edit, R.id.layout_username, "周同学");
		editField(edit, R.id.layout_usersignal, "目标伦敦");
		// Item 0 of the sex dialog is picked here; item 1 gives the other value, checked later in
		// the education test.
		edit.findViewById(R.id.layout_usersex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		edit.findViewById(R.id.layout_userbirth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May; the save later yields "2001-5-6",
		// with the month shifted by one and no zero padding.
		date.updateDate(2001, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's listener posts work to the main looper; idling it lets the row
		// show the picked date before the next dialog opens.
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.layout_useraddress).performClick();
		// The city dialog holds two wheels; province index 2 with city index 1 produce the text
		// asserted below, the two names joined by one space.
		Dialog city = ShadowDialog.getLatestDialog();
		((WheelView) city.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) city.findViewById(R.id.id_city)).setCurrentItem(1);
		city.findViewById(R.id.btn_finish).performClick();
		assertEquals("广东 深圳", ((ButtonLayout) edit.findViewById(R.id.layout_useraddress)).getTextContent());

		// a photo picked from the gallery comes back as its address; no crop yet: the avatar stays
		edit.findViewById(R.id.img_head).performClick();
		// Item 1 of the head dialog opens the gallery, as the ACTION_PICK check confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// getNextStartedActivityForResult removes the Intent from the queue, so it is kept to
		// deliver both results below.
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		// At this point no stream is registered for the crop file, so the screen cannot read a
		// cropped image and no avatar is marked pending.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, picked);
		assertEquals(0, edit.avatarPending);
		// its crop lands in the file the screen named
		shadowOf(edit.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"),
				new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		// The same gallery result is delivered again; now the crop file is readable, and
		// avatarPending becomes 1.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, picked);
		assertEquals(1, edit.avatarPending);
		edit.findViewById(R.id.text_view_submit).performClick();
		// The birthday is the last value to reach the session after submit, so waiting on it means
		// the profile save has finished.
		TestBackend.idleUntil(() -> "2001-5-6".equals(UserSession.getUserInfo().getBirthday()));
		assertEquals("广东 深圳", UserSession.getUserInfo().getAddress());
		// The uploaded avatar must be served at the new head URL with at least one byte.
		try (InputStream avatar = new URL(UserSession.getUserInfo().getHeadUrl()).openStream()) {
			assertTrue(avatar.readAllBytes().length > 0);
		}
		// A null result data is enough: the own page reloads on any OK result and then shows the
		// new signature.
		shadowOf(own).receiveResult(editIntent, Activity.RESULT_OK, null);
		TestBackend.idleUntil(() -> own.findViewById(R.id.autograph_text_view).getVisibility() == View.VISIBLE);
		assertEquals("目标伦敦", text(own, R.id.autograph_text_view));

		// Pausing and resuming makes the me tab fetch the profile again, so the header picks up
		// the new name and signature.
		mainController.pause().resume();
		TestBackend.idleUntil(() -> "周同学".equals(text(header, R.id.text_view_name)));
		assertEquals("目标伦敦", text(header, R.id.text_view_signature));

		StudentInfoActivity student = studentPage("40");
		TestBackend.idleUntil(() -> "周同学".equals(text(student, R.id.personal_name)));
		assertEquals("目标伦敦", text(student, R.id.autograph_text_view));
		// The sex icon appears only once a sex has been saved, as done above through the dialog.
		assertEquals(View.VISIBLE, student.findViewById(R.id.sex_image_view).getVisibility());
	}

	/**
	 * NATIVE graphics mode gives real bitmap pixels and sizes, which JPEG compress and decode need
	 * here.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoTakenOnItsSideIsTurnedUprightForTheCrop() throws Exception {
		TestBackend.login("13800000044", "123456");
		EditUserPageActivity edit = Robolectric.buildActivity(EditUserPageActivity.class).setup().get();
		File photo = new File(edit.getCacheDir(), "photo.jpg");
		// A landscape 80 by 40 image; the EXIF tag below records it as turned by 90 degrees.
		try (FileOutputStream out = new FileOutputStream(photo)) { // 80 wide, 40 high, taken turned by 90°
			Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// fixImageOrientation rewrites the file, turning it by its EXIF angle; 80 by 40 turned by
		// 90 becomes 40 by 80, hence taller than wide.
		edit.fixImageOrientation(photo.getPath()); // as the camera's result does before the crop
		Bitmap upright = BitmapFactory.decodeFile(photo.getPath());
		assertTrue(upright.getHeight() > upright.getWidth());
	}

	@Test
	public void educationIsSavedAndShownOnTheProfile() {
		TestBackend.login("13800000044", "123456");
		EditUserPageActivity edit = Robolectric.buildActivity(EditUserPageActivity.class).setup().get();
		// The education row opens its own editor, whose result is later handed back to the profile
		// editor.
		edit.findViewById(R.id.layout_usereducation).performClick();
		Intent intent = started(edit, EditUserEducationActivity.class);
		EditUserEducationActivity education = Robolectric.buildActivity(EditUserEducationActivity.class, intent)
				.setup().get();
		// editField works here as well, since the education editor opens the same details editor
		// for its school and major rows.
		editField(education, R.id.layout_school, "华东师范大学");
		editField(education, R.id.layout_major, "心理学");
		education.findViewById(R.id.layout_grade).performClick();
		// Grade item 2 gives the academic level asserted below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		education.findViewById(R.id.layout_enter_school).performClick();
		DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Only the year of the picked date is kept, so any month and day give "2019".
		year.updateDate(2019, 0, 1);
		year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		education.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(education::isFinishing);
		shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, shadowOf(education).getResultIntent());
		TestBackend.idleUntil(() -> "华东师范大学".equals(UserSession.getUserInfo().getSchoolName()));
		assertEquals("本科", UserSession.getUserInfo().getAcademic());
		assertEquals("2019", UserSession.getUserInfo().getEducationYears());
		// The education row shows school and major joined by a space.
		assertEquals("华东师范大学 心理学", ((ButtonLayout) edit.findViewById(R.id.layout_usereducation)).getTextContent());

		// saved again, the same record changes
		EditUserEducationActivity again = Robolectric.buildActivity(EditUserEducationActivity.class).setup().get();
		// Built without an Intent, the editor loads the saved record, so its major row already
		// shows the earlier value.
		assertEquals("心理学", ((ButtonLayout) again.findViewById(R.id.layout_major)).getTextContent());
		editField(again, R.id.layout_major, "教育学");
		again.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(again::isFinishing);
		// Counts the education rows of uid 44 straight from the backend table; exactly one means a
		// second save updates the record instead of adding one.
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : TestBackend.start().rows("educations")) {
			if ("44".equals(row.get("uid"))) {
				rows.add(row);
			}
		}
		assertEquals(1, rows.size());
		assertEquals("教育学", rows.get(0).get("departments"));

		// saved with only another field changed: birthday and region, never picked, stay empty
		edit.findViewById(R.id.layout_usersex).performClick();
		// Item 1 of the sex dialog gives the value asserted on the row below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.text_view_submit).performClick();
		// settle waits for both the save and the reload that follows it, so the session reflects
		// what the server stored.
		TestBackend.settle(); // saved, then read again
		assertEquals("女", ((ButtonLayout) edit.findViewById(R.id.layout_usersex)).getTextContent());
		// This account never picked a birthday or region, and saving with another field changed
		// must not fill them with row labels or defaults.
		assertTrue(TextUtils.isEmpty(UserSession.getUserInfo().getBirthday()));
		assertTrue(TextUtils.isEmpty(UserSession.getUserInfo().getAddress()));
	}

	@Test
	public void aFollowedUserShowsInMyFollowsAndTheirFans() {
		TestBackend.login("13800000041", "123456");
		// Account 41 views uid 42; the follow click flips isFollowed once the request returns.
		StudentInfoActivity page = studentPage("42");
		assertEquals("TA的个人主页", text(page, R.id.text_view_title));
		page.findViewById(R.id.follow_image_view).performClick();
		TestBackend.idleUntil(() -> page.userInfo.isFollowed());
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		// The friends tab is shown first and lists the one followed user.
		MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
		assertEquals("小赵\n", rows(loaded(follows, R.id.follow_by_friends_view), R.id.search_user_name));
		((FollowByFriendFragment) follows.fragments[0]).onLoadMore(null); // page 2, 问题, then 好友: page 1 again
		// settle lets the load-more request finish before the tab switch, so the later reload
		// cannot race it.
		TestBackend.settle();
		follows.findViewById(R.id.follow_by_question).performClick();
		TestBackend.settle();
		follows.findViewById(R.id.follow_by_friends).performClick();
		// Still exactly one row: the tab shown again holds page 1 only, not page 1 plus what the
		// load-more added.
		assertEquals("小赵\n", rows(loaded(follows, R.id.follow_by_friends_view), R.id.search_user_name));

		// The controller is kept to drive a full stop and restart of this page later.
		ActivityController<StudentInfoActivity> ownPage = Robolectric.buildActivity(StudentInfoActivity.class,
				new Intent().putExtra("id", "41")).setup();
		StudentInfoActivity own = ownPage.get();
		TestBackend.idleUntil(() -> own.userInfo != null);
		assertEquals("我的动态", text(own, R.id.ta_community_dynamic));
		own.findViewById(R.id.linear_layout_more_dynamic).performClick();
		StudentInfoDynamicListActivity actions = Robolectric.buildActivity(StudentInfoDynamicListActivity.class,
				started(own, StudentInfoDynamicListActivity.class)).setup().get();
		// The dynamic list holds one card, the follow just made, with its tip text and the
		// followed user's name.
		ListView list = loaded(actions, R.id.content_view);
		assertEquals("我关注了\n", rows(list, R.id.follow_tip_text_view));
		assertEquals("小赵\n", rows(list, R.id.name_text_view));
		// Blanking the uid in the backend's actions table removes the user's actions from what the
		// server returns next.
		for (Map<String, Object> action : TestBackend.start().rows("actions")) {
			if ("41".equals(action.get("uid"))) {
				action.put("uid", ""); // gone from the server: the page, shown again, drops its card
			}
		}
		// The restart path makes the page load its dynamics again; with none left, the dynamic
		// block is hidden.
		ownPage.pause().stop().restart().start().resume();
		TestBackend.idleUntil(() -> own.findViewById(R.id.linear_layout_dynamic).getVisibility() == View.GONE);

		// As uid 42, the follows count on the own page counts those following them, and tapping it
		// opens the fan list with the follower's name.
		TestBackend.login("13800000042", "123456");
		StudentInfoActivity followed = studentPage("42");
		TestBackend.idleUntil(() -> "1".equals(text(followed, R.id.personal_follows)));
		followed.findViewById(R.id.personal_follows).performClick();
		NewsFensiDetailsActivity fans = Robolectric.buildActivity(NewsFensiDetailsActivity.class,
				started(followed, NewsFensiDetailsActivity.class)).setup().get();
		assertEquals("小陈\n", rows(loaded(fans, R.id.news_fensi_view), R.id.search_user_name));
	}

	@Test
	public void myQuestionsAndAnswersAreListed() {
		TestBackend.login("13800000043", "123456");
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		main.findViewById(R.id.radio_btn_4).performClick();
		// The me tab's menu is inflated after the tab click, so the test waits for it before
		// tapping.
		TestBackend.idleUntil(() -> main.findViewById(R.id.menu_my_question) != null);
		main.findViewById(R.id.menu_my_question).performClick();
		MyRequestActivity questions = Robolectric
				.buildActivity(MyRequestActivity.class, started(main, MyRequestActivity.class)).setup().get();
		assertEquals("我的提问", text(questions, R.id.text_view_title));
		// Both questions of this account, in the order the list shows by default.
		assertEquals("加拿大本科学签一般需要多久？\n英国硕士转专业申请商科可行吗？\n",
				rows(loaded(questions, R.id.follow_by_question_view), R.id.search_content_title));

		main.findViewById(R.id.menu_my_answer).performClick();
		MyAnswerActivity answers = Robolectric
				.buildActivity(MyAnswerActivity.class, started(main, MyAnswerActivity.class)).setup().get();
		ListView list = loaded(answers, R.id.content_view);
		assertEquals("申请美国研究生需要工作经验吗？\n在国内读预科对申请国外本科有帮助吗？\n", rows(list, R.id.question_content));
		answers.onLoadMore(null); // no page 2; the other order then starts at page 1
		TestBackend.settle();
		// Sorting by likes puts the count 5 row first and the count 1 row second, which reverses
		// the default order of the two questions.
		answers.findViewById(R.id.order_by_zan).performClick();
		TestBackend.idleUntil(() -> "5\n1\n".equals(rows(list, R.id.count)));
		assertEquals("在国内读预科对申请国外本科有帮助吗？\n申请美国研究生需要工作经验吗？\n", rows(list, R.id.question_content));
	}

	@Test
	public void followedQuestionsAndTopicsShowInMyFollows() {
		TestBackend.login("13800000045", "123456");
		// The page of uid 43 shows the section titles for another user, and its more-answers link
		// opens the answer list with its own title.
		StudentInfoActivity asker = studentPage("43");
		assertEquals("TA的提问", text(asker, R.id.ta_question_text_view));
		asker.findViewById(R.id.linear_layout_more_answer).performClick();
		assertEquals("TA的回答", text(Robolectric.buildActivity(CounselorMoreAnswerActivity.class,
				started(asker, CounselorMoreAnswerActivity.class)).setup().get(), R.id.text_view_title));
		// The first answer's question title on the page is the one tapped next to open the
		// question detail.
		assertEquals("申请美国研究生需要工作经验吗？", text(asker, R.id.answer_question_title_text_view));
		asker.findViewById(R.id.question_title_content).performClick();
		QuestionDetailActivity detail = Robolectric
				.buildActivity(QuestionDetailActivity.class, started(asker, QuestionDetailActivity.class)).setup().get();
		TagGroup tags = (TagGroup) detail.findViewById(R.id.tags);
		// Tags arrive with the question's data, so the test waits for at least one before
		// following and tapping.
		TestBackend.idleUntil(() -> tags.getChildCount() > 0);
		detail.findViewById(R.id.follow_question).performClick();
		// The follow button's text changes once the follow request succeeds.
		TestBackend.idleUntil(() -> "取消关注".equals(text(detail, R.id.text_view_follow)));
		tags.getChildAt(0).performClick();
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, started(detail, TopicActivity.class))
				.setup().get();
		// The topic page first shows the follow label, then the followed label after the click
		// succeeds.
		TestBackend.idleUntil(() -> "关注".equals(text(topic, R.id.text_view_submit)));
		topic.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(() -> "已关注".equals(text(topic, R.id.text_view_submit)));

		// A fresh follow screen lists only what this account followed: one question and one topic.
		MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
		follows.findViewById(R.id.follow_by_question).performClick();
		assertEquals("加拿大本科学签一般需要多久？\n",
				rows(loaded(follows, R.id.follow_by_question_view), R.id.search_content_title));
		((FollowByQuestionFragment) follows.fragments[1]).onLoadMore(null); // page 2 of questions, then topics: page 1
		TestBackend.settle();
		follows.findViewById(R.id.follow_by_topic).performClick();
		assertEquals("签证\n", rows(loaded(follows, R.id.follow_by_topic_view), R.id.search_content_title));
		((FollowByTopicFragment) follows.fragments[2]).onLoadMore(null); // each tab shown again: its page 1
		TestBackend.settle();
		// After load-more on both tabs, showing each again gives the same single row, so neither
		// list keeps rows from the extra page.
		follows.findViewById(R.id.follow_by_question).performClick();
		assertEquals("加拿大本科学签一般需要多久？\n",
				rows(loaded(follows, R.id.follow_by_question_view), R.id.search_content_title));
		follows.findViewById(R.id.follow_by_topic).performClick();
		assertEquals("签证\n", rows(loaded(follows, R.id.follow_by_topic_view), R.id.search_content_title));
	}

	@Test
	public void beforeAnyRowCameTheListsTakeAPullAndTheProfileATap() {
		TestBackend.login("13800000045", "123456");
		// The network info is saved so it can be restored for the second half of the test.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null); // the first pages do not come
		ActivityController<MyFollowActivity> screen = Robolectric.buildActivity(MyFollowActivity.class).setup();
		// The tab order matches the fragments array, index 0 friends, 1 questions, 2 topics, so
		// fragments[i] is the list the click just showed.
		int[] tabs = { R.id.follow_by_friends, R.id.follow_by_question, R.id.follow_by_topic };
		for (int i = 0; i < tabs.length; i++) {
			screen.get().findViewById(tabs[i]).performClick();
			TestBackend.settle();
			((PullToRefreshLayout.OnRefreshListener) screen.get().fragments[i]).onLoadMore(null);
			TestBackend.settle();
		}
		MyRequestActivity questions = Robolectric.buildActivity(MyRequestActivity.class).setup().get();
		TestBackend.settle();
		// The same holds for my questions: a load-more with no rows loaded yet.
		questions.onLoadMore(null);
		TestBackend.settle();
		StudentInfoActivity own = Robolectric.buildActivity(StudentInfoActivity.class, new Intent().putExtra("id", "45"))
				.setup().get();
		// Tapping the follows count before the profile loaded must leave the page open rather than
		// closing it.
		own.findViewById(R.id.personal_follows).performClick();
		TestBackend.settle();
		assertFalse(own.isFinishing());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The questions tab is shown before recreation, yet the recreated screen starts again on
		// the friends tab.
		screen.get().findViewById(R.id.follow_by_question).performClick();
		TestBackend.settle();
		screen.recreate(); // turned: the friends tab again, made anew
		// Pending fragment transactions run now so the container's children reflect the recreated
		// state.
		screen.get().getSupportFragmentManager().executePendingTransactions();
		// Exactly one child: the restored fragment and a newly added one are not stacked in the
		// container.
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.frame_container)).getChildCount());
		assertNotNull(screen.get().findViewById(R.id.follow_by_friends_view));
	}

	@Test
	public void followingAgainStopsItAndOnlyCounselorsMessageStudents() {
		TestBackend.login("13800000046", "123456");
		// Account 46 follows uid 47; a new page for 47 is then built so the count comes fresh from
		// the backend.
		StudentInfoActivity page = studentPage("47");
		page.findViewById(R.id.follow_image_view).performClick();
		TestBackend.idleUntil(() -> page.userInfo.isFollowed());
		StudentInfoActivity followed = studentPage("47");
		TestBackend.idleUntil(() -> "1".equals(text(followed, R.id.personal_follows)));
		// Clicking follow again on the first page, already followed, unfollows, and a fresh page
		// shows the count back at 0.
		page.findViewById(R.id.follow_image_view).performClick();
		TestBackend.idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		StudentInfoActivity unfollowed = studentPage("47");
		TestBackend.idleUntil(() -> "0".equals(text(unfollowed, R.id.personal_follows)));
		// A student messaging a student gets a toast and no chat screen.
		page.findViewById(R.id.send_msg).performClick();
		assertEquals("学生之间不能发私信", ShadowToast.getTextOfLatestToast());

		// This account opens the chat for uid 47, with the uid passed as the "uid" extra.
		TestBackend.login("13800000002", "123456");
		StudentInfoActivity byCounselor = studentPage("47");
		byCounselor.findViewById(R.id.send_msg).performClick();
		assertEquals("47", started(byCounselor, NewsSixinChatActivity.class).getStringExtra("uid"));

		TestBackend.login("13800000047", "123456");
		// After the unfollow, uid 47 has no fans, so the empty-state view is shown.
		NewsFensiDetailsActivity fans = Robolectric.buildActivity(NewsFensiDetailsActivity.class).setup().get();
		TestBackend.idleUntil(() -> fans.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theNameAndSignatureEditorsKeepTheirLengthAndTheEmailItsForm() {
		// The name editor has a 7-character limit: content of 9 characters is cut to 7 on load,
		// and an appended character is refused with a dialog.
		EditUserInfoDetailsActivity name = details("用户名", "一二三四五六七八九");
		EditText input = (EditText) name.findViewById(R.id.input_edit_content);
		assertEquals("一二三四五六七", input.getText().toString());
		input.getText().append("八");
		assertEquals("一二三四五六七", input.getText().toString());
		assertEquals("不能超过7个字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The signature editor allows 15 characters: the 15th fits and the counter reads 15/15,
		// while the 16th is refused.
		EditUserInfoDetailsActivity signature = details("签名", "一二三四五六七八九十一二三四");
		EditText line = (EditText) signature.findViewById(R.id.input_edit_content);
		line.getText().append("五");
		assertEquals("15/15", text(signature, R.id.btn_word_num));
		line.getText().append("六");
		assertEquals("一二三四五六七八九十一二三四五", line.getText().toString());
		assertEquals("不能超过15个字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		EditUserInfoDetailsActivity email = details("邮箱", "");
		((EditText) email.findViewById(R.id.input_edit_content)).setText("zhou@");
		email.findViewById(R.id.text_view_submit).performClick();
		assertEquals("邮箱格式不正确!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(email.isFinishing());
		// Saving a valid email needs a logged-in account; a domain with several dots and a
		// six-letter last label is accepted.
		TestBackend.login("13800000044", "123456");
		EditUserInfoDetailsActivity valid = details("邮箱", "");
		((EditText) valid.findViewById(R.id.input_edit_content)).setText("sun.xiao@mail.school.museum");
		valid.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(valid::isFinishing);
	}

	@Test
	public void theMeTabAsksAGuestToLogInAndLeadsToSettingsAndTheCustomerPage() {
		// With the session cleared, the header prompts for login.
		UserSession.clear();
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		main.findViewById(R.id.radio_btn_4).performClick();
		TestBackend.idleUntil(() -> main.findViewById(R.id.layout_toptitle) != null);
		assertEquals("未登录（点击登录）", text(main.findViewById(R.id.layout_toptitle), R.id.text_view_name));
		// My answers needs a login and opens the login screen, while settings and the customer
		// page open for a guest.
		main.findViewById(R.id.menu_my_answer).performClick();
		started(main, UserLoginActivity.class);
		main.findViewById(R.id.menu_setting).performClick();
		started(main, SettingActivity.class);
		main.findViewById(R.id.menu_koubei).performClick();
		started(main, KeHuBaoActivity.class);
	}

	/**
	 * The title decides which field's rules the editor applies, such as the 7 or 15 character
	 * limits or the email check, and the content is the value it starts with.
	 */
	private static EditUserInfoDetailsActivity details(String title, String content) {
		return Robolectric.buildActivity(EditUserInfoDetailsActivity.class,
				new Intent().putExtra("title", title).putExtra("content", content)).setup().get();
	}
}
