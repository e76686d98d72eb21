/*
 * Exercises the settings screen: sending feedback, checking for an update and downloading one,
 * against TestBackend. setUp starts the backend, logs in and builds SettingActivity. tearDown lets
 * pending work settle, then destroys the screen unless a test already left it. installedVersion
 * rewrites the versionName that Robolectric's package manager reports for this package. The tests
 * expect 0.9 to be offered V1.0, and 1.0 or 1.2 to be told it is current. Several tests destroy or
 * finish the screen while a request is still running, to check what happens when the reply arrives
 * late.
 */
package com.ralvovan.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.AdviceCommitActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: feedback, the update check and the update download, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Kept so tests can read the rows the backend stored, not only what the screen shows.
	 */
	private BackendServer server;
	private ActivityController<SettingActivity> setting;

	@Before
	public void setUp() {
		server = TestBackend.start();
		TestBackend.login("13800000001", "123456");
		setting = Robolectric.buildActivity(SettingActivity.class).setup();
	}

	@After
	public void tearDown() {
		// Settling first lets background requests finish before the screen is destroyed. The
		// isDestroyed check skips destroy for tests that already left the screen themselves.
		TestBackend.settle();
		if (!setting.get().isDestroyed()) {
			setting.destroy();
		}
	}

	/** Makes the installed app the given version. */
	private void installedVersion(String version) {
		// The package info is mutable in Robolectric, so setting versionName here changes the
		// installed version without building another package.
		shadowOf(setting.get().getPackageManager()).getInternalMutablePackageInfo(setting.get().getPackageName())
				.versionName = version;
	}

	private AdviceCommitActivity openFeedback() {
		setting.get().findViewById(R.id.advise).performClick();
		Intent intent = shadowOf(setting.get()).getNextStartedActivity();
		return Robolectric.buildActivity(AdviceCommitActivity.class, intent).setup().get();
	}

	private AlertDialog checkUpdate() {
		// Reset so the latest dialog can only come from this check.
		ShadowAlertDialog.reset();
		setting.get().findViewById(R.id.check_update).performClick();
		// ProgressDialog extends AlertDialog, so the wait skips it as well as null to reach the
		// dialog that answers the check.
		TestBackend.idleUntil(() -> !isProgressOrNone(ShadowAlertDialog.getLatestAlertDialog()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean isProgressOrNone(AlertDialog dialog) {
		// null means no answer dialog was shown; a progress dialog counts as no answer as well.
		return dialog == null || dialog instanceof ProgressDialog;
	}

	@Test
	public void feedbackIsSentAndStored() {
		AdviceCommitActivity advice = openFeedback();
		// nanoTime makes the text unique, so a stored row from another test cannot satisfy the
		// search below.
		String text = "希望增加英国院校 " + System.nanoTime();
		((EditText) advice.findViewById(R.id.modify_answer_edit_text)).setText(text);
		advice.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(advice::isFinishing);

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		boolean stored = false;
		for (Map<String, Object> row : server.rows("feedback")) {
			// Rows are scanned with |=, so the check passes if any single row holds both this text
			// and uid "1".
			stored |= text.equals(row.get("feedback")) && "1".equals(row.get("uid"));
		}
		assertTrue(stored);
	}

	@Test
	public void emptyFeedbackIsRefusedAndFeedbackNeedsLogin() {
		AdviceCommitActivity advice = openFeedback();
		EditText input = (EditText) advice.findViewById(R.id.modify_answer_edit_text);
		TextView submit = (TextView) advice.findViewById(R.id.text_view_submit);
		// Whitespace alone must keep submit disabled, just like an empty field.
		input.setText("   ");
		assertFalse(submit.isEnabled());
		input.setText("好");
		assertTrue(submit.isEnabled());
		input.setText("");
		int feedbacks = server.rows("feedback").size();
		// performClick runs the listener even on a disabled view, so this reaches the screen's own
		// empty-text check; that check must refuse with a toast, keep the screen open and store
		// nothing.
		submit.performClick();
		assertEquals("不能提交空意见", ShadowToast.getTextOfLatestToast());
		assertFalse(advice.isFinishing());
		assertEquals(feedbacks, server.rows("feedback").size());

		// With the session cleared, a valid submit must send the user to login instead.
		UserSession.clear();
		input.setText("好");
		submit.performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(advice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderVersionIsOfferedTheUpdateWhichCancelClosesAndConfirmDownloads() throws IOException {
		installedVersion("0.9");
		// The download is expected in the app's files directory, under the app_name string as its
		// file name.
		File file = new File(setting.get().getFilesDir(), setting.get().getString(R.string.app_name));

		AlertDialog offer = checkUpdate();
		assertEquals("版本更新:V1.0", shadowOf(offer).getTitle().toString());
		// Cancel must close the offer without starting any download, so the file must still be
		// absent.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isShowing());
		assertFalse(file.exists());

		checkUpdate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is destroyed right after confirming, so the download has to go on without the
		// settings screen.
		setting.pause().stop().destroy(); // settings left while the file downloads
		byte[] served;
		try (InputStream in = BackendServer.class.getResourceAsStream("media/liuxuebang.apk")) {
			served = in.readAllBytes();
		}
		// The download finishes only when the file's bytes equal the resource the backend serves;
		// a read failure is rethrown as an assertion failure.
		TestBackend.idleUntil(() -> {
			try {
				return file.exists() && Arrays.equals(served, Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
		// The stand-in's file is not this app's signed package, so it is reported and not handed to the installer.
		NotificationManager notices = (NotificationManager) setting.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 0 is expected to end with the failure title.
		TestBackend.idleUntil(() -> "下载失败".equals(shadowOf(notices).getNotification(0).extras
				.getString(Notification.EXTRA_TITLE)));
		// No installer activity may have been started.
		assertNull(shadowOf(setting.get()).getNextStartedActivity());
	}

	@Test
	public void aVersionReplyAfterSettingsWereLeftOpensNoDialog() throws InterruptedException {
		installedVersion("0.9");
		ShadowAlertDialog.reset();
		setting.get().findViewById(R.id.check_update).performClick();
		// Joining every request thread makes sure the reply has been posted to the main looper
		// before the screen is destroyed. Threads are matched by class name suffix.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("RequestThread")) {
				thread.join(); // the reply waits on the main looper
			}
		}
		setting.pause().stop().destroy();
		// The posted reply runs only now, after destroy; it must show no answer dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(isProgressOrNone(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void aSecondSettingsScreenChecksInItsOwnWindow() {
		setting.get().findViewById(R.id.check_update).performClick();
		TestBackend.settle();
		// finish() without destroy leaves the first screen alive, so a dialog tied to it would
		// still be possible.
		setting.get().finish(); // left, not yet destroyed
		SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
		second.findViewById(R.id.check_update).performClick();
		// The dialog's context wraps an activity, so getBaseContext is compared; it must be the
		// second screen, not the finished first one.
		assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		TestBackend.settle();
	}

	@Test
	public void currentOrNewerVersionIsToldItIsUpToDate() {
		// The version label shows the installed versionName with a V prefix.
		assertEquals("V1.0", ((TextView) setting.get().findViewById(R.id.version)).getText().toString());
		setting.get().findViewById(R.id.check_update).performClick();
		TestBackend.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		installedVersion("1.2");
		// Both are reset so the wait and the check below see only the second check's toast and
		// dialog.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		setting.get().findViewById(R.id.check_update).performClick();
		TestBackend.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(isProgressOrNone(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
