package com.ralvovan.gpacalculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * GPA calculation: courses with scores and credits, the GPA on four points both ways, and the server's share of
 * students below it.
 */
@RunWith(RobolectricTestRunner.class)
public class GpaTest {

	private GradeInputActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestBackend.start();
		activity = Robolectric.buildActivity(GradeInputActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list_view);
	}

	/** Scrolls the list to the position (1 is the first course, below the header) and returns its row. */
	private View row(int position) {
		// setSelection and an idle lay the row on screen, because getChildAt counts only visible
		// children. A returned view is valid only until the next scroll recycles it.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Types a score and a credit into the course row. */
	private void course(int row, String score, String credit) {
		View view = row(row);
		((EditText) view.findViewById(R.id.edit_text_1)).setText(score);
		((EditText) view.findViewById(R.id.edit_text_2)).setText(credit);
	}

	@Test
	public void gpaOfTheCoursesAndTheShareBelowIt() {
		course(1, "90", "3");
		course(2, "70", "2");
		course(3, "88", "4");
		course(3, "", ""); // emptied again: left out
		row(4).performClick(); // add a row
		assertEquals(6, list.getAdapter().getCount());
		course(4, "59", "1");

		GPAResultActivity result = calculate();
		// (90*3 + 70*2 + 59*1) / 6 = 78.17 -> 4 * 78.17 / 100; points 4, 2, 0 -> 16 / 6
		assertEquals("3.13", ((TextView) result.findViewById(R.id.text_view_gpa)).getText().toString());
		assertEquals("2.67", ((TextView) result.findViewById(R.id.text_view_gpa4)).getText().toString());
		// 3 of the 26 stored cases have a GPA below 3.13
		assertEquals("11%", ((TextView) result.findViewById(R.id.text_view_rank)).getText().toString());

		// twelve courses, more than the screen holds, scrolled over as rows are recycled: 63, 66, ... 96
		while (list.getAdapter().getCount() < 14) {
			row(list.getAdapter().getCount() - 1).performClick();
		}
		for (int i = 1; i <= 12; i++) {
			course(i, String.valueOf(60 + 3 * i), "1");
		}
		// Row 1 is read back after scrolling away, which shows its score outlived recycling,
		// stored as a number and shown as "63.0".
		assertEquals("63.0", ((EditText) row(1).findViewById(R.id.edit_text_1)).getText().toString());
		result = calculate();
		// mean 79.5 -> 3.18; points 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 -> 30 / 12
		assertEquals("3.18", ((TextView) result.findViewById(R.id.text_view_gpa)).getText().toString());
		assertEquals("2.50", ((TextView) result.findViewById(R.id.text_view_gpa4)).getText().toString());
	}

	private GPAResultActivity calculate() {
		activity.findViewById(R.id.btn_calculation).performClick();
		// The result screen starts only after the server reply. peek leaves the intent queued for
		// getNextStartedActivity.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(GPAResultActivity.class, intent).setup().get();
	}

	@Test
	public void aCourseNeedsBothScoreAndCredit() {
		// Row 1 lacks a credit and row 2 lacks a score. The check is local: the toast shows
		// without idling, and nothing starts.
		course(1, "90", "");
		course(2, "", "3");
		activity.findViewById(R.id.btn_calculation).performClick();
		assertEquals(activity.getString(R.string.gpa_input_tip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
