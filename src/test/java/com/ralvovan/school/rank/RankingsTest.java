/*
 * Drives each ranking screen through Robolectric against TestBackend, which setUp starts before
 * every test. A screen is built with buildActivity().setup(), and the test then waits with
 * TestBackend.idleUntil until the list at content_view_list_view has an adapter, because rows
 * arrive asynchronously. Most later changes are detected by the adapter being replaced: helpers
 * capture the current adapter before acting and wait for a different instance. The next-page test
 * instead waits for the count to grow. Row texts are read by asking the adapter for a fresh view
 * at each position, so rows that are not laid out on screen are read too.
 */
package com.ralvovan.school.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.school.detail.AmericaCollegeDetailActivity;
import com.ralvovan.school.detail.AmericaHighSchoolDetailActivity;
import com.ralvovan.school.detail.EnglishCollegeDetailActivity;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The rankings as a person uses them: opened from the ranking tiles, first pages in rank order, tab filters and the
 * filter popup, the next page, a school's page and the search by name, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

	@Before
	public void setUp() {
		// Runs before each test, so every screen opened below has a backend to load from; the
		// exact names and ranks asserted below depend on the data that backend returns.
		TestBackend.start();
	}

	private static <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		// When the wait ends, callers can read rows at once; until then the list has no adapter
		// and column() would have nothing to read.
		TestBackend.idleUntil(() -> list(activity).getAdapter() != null);
		return activity;
	}

	/** Opens the screen and turns it (made again from its saved state); waits for its list. */
	private static <T extends Activity> T turned(Class<T> type) {
		ActivityController<T> screen = Robolectric.buildActivity(type).setup();
		// Lets pending work from the first creation run before the recreate, so the rebuilt screen
		// starts from saved state rather than mid-load.
		TestBackend.settle();
		screen.recreate();
		// recreate() replaces the instance, so the controller is asked again for the new activity;
		// the one from setup() is the destroyed screen.
		T activity = screen.get();
		TestBackend.idleUntil(() -> list(activity).getAdapter() != null);
		// Exactly one child in the container means the fragment restored from saved state and any
		// newly added one do not both end up on screen.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
		return activity;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.content_view_list_view);
	}

	/** The text of a view in each shown row. */
	private static List<String> column(Activity activity, int id) {
		// getView with a null convertView inflates a new row for each position, so every item the
		// adapter holds is read. The id must name a TextView present in every row, or the cast or
		// the call on null fails.
		ListAdapter adapter = list(activity).getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list(activity)).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static List<String> ranks(Activity activity) {
		return column(activity, R.id.rank_text_view);
	}

	private static List<String> names(Activity activity) {
		return column(activity, R.id.chinese_name_text_view);
	}

	/**
	 * Both ends are inclusive: numbers(1, 10) gives "1" to "10", ten strings. If from is greater
	 * than to, the list is empty.
	 */
	private static List<String> numbers(int from, int to) {
		List<String> numbers = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			numbers.add(String.valueOf(i));
		}
		return numbers;
	}

	/** A view of the pop-up window shown last. */
	static View popupView(Activity activity, int id) {
		// The popup is added as a window of its own, so the newest root the window manager holds
		// is the popup, and findViewById searches only inside it.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		return windows.get(windows.size() - 1).findViewById(id);
	}

	/** Taps the middle of the second tab of the screen's expand view, as a finger does. */
	private static void tapSecondTab(Activity activity) {
		// The tab is found by position (child 1 of expand_view), not by id, so reordering the tabs
		// changes which one is tapped.
		View tab = ((ViewGroup) activity.findViewById(R.id.expand_view)).getChildAt(1);
		int[] at = new int[2];
		tab.getLocationInWindow(at);
		// Example: a tab at window position (200, 80) that is 100 by 40 is tapped at (250, 100).
		float x = at[0] + tab.getWidth() / 2f;
		float y = at[1] + tab.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		// A down and an up on the decor view go through normal touch dispatch and hit testing, so
		// the tap reaches whatever view lies at that point, not only the tab's click listener.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Click handling and popup showing are posted to the main looper, so it is idled before
		// any popup view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an entry of a tab's list and waits for the list to change. */
	private static void pick(Activity activity, ViewLeft tab, int position) {
		// Captured before the click so the wait can tell the new adapter from this one; a pick
		// that only changes data inside the same adapter would not end the wait.
		ListAdapter before = list(activity).getAdapter();
		((ListView) tab.getChildAt(0)).performItemClick(null, position, position);
		TestBackend.idleUntil(() -> list(activity).getAdapter() != before);
	}

	@Test
	public void tilesOpenTheFiveRankings() {
		// The next started activity is read once per tile, which removes it from the queue, so
		// each loop pass sees only the start its own tile caused.
		RankAccessActivity access = Robolectric.buildActivity(RankAccessActivity.class).setup().get();
		int[] tiles = { R.id.view_rank_america, R.id.view_rank_english, R.id.view_rank_america_high, R.id.view_rank_world,
				R.id.view_rank_major };
		Class<?>[] screens = { AmericaCollegeRankActivity.class, EnglishCollegeRankActivity.class,
				AmericaHighSchoolRankActivity.class, WorldRankActivity.class, MajorRankActivity.class };
		// tiles and screens are parallel arrays: index i of one belongs with index i of the other.
		for (int i = 0; i < tiles.length; i++) {
			access.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(access).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void firstPagesAreInRankOrderAlsoWhenTurned() {
		// Each screen is recreated before its ranks are read, so these checks cover the list
		// rebuilt from saved state.
		assertEquals(numbers(1, 10), ranks(turned(AmericaCollegeRankActivity.class)));
		assertEquals(numbers(1, 10), ranks(turned(EnglishCollegeRankActivity.class)));
		assertEquals(numbers(1, 10), ranks(turned(AmericaHighSchoolRankActivity.class)));
		assertEquals(numbers(1, 10), ranks(turned(MajorRankActivity.class)));
		// The world screen's first name is checked as well as its ranks, so a restored list is
		// also shown to keep its content, not only its numbering.
		WorldRankActivity world = turned(WorldRankActivity.class);
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), ranks(world));
		assertEquals("麻省理工学院", names(world).get(0));
	}

	@Test
	public void tabsAndFilterPopupChangeTheList() {
		AmericaCollegeRankActivity america = open(AmericaCollegeRankActivity.class);
		// Entry 2 of the school type tab narrows the list to exactly the four names below.
		pick(america, america.schoolTypeView, 2);
		assertEquals(Arrays.asList("威廉姆斯学院", "阿默斯特学院", "斯沃斯莫尔学院", "波莫纳学院"), names(america));
		pick(america, america.schoolTypeView, 0);
		pick(america, america.titleRankView, 4);
		assertEquals(Arrays.asList("麻省理工学院", "哈佛大学", "斯坦福大学"), names(america).subList(0, 3));
		assertEquals(Arrays.asList("1", "2", "3"), ranks(america).subList(0, 3));

		tapSecondTab(america); // 筛选, which opens the filter popup
		// Captured before the refused confirm; if that confirm had replaced the adapter, the wait
		// after the valid confirm would end at once.
		ListAdapter before = list(america).getAdapter();
		((EditText) popupView(america, R.id.edit_text_1)).setText("50");
		((EditText) popupView(america, R.id.edit_text_2)).setText("10");
		// A minimum of 50 with a maximum of 10 must be refused with a toast before any request is
		// made.
		popupView(america, R.id.btn_confirm).performClick();
		assertEquals("最小排名不能大于最大排名", ShadowToast.getTextOfLatestToast());
		((EditText) popupView(america, R.id.edit_text_1)).setText("");
		((EditText) popupView(america, R.id.edit_text_2)).setText("");
		((android.widget.CheckBox) popupView(america, R.id.check_box_2)).setChecked(true);
		// Both rank fields are emptied first, so only the check box filters this request.
		popupView(america, R.id.btn_confirm).performClick();
		TestBackend.idleUntil(() -> list(america).getAdapter() != before);
		assertEquals(Arrays.asList("加州大学伯克利分校"), names(america));

		EnglishCollegeRankActivity english = open(EnglishCollegeRankActivity.class);
		tapSecondTab(english);
		// Field 3 of the English popup; the list is expected to keep only schools at IELTS 7.5 and
		// above, as the check below shows.
		EditText ielts = (EditText) popupView(english, R.id.edit_text_3);
		// Keys are sent as key events rather than with setText, so the text goes through the
		// field's own key handling and becomes "7.5". Only ACTION_DOWN is sent.
		for (int key : new int[] { KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5 }) {
			ielts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		ListAdapter all = list(english).getAdapter();
		popupView(english, R.id.btn_confirm).performClick();
		TestBackend.idleUntil(() -> list(english).getAdapter() != all);
		assertEquals(Arrays.asList("剑桥大学"), names(english)); // IELTS 7.5 and above

		AmericaHighSchoolRankActivity high = open(AmericaHighSchoolRankActivity.class);
		// Entry 5 of the high school tab leaves exactly these four schools.
		pick(high, high.titleLeftView, 5);
		assertEquals(Arrays.asList("撒切尔中学", "凯特中学", "韦伯中学", "奥哈伊谷中学"), names(high));

		WorldRankActivity world = open(WorldRankActivity.class);
		pick(world, world.countryTab, 2);
		assertEquals(Arrays.asList("剑桥大学", "牛津大学", "伦敦大学学院", "帝国理工学院", "爱丁堡大学"), names(world));
		// Every row's country text must contain the country picked, not just the five names.
		assertTrue(column(world, R.id.country_text_view).stream().allMatch(c -> c.contains("英国")));

		MajorRankActivity major = open(MajorRankActivity.class);
		pick(major, major.majorFilterView, 1);
		assertEquals(Arrays.asList("宾夕法尼亚大学", "麻省理工学院", "纽约大学"), names(major));
	}

	@Test
	public void theNextPageFollowsOn() {
		AmericaCollegeRankActivity america = open(AmericaCollegeRankActivity.class);
		// onLoadMore is called directly on the fragment in the container, which is cast to the
		// listener, so no pull gesture is simulated.
		PullToRefreshLayout refresh = (PullToRefreshLayout) america.findViewById(R.id.refresh_view);
		Fragment fragment = america.getSupportFragmentManager().findFragmentById(R.id.container);
		((PullToRefreshLayout.OnRefreshListener) fragment).onLoadMore(refresh);
		// The next page is appended to the same adapter rather than replacing it, so this wait
		// uses the count.
		TestBackend.idleUntil(() -> list(america).getAdapter().getCount() > 10);
		// Ranks 1 to 20 in order show that page two starts at 11 with no gap or repeat.
		assertEquals(numbers(1, 20), ranks(america));
	}

	@Test
	public void aSchoolOpensItsPage() {
		// Each case holds the rank screen, the detail screen it opens, and the id and name extras
		// expected for the second row.
		Object[][] cases = { { AmericaCollegeRankActivity.class, AmericaCollegeDetailActivity.class, "102", "哈佛大学" },
				{ EnglishCollegeRankActivity.class, EnglishCollegeDetailActivity.class, "201", "牛津大学" },
				{ AmericaHighSchoolRankActivity.class, AmericaHighSchoolDetailActivity.class, "302", "菲利普斯安多佛学院" } };
		for (Object[] c : cases) {
			Activity rank = open((Class<? extends Activity>) c[0]);
			ListView list = list(rank);
			// Position 1 is the second row; a freshly inflated row view is passed because the list
			// may have no laid-out children.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			Intent intent = shadowOf(rank).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
			assertEquals(c[2], intent.getStringExtra("id"));
			assertEquals(c[3], intent.getStringExtra("chineseName"));
		}
	}

	@Test
	public void searchByName() {
		EnglishCollegeRankActivity english = open(EnglishCollegeRankActivity.class);
		// The search button starts SchoolSearchActivity for a result; the same intent is reused
		// below to build it and to hand its result back.
		english.findViewById(R.id.search).performClick();
		Intent intent = shadowOf(english).getNextStartedActivity();
		assertEquals(SchoolSearchActivity.class.getName(), intent.getComponent().getClassName());

		SchoolSearchActivity search = Robolectric.buildActivity(SchoolSearchActivity.class, intent).setup().get();
		EditText input = (EditText) search.findViewById(R.id.input_search);
		input.setText("帝国理工");
		// The IME search action alone must finish the search screen with a result, without any
		// button being clicked.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.isFinishing());
		ListAdapter before = list(english).getAdapter();
		// Robolectric does not route results between separately built activities, so the search
		// result is delivered to the rankings by hand.
		shadowOf(english).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		TestBackend.idleUntil(() -> list(english).getAdapter() != before);
		assertEquals(Arrays.asList("帝国理工学院"), names(english));

		// A new search screen built without an intent lists the earlier query first, so the
		// history outlives the screen that stored it.
		SchoolSearchActivity again = Robolectric.buildActivity(SchoolSearchActivity.class).setup().get();
		assertEquals("帝国理工", ((ListView) again.findViewById(R.id.history_list_view)).getAdapter().getItem(0));
	}
}
