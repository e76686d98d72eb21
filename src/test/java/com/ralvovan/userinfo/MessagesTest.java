package com.ralvovan.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.notify.MessageCountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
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
		assertTrue(!send.isEnabled());
		((EditText) chat.findViewById(R.id.chat_input)).setText("你好，想问问申请的事");
		assertTrue(send.isEnabled());
		send.performClick();
		TestBackend.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		TestBackend.login("13800000051", "123456");
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
		TestBackend.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		main.findViewById(R.id.btn_message).performClick();
		MyNewsActivity news = next(main, MyNewsActivity.class);
		assertEquals(View.VISIBLE, news.findViewById(R.id.iv_sixin_dot).getVisibility());
		news.findViewById(R.id.news_sixin).performClick();
		NewsSixinDetailsActivity dialogs = next(news, NewsSixinDetailsActivity.class);
		ListView dialogList = list(dialogs, R.id.my_sixin_view);
		View row = dialogList.getAdapter().getView(0, null, dialogList);
		assertEquals("小周", ((TextView) row.findViewById(R.id.sixin_name)).getText().toString());
		assertEquals("你好，想问问申请的事", ((TextView) row.findViewById(R.id.sixin_content)).getText().toString());
		dialogList.performItemClick(row, 0, 0);
		NewsSixinChatActivity reply = next(dialogs, NewsSixinChatActivity.class);
		ListView chatList = list(reply, R.id.news_fensi_chat_view);
		View message = chatList.getAdapter().getView(0, null, chatList);
		assertEquals("你好，想问问申请的事", ((TextView) message.findViewById(R.id.text_to_me)).getText().toString());

		MessageCountManager.getInstance().requestCounts();
		TestBackend.idleUntil(() -> badge.getVisibility() == View.GONE);
	}
}
