/*
 * Runs a one-to-one private message conversation: it loads pages of messages with the chat
 * partner, sends new messages and keeps the list scrolled to a fitting row. onCreate stores the
 * partner's uid in the session, and getChatPersonId reads it back for the cache key and the
 * request parameters, so the uid has to be stored before any load or send. Replies come back
 * through the handler to handleResponse or handleSendResult. A broadcast receiver and a keyboard
 * layout listener are attached while the screen is up.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.ChatMessageAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.ChatInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 私信聊天页面
 * 
 */
public class NewsSixinChatActivity extends BaseActivity implements PullToLoadLayout.OnLoadListener {
	private ArrayList messages;
	ChatMessageAdapter chatAdapter;
	Button sendButton;
	EditText inputEdit;
	private String userName;
	private TextView titleView;
	private String inputText;
	private PullToLoadLayout refreshLayout;
	ListView listView = null;
	int page = 1;
	private String recipientRealId = null;
	private String dialogId = null;
	private BroadcastReceiver receiver = new SixinChatReceiver(this);

	View decorView = null;
	View softInputView = null;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChatKeyboardLayoutListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_fensi_chat);
		// Without extras the screen cannot know whom to chat with, so it closes before any view is
		// bound.
		if (getIntent() != null && getIntent().getExtras() != null) {
			userName = getIntent().getExtras().getString("user_name");
			recipientRealId = getIntent().getExtras().getString("recipient_real_id");
			dialogId = getIntent().getExtras().getString("dialog_id");
			UserSession.putString("chat_person_id_aaaa", getIntent().getExtras().getString("uid"));
		} else {
			finish();
			return;
		}
		findViews();
		bindListeners();
		initHandler();
		// The first load skips the cache and asks only the network.
		loadMessages(false);
	}

	@SuppressWarnings("rawtypes")
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new SixinChatHandler(this);
	}

	/**
	 * 操作接收到的数据
	 */
	@SuppressWarnings("rawtypes")
	void handleResponse(Object response) {
		ArrayList objectList = JsonUtils.toList(response);
		ArrayList<ChatInfo> list = ChatInfo.parseList(objectList, new String[] { "type", "message" });
		messages = list;
		if (page == 1) {
			chatAdapter = new ChatMessageAdapter(this, messages);
			listView.setAdapter(chatAdapter);
		} else {
			if (list == null || list.size() == 0) {
				showToast(R.string.no_more);
			} else {
				ChatInfo.mergePage(chatAdapter.getMessages(), messages);
				chatAdapter.notifyDataSetChanged();
			}
		}
		// Page 1 scrolls to the last message; a later page keeps the view near the user's place,
		// e.g. 25 messages after loading page 3 select row 25 - 2 * 10 = 5.
		if (page == 1) {
			listView.setSelection(chatAdapter.getMessages().size());
		} else {
			listView.setSelection(chatAdapter.getMessages().size() - (page - 1) * 10);
		}
		refreshLayout.finishRefresh(0);
	}

	/**
	 * 加載消息
	 * 
	 */
	void loadMessages(Boolean useCache) {
		showLoading();
		ApiRequest chatRequest = new ApiRequest(handler);
		chatRequest.setRequestCode(237);
		// The partner's uid doubles as the cache key, so each conversation has its own cached
		// copy.
		chatRequest.setCacheKey(getChatPersonId());
		chatRequest.setApiName("get_talking");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("sender_uid", getChatPersonId());
		if (!TextUtils.isEmpty(recipientRealId)) {
			params.put("recipient_real_id", recipientRealId);
		}
		if (!TextUtils.isEmpty(dialogId)) {
			params.put("dialog_id", dialogId);
		}
		// When a cached copy exists, a cache thread delivers it; the network request follows in
		// every case.
		if (useCache && UserSession.getString(getChatPersonId()) != null) {
			new SixinChatCacheThread(this, chatRequest).start();
		}
		RequestClient.postAsync(App.getInstance(), "https://api.app.example/inbox/api/get_talking/", params,
				chatRequest);
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// An empty adapter exists from the start, so sendMessage and onLoadMore can read its
		// messages before the first reply arrives.
		chatAdapter = new ChatMessageAdapter(getApplicationContext(), new ArrayList<ChatInfo>());
		refreshLayout.setOnRefreshListener(this);
		inputEdit.addTextChangedListener(new NewsSixinChatTextWatcher(this));
		setupKeyboardListener();

	}

	private void findViews() {
		sendButton = (Button) findViewById(R.id.btn_send);
		inputEdit = (EditText) findViewById(R.id.chat_input);
		titleView = (TextView) findViewById(R.id.text_view_title);
		listView = (ListView) findViewById(R.id.news_fensi_chat_view);
		// userName was read from the extras in onCreate before findViews runs, which is why the
		// title can be set here.
		titleView.setText(userName);
		refreshLayout = (PullToLoadLayout) findViewById(R.id.refresh_view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * 發送消息
	 * 
	 */
	private void sendMessage() {
		inputText = inputEdit.getText().toString();
		// The input is cleared and the text is sent, then added to the adapter as a local entry at
		// once instead of waiting for the server.
		inputEdit.setText("");
		sendRequest(inputText);
		ArrayList<ChatInfo> chats = new ArrayList<ChatInfo>();
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setType("recipient");
		chatInfo.setMessage(inputText);
		chats.add(chatInfo);
		ChatInfo.appendAll(chatAdapter.getMessages(), chats);
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * 發送請求
	 */
	private void sendRequest(String inputText) {
		ApiRequest chatRequest = new ApiRequest(handler);
		chatRequest.setRequestCode(238);
		chatRequest.setApiName("send_message");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("message", inputText);
		params.put("recipient", getChatPersonId());
		if (!TextUtils.isEmpty(recipientRealId)) {
			params.put("recipient_real_id", recipientRealId);
		}
		RequestClient.postAsync(getApplicationContext(), "https://api.app.example/inbox/api/send/", params,
				chatRequest);
	}

	void handleSendResult(Object obj) {
		showToast("发送成功");
	}

	/**
	 * Static and backed by the session, so it returns whichever partner uid was stored last, not
	 * one tied to this instance.
	 */
	public static String getChatPersonId() {
		return UserSession.getString("chat_person_id_aaaa");
	}

	@Override
	public void onLoadMore(PullToLoadLayout pullToLoadLayout) {
		// Next page from the count of loaded messages at ten per page: 20 messages give page 3,
		// and 21 give 21 / 10 + 2 = 4.
		if (chatAdapter.getMessages() != null && chatAdapter.getMessages().size() % 10 == 0) {
			page = chatAdapter.getMessages().size() / 10 + 1;
			loadMessages(false);
		} else if (chatAdapter.getMessages() != null && chatAdapter.getMessages().size() % 10 != 0) {
			page = chatAdapter.getMessages().size() / 10 + 2;
			loadMessages(false);
		}
	}

	/**
	 * 
	 * 监听键盘
	 */
	protected void setupKeyboardListener() {
		decorView = getWindow().getDecorView();
		softInputView = findViewById(R.id.soft_input_view);
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public void finish() {
		// Every exit through finish reports RESULT_OK to the caller, including the early exit for
		// missing extras.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralvovan.ACTION_RECEIVE_DATA");
		// The receiver gets broadcasts with this action only between onResume and onPause;
		// unregistering in onPause keeps the two calls paired.
		registerReceiver(receiver, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}
}
