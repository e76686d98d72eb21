/*
 * Walks the success-case list and one case's page in a single test against TestBackend, which
 * setUp starts. The list is checked in pages of 10. A row's start intent is then used to build the
 * detail screen, whose offers, same-offer list, ask and share buttons are each checked. No account
 * is logged in, so asking leads to login.
 */
package com.ralvovan.successcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.view.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Success cases: the list in pages of 10 and a case's page with its offers, the same-offer cases, "ask him" and share.
 */
@RunWith(RobolectricTestRunner.class)
public class SuccessCaseTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void caseListAndACasePage() {
		// The first page holds 10 cases, and onLoadMore, called directly, must grow the same
		// adapter to 20.
		SuccessCaseListAcitivity list = Robolectric.buildActivity(SuccessCaseListAcitivity.class).setup().get();
		ListView cases = (ListView) list.findViewById(R.id.content_view);
		TestBackend.idleUntil(() -> cases.getAdapter() != null);
		assertEquals(10, cases.getAdapter().getCount());
		list.onLoadMore((PullToRefreshLayout) list.findViewById(R.id.refresh_view));
		TestBackend.idleUntil(() -> cases.getAdapter().getCount() > 10);
		assertEquals(20, cases.getAdapter().getCount());

		// the second newest case: 黄同学, Cornell, from 北京邮电大学
		shadowOf(cases).populateItems();
		shadowOf(cases).performItemClick(1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The degree extra joins the target school, current school and scores into one string with
		// no separator after the first name.
		assertEquals("康奈尔大学北京邮电大学, GPA 3.68, TOEFL109, GRE327", intent.getStringExtra("degree"));

		CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup().get();
		ListView sameOffers = (ListView) detail.findViewById(R.id.list_view_same_offer);
		TestBackend.idleUntil(() -> sameOffers.getAdapter() != null);
		assertEquals("黄同学", text(detail.getWindow().getDecorView(), R.id.text_view_student_name));
		assertEquals("北京邮电大学（211院校）", text(detail.getWindow().getDecorView(), R.id.text_view_current_school_level));
		assertEquals("TOEFL", text(detail.getWindow().getDecorView(), R.id.exam_name_2));
		assertEquals("109", text(detail.getWindow().getDecorView(), R.id.exam_score_2));
		ListView offers = (ListView) detail.findViewById(R.id.list_view_offer);
		assertEquals(2, offers.getAdapter().getCount());
		assertEquals("张华", text(detail.getWindow().getDecorView(), R.id.text_view_counselor_name));
		// The disadvantage section must be hidden for this case.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_disadvatage).getVisibility());

		// other 美国 工科 硕士 cases, newest first, this one left out
		assertEquals(3, sameOffers.getAdapter().getCount());
		View first = sameOffers.getAdapter().getView(0, null, sameOffers);
		assertEquals("东北大学", text(first, R.id.text_view_chinese_name));
		shadowOf(sameOffers).performItemClick(2);
		// A same-offer row opens that case by the id passed as an extra.
		assertEquals("1001", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));

		// Asking needs an account, and none is logged in here.
		detail.findViewById(R.id.btn_ask).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		detail.findViewById(R.id.share).performClick();
		// Share starts a chooser; the send intent is inside it as EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/a/o1025.html?app_from=studyapp"));
		assertEquals("又一枚康奈尔大学Offer，快来案例中心饱览全球名校Offer", share.getStringExtra(Intent.EXTRA_SUBJECT));

		detail.findViewById(R.id.view_back).performClick();
		assertTrue(detail.isFinishing());
	}
}
