/*
 * Drives the account screens through Robolectric against the server that TestBackend.start
 * returns, clicking views and reading toasts, dialogs and started intents the way a user would see
 * them. Each test begins with a started backend and an empty UserSession. The helpers chain into
 * flows. register opens the register screen from the login screen, asks for a code through
 * requestRegisterCode, reads that code back from the server and submits it. failedLogin returns
 * the dialog text that a refused password login shows. Toasts and dialogs are read as the latest
 * one shown, so tests reset ShadowToast before waiting for a toast text that an earlier step may
 * already have shown.
 */
package com.ralvovan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.BrowserActivity;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;
import com.ralvovan.setting.SettingActivity;

import java.time.Duration;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, password login, SMS login, forgotten password and logout, on the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Set in setUp for each test; tests read SMS codes from it with smsCode(phone) rather than
	 * from a device.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestBackend.start();
		// Clearing the session keeps a login from an earlier test out of screens that check
		// UserSession.isLoggedIn.
		UserSession.clear();
	}

	@After
	public void tearDown() {
		TestBackend.settle();
	}

	/**
	 * Pads a random value from 0 to 999999999 to nine digits after 15, so 42 gives 15000000042;
	 * each registration is very likely to use a phone the server has not seen.
	 */
	private static String newPhone() {
		return String.format("15%09d", ThreadLocalRandom.current().nextInt(1000000000));
	}

	/**
	 * Casts without a check, so the id must name an EditText in the activity's current layout; a
	 * wrong id fails with ClassCastException or NullPointerException.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Returns null while no message dialog is up: when none was shown, when the latest is no
	 * longer showing, or when it is a ProgressDialog, which extends AlertDialog and would
	 * otherwise be read as the answer while a request is still running.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null
				: String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Looks only at the latest toast, so a matching toast left from an earlier step ends the wait
	 * at once; callers reset ShadowToast first when that could happen.
	 */
	private static void idleUntilToast(String text) {
		TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Checks the intent's target before building, so a screen that navigated elsewhere fails here
	 * with both class names rather than later on a missing view.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Asks for a code on the register screen (phone typed, code button clicked); returns the code sent. */
	private String requestRegisterCode(UserRegisterActivity register, String phone) {
		// The code from before the click lets the assertion below prove that a new code was
		// issued, not just that an old one is still stored.
		String before = server.smsCode(phone);
		type(register, R.id.nickname, phone);
		// Without the reset, a success toast from an earlier request would end the wait before
		// this request is answered.
		ShadowToast.reset();
		register.findViewById(R.id.btn_testify).performClick();
		idleUntilToast("获取验证码成功");
		assertFalse(server.smsCode(phone).equals(before));
		return server.smsCode(phone);
	}

	/** Registers a new phone from the login screen's register entry; returns the phone. */
	private String register(String name, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The register entry on the login screen starts the register screen; start checks that the
		// next started intent targets it.
		login.findViewById(R.id.text_view_submit).performClick();
		UserRegisterActivity register = start(UserRegisterActivity.class, shadowOf(login).getNextStartedActivity());
		String phone = newPhone();
		String code = requestRegisterCode(register, phone);
		type(register, R.id.testify, code);
		type(register, R.id.setpassword, password);
		type(register, R.id.setname, name);
		register.findViewById(R.id.btn_register).performClick();
		// The wait ends when the register screen finishes; the toast read afterwards must then be
		// the success text.
		TestBackend.idleUntil(register::isFinishing);
		assertEquals("恭喜您,注册成功", ShadowToast.getTextOfLatestToast());
		return phone;
	}

	/** Tries a password login on the login screen until its failure dialog shows; returns its message. */
	private static String failedLogin(String account, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.user_nickname, account);
		type(login, R.id.user_passport, password);
		login.findViewById(R.id.btn_login).performClick();
		// The wait ends once a non-progress dialog is showing; the asserts then confirm that the
		// screen stayed open and no session was saved.
		TestBackend.idleUntil(() -> dialogMessage() != null);
		assertFalse(login.isFinishing());
		assertFalse(UserSession.isLoggedIn());
		return dialogMessage();
	}

	@Test
	public void registerThenLogIn() {
		String phone = register("小吴", "secret1");

		// Logs in with the password just set; the session's user info must carry the registered
		// name and phone.
		TestBackend.login(phone, "secret1");
		assertEquals("小吴", UserSession.getUserInfo().getName());
		assertEquals(phone, UserSession.getUserInfo().getPhone());

		// Built directly rather than from the login screen, so the terms entry is checked without
		// any earlier navigation.
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		register.findViewById(R.id.service).performClick();
		Intent terms = shadowOf(register).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), terms.getComponent().getClassName());
		// Only the end of access_url is checked, so the host part may differ.
		assertTrue(terms.getStringExtra("access_url").endsWith("/m/client/servies/"));
	}

	@Test
	public void smsLoginClosesBothLoginScreens() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The phone-login entry starts its screen for a result; the same intent is handed back in
		// receiveResult below.
		login.findViewById(R.id.phone_login).performClick();
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		UserPhoneLoginActivity phoneLogin = start(UserPhoneLoginActivity.class, intent);
		type(phoneLogin, R.id.nickname, "13800000002");
		Button codeButton = (Button) phoneLogin.findViewById(R.id.btn_testify);
		codeButton.performClick();
		idleUntilToast("获取验证码成功");
		phoneLogin.findViewById(R.id.btn_phone_login).performClick(); // no code typed: refused, a new one can be asked
		// Read without idling: the empty-code check runs on the click itself, before any request.
		assertEquals("验证码不能为空，请确认重填", dialogMessage());
		assertTrue(codeButton.isEnabled());
		// Reset so that the wait below needs the second success toast, not the first.
		ShadowToast.reset();
		codeButton.performClick();
		idleUntilToast("获取验证码成功");
		// Types the server's current code, which comes from the second request.
		type(phoneLogin, R.id.testify, server.smsCode("13800000002"));
		phoneLogin.findViewById(R.id.btn_phone_login).performClick();
		TestBackend.idleUntil(phoneLogin::isFinishing);

		// The phone-login screen reports RESULT_OK to its caller, and the session now holds a
		// counselor account.
		assertEquals(Activity.RESULT_OK, shadowOf(phoneLogin).getResultCode());
		assertEquals("王老师", UserSession.getUserInfo().getName());
		assertTrue(UserSession.getUserInfo().isCounselor());
		// Robolectric does not pass results between separately built activities, so the result is
		// delivered by hand; the login screen then finishes as well.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void meTabShowsTheUserUntilLogoutInSettings() {
		ActivityController<MainAcitity> main = Robolectric.buildActivity(MainAcitity.class).setup();
		// The tab click replaces the fragment; idling the main looper lets the fragment
		// transaction run before the view tree is read.
		main.get().findViewById(R.id.radio_btn_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.fragment_container);
		// The newest fragment view is the container's last child, which is taken as the me tab.
		View meTab = tabs.getChildAt(tabs.getChildCount() - 1);
		TextView name = (TextView) meTab.findViewById(R.id.text_view_name);
		assertEquals(main.get().getString(R.string.no_login), name.getText().toString());
		// While logged out, tapping the header starts the login screen.
		meTab.findViewById(R.id.layout_toptitle).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

		TestBackend.login("13800000001", "123456");
		// Pausing and resuming makes the tab read the session again, which is how it picks up a
		// login made outside it.
		main.pause().resume();
		assertEquals("小林", name.getText().toString());

		main.get().findViewById(R.id.menu_setting).performClick();
		SettingActivity setting = start(SettingActivity.class, shadowOf(main.get()).getNextStartedActivity());
		// One logout click finishes the settings screen and clears the login flag, the stored
		// token and the user info, with no idling in between.
		setting.findViewById(R.id.btn_logout).performClick();
		assertTrue(setting.isFinishing());
		assertFalse(UserSession.isLoggedIn());
		assertNull(UserSession.getString("token"));
		assertNull(UserSession.getUserInfo());

		// Another resume returns the name field to the logged-out text.
		main.pause().resume();
		assertEquals(main.get().getString(R.string.no_login), name.getText().toString());
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		String phone = register("小郑", "oldpass1");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The forgotten-password flow runs the account check, phone check, new password and finish
		// screens in that order; each is built from the intent the screen before it started.
		login.findViewById(R.id.forget_password).performClick();
		UserCheckActivity check = start(UserCheckActivity.class, shadowOf(login).getNextStartedActivity());
		type(check, R.id.user_nickname, phone);
		check.findViewById(R.id.btn_next_step).performClick();
		UserPhoneCheckActivity phoneCheck = start(UserPhoneCheckActivity.class, shadowOf(check).getNextStartedActivity());
		// No click comes before this wait: the phone-check screen asks for the code itself when it
		// opens.
		idleUntilToast("获取验证码成功");
		type(phoneCheck, R.id.testify, server.smsCode(phone));
		phoneCheck.findViewById(R.id.btn_next_step).performClick();
		// peekNextStartedActivity leaves the intent in place, so the wait can poll it and start
		// can then take it.
		TestBackend.idleUntil(() -> shadowOf(phoneCheck).peekNextStartedActivity() != null);
		UserResetPasswordActivity reset = start(UserResetPasswordActivity.class,
				shadowOf(phoneCheck).getNextStartedActivity());
		// Both fields on this screen get the same new password.
		type(reset, R.id.nickname, "newpass1");
		type(reset, R.id.testify, "newpass1");
		reset.findViewById(R.id.btn_next_step).performClick();
		TestBackend.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
		UserResetPasswordFinishActivity finish = start(UserResetPasswordFinishActivity.class,
				shadowOf(reset).getNextStartedActivity());
		finish.findViewById(R.id.btn_login_now).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

		TestBackend.login(phone, "newpass1");
		assertEquals("小郑", UserSession.getUserInfo().getName());
		// Clearing the session first keeps failedLogin's not-logged-in check meaningful; the old
		// password must then get the same message as a wrong one.
		UserSession.clear();
		assertEquals("账号或密码错误", failedLogin(phone, "oldpass1"));
	}

	@Test
	public void refusalsComeWithTheirMessages() {
		assertEquals("账号或密码错误", failedLogin("13800000001", "wrong12"));

		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.nickname, "13800000001");
		// Asking for a register code for an already registered phone is refused with a toast
		// instead of a code.
		register.findViewById(R.id.btn_testify).performClick();
		idleUntilToast("该手机号已注册");

		UserPhoneLoginActivity phoneLogin = Robolectric.buildActivity(UserPhoneLoginActivity.class).setup().get();
		type(phoneLogin, R.id.nickname, "13800000001");
		phoneLogin.findViewById(R.id.btn_testify).performClick();
		idleUntilToast("获取验证码成功");
		String code = server.smsCode("13800000001");
		// Picks a code sure to differ from the one sent: if the server's code is 000000 it types
		// 000001, otherwise 000000.
		type(phoneLogin, R.id.testify, code.equals("000000") ? "000001" : "000000");
		phoneLogin.findViewById(R.id.btn_phone_login).performClick();
		TestBackend.idleUntil(() -> "验证码错误".equals(dialogMessage()));
		assertFalse(UserSession.isLoggedIn());
	}

	@Test
	public void aReplacedCodeIsRefusedAsOld() {
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		String phone = newPhone();
		// The first code is kept so it can be typed after it has been replaced.
		String first = requestRegisterCode(register, phone);
		Button codeButton = (Button) register.findViewById(R.id.btn_testify);
		assertFalse(codeButton.isEnabled());
		// Advances the main looper's clock by 60 seconds so the countdown runs out; the button
		// then returns enabled with its default label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(codeButton.isEnabled());
		assertEquals(register.getString(R.string.get_testify_num), codeButton.getText().toString());

		// A second request replaces the first code on the server; registering with the first one
		// is refused as expired and the screen stays open.
		requestRegisterCode(register, phone);
		type(register, R.id.testify, first);
		type(register, R.id.setpassword, "secret1");
		type(register, R.id.setname, "小钱");
		register.findViewById(R.id.btn_register).performClick();
		idleUntilToast("验证码已失效，请重新获取");
		assertFalse(register.isFinishing());
	}

	@Test
	public void anEmptyAccountIsRefusedBeforeAnyRequest() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Only the password is filled; the account field stays empty.
		type(login, R.id.user_passport, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("登录项不能为空，请确认重填", dialogMessage());
		// Idling after the synchronous dialog check shows that nothing later finishes the screen
		// or logs in.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertFalse(UserSession.isLoggedIn());
	}
}
