/*
 * Drives the main screen and several page screens in Robolectric against the server from
 * TestBackend, and compares what the screens show with the rows that server holds. Each test
 * starts the server and clears the session first. It then builds activities and waits with
 * TestBackend.idleUntil for asynchronous loads to land. It checks the intents they start through
 * next and assertPage, which take started intents off the activity's queue one at a time, so
 * assertions must follow the order the screen starts them. The remaining helpers find the visible
 * tab's list, the shown notice, check boxes by label and rows of the server's tables.
 */
package com.ralvovan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.ralvovan.android.liuxuebang.BrowserActivity;
import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;
import com.ralvovan.android.liuxuebang.KeHuBaoActivity;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.SourceShareActivity;
import com.ralvovan.applicationsummary.ApplicationSummaryActivity;
import com.ralvovan.chooseschool.ChooseSchoolInputActivity;
import com.ralvovan.dal.AdmissionCase;
import com.ralvovan.dal.BannerItem;
import com.ralvovan.dal.NewsItem;
import com.ralvovan.pulllayout.ShunpulllayoutFragment;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;
import com.ralvovan.successcase.CaseDetailActivity;
import com.ralvovan.successcase.SuccessCaseListAcitivity;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.SlideShowView;

import java.util.ArrayList;
import java.util.Collections;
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
 * The home tab (case feed, pop-up notice, interest tags, entries), the banner, activities, articles and the web pages,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set before every test; expected values are read from its tables rather than written into the
	 * tests.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestBackend.start();
		// Cleared after the server starts, so a test begins without stored session values unless
		// it calls TestBackend.login.
		UserSession.clear();
	}

	@Test
	public void feedAndNoticeComeFromTheServerAndTheEntriesOpenTheirScreens() {
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		ListView cases = shownList(main);
		// Waits for both the case feed and the notice, since after setup either may arrive first.
		TestBackend.idleUntil(() -> cases.getCount() > 0 && notice() != null);
		// The feed shows at most one page of ten cases: with 26 stored rows it shows 10, with 4
		// rows it shows 4.
		assertEquals(Math.min(10, server.rows("admission_cases").size()), cases.getCount());
		// getView with a null convertView inflates a fresh row, so its logo loads on its own,
		// apart from any row already on screen.
		ImageView logo = (ImageView) cases.getAdapter().getView(0, null, cases).findViewById(R.id.logo);
		// The drawable becomes a CircleDrawable only after the image has loaded and been
		// displayed, so this waits for the load to finish.
		TestBackend.idleUntil(() -> logo.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable); // the school's

		// The notice is expected to match the first row of the ups table; its OK button opens that
		// row's title and link as a page.
		Map<String, Object> ups = server.rows("ups").get(0);
		notice().findViewById(R.id.btn_ok).performClick();
		assertPage(main, ups.get("title"), ups.get("link"));

		// A null view at position 0 fires the list's item click listener as if the first row were
		// tapped.
		cases.performItemClick(null, 0, 0);
		Intent detail = next(main, CaseDetailActivity.class);
		assertEquals(((AdmissionCase) cases.getItemAtPosition(0)).getStudentId(), detail.getStringExtra("id"));
		main.findViewById(R.id.apply_view).performClick();
		Intent choose = next(main, ChooseSchoolInputActivity.class);
		// The choose-school screen is built twice with the same intent; the second build must add
		// no dialog, so the latest dialog stays the same object.
		Robolectric.buildActivity(ChooseSchoolInputActivity.class, choose).setup(); // its notice, once
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing() && warning.findViewById(R.id.btn_finish) != null);
		Robolectric.buildActivity(ChooseSchoolInputActivity.class, choose).setup();
		assertSame(warning, ShadowDialog.getLatestDialog());
		main.findViewById(R.id.text_view_success).performClick();
		next(main, SuccessCaseListAcitivity.class);
	}

	@Test
	public void theMajorPickerOpenedBeforeTheFeedCameShowsItsMajorsLater() {
		// The active network is saved and then removed, so the first feed load cannot reach the
		// server and the major picker has nothing to show.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		shownList(main);
		main.findViewById(R.id.image_major_select).performClick();
		PopupWindow majors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) majors.getContentView().findViewById(R.id.grid_view);
		assertEquals(0, grid.getAdapter().getCount());
		majors.dismiss();

		// The network is restored and onRefresh is called directly with a null layout to load the
		// feed again.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		FirstPageFragment home = (FirstPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		home.onRefresh(null);
		TestBackend.idleUntil(() -> shownList(main).getCount() > 0);
		main.findViewById(R.id.image_major_select).performClick();
		// Reads the grid taken from the first popup, so this passes only if the adapter behind
		// that grid now holds majors.
		assertTrue(grid.getAdapter().getCount() > 0);
	}

	@Test
	public void interestTagsFilterTheFeedAndAreSavedToTheAccount() {
		// Logs in so that the chosen tags can be saved to the account, which is checked further
		// down.
		TestBackend.login("home62@example.com", "123456");
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		ListView cases = shownList(main);
		TestBackend.idleUntil(() -> cases.getCount() > 0);
		main.findViewById(R.id.text_view_plan).performClick();
		Dialog tags = ShadowDialog.getLatestDialog();
		// Confirming with no country chosen must show the toast and leave the dialog open.
		tags.findViewById(R.id.confirm).performClick();
		assertEquals("请选择意向国家", ShadowToast.getTextOfLatestToast());
		assertTrue(tags.isShowing());
		check(tags.findViewById(R.id.group_check_boxes_1), "英国");
		check(tags.findViewById(R.id.group_check_boxes_2), "硕士");
		tags.findViewById(R.id.confirm).performClick();
		assertFalse(tags.isShowing());
		assertEquals("英国/硕士", ((TextView) main.findViewById(R.id.text_view_plan)).getText().toString());

		// Counts stored cases whose first offer matches both tags; the feed shows that count,
		// capped at the ten-item page. For example, 14 matches show 10 and 3 matches show 3.
		int expected = 0;
		for (Map<String, Object> row : server.rows("admission_cases")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> offer = ((List<Map<String, Object>>) row.get("offers")).get(0);
			if ("英国".equals(offer.get("country")) && "硕士".equals(offer.get("project"))) {
				expected++;
			}
		}
		int shown = Math.min(10, expected);
		// Waits for the exact count and for every shown case to match, so a stale unfiltered page
		// cannot pass.
		TestBackend.idleUntil(() -> cases.getCount() == shown && only(cases, "英国", "硕士"));
		Map<String, Object> user = user("62");
		// The account keeps each tag list as a JSON array string, such as ["英国"].
		TestBackend.idleUntil(() -> "[\"英国\"]".equals(user.get("interest_country")));
		assertEquals("[\"硕士\"]", user.get("project"));

		// changed on the me tab's 我的规划: the home tab shows them once it is tapped again
		main.findViewById(R.id.radio_btn_4).performClick();
		// Runs the pending tab switch so the me tab's views are attached before its menu entry is
		// clicked.
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.menu_my_plan).performClick();
		Dialog plan = ShadowDialog.getLatestDialog();
		// Clicking 英国 again unticks it and 美国 is ticked; 硕士 stays from before, so the home label
		// becomes "美国/硕士" once the home tab is shown again.
		check(plan.findViewById(R.id.group_check_boxes_1), "英国");
		check(plan.findViewById(R.id.group_check_boxes_1), "美国");
		plan.findViewById(R.id.confirm).performClick();
		main.findViewById(R.id.radio_btn_1).performClick();
		assertEquals("美国/硕士", ((TextView) main.findViewById(R.id.text_view_plan)).getText().toString());
		TestBackend.idleUntil(() -> cases.getCount() > 0 && only(cases, "美国", "硕士"));
	}

	@Test
	public void bannerShowsTheServersAdsAndOpensTheirPageWithBackAndShare() {
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		// Switches to the tab whose list has the banner in its first row.
		main.findViewById(R.id.radio_btn_3).performClick();
		ListView questions = shownList(main);
		TestBackend.idleUntil(() -> questions.getCount() > 0);
		SlideShowView banner = (SlideShowView) questions.getAdapter().getView(0, null, questions)
				.findViewById(R.id.slide_show_view);
		// Only ads with the alias index-carousel are expected in the banner.
		List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.rows("ads")) {
			if ("index-carousel".equals(row.get("alias"))) {
				ads.add(row);
			}
		}
		// The banner's first child is its ViewPager; the wait ends when the pager holds one page
		// per carousel ad.
		TestBackend.idleUntil(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == ads.size());
		// Measuring and laying out at a fixed 480 by 200 makes the ViewPager create its first page
		// as a child, which is then clicked.
		banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 480, 200);
		((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
		Intent page = assertPage(main, ads.get(0).get("title"), ads.get(0).get("link"));

		CommunityDetailsActivity details = Robolectric.buildActivity(CommunityDetailsActivity.class, page).setup().get();
		assertEquals(ads.get(0).get("title"), ((TextView) details.findViewById(R.id.text_view_title)).getText().toString());
		assertEquals(ads.get(0).get("link"), shadowOf((WebView) details.findViewById(R.id.htmlpage)).getLastLoadedUrl());
		details.findViewById(R.id.share).performClick();
		// The share button starts a chooser, and the actual share intent travels inside it under
		// EXTRA_INTENT.
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains((String) ads.get(0).get("link")));
		details.findViewById(R.id.view_back).performClick();
		// The back view must finish the page.
		assertTrue(details.isFinishing());
	}

	@Test
	public void activitiesAreListedPagedAndOpened() {
		List<Map<String, Object>> current = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> past = new ArrayList<Map<String, Object>>();
		// Rows come newest first; status "new" marks current activities, and every other status
		// counts as past.
		for (Map<String, Object> row : newestFirst("activities")) {
			("new".equals(row.get("status")) ? current : past).add(row);
		}
		SourceShareActivity activity = Robolectric.buildActivity(SourceShareActivity.class).setup().get();
		ListView hot = (ListView) activity.findViewById(R.id.hot_activity_list_view);
		ListView old = (ListView) activity.findViewById(R.id.old_activity_list_view);
		TestBackend.idleUntil(() -> hot.getAdapter() != null && old.getAdapter() != null);
		assertEquals(current.size(), hot.getCount());
		assertEquals(current.get(0).get("title"), ((BannerItem) hot.getItemAtPosition(0)).getTitle());
		// The past list starts with a first page of ten.
		assertEquals(10, old.getCount());
		PullToRefreshLayout pull = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
		// Loading more should bring every remaining past activity. A refresh must cut the list
		// back to ten, and the second load more checks that paging starts over after the refresh.
		activity.onLoadMore(pull);
		TestBackend.idleUntil(() -> old.getCount() == past.size());
		activity.onRefresh(pull);
		TestBackend.idleUntil(() -> old.getCount() == 10);
		activity.onLoadMore(pull);
		TestBackend.idleUntil(() -> old.getCount() == past.size());

		hot.performItemClick(null, 0, 0);
		assertPage(activity, current.get(0).get("title"), current.get(0).get("link"));
		// Taps the last past activity, which is only present after the second load more.
		old.performItemClick(null, past.size() - 1, 0);
		assertPage(activity, past.get(past.size() - 1).get("title"), past.get(past.size() - 1).get("link"));
	}

	@Test
	public void articlesAreListedByPageAndOpened() {
		// The article list is expected newest first, the reverse of the server's row order.
		List<Map<String, Object>> articles = newestFirst("articles");
		ActivityController<ApplicationSummaryActivity> screen = Robolectric.buildActivity(ApplicationSummaryActivity.class)
				.setup();
		// Loads settle, then the activity is recreated as on rotation; the container must then
		// hold one child, so the fragment is not added a second time.
		TestBackend.settle();
		screen.recreate(); // turned: one list again
		ApplicationSummaryActivity activity = screen.get();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
		ListView list = (ListView) activity.findViewById(R.id.content_view_list_view);
		TestBackend.idleUntil(() -> list.getCount() == 10);
		assertEquals(articles.get(0).get("title"), ((NewsItem) list.getItemAtPosition(0)).getTitle());
		((ShunpulllayoutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onLoadMore(null);
		TestBackend.idleUntil(() -> list.getCount() == articles.size());

		Map<String, Object> last = articles.get(articles.size() - 1);
		list.performItemClick(null, articles.size() - 1, 0);
		assertPage(activity, last.get("title"), last.get("link"));
		activity.findViewById(R.id.view_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webPagesLoadTheirAddressAndGoBack() {
		// The address is passed to the browser under the access_url extra and must be the URL the
		// WebView loads.
		String terms = "http://www.app.example/m/client/servies/";
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("access_url", terms))
				.setup().get();
		assertEquals(terms, shadowOf((WebView) browser.findViewById(R.id.ad_webview_id)).getLastLoadedUrl());
		browser.findViewById(R.id.view_back).performClick();
		assertTrue(browser.isFinishing());

		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		// Lets loads started by the main screen finish before the me tab is opened.
		TestBackend.settle();
		main.findViewById(R.id.radio_btn_4).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.menu_koubei).performClick();
		KeHuBaoActivity customers = Robolectric.buildActivity(KeHuBaoActivity.class, next(main, KeHuBaoActivity.class))
				.setup().get();
		WebView web = (WebView) customers.findViewById(R.id.webpage);
		// The customer page shows a loading dialog until its WebViewClient reports the page
		// finished; calling onPageFinished directly must dismiss it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertFalse(loading.isShowing());
		customers.findViewById(R.id.view_back).performClick();
		assertTrue(customers.isFinishing());
	}

	/** The next screen started from the activity is a page (CommunityDetailsActivity) with this title and link. */
	private static Intent assertPage(Activity from, Object title, Object link) {
		// The page screen reads its title from linktitle and its address from linkurl.
		Intent page = next(from, CommunityDetailsActivity.class);
		assertEquals(title, page.getStringExtra("linktitle"));
		assertEquals(link, page.getStringExtra("linkurl"));
		return page;
	}

	private static Intent next(Activity from, Class<?> screen) {
		// Takes the next started intent off the queue and checks that it targets the given class
		// by name.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private List<Map<String, Object>> newestFirst(String table) {
		// Reverses the server's rows for the table in place and returns them.
		List<Map<String, Object>> rows = server.rows(table);
		Collections.reverse(rows);
		return rows;
	}

	private Map<String, Object> user(String uid) {
		// Finds the users row with a matching uid string, or null when none matches.
		for (Map<String, Object> row : server.rows("users")) {
			if (uid.equals(row.get("uid"))) {
				return row;
			}
		}
		return null;
	}

	private static boolean only(ListView cases, String country, String project) {
		// An empty list also gives true, which is why callers pair this with a count check.
		for (int i = 0; i < cases.getCount(); i++) {
			AdmissionCase item = (AdmissionCase) cases.getItemAtPosition(i);
			if (!country.equals(item.getCountry()) || !project.equals(item.getProject())) {
				return false;
			}
		}
		return true;
	}

	private static void check(View group, String text) {
		// Searches the view tree depth first and clicks every CheckBox whose label equals the
		// text, so a label that appears twice would be toggled twice.
		if (group instanceof CheckBox && text.contentEquals(((CheckBox) group).getText())) {
			group.performClick();
		} else if (group instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
				check(((ViewGroup) group).getChildAt(i), text);
			}
		}
	}

	/** The home tab's pop-up notice when it is showing. */
	private static Dialog notice() {
		// The notice is told apart from other dialogs by its btn_ok button; only a dialog that is
		// still showing counts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.btn_ok) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The list (id content_view) of the tab that is shown. */
	private static ListView shownList(MainAcitity main) {
		// Pending fragment transactions run first so a tab that was just clicked is attached. The
		// first visible child of the container is taken as the shown tab, and null is returned
		// when none is visible.
		main.getSupportFragmentManager().executePendingTransactions();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ListView) tabs.getChildAt(i).findViewById(R.id.content_view);
			}
		}
		return null;
	}
}
