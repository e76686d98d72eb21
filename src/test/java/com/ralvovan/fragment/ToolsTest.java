/*
 * Exercises the tools tab in Robolectric: the study plan, its phone check by SMS code, and the
 * entries to the other tools and the visa input. Each test starts the server and clears the
 * session. The helpers pick dialog list items by index, set a year through the latest
 * DatePickerDialog and type into the verify dialog, which handles the phone number first and then
 * the code. The right code is read from the server, and a wrong one is built so that it never
 * equals it.
 */
package com.ralvovan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.SourceShareActivity;
import com.ralvovan.chooseschool.ChooseSchoolInputActivity;
import com.ralvovan.counselor.SearchCounselorActivity;
import com.ralvovan.gpacalculation.GradeInputActivity;
import com.ralvovan.school.rank.RankAccessActivity;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;
import com.ralvovan.ui.abroadplan.ScanProcess;
import com.ralvovan.visaservice.InputActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tools tab: the study plan with its phone check, the entries to the other tools and the visa input, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private BackendServer server;

	@Before
	public void setUp() {
		// Clearing after start means a test is logged out unless it calls TestBackend.login.
		server = TestBackend.start();
		UserSession.clear();
	}

	@Test
	public void studyPlanWithPhoneCheckIsSavedAndReadBackAtTheNextLogin() {
		TestBackend.login("home60@example.com", "123456");
		MainAcitity main = planForm();
		// Sending the plan opens the verify dialog at its phone step.
		Dialog verify = ShadowDialog.getLatestDialog();
		assertEquals("输入手机号", title(verify).toString());
		String phone = "13960000060";
		send(verify, phone);
		// The title changes once the server has sent a code to the number.
		TestBackend.idleUntil(() -> "输入验证码".contentEquals(title(verify)));
		// The code the server issued for this number is entered, so the check passes.
		send(verify, server.smsCode(phone));
		TextView result = (TextView) main.findViewById(R.id.text_view_result);
		TestBackend.idleUntil(() -> result.isShown());
		assertEquals("2018年美国硕士留学方案已生成", result.getText().toString());
		main.findViewById(R.id.view_scan_process).performClick();
		// The intent for the scan screen is kept and used after logging in again.
		Intent scan = shadowOf(main).getNextStartedActivity();

		// The plan values are removed from the session and the user logs in again. Waiting for
		// plan_year to return shows the plan was read back from the account.
		for (String key : new String[] { "plan_country", "plan_degree", "plan_year" }) {
			UserSession.putString(key, null);
		}
		TestBackend.login("home60@example.com", "123456");
		TestBackend.idleUntil(() -> UserSession.getString("plan_year") != null);
		ScanProcess process = Robolectric.buildActivity(ScanProcess.class, scan).setup().get();
		assertEquals("2018年美国硕士留学方案",
				((TextView) process.findViewById(R.id.text_view_result)).getText().toString());
	}

	@Test
	public void phoneCheckRefusesABadNumberAndAWrongCode() {
		TestBackend.login("home61@example.com", "123456");
		MainAcitity main = planForm();
		Dialog verify = ShadowDialog.getLatestDialog();
		// Seven digits fail the format check with a toast, and the dialog stays at the phone step.
		send(verify, "1396000");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		String phone = "13960000061";
		send(verify, phone);
		TestBackend.idleUntil(() -> "输入验证码".contentEquals(title(verify)));
		// Uses whichever of 000000 and 111111 differs from the real code: if the server issued
		// 000000 the test sends 111111, otherwise 000000.
		send(verify, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
		TestBackend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong code no result is shown, and the number is stored in no study plan and no
		// user.
		assertFalse(main.findViewById(R.id.layout_result).isShown());
		for (Map<String, Object> plan : server.rows("study_plans")) {
			assertNotEquals(phone, plan.get("mobile"));
		}
		for (Map<String, Object> user : server.rows("users")) {
			assertNotEquals(phone, user.get("mobile"));
		}
	}

	@Test
	public void entriesOpenTheirScreensAndVisaInputShowsTheChoices() {
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		main.findViewById(R.id.radio_btn_2).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The two arrays run in parallel: item_1 must open the first screen, item_2 the second,
		// and so on, so their orders must match.
		int[] items = { R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6 };
		Class<?>[] screens = { ChooseSchoolInputActivity.class, GradeInputActivity.class, RankAccessActivity.class,
				SearchCounselorActivity.class, SourceShareActivity.class, InputActivity.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		InputActivity visa = Robolectric.buildActivity(InputActivity.class).setup().get();
		// The purpose is left unset on purpose so that finishing shows the alert asking for it.
		choose(visa.findViewById(R.id.layout_enter_country), 1);
		choose(visa.findViewById(R.id.layout_enter_state), 0);
		visa.findViewById(R.id.btn_finish).performClick();
		assertEquals("您还未选择出国目的", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		choose(visa.findViewById(R.id.layout_enter_purpose), 0);
		year(visa.findViewById(R.id.layout_enter_time), 2017);
		visa.findViewById(R.id.btn_finish).performClick();
		// The result joins country, status, purpose and year with two spaces between each.
		assertEquals("英国  在读学生  留学  2017年",
				((TextView) visa.findViewById(R.id.text_view_result)).getText().toString());
	}

	/** The tools tab with the plan filled in (美国, 硕士, 高三, 2018) and sent: the phone check opens. */
	private static MainAcitity planForm() {
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		main.findViewById(R.id.radio_btn_2).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		choose(main.findViewById(R.id.layout_enter_country), 0);
		choose(main.findViewById(R.id.layout_enter_degree), 2);
		choose(main.findViewById(R.id.layout_enter_grade), 3);
		year(main.findViewById(R.id.layout_enter_time), 2018);
		// The next button sends the plan and opens the phone check.
		main.findViewById(R.id.next).performClick();
		return main;
	}

	private static void choose(android.view.View row, int item) {
		// Tapping the row opens an AlertDialog list, and the item at the given index is clicked.
		row.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void year(android.view.View row, int year) {
		row.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Only the year matters, so January 1 is used; the looper is idled so work posted by the
		// positive button runs before the next step.
		picker.updateDate(year, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void send(Dialog verify, String text) {
		((EditText) verify.findViewById(R.id.alertdialog_edittext)).setText(text);
		verify.findViewById(R.id.btn_finish).performClick();
	}

	private static CharSequence title(Dialog verify) {
		return ((TextView) verify.findViewById(R.id.alertdialog_title)).getText();
	}
}
