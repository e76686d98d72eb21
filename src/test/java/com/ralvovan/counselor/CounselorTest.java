/*
 * Tests the counselor screens against the backend's seed counselors. SearchCounselorActivity lists
 * counselors in pages, filters them through the tabs of its ExpandTabView (country, city, order)
 * and searches by name from the keyboard's search action. CounselorInfoActivity, opened from the
 * list or by an Intent with id and name, loads a counselor's answers, cases and services and links
 * to the "more" screens. Follow, message and reserve need a logged-in user; reserving checks a
 * phone code the server issues. ChooseTeacherActivity returns the picked counselor as a result.
 * Each wait goes through TestBackend.idleUntil, because the screens fill asynchronously.
 */
package com.ralvovan.counselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;
import com.ralvovan.successcase.CaseDetailActivity;
import com.ralvovan.userinfo.EditUserInfoDetailsActivity;
import com.ralvovan.userinfo.EditUserPageActivity;
import com.ralvovan.userinfo.NewsSixinChatActivity;
import com.ralvovan.view.ExpandTabView;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding a counselor (filters, order, name, pages), the counselor page with its "more" screens, follow, message and
 * reserve, and the counselor search used when asking; against the backend stand-in and its seed counselors.
 */
@RunWith(RobolectricTestRunner.class)
public class CounselorTest {

	/**
	 * Kept to read the SMS code the backend issued for a phone number.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestBackend.start();
		// Clears any login left in the session, so each test starts logged out until it calls
		// TestBackend.login.
		UserSession.clear();
	}

	@Test
	public void filtersByCountryAndCityOrdersAndPages() {
		SearchCounselorActivity activity = Robolectric.buildActivity(SearchCounselorActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.counselor_view);
		// The first page must show at least ten counselors before the test goes on.
		List<UserInfo> all = shown(list, 10);
		assertEquals(10, all.size());

		// Loading the next page must add counselors without repeating any: each uid goes into a
		// set, and a uid already there fails with "listed twice".
		activity.onLoadMore(null);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() > 10);
		Set<String> uids = new HashSet<String>();
		for (UserInfo user : shown(list, 0)) {
			assertTrue("listed twice: " + user.getUid(), uids.add(user.getUid()));
		}

		// Picking 美国 also sets that tab's button text; the seed data puts 李明 and 刘洋 under it but
		// not 张华.
		choose(activity, 0, activity.countryView, "美国");
		assertEquals("美国", ((ExpandTabView) activity.findViewById(R.id.total_countries)).getButtonText(0));
		List<String> names = names(shown(list, 0));
		assertTrue(names.toString(), names.contains("李明") && names.contains("刘洋") && !names.contains("张华"));

		// The city filter narrows the country filter further: only counselors whose address starts
		// with 北京 stay.
		choose(activity, 1, activity.cityView, "北京");
		names = names(shown(list, 0));
		assertTrue(names.toString(), names.contains("李明") && !names.contains("刘洋") && !names.contains("周婷"));
		for (UserInfo user : shown(list, 0)) {
			assertTrue(user.getAddress(), user.getAddress().startsWith("北京"));
		}

		choose(activity, 0, activity.countryView, "全部国家");
		choose(activity, 1, activity.cityView, "全部区域");
		// With both filters back on their "all" entries, sorting by 案例最多 puts 刘洋 first, and each
		// help-student count is at least the next one's.
		choose(activity, 2, activity.sortView, "案例最多");
		List<UserInfo> byOffers = shown(list, 0);
		assertEquals("刘洋", byOffers.get(0).getName());
		for (int i = 1; i < byOffers.size(); i++) {
			assertTrue(Integer.parseInt(byOffers.get(i - 1).getHelpStudentNum()) >= Integer
					.parseInt(byOffers.get(i).getHelpStudentNum()));
		}
	}

	@Test
	public void searchesCounselorsByName() {
		SearchCounselorActivity activity = Robolectric.buildActivity(SearchCounselorActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.counselor_view);
		shown(list, 10);
		activity.searchInput.setText("刘洋");
		// Sending IME_ACTION_SEARCH to the input runs the name search as the keyboard's search key
		// would; the list shrinks below the ten of the first page.
		activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() < 10);
		assertEquals("[刘洋]", names(shown(list, 0)).toString());

		activity.searchInput.setText("没有这个顾问");
		activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A name with no match shows error_view.
		TestBackend.idleUntil(() -> activity.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
	}

	@Test
	public void opensCounselorPageAndItsMoreScreens() {
		SearchCounselorActivity search = Robolectric.buildActivity(SearchCounselorActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.counselor_view);
		// The row is found by name rather than fixed position, so the click works whatever order
		// the list has.
		shadowOf(list).performItemClick(names(shown(list, 10)).indexOf("王老师"));
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(CounselorInfoActivity.class.getName(), intent.getComponent().getClassName());

		CounselorInfoActivity page = Robolectric.buildActivity(CounselorInfoActivity.class, intent).setup().get();
		ListView answers = (ListView) page.findViewById(R.id.list_view_answers);
		ListView cases = (ListView) page.findViewById(R.id.list_view_cases);
		// Both lists are filled asynchronously; the header values and counts below come from that
		// counselor's seed data.
		TestBackend.idleUntil(() -> answers.getAdapter() != null && cases.getAdapter() != null);
		assertEquals("王老师", text(page, R.id.counselor_name));
		assertEquals("120", text(page, R.id.counselor_offer_num));
		assertEquals("位学生实现美国梦", text(page, R.id.tv_advisor_country));
		assertEquals(2, ((ListView) page.findViewById(R.id.list_view_services)).getAdapter().getCount());
		assertEquals(2, cases.getAdapter().getCount());

		// Each "more" link starts its screen; the test builds that screen from the Intent the page
		// started.
		page.findViewById(R.id.layout_more_success).performClick();
		CounselorMoreSuccessCaseActivity moreCases = Robolectric.buildActivity(CounselorMoreSuccessCaseActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		ListView caseList = (ListView) moreCases.findViewById(R.id.more_success_case_view);
		TestBackend.idleUntil(() -> caseList.getAdapter() != null);
		assertTrue(caseList.getAdapter().getCount() > 2);
		shadowOf(caseList).performItemClick(0);
		assertEquals(CaseDetailActivity.class.getName(),
				shadowOf(moreCases).getNextStartedActivity().getComponent().getClassName());

		page.findViewById(R.id.layout_answer).performClick();
		CounselorMoreAnswerActivity moreAnswers = Robolectric.buildActivity(CounselorMoreAnswerActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		ListView answerList = (ListView) moreAnswers.findViewById(R.id.more_answer_view);
		TestBackend.idleUntil(() -> answerList.getAdapter() != null);
		// The more-answers screen must list more answers than the page's own answer list.
		assertTrue(answerList.getAdapter().getCount() > answers.getAdapter().getCount());

		// The services and topics screens are opened directly with the "id" extra, the same key
		// open() passes.
		Intent more = new Intent().putExtra("id", "2");
		CounselorMoreServiceActivity services = Robolectric.buildActivity(CounselorMoreServiceActivity.class, more)
				.setup().get();
		ListView serviceList = (ListView) services.findViewById(R.id.counselor_service_view);
		TestBackend.idleUntil(() -> serviceList.getAdapter() != null);
		assertEquals(2, serviceList.getAdapter().getCount());

		CounselorMoreTopicActivity topics = Robolectric.buildActivity(CounselorMoreTopicActivity.class, more)
				.setup().get();
		ListView topicList = (ListView) topics.findViewById(R.id.more_topic_view);
		TestBackend.idleUntil(() -> topicList.getAdapter() != null);
		assertEquals("美国本科", ((TopicInfo) topicList.getAdapter().getItem(0)).getName());
	}

	@Test
	public void followsAndMessagesCounselor() {
		// A logged-in user is needed to follow and message; uid 21 is opened as 张华.
		TestBackend.login("reserve39@example.com", "123456");
		CounselorInfoActivity page = open("21", "张华");
		TextView follow = (TextView) page.findViewById(R.id.btn_follow_counselor);
		String before = follow.getText().toString();
		// Follow toggles: the first click must change the button text and the second must bring
		// the original text back.
		follow.performClick();
		TestBackend.idleUntil(() -> !follow.getText().toString().equals(before));
		follow.performClick();
		TestBackend.idleUntil(() -> follow.getText().toString().equals(before));

		page.findViewById(R.id.btn_message_counselor).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsSixinChatActivity.class.getName(), chat.getComponent().getClassName());
		// Messaging starts the chat screen with the counselor's uid in the "uid" extra.
		assertEquals("21", chat.getStringExtra("uid"));
	}

	@Test
	public void reservesWithThePhoneCodeOnly() {
		TestBackend.login("reserve38@example.com", "123456");
		CounselorInfoActivity page = open("22", "刘洋");
		// "139" plus the first eight digits of nanoTime gives an eleven-digit phone that changes
		// from run to run, so the server sees a phone not used before.
		String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);

		Dialog dialog = askCode(page, phone);
		String code = server.smsCode(phone);
		// Keeps the first five characters of the issued code and changes the sixth, '0' to '1' and
		// anything else to '0': "482913" becomes "482910", so the code differs in one digit only.
		enterCode(dialog, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		dialog = askCode(page, phone);
		// A fresh code for the same phone, entered as issued, reserves and stores the phone on the
		// session's user.
		enterCode(dialog, server.smsCode(phone));
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, UserSession.getUserInfo().getPhone());

		ShadowToast.reset();
		// With the phone on the user, another reserve click ends in 预约成功 again; toasts were reset
		// so the earlier toast cannot satisfy the wait.
		page.findViewById(R.id.btn_order_counselor).performClick();
		TestBackend.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void choosesCounselorToAsk() {
		ChooseTeacherActivity activity = Robolectric.buildActivity(ChooseTeacherActivity.class).setup().get();
		TestBackend.idleUntil(() -> activity.teacherListView.getAdapter() != null);
		EditText input = (EditText) activity.findViewById(R.id.input_search_teacher);
		input.setText("刘");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Searching 刘 leaves exactly one counselor in the list.
		TestBackend.idleUntil(() -> activity.teacherListView.getAdapter().getCount() == 1);
		shadowOf(activity.teacherListView).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("22", shadowOf(activity).getResultIntent().getStringExtra("uid"));
		// Picking the counselor returns RESULT_OK with its uid and user_name as extras.
		assertEquals("刘洋", shadowOf(activity).getResultIntent().getStringExtra("user_name"));
	}

	/** Opens the tab's pop-up and picks the entry with the text. */
	private static void choose(SearchCounselorActivity activity, int tab, ViewLeft options, String text) {
		// The three filter tabs are the children of total_countries, in the order country, city,
		// sort.
		ExpandTabView tabs = (ExpandTabView) activity.findViewById(R.id.total_countries);
		tabs.getChildAt(tab).performClick();
		ListView list = (ListView) options.getChildAt(0);
		// The pop-up's list is waited on until it has more than one entry, so the entry sought is
		// loaded before the search.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() > 1);
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(((TextEntity) list.getAdapter().getItem(i)).getText())) {
				// The last entry with the text wins; if none matches, the assertion below fails
				// with the text as its message.
				position = i;
			}
		}
		assertTrue(text, position >= 0);
		ListView counselors = (ListView) activity.findViewById(R.id.counselor_view);
		// The helper waits for a new adapter instance on the counselor list, so it depends on each
		// filter change setting a new adapter rather than updating the old one in place.
		Object before = counselors.getAdapter();
		shadowOf(list).performItemClick(position);
		TestBackend.idleUntil(() -> counselors.getAdapter() != before);
	}

	/** The counselors the list shows, once it shows at least min of them. */
	private static List<UserInfo> shown(ListView list, int min) {
		// With min 0 this only waits for an adapter to be set; the items are read as UserInfo in
		// list order.
		TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= min);
		List<UserInfo> users = new ArrayList<UserInfo>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			users.add((UserInfo) list.getAdapter().getItem(i));
		}
		return users;
	}

	@Test
	public void aCounselorSeesHisOwnPageToEdit() {
		// A counselor viewing his own page sees 编辑 in place of the follow actions' title and his
		// own answer heading.
		TestBackend.login("13800000002", "123456");
		CounselorInfoActivity page = open("2", "王老师");
		assertEquals("编辑", text(page, R.id.text_view_submit));
		assertEquals(page.getString(R.string.myanswer), text(page, R.id.title_answer));

		// a counselor without an introduction writes one: the page shows it when it comes back
		TestBackend.login("13800000055", "123456");
		CounselorInfoActivity own = open("55", "李老师");
		// Counselor 55 starts with no introduction, so my_introduce is hidden.
		assertEquals(View.GONE, own.findViewById(R.id.my_introduce).getVisibility());
		own.findViewById(R.id.text_view_submit).performClick();
		Intent editIntent = shadowOf(own).getNextStartedActivity();
		EditUserPageActivity edit = Robolectric.buildActivity(EditUserPageActivity.class, editIntent).setup().get();
		edit.findViewById(R.id.layout_counselor_introduce).performClick();
		EditUserInfoDetailsActivity details = Robolectric.buildActivity(EditUserInfoDetailsActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		((EditText) details.findViewById(R.id.input_edit_content)).setText("十年美国本科申请经验");
		details.findViewById(R.id.text_view_submit).performClick();
		// Submitting the introduction finishes the details screen once the save has gone through.
		TestBackend.idleUntil(details::isFinishing);
		// Delivering RESULT_OK for the edit Intent makes the page reload; the introduction then
		// shows with the saved text.
		shadowOf(own).receiveResult(editIntent, Activity.RESULT_OK, null);
		TestBackend.idleUntil(() -> own.findViewById(R.id.my_introduce).getVisibility() == View.VISIBLE);
		assertEquals("十年美国本科申请经验", text(own, R.id.text_view_counselor_intruduce));
	}

	private static List<String> names(List<UserInfo> users) {
		List<String> names = new ArrayList<String>();
		for (UserInfo user : users) {
			names.add(user.getName());
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static CounselorInfoActivity open(String uid, String name) {
		// The page reads the counselor from the "id" and "name" extras.
		Intent intent = new Intent().putExtra("id", uid).putExtra("name", name);
		CounselorInfoActivity page = Robolectric.buildActivity(CounselorInfoActivity.class, intent).setup().get();
		// A non-empty offer count marks the counselor's data as loaded.
		TestBackend.idleUntil(() -> ((TextView) page.findViewById(R.id.counselor_offer_num)).length() > 0);
		return page;
	}

	/** Clicks reserve, types the phone into the dialog and asks for its code; returns the dialog. */
	private static Dialog askCode(CounselorInfoActivity page, String phone) {
		// Reserving opens a dialog whose first step takes the phone; btn_finish asks the server
		// for a code.
		page.findViewById(R.id.btn_order_counselor).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.alertdialog_edittext)).setText(phone);
		dialog.findViewById(R.id.btn_finish).performClick();
		// The same dialog is reused for the code: its title changes to 输入验证码 once the code was
		// requested.
		TestBackend.idleUntil(() -> "输入验证码".equals(
				((TextView) dialog.findViewById(R.id.alertdialog_title)).getText().toString()));
		return dialog;
	}

	private static void enterCode(Dialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.alertdialog_edittext)).setText(code);
		// Toasts are reset before submitting so the wait below sees only the reply to this code.
		ShadowToast.reset();
		dialog.findViewById(R.id.btn_finish).performClick();
		// The dialog closes at once on submit, before the server's reply arrives as a toast.
		assertFalse(dialog.isShowing());
		TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}
}
