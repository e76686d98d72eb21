/*
 * Exercises ChooseSchoolInputActivity. Fields are filled through their dialogs: a list pick for
 * country and project, and a typed number dialog for the scores. btn_check runs the search, and
 * the Intent it starts decides the next screen: ChooseSchoolResultActivity when similar cases
 * exist, ChooseSchoolRecommendActivity when none do. Input errors are read from the latest
 * AlertDialog's message. setUp starts the backend before building the activity.
 */
package com.ralvovan.chooseschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Choose school: the input form with its checks, the similar cases found, and the recommendation screen when none are.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolTest {

	/**
	 * A fresh input activity for each test, built in setUp after the backend is running.
	 */
	private ChooseSchoolInputActivity activity;

	@Before
	public void setUp() {
		TestBackend.start();
		activity = Robolectric.buildActivity(ChooseSchoolInputActivity.class).setup().get();
	}

	/** Opens a field's list and picks the item at the position. */
	private void pick(int field, int position) {
		activity.findViewById(field).performClick();
		// clickOnItem selects by position, so the positions callers pass depend on the order of
		// the field's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
	}

	/** Opens a score field's number dialog, types the value and confirms; returns the dialog. */
	private AlertDialog type(int field, String value) {
		activity.findViewById(field).performClick();
		// The number dialog is the latest dialog right after the click; it is returned so a caller
		// can check whether it stayed open after a refused value.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.alertdialog_edittext)).setText(value);
		dialog.findViewById(R.id.btn_finish).performClick();
		return dialog;
	}

	private Intent search() {
		activity.findViewById(R.id.btn_check).performClick();
		// peekNextStartedActivity leaves the Intent in place while polling; getNextStartedActivity
		// then takes it, so the search's Intent is returned exactly once.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private String message() {
		// Input checks report through an AlertDialog, so the latest one's message is the check
		// that failed.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void similarCasesAreTheOnesOfTheCountryProjectGpaAndScores() {
		pick(R.id.layout_intent_country, 0); // 美国
		pick(R.id.layout_intent_project, 2); // 硕士
		type(R.id.layout_gpa, "3.5");
		activity.findViewById(R.id.button_grade_layout).performClick();
		type(R.id.layout_tofel, "95");

		// These inputs have similar cases, so the search starts the result screen.
		Intent intent = search();
		assertEquals(ChooseSchoolResultActivity.class.getName(), intent.getComponent().getClassName());
		ChooseSchoolResultActivity result = Robolectric.buildActivity(ChooseSchoolResultActivity.class, intent).setup()
				.get();
		ListView list = (ListView) result.findViewById(R.id.list_view);
		List<String> schools = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built through the adapter with no view to reuse, so its school_title can
			// be read without laying out the list.
			schools.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.school_title)).getText()
					.toString());
		}
		// 美国硕士, GPA 3.0-4.0, TOEFL 85-105 (the two with 108 and 110 are left out)
		assertEquals("[加州大学洛杉矶分校, 哥伦比亚大学, 约翰霍普金斯大学, 帕森斯设计学院, 哥伦比亚大学]", schools.toString());
	}

	@Test
	public void noSimilarCaseOpensTheRecommendationsWhoseReturnGoesBack() {
		// Country position 4 with project position 1 and GPA 3.2 has no similar case, so the
		// search starts the recommendation screen.
		pick(R.id.layout_intent_country, 4); // 新西兰
		pick(R.id.layout_intent_project, 1);
		type(R.id.layout_gpa, "3.2");

		Intent intent = search();
		assertEquals(ChooseSchoolRecommendActivity.class.getName(), intent.getComponent().getClassName());
		ChooseSchoolRecommendActivity recommend = Robolectric.buildActivity(ChooseSchoolRecommendActivity.class, intent)
				.setup().get();
		// A visible bottom_bar marks the recommendations as loaded; question_list_view must then
		// hold at least one child.
		TestBackend.idleUntil(() -> recommend.findViewById(R.id.bottom_bar).getVisibility() == android.view.View.VISIBLE);
		assertTrue(((LinearLayout) recommend.findViewById(R.id.question_list_view)).getChildCount() > 0);

		recommend.findViewById(R.id.view_return_first_page).performClick();
		// Returning sets RESULT_OK; handing that result to the input activity for the Intent it
		// started must finish it.
		assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(recommend).getResultIntent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inputChecks() {
		// An empty form fails on the country first; each later check appears only once the field
		// before it is filled.
		activity.findViewById(R.id.btn_check).performClick();
		assertEquals("意向国家不能为空", message());

		pick(R.id.layout_intent_country, 0);
		activity.findViewById(R.id.btn_check).performClick();
		assertEquals("申请项目不能为空", message());

		pick(R.id.layout_intent_project, 1);
		activity.findViewById(R.id.btn_check).performClick();
		assertEquals("GPA不能为空", message());

		// above the dialog's limit: refused and cleared, the dialog stays
		AlertDialog dialog = type(R.id.layout_gpa, "6");
		assertTrue(dialog.isShowing());
		// The refused value is cleared from the edit text while the dialog stays showing.
		assertEquals("", ((EditText) dialog.findViewById(R.id.alertdialog_edittext)).getText().toString());

		// text that is no number passes the dialog but not the search's range check
		dialog.findViewById(R.id.btn_cancel).performClick();
		type(R.id.layout_gpa, "abc");
		activity.findViewById(R.id.btn_check).performClick();
		assertEquals("GPA应为0到5之间的数字", message());
		// A failed check starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
