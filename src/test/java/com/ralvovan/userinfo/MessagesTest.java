/*
 * Checks messaging end to end against TestBackend by logging in as one account after another
 * within a test, so a single process plays both sender and receiver. otherDevice adds data through
 * plain HTTP form posts to the backend's port, with a token from its own login, so the app's
 * session is untouched. MessageCountManager is a shared singleton: tests call requestCounts and
 * then wait on its counts or on the main screen's badge. next, list and text are shared helpers,
 * kept package-visible.
 */
package com.ralvovan.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.notify.MessageCountManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
 * Messages as users try them against the backend stand-in: a private message reaches its partner (dialog, count,
 * chat), older messages on pull.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	/** Starts the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// The started intent is removed from the queue and reused to build the screen, so its
		// extras reach the new activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// The wait needs at least one row, so a list that stays empty never satisfies it.
		TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void aMessageReachesItsPartner() {
		TestBackend.login("13800000050", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsSixinChatActivity.class)
				.putExtra("user_name", "小吴").putExtra("uid", "51");
		NewsSixinChatActivity chat = Robolectric.buildActivity(NewsSixinChatActivity.class, open).setup().get();
		TestBackend.idleUntil(() -> chat.listView.getAdapter() != null);
		View send = chat.findViewById(R.id.btn_send);
		// Send stays disabled while the input is empty.
		assertTrue(!send.isEnabled());
		((EditText) chat.findViewById(R.id.chat_input)).setText("你好，想问问申请的事");
		assertTrue(send.isEnabled());
		send.performClick();
		TestBackend.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// Logging in as the partner in the same process stands in for the receiving phone.
		TestBackend.login("13800000051", "123456");
		ActivityController<MainAcitity> window = Robolectric.buildActivity(MainAcitity.class).setup();
		MainAcitity main = window.get();
		TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
		TestBackend.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		// The badge must show exactly one unread message.
		assertEquals("1", badge.getText().toString());
		main.findViewById(R.id.btn_message).performClick();
		MyNewsActivity news = next(main, MyNewsActivity.class);
		assertEquals(View.VISIBLE, news.findViewById(R.id.iv_sixin_dot).getVisibility());
		news.findViewById(R.id.news_sixin).performClick();
		NewsSixinDetailsActivity dialogs = next(news, NewsSixinDetailsActivity.class);
		ListView dialogList = list(dialogs, R.id.my_sixin_view);
		assertEquals("小周", text(dialogList, 0, R.id.sixin_name));
		assertEquals("你好，想问问申请的事", text(dialogList, 0, R.id.sixin_content));
		dialogList.performItemClick(null, 0, 0);
		NewsSixinChatActivity reply = next(dialogs, NewsSixinChatActivity.class);
		// In the partner's chat, the message shows on the incoming side, text_to_me.
		assertEquals("你好，想问问申请的事", text(list(reply, R.id.news_fensi_chat_view), 0, R.id.text_to_me));

		// After reading, a fresh count request must hide the badge. The window is destroyed
		// afterwards so its count updates stop with the test.
		MessageCountManager.getInstance().requestCounts();
		TestBackend.idleUntil(() -> badge.getVisibility() == View.GONE);
		window.pause().stop().destroy();
	}

	@Test
	public void olderMessagesComeOnPull() throws IOException {
		TestBackend.login("13800000056", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsSixinChatActivity.class)
				.putExtra("user_name", "小沈").putExtra("uid", "57");
		NewsSixinChatActivity chat = Robolectric.buildActivity(NewsSixinChatActivity.class, open).setup().get();
		ListView list = list(chat, R.id.news_fensi_chat_view);
		// The first load shows the newest 10 of 12 messages, oldest first, so row 0 is message 3
		// and row 9 is message 12.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("第3条消息", text(list, 0, R.id.text_to_other));
		assertEquals("第12条消息", text(list, 9, R.id.text_to_me));
		// Loading more adds the two older messages at the top, giving 12.
		chat.onLoadMore(null);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("第1条消息", text(list, 0, R.id.text_to_other));
		assertEquals("第3条消息", text(list, 2, R.id.text_to_other));

		otherDevice("13800000057", "/inbox/api/send/", "recipient=56&message=hello"); // the partner writes
		// The receive broadcast makes the chat reload; it returns to the newest 10, with the
		// partner's new message last.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralvovan.ACTION_RECEIVE_DATA"));
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 10 && "hello".equals(text(list, 9, R.id.text_to_me)));
	}

	@Test
	public void aCounselorSeesAndCallsHisTasks() {
		TestBackend.login("13800000055", "123456");
		ActivityController<MainAcitity> window = Robolectric.buildActivity(MainAcitity.class).setup();
		MainAcitity main = window.get();
		TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
		// The counselor account starts with two unread items.
		TestBackend.idleUntil(() -> "2".equals(badge.getText().toString()));
		main.findViewById(R.id.btn_message).performClick();
		MyNewsActivity news = next(main, MyNewsActivity.class);
		assertEquals(View.VISIBLE, news.findViewById(R.id.news_task).getVisibility());
		assertEquals(View.VISIBLE, news.findViewById(R.id.iv_task_dot).getVisibility());
		news.findViewById(R.id.news_task).performClick();
		NewsTaskDetailsActivity tasks = next(news, NewsTaskDetailsActivity.class);
		ListView list = list(tasks, R.id.news_task_view);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小吴想了解美国本科申请", text(list, 0, R.id.text_view_1));
		assertEquals("小吴", text(list, 0, R.id.text_view_3));
		// The phone view in a task row is clicked directly; the dial intent is started through the
		// application, so the application's shadow is asked for it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.text_view_4).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000051", dial.getDataString());

		MessageCountManager.getInstance().requestCounts();
		TestBackend.idleUntil(() -> badge.getVisibility() == View.GONE);
		window.pause().stop().destroy();
	}

	@Test
	public void aJournalItemIsDeleted() {
		TestBackend.login("13800000052", "123456");
		MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.content_view_list_view);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("英国签证新规解读", text(list, 1, R.id.tv_title));
		// A long click on row 1 asks for confirmation; the first child of the dialog's content is
		// clicked to confirm.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The row leaves the list at once, before the server has answered; the wait then lets the
		// dialog close.
		assertEquals(2, list.getAdapter().getCount());
		TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		MyNewsActivity again = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		ListView journal = (ListView) again.findViewById(R.id.content_view_list_view);
		TestBackend.idleUntil(() -> journal.getAdapter().getCount() > 1);
		// A new screen loads only two items, so the delete was stored on the server.
		assertEquals(2, journal.getAdapter().getCount());
		assertEquals("美国本科申请季开始了", text(journal, 1, R.id.tv_title));
		journal.performItemClick(null, 1, 0); // read: the row leaves the list, and the list is told
		// journal.getCount is read on the ListView itself, right after the click.
		assertEquals(1, journal.getCount());
	}

	@Test
	public void anInvitationIsACommunityNotice() throws IOException {
		// Another account invites this user to a question through the API, as a second device
		// would.
		otherDevice("13800000057", "/question/api/save_invite/", "question_id=1&uid=56");
		TestBackend.login("13800000056", "123456");
		MessageCountManager.getInstance().requestCounts();
		TestBackend.idleUntil(() -> MessageCountManager.getInstance().getCommunityCount() == 1);
		MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		assertEquals(View.VISIBLE, news.findViewById(R.id.iv_comunity_dot).getVisibility());
		news.findViewById(R.id.news_comunity).performClick();
		NewsComunityDetailsActivity notices = next(news, NewsComunityDetailsActivity.class);
		ListView list = list(notices, R.id.news_comunity_view);
		assertEquals("小沈邀请您回答问题", text(list, 0, R.id.tip_text_view));

		otherDevice("13800000057", "/question/api/save_invite/", "question_id=2&uid=56");
		MessageCountManager.getInstance().requestCounts();
		// After a second invitation the community count is still expected to be 1.
		TestBackend.idleUntil(() -> MessageCountManager.getInstance().getCommunityCount() == 1);
		news.findViewById(R.id.text_view_submit).performClick(); // 全部已读, also on the server
		// settle is used instead of a wait because 0 is checked only after every request has run.
		TestBackend.settle();
		MessageCountManager.getInstance().requestCounts();
		TestBackend.settle();
		assertEquals(0, MessageCountManager.getInstance().getCommunityCount());
	}

	/** The text of a view in a list row. */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A request from another user's own device: logs in as that user and posts the form with its token. */
	public static String otherDevice(String phone, String path, String form) throws IOException {
		// The login reply is JSON; the token is read from its data object and appended to the
		// form.
		String token = JsonUtils.getString(JsonUtils.getMap(JsonUtils.toMap(post("/account/api/login_process/",
				"account=" + phone + "&password=123456")), "data"), "token");
		return post(path, form + "&token=" + token);
	}

	private static String post(String path, String form) throws IOException {
		// The port comes from TestBackend.start(), the same call setUp makes. NO_PROXY keeps a
		// system proxy from handling localhost.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().port()
				+ path).openConnection(Proxy.NO_PROXY);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The form is sent as written, with no URL encoding, so callers pass only plain values.
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// getInputStream throws IOException when the status is 400 or above, so a refused request
		// fails the calling test.
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
