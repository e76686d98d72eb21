/*
 * Plays push notices as broadcasts of the push client's action, each carrying a JSON payload as
 * UTF-8 bytes, and checks what the app does with them. A shown notice is read from the shadow
 * NotificationManager under id 9876 and opened by sending its content PendingIntent. The screen it
 * starts is read from the application's shadow. The tests vary whether a screen is in front,
 * whether the app's activity list is empty, and whether the chat with the sender is open; each
 * test logs in through TestBackend first.
 */
package com.ralvovan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.SourceShareActivity;
import com.ralvovan.base.App;
import com.ralvovan.userinfo.MessagesTest;
import com.ralvovan.userinfo.MyNewsActivity;
import com.ralvovan.userinfo.NewsComunityDetailsActivity;
import com.ralvovan.userinfo.NewsFensiDetailsActivity;
import com.ralvovan.userinfo.NewsSixinChatActivity;
import com.ralvovan.userinfo.NewsSixinDetailsActivity;
import com.ralvovan.userinfo.NewsTaskDetailsActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push notices played as the push client's broadcasts (the client stand-in sends none): each kind is shown and
 * opening it reaches its screen, from the front and from the back; a message from the open chat's partner refreshes
 * the chat instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private NotificationManager manager;
	/**
	 * Shadow of the same manager, used to look notices up by id.
	 */
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	/** Plays the push client's broadcast of a payload. */
	private void push(String payload) {
		// Cancelling first keeps a notice from the previous push from satisfying the wait for id
		// 9876.
		manager.cancelAll();
		app.sendBroadcast(new Intent("com.igexin.sdk.action.liuxuebang").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "task1")
				.putExtra("messageid", "message1"));
	}

	/** Plays a payload and taps the notification shown for it. */
	private void pushAndOpen(String payload) throws Exception {
		push(payload);
		// Every notice is looked for under the one id 9876, so each push is checked against the
		// notice it produced.
		TestBackend.idleUntil(() -> notifications.getNotification(9876) != null);
		// Sending the content PendingIntent does what a tap does and starts its activity through
		// the application context.
		notifications.getNotification(9876).contentIntent.send();
	}

	/** The screen started next. */
	private Intent started() {
		// Screens started from a PendingIntent are recorded on the application, not on an
		// activity, so the application's shadow is polled and then consumed.
		TestBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachKindOpensItsScreenFromTheFront() throws Exception {
		TestBackend.login("13800000053", "123456");
		// A built MyNewsActivity gives the app a screen in front when the notices arrive.
		Robolectric.buildActivity(MyNewsActivity.class).setup();
		// Each row pairs a payload with the screen that opening its notice must start.
		Object[][] kinds = {
				{ "{\"type\":\"201\",\"data\":{\"question_id\":\"1\"}}", NewsComunityDetailsActivity.class },
				{ "{\"type\":\"601\",\"data\":{\"user_name\":\"\\u5c0f\\u9648\"}}", NewsFensiDetailsActivity.class },
				{ "{\"type\":\"602\",\"data\":{\"uid\":\"54\"}}", NewsSixinDetailsActivity.class },
				{ "{\"type\":\"901\",\"data\":{\"user_name\":\"\\u5c0f\\u9648\"}}", NewsTaskDetailsActivity.class },
				{ "{\"type\":\"1101\",\"data\":{\"title\":\"share\"}}", SourceShareActivity.class },
				{ "{\"type\":\"1001\",\"data\":{\"title\":\"news\",\"link\":\"http://www.example.com/n\"}}",
						CommunityDetailsActivity.class } };
		Intent opened = null;
		for (Object[] kind : kinds) {
			pushAndOpen((String) kind[0]);
			opened = started();
			assertEquals(((Class<?>) kind[1]).getName(), opened.getComponent().getClassName());
		}
		// After the loop, opened holds the last intent, the news notice's, whose link is passed on
		// as linkurl.
		assertEquals("http://www.example.com/n", opened.getStringExtra("linkurl"));
	}

	@Test
	public void aNoticeOpensItsScreenFromTheBack() throws Exception {
		TestBackend.login("13800000053", "123456");
		// The login screen has finished; a device would have destroyed it, so the app has no screen left.
		App.getInstance().getActivities().clear();
		// With no screens left, opening the notice starts the main window first; set up with that
		// intent, the main window then starts the chat-details screen itself.
		pushAndOpen("{\"type\":\"602\",\"data\":{\"uid\":\"54\",\"user_name\":\"\\u5c0f\\u9648\"}}");
		Intent start = started();
		assertEquals(MainAcitity.class.getName(), start.getComponent().getClassName());
		ActivityController<MainAcitity> main = Robolectric.buildActivity(MainAcitity.class, start).setup();
		assertEquals(NewsSixinDetailsActivity.class.getName(), started().getComponent().getClassName());
		main.pause().stop().restart().start().resume(); // back to the main window, Home, and return: not again
		// A null here shows that the resume did not start the notice's screen a second time.
		assertNull(shadowOf(app).getNextStartedActivity());
		TestBackend.settle();
		// The window is settled and destroyed before the second notice, so the next start comes
		// from that notice alone.
		main.pause().stop().destroy();

		// A news notice's screen is the main window itself.
		App.getInstance().getActivities().clear();
		pushAndOpen("{\"type\":\"1001\",\"data\":{\"title\":\"news\",\"link\":\"http://www.example.com/n\"}}");
		main = Robolectric.buildActivity(MainAcitity.class, started()).setup();
		// For a news notice, nothing is started after the main window.
		assertNull(shadowOf(app).getNextStartedActivity());
		TestBackend.settle();
		main.pause().stop().destroy();
	}

	@Test
	public void aMessageFromTheOpenChatRefreshesIt() throws Exception {
		TestBackend.login("13800000053", "123456");
		// The chat opens with uid 54 as partner, the same uid that the pushed payload names.
		Intent open = new Intent(app, NewsSixinChatActivity.class).putExtra("user_name", "小陈").putExtra("uid", "54");
		Activity chat = Robolectric.buildActivity(NewsSixinChatActivity.class, open).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.news_fensi_chat_view);
		// Waits for the first load of the conversation, which must be empty.
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());

		// Another account sends this user a message through the server, and then the push that
		// announces it is played.
		MessagesTest.otherDevice("13800000054", "/inbox/api/send/", "recipient=53&message=hello");
		push("{\"type\":\"602\",\"data\":{\"uid\":\"54\"}}");
		// The open chat reloads to show the one message, and no notice is shown for it.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertNull(notifications.getNotification(9876));
	}
}
