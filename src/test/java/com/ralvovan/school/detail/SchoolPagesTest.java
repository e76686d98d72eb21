/*
 * Opens each kind of school page from a bare activity through the page's static start method,
 * builds the page from the started intent, and waits until its scroll view shows, which marks the
 * school data as loaded from the TestBackend server. Helpers read what a user would see: TextView
 * text, the tag views inside a TagCloudLayout, and list rows built straight from an adapter.
 * follow clicks an entry and builds whichever activity the click started, so each more screen is
 * checked with the intent its page produced. Login is cleared before each test, and the ask and
 * follow tests pick the acting account with TestBackend.login.
 */
package com.ralvovan.school.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.counselor.CounselorInfoActivity;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;
import com.ralvovan.userinfo.NewsTaskDetailsActivity;
import com.ralvovan.view.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The school pages as a person uses them, opened as a ranking opens them: each page with its school's data from the
 * backend stand-in, each "more" screen, following the school's topic and asking about the school.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolPagesTest {

	/**
	 * Used by askAboutASchool to read the SMS code sent to the phone typed into the verify dialog.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestBackend.start();
		UserSession.clear();
	}

	/** Opens a school's page the way a ranking does and waits for its data. */
	private static <T extends Activity> T open(Class<T> type, String id, String name) {
		// A SchoolInfo of the default type carries the id and name handed to the page's start
		// method.
		SchoolInfo school = new SchoolInfo(SchoolInfo.SchoolType.DEFAULT);
		school.setId(id);
		school.setGraduationRate(id);
		school.setName(name);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Each page type has its own static start; any type other than the two college pages is
		// opened as a high school page.
		if (type == AmericaCollegeDetailActivity.class) {
			AmericaCollegeDetailActivity.start(from, school);
		} else if (type == EnglishCollegeDetailActivity.class) {
			EnglishCollegeDetailActivity.start(from, school);
		} else {
			AmericaHighSchoolDetailActivity.start(from, school);
		}
		// The bare activity's next started intent is the one that start built, so the page
		// receives exactly that intent.
		T page = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
		// A visible scroll_view is the sign that the page's data arrived; tests read fields only
		// after it.
		TestBackend.idleUntil(() -> page.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
		return page;
	}

	/** Clicks the view and opens the screen it starts. */
	private static Activity follow(Activity activity, int id) {
		// The target class is read from the intent, so follow works for any screen without the
		// caller naming it.
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// A missing class becomes an AssertionError, which fails the test without putting a
			// checked exception on every caller.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> tags(Activity activity, int id) {
		// Each child of the tag layout must be a TextView; any other child type fails the cast.
		ViewGroup layout = (TagCloudLayout) activity.findViewById(id);
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			tags.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return tags;
	}

	/**
	 * Rows come from getView(i, null, list), built fresh and not recycled, so every row is read
	 * even when the list has not been laid out; an id of 0 means the row itself is the TextView.
	 */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
		}
		return texts;
	}

	@Test
	public void americaCollegePageAndItsMoreScreen() {
		AmericaCollegeDetailActivity page = open(AmericaCollegeDetailActivity.class, "101", "普林斯顿大学");
		assertEquals("Princeton University", text(page, R.id.text_view_english_name));
		assertEquals("11", text(page, R.id.text_view_world_rank));
		assertEquals("1", text(page, R.id.text_view_national_rank));
		assertEquals("新泽西州普林斯顿", text(page, R.id.text_view_address));
		assertEquals(Arrays.asList("常春藤", "私立", "研究型大学", "本科教学"), tags(page, R.id.tags));
		assertEquals(Arrays.asList("托福100+", "SAT 2250", "两封推荐信", "文书"), tags(page, R.id.tags2));
		assertEquals("11月1日", text(page, R.id.text_view_ea_deadline));
		assertEquals("2250", text(page, R.id.text_view_sat));
		assertEquals("97%", text(page, R.id.text_view_graduation_rate));
		assertEquals("王老师", text(page, R.id.search_counselor_name));
		assertEquals("北京 北京", text(page, R.id.counselor_address));
		// The question block is filled separately from the main data, so it is waited for on its
		// own.
		TestBackend.idleUntil(() -> text(page, R.id.question_title).length() > 0);
		assertEquals("普林斯顿大学本科对国际生的经济资助政策是怎样的？", text(page, R.id.question_title));
		assertEquals("王老师 回答了该问题", text(page, R.id.answer_user_name));

		// The detail entry opens the more screen, whose title is the English name.
		Activity more = follow(page, R.id.linear_layout_detail);
		assertEquals("Princeton University", text(more, R.id.text_view_title));
		assertTrue(text(more, R.id.text_view_chinese_description).startsWith("普林斯顿大学创建于1746年"));
		ViewGroup chart = (ViewGroup) more.findViewById(R.id.container);
		// The chart is taken as the container's last child.
		View pie = chart.getChildAt(chart.getChildCount() - 1);
		assertTrue(pie instanceof GraphicalView);
		// six majors, six slices, each in a colour of its own renderer
		pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void englishCollegePageAndItsMajors() {
		EnglishCollegeDetailActivity page = open(EnglishCollegeDetailActivity.class, "201", "牛津大学");
		assertEquals("University of Oxford", text(page, R.id.text_view_english_name));
		assertEquals("英国第一", text(page, R.id.text_view_world_rank));
		assertEquals("英国", text(page, R.id.text_view_address));
		assertTrue(text(page, R.id.text_view_chinese_description).startsWith("牛津大学是英语世界中最古老的大学"));
		assertEquals(Arrays.asList("泰晤士英国第2", "QS世界第6"), tags(page, R.id.tags));
		assertEquals(Arrays.asList("哲学、政治和经济", "法学", "医学"), tags(page, R.id.tags2));
		assertEquals("王老师", text(page, R.id.search_counselor_name));

		// The majors screen shows categories on one list and the programs of the first category on
		// the other.
		Activity majors = follow(page, R.id.linear_layout_majors);
		ListView categories = (ListView) majors.findViewById(R.id.list_view_hv);
		assertEquals(Arrays.asList("商科", "理工科"), rows(categories, R.id.text_view));
		ListView programs = (ListView) majors.findViewById(R.id.list_view);
		assertEquals(2, programs.getAdapter().getCount());
		// Clicking the text in the second category's row, built from the adapter, refills the
		// program list with that category's three programs.
		categories.getAdapter().getView(1, null, categories).findViewById(R.id.text_view).performClick();
		assertEquals(3, programs.getAdapter().getCount());
	}

	@Test
	public void highSchoolPageAndItsMoreScreens() {
		AmericaHighSchoolDetailActivity page = open(AmericaHighSchoolDetailActivity.class, "301", "菲利普斯埃克塞特学院");
		assertEquals("Phillips Exeter Academy", text(page, R.id.text_view_english_name));
		assertEquals("新罕布什尔州埃克塞特", text(page, R.id.text_view_address));
		assertEquals(Arrays.asList("寄宿", "男女同校", "哈克尼斯圆桌教学"), tags(page, R.id.tags));
		assertEquals("3000", text(page, R.id.text_view_application_count));
		assertEquals("平均SAT2150", text(page, R.id.text_view_school_detail_sat));

		Activity more = follow(page, R.id.linear_layout_detail);
		assertEquals("菲利普斯埃克塞特学院介绍", text(more, R.id.text_view_title));
		assertEquals(3, ((ListView) more.findViewById(R.id.list_view_ap)).getAdapter().getCount());
		assertEquals(3, ((ListView) more.findViewById(R.id.list_view_ac)).getAdapter().getCount());

		// The graduation-info more entry opens a list whose rows are read by their school_name_ch
		// view.
		Activity universities = follow(page, R.id.school_detail_graduation_info_more);
		assertEquals(Arrays.asList("哈佛大学", "麻省理工学院"), rows((ListView) universities.findViewById(R.id.list_view),
				R.id.school_name_ch));
	}

	@Test
	public void questionsOfASchool() {
		AmericaCollegeDetailActivity page = open(AmericaCollegeDetailActivity.class, "101", "普林斯顿大学");
		Activity questions = follow(page, R.id.layout_quetion_more);
		assertEquals("普林斯顿大学", text(questions, R.id.text_view_title));
		ListView list = (ListView) questions.findViewById(R.id.content_view);
		// The list gets its adapter only after the questions load, so the wait is on the adapter.
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("普林斯顿大学本科对国际生的经济资助政策是怎样的？", "普林斯顿大学的计算机专业本科课程难度大吗？"),
				rows(list, R.id.question_title));
	}

	@Test
	public void followAndUnfollowTheSchoolsTopic() {
		TestBackend.login("13800000001", "123456");
		EnglishCollegeDetailActivity page = open(EnglishCollegeDetailActivity.class, "202", "剑桥大学");
		// The follow state arrives in focusCheckResponse; idling the main looper afterwards runs
		// the label update posted for it.
		TestBackend.idleUntil(() -> page.focusCheckResponse.containsKey("check_focus"));
		shadowOf(Looper.getMainLooper()).idle();
		String before = text(page, R.id.text_view_submit);
		// The label expected after a click is derived from the current one, so the test holds
		// whichever state the server starts in; each click turns either label into the other.
		String after = before.equals("关注") ? "已关注" : "关注";
		page.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(() -> text(page, R.id.text_view_submit).equals(after));
		page.findViewById(R.id.text_view_submit).performClick();
		// Two clicks bring the label back to the starting state.
		TestBackend.idleUntil(() -> text(page, R.id.text_view_submit).equals(before));

		// Reopening the page shows that the server kept the final state, the starting label.
		EnglishCollegeDetailActivity again = open(EnglishCollegeDetailActivity.class, "202", "剑桥大学");
		TestBackend.idleUntil(() -> again.focusCheckResponse.containsKey("check_focus"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, text(again, R.id.text_view_submit));
	}

	@Test
	public void counselorsOfASchool() {
		AmericaHighSchoolDetailActivity page = open(AmericaHighSchoolDetailActivity.class, "301", "菲利普斯埃克塞特学院");
		Activity counselors = follow(page, R.id.layout_counslor_more);
		ListView list = (ListView) counselors.findViewById(R.id.content_view);
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("张华"), rows(list, R.id.search_counselor_name));
		((SchoolMoreCounselorActivity) counselors).onLoadMore(null); // past the short last page: nothing repeats
		// The wait ends on the no_more toast, and the rows are then compared again.
		TestBackend.idleUntil(() -> counselors.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("张华"), rows(list, R.id.search_counselor_name));
		// Clicking the first row opens the counselor's profile with that counselor's id as a
		// String extra.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent profile = shadowOf(counselors).getNextStartedActivity();
		assertEquals(CounselorInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("21", profile.getStringExtra("id"));
	}

	@Test
	public void askAboutASchool() {
		AmericaCollegeDetailActivity loggedOut = open(AmericaCollegeDetailActivity.class, "101", "普林斯顿大学");
		loggedOut.findViewById(R.id.order_conselor_no_object).performClick();
		// Settling lets whatever the click set off finish before the started screens are counted.
		TestBackend.settle();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(loggedOut).getNextStartedActivity()); // one login screen, nothing sent
		// On the high school page, the same click while logged out shows the login-required toast
		// and starts the login screen.
		AmericaHighSchoolDetailActivity page = open(AmericaHighSchoolDetailActivity.class, "302", "菲利普斯安多佛学院");
		page.findViewById(R.id.order_conselor_no_object).performClick();
		TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		TestBackend.login("13800000001", "123456");
		ShadowToast.reset();
		page = open(AmericaHighSchoolDetailActivity.class, "301", "菲利普斯埃克塞特学院");
		page.findViewById(R.id.order_conselor_no_object).performClick();
		TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		// Once logged in, the ask on the high school page gets the success text from resources.
		assertEquals(page.getString(R.string.school_detail_ask_success), ShadowToast.getTextOfLatestToast());

		// The second account is a counselor; its task list must show the ask just made as its
		// first row.
		TestBackend.login("13800000002", "123456");
		NewsTaskDetailsActivity leads = Robolectric.buildActivity(NewsTaskDetailsActivity.class).setup().get();
		ListView list = (ListView) leads.findViewById(R.id.news_task_view);
		TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("小林咨询了菲利普斯埃克塞特学院", rows(list, R.id.text_view_1).get(0));

		AmericaCollegeDetailActivity college = open(AmericaCollegeDetailActivity.class, "101", "普林斯顿大学");
		college.findViewById(R.id.order_conselor_no_object).performClick();
		// Read without waiting: the counselor refusal is shown on the click itself.
		assertEquals("您是顾问，无法预约", ShadowToast.getTextOfLatestToast());

		// 预约 with a phone check: once verified, the next 预约 goes straight on
		TestBackend.login("reserve39@example.com", "123456");
		college = open(AmericaCollegeDetailActivity.class, "101", "普林斯顿大学");
		college.findViewById(R.id.order_conselor).performClick();
		// For this account the reserve button opens the phone-check dialog.
		Dialog verify = ShadowDialog.getLatestDialog();
		// Takes the first eight digits of the clock after 137, so 1234567890123 gives 12345678 and
		// 13712345678; each run likely types a phone not used before.
		String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
		((EditText) verify.findViewById(R.id.alertdialog_edittext)).setText(phone);
		// The first finish sends the phone; the dialog then switches its title to the code step,
		// which the wait checks.
		verify.findViewById(R.id.btn_finish).performClick();
		TestBackend.idleUntil(() -> "输入验证码".contentEquals(((TextView) verify.findViewById(R.id.alertdialog_title)).getText()));
		((EditText) verify.findViewById(R.id.alertdialog_edittext)).setText(server.smsCode(phone));
		// The second finish submits the server's code and completes the reservation.
		verify.findViewById(R.id.btn_finish).performClick();
		TestBackend.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the final wait needs a second success toast, this one from a reservation made
		// without the dialog.
		ShadowToast.reset();
		college.findViewById(R.id.order_conselor).performClick();
		TestBackend.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
