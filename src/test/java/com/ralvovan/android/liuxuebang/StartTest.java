/*
 * Drives the app's start under Robolectric. A first launch pages through the splash intro, cancels
 * the tag dialog and replays the splash's Intent into MainAcitity, whose four tabs are checked
 * against the rows the test backend holds. A later launch, with last_version already stored, skips
 * the intro and only runs the update check. Without a network the start shows the no-network toast
 * and still opens the main window. The helpers search the decor view for the view that is actually
 * on screen, so a view with the same id that is not shown is passed over.
 */
package com.ralvovan.android.liuxuebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.adapter.CommunityQuestionAdapter;
import com.ralvovan.dal.AdmissionCase;
import com.ralvovan.dal.Question;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the splash on a first and on a later launch, then the main window with its four tabs, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Backend returned by TestBackend.start(); tests read its tables to compute expected values
	 * instead of fixing them in the test.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestBackend.start();
		// Clearing the session matters because a stored last_version decides whether
		// SplashActivity shows the intro pager.
		UserSession.clear();
	}

	@Test
	public void firstLaunchLeadsThroughIntroAndTagsToTabsWithServerData() {
		// setup() takes the activity through create, start and resume; with no last_version the
		// intro pager is shown.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last of the four pages (index 3); the start button only becomes findable
		// once that page is laid out, hence the wait.
		pager.setCurrentItem(3);
		TestBackend.idleUntil(() -> splash.findViewById(R.id.start) != null);
		splash.findViewById(R.id.start).performClick();
		// Start opens the tag dialog; cancelling it must still finish the splash and start
		// MainAcitity.
		Dialog tags = ShadowDialog.getLatestDialog();
		assertTrue(tags.isShowing());
		tags.findViewById(R.id.cancel).performClick();
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainAcitity.class.getName(), next.getComponent().getClassName());

		// Building the main window from the captured Intent gives it the same extras the splash
		// sent.
		ActivityController<MainAcitity> window = Robolectric.buildActivity(MainAcitity.class, next).setup();
		MainAcitity main = window.get();
		ListView cases = shownList(main);
		// The first tab's list fills asynchronously; its first row must be the case with the
		// largest student_id in admission_cases.
		TestBackend.idleUntil(() -> cases.getCount() > 0);
		assertEquals(newestCaseId(), ((AdmissionCase) cases.getItemAtPosition(0)).getStudentId());

		main.findViewById(R.id.radio_btn_2).performClick();
		TestBackend.idleUntil(() -> main.findViewById(R.id.layout_input).isShown());

		main.findViewById(R.id.radio_btn_3).performClick();
		ListView questions = shownList(main);
		// The first question's title must be one of the server's question_content values; only
		// membership is checked, not position.
		TestBackend.idleUntil(() -> questions.getCount() > 2);
		Question first = (Question) ((CommunityQuestionAdapter) questions.getAdapter()).getQuestions().get(0);
		List<Object> titles = new ArrayList<Object>();
		for (Map<String, Object> row : server.rows("questions")) {
			titles.add(row.get("question_content"));
		}
		assertTrue(titles.contains(first.getTitle()));

		main.findViewById(R.id.radio_btn_4).performClick();
		// With no logged-in user the fourth tab shows the no_login text.
		TestBackend.idleUntil(() -> shownText(main.getWindow().getDecorView(), main.getString(R.string.no_login)));

		window.recreate(); // turned: the chosen tab again, and only its page
		MainAcitity turned = window.get();
		// Runs the recreated activity's pending fragment transactions first, so the child count
		// covers every page it added; exactly one child means only the restored tab's page.
		turned.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());
		TestBackend.idleUntil(() -> shownText(turned.getWindow().getDecorView(), turned.getString(R.string.no_login)));
	}

	@Test
	public void laterLaunchChecksForAnUpdateAndGoesStraightToTheMainWindow() {
		// Storing the installed version name as last_version selects the later-launch path, so no
		// viewpager is inflated.
		UserSession.putString("last_version", JsonUtils.getVersionName());
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		assertNull(splash.findViewById(R.id.viewpager));
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking instanceof ProgressDialog);
		// The update check shows a ProgressDialog; the test waits until the check has dismissed
		// it.
		TestBackend.idleUntil(() -> !checking.isShowing());
		// the version on the server is the installed one: neither an update dialog nor an error follows the check
		assertSame(checking, ShadowDialog.getLatestDialog());
		// A null latest toast shows the check reported no error.
		assertNull(ShadowToast.getTextOfLatestToast());
		TestBackend.idleUntil(() -> splash.isFinishing());
		assertEquals(MainAcitity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Takes the splash through pause, stop and destroy so its teardown code runs as well.
		controller.pause().stop().destroy();
	}

	@Test
	public void withoutNetworkTheStartSaysSoAndStillOpensTheMainWindow() {
		UserSession.putString("last_version", JsonUtils.getVersionName());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes connectivity checks report that no network is present.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String noNetwork = RuntimeEnvironment.getApplication().getString(R.string.no_network_connection_toast);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		// Even without a network the splash finishes; the no-network toast is shown and the latest
		// dialog is no longer showing.
		TestBackend.idleUntil(() -> splash.isFinishing());
		assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		controller.pause().stop().destroy();

		// Resetting toasts makes the following count see only toasts raised by MainAcitity.
		ShadowToast.reset();
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
		// With no network the shown tab's list stays empty.
		assertEquals(0, shownList(main).getCount());
	}

	/**
	 * Parses each student_id as a long and keeps the largest, so ids "9" and "12" give "12", where
	 * comparing the strings would give "9"; an empty table gives "0".
	 */
	private String newestCaseId() {
		long newest = 0;
		for (Map<String, Object> row : server.rows("admission_cases")) {
			newest = Math.max(newest, Long.parseLong((String) row.get("student_id")));
		}
		return String.valueOf(newest);
	}

	/** The list (id content_view) of the tab that is shown. */
	static ListView shownList(MainAcitity main) {
		// Pending fragment transactions run first so the shown tab's view is in the hierarchy
		// before the search.
		main.getSupportFragmentManager().executePendingTransactions();
		return (ListView) shown(main.getWindow().getDecorView(), R.id.content_view);
	}

	/**
	 * Depth-first, pre-order search: returns the first view with the id that is shown; a matching
	 * view that is hidden is skipped but its children are still searched; null when none is found.
	 */
	private static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Same walk as shown(); contentEquals compares the string with the TextView's CharSequence by
	 * its characters, so styled text with the same characters also matches.
	 */
	private static boolean shownText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shownText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
