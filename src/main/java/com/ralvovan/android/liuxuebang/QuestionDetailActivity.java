/*
 * Shows one question with its answers below it, loaded twenty per page. onCreate reads the
 * question passed in the "question_entity" extra and fills the header from it. It then posts
 * request code 208 with the question id and current page, handing the shared questionParams map
 * and the handler to the ApiRequest. parseQuestionData rebuilds the question from questionParams,
 * and handleAnswerList turns an answer list into rows, either replacing them or appending to them.
 * Child screens report back through onActivityResult, and finish always hands the question back to
 * the caller.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovan.adapter.AnswerListAdapter;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.ShareUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullToRefreshLayout.OnRefreshListener;
import com.ralvovan.view.TagGroup;
import com.ralvovan.view.TagGroup.TagGroupListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示问题详情
 * 底部为回答列表，是当前问题下的
 */
public class QuestionDetailActivity extends BaseActivity implements
		OnRefreshListener, TagGroupListener{
	TextView titleView = null;
	private TextView questionDetailView = null;
	private TextView questionContentView = null;
	private TextView followTextView = null;
	TagGroup tagGroup = null;
	String questionId = null;
	PullToRefreshLayout refreshLayout = null;
	private ListView contentListView = null;
	private AnswerListAdapter answerAdapter = null;
	/**
	 * Map given to every answer-list ApiRequest, created once and then reused; parseQuestionData
	 * reads question_info from it and addAnswer reads attach_access_key from it.
	 */
	HashMap questionParams = null;
	/**
	 * Map for the follow request, created on the first follow and reused afterwards, so the follow
	 * call never touches questionParams.
	 */
	HashMap followParams = null;
	Question question = null;
	/**
	 * Answers shown so far, null until the first page arrives; its size sets the page in
	 * onLoadMore, whether the countdown shows and whether the author may modify the question.
	 */
	ArrayList answers = null;
	private int currentPage = 1; // 当前分页的页码
	/**
	 * Index of the answer being edited; a successful result for request 13 replaces the entry at
	 * this index.
	 */
	int editPosition = -1;
	private View timeLeftLayout = null;
	private TextView hourView = null;
	private TextView minuteView = null;
	private TextView secondView = null;
	private boolean contentExpanded = false;
	/**
	 * Ticks the time-left display; startCountdown starts a new one only when none is alive, and
	 * onDestroy interrupts it.
	 */
	private QuestionCountdownThread countdownThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_question");
		setContentView(R.layout.activity_question_detail);
		// Views must be found before listeners are bound and fields are filled, the handler must
		// exist before a request is built around it, and the intent question must be read first
		// because loadAnswers needs questionId.
		findViews();
		bindListeners();
		initHandler();
		loadIntentData();
		populateFields();
		loadAnswers();
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		findViewById(R.id.add_answer).setOnClickListener(this);
		findViewById(R.id.invite_answer).setOnClickListener(this);
		findViewById(R.id.follow_question).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.question_more_operation).setOnClickListener(this);
		
		tagGroup.setOnTagChangeListener(this);
		tagGroup.setTagViewClickable(true);
		refreshLayout.setOnRefreshListener(this);
		contentListView.setOnItemClickListener(new QuestionItemClickListener(this));
		questionContentView.setOnClickListener(this);
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.text_view_title);
		questionDetailView = (TextView) findViewById(R.id.question_detail);
		questionContentView = (TextView) findViewById(R.id.question_content_detail);
		followTextView = (TextView) findViewById(R.id.text_view_follow);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		contentListView = (ListView) findViewById(R.id.content_view);
		tagGroup = (TagGroup) findViewById(R.id.tags);
		timeLeftLayout = findViewById(R.id.time_left);
		hourView = (TextView) findViewById(R.id.left_time_hour);
		minuteView = (TextView) findViewById(R.id.left_time_minute);
		secondView = (TextView) findViewById(R.id.left_time_second);

	}

	private void loadIntentData() {
		// Without the extra, question stays null, so populateFields does nothing and loadAnswers
		// shows the missing-question dialog.
		if (getIntent() != null && getIntent().getExtras() != null) {
			question = getIntent().getExtras().getParcelable("question_entity");
		}
	}

	/**
	 * 设置详情
	 */
	final void populateFields() {
		if (question != null) {
			// questionId is set only here, and every later request depends on it.
			questionId = question.getQuestionId();
			questionDetailView.setText(question.getTitle());
			if (question.isFollowed()) {
				followTextView.setText(R.string.follow_cancel);
				((ImageView) findViewById(R.id.image_view_follow))
						.setImageResource(R.drawable.follow_question_cancel);
			} else {
				followTextView.setText(R.string.follow_question);
				((ImageView) findViewById(R.id.image_view_follow))
						.setImageResource(R.drawable.follow_question);
			}
			// A null or empty detail hides the content view instead of leaving a blank line.
			if (TextUtils.isEmpty(question.getDetail())) {
				questionContentView.setVisibility(View.GONE);
			} else {
				questionContentView.setVisibility(View.VISIBLE);
				questionContentView.setText(question.getDetail());
			}
		}
	}

	/**
	 * 展开或者收起内容
	 */
	private void toggleContent() {
		if (!contentExpanded) {
			// 2000 lines means no practical limit; collapsing goes back to 3 lines.
			questionContentView.setMaxLines(2000);
			contentExpanded = true;
		} else {
			questionContentView.setMaxLines(3);
			contentExpanded = false;
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new QuestionDetailHandler(this);

	}

	/**
	 * 解析详情数据
	 */
	final void parseQuestionData() { // 获取问题数据 object
		// The question sits under question_info and its author under user_info inside it, while
		// the follow status and the topic list sit at the top level beside it.
		HashMap questionMap = JsonUtils.toMap(JsonUtils.getValue(questionParams,
				"question_info"));
		// This replaces the question that came with the intent, so finish returns this parsed
		// copy.
		question = QuestionParser.parseQuestion(questionMap); // 问题详情
		UserInfo info = UserInfoParser.parseUserInfo(JsonUtils.toMap(JsonUtils
				.getValue(questionMap, "user_info")));
		question.setUser(info);
		question.setFollowStatus(JsonUtils.getString(questionParams, "question_focus"));
		// Each topic becomes a TextEntity built from its topic_id and topic_title.
		ArrayList topics = TextEntity.fromList(
				JsonUtils.toList(JsonUtils
						.getValue(questionParams, "question_topics")),
				new String[] { "topic_id", "topic_title" });
		question.setTopics(topics); // 设置话题
	}

	/**
	 * 处理回答列表的显示等
	 */
	void handleAnswerList(Object object) {
		ArrayList list = JsonUtils.toList(object);
		// A null or non-list response leaves the rows unchanged but still ends the refresh below.
		if (list != null) {
			ArrayList dataList = new ArrayList();
			// Each item carries both the answer fields and its author's fields, so the same map
			// feeds both parsers.
			for (HashMap item : (ArrayList<HashMap>) list) {
				Answer answer = AnswerParser.parseAnswer(item,
						new String[] { "answer_content", "answer_id",
								"agree_count", "question_id", "agree_status",
								"add_time" });
				UserInfo user = UserInfoParser.parseUserInfo(item);
				answer.setAddTime(JsonUtils.getString(item, "add_time"));
				answer.setUser(user);
				dataList.add(answer);
			}
			// Page 1 replaces the list and builds a new adapter, which also covers pull to
			// refresh.
			if (currentPage == 1) {
				answers = dataList;
				answerAdapter = new AnswerListAdapter(this, answers);
				contentListView.setAdapter(answerAdapter);
			} else {
				int count = answerAdapter.getCount();
				// remain counts answers from a partly filled last page. With 45 shown, remain is 5
				// and onLoadMore asked for page 3 again; if page 3 now returns 7, the 5 old ones
				// are removed and the 7 appended, giving 47. If it returns the same 5, no_more is
				// shown.
				int remain = count % 20;
				// 最后一页不满20条时，先移除这些条目，再追加本次返回的数据
				if (dataList != null && dataList.size() != 0
						&& remain != dataList.size()) {
					// Removes from the end, one row per answer of the partial page.
					for (int i = remain; i > 0; i--) {
						answerAdapter
								.getAnswers()
								.remove(answerAdapter.getAnswers().size() - 1);
					}
					Answer.merge(answers, dataList);
					answerAdapter.notifyDataSetChanged();
				} else {
					showToast(R.string.no_more);
				}
			}
		}

		// Runs for every response, including a null list, so the pull indicator stops.
		refreshLayout.finishRefresh(0);
	}

	/**
	 * 加载该问题下的回答列表
	 */
	private void loadAnswers() {
		if (TextUtils.isEmpty(questionId)) {
			showMessageDialog("问题不存在");
			return;
		}
		showLoading();
		if (questionParams == null)
			questionParams = new HashMap();
		ApiRequest request = new ApiRequest(handler, questionParams);
		request.setRequestCode(208);
		HashMap params = new HashMap();
		params.put("id", questionId);
		// Pages start at 1, the value used by the first load and by pull to refresh.
		params.put("page", String.valueOf(currentPage));
		RequestClient.postAsync(getApplicationContext(),
				"http://api.app.example/question/api/question/", params,
				request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			shareQuestion();
			break;
		case R.id.question_more_operation:
			showMoreMenu();
			break;
		case R.id.question_content_detail:
			toggleContent();
			break;
		case R.id.invite_answer:
			inviteAnswer();
			break;
		case R.id.add_answer:
			addAnswer();
			break;
		case R.id.follow_question:
			followQuestion();
			break;
		case R.id.view_back:
			finish();
			break;
		// These two ids live in the popup built by showMoreMenu, which registers this activity as
		// their click listener.
		case R.id.modify_question_text_view:
			modifyQuestion();
			break;
		case R.id.report_question_text_view:
			reportQuestion();
			break;
		}
	}

	private void showMoreMenu() {
		PopupWindow morePopWindow = null;
		// The modify item is offered only to the question's author while there are no answers, and
		// a null list counts as zero; everyone else gets the report item alone.
		if (question.getUser() != null
				&& question.getUser().isSelf()
				&& (answers == null ? 0 : answers.size()) <= 0) {
			View popview = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.question_detail_more_coperation, null);
			popview.findViewById(R.id.modify_question_text_view)
					.setOnClickListener(this);
			popview.findViewById(R.id.report_question_text_view)
					.setOnClickListener(this);
			// Sizes are in dp and converted to pixels; at density 2, 115 × 110 dp gives a 230 ×
			// 220 px window.
			float w = 115;
			float h = 110;
			DisplayMetrics displayMetrics = getResources()
					.getDisplayMetrics();
			w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w,
					displayMetrics);
			h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h,
					displayMetrics);
			morePopWindow = new PopupWindow(popview, (int) w, (int) h);
		} else {
			View popview = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(
							R.layout.question_detail_more_coperation_one,
							null);
			popview.findViewById(R.id.report_question_text_view)
					.setOnClickListener(this);
			float w = 115;
			// Half the height, since this layout holds only the report item.
			float h = 55;
			DisplayMetrics displayMetrics = getResources()
					.getDisplayMetrics();
			w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w,
					displayMetrics);
			h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h,
					displayMetrics);
			morePopWindow = new PopupWindow(popview, (int) w, (int) h);
		}
		// Offsets for showAsDropDown move the popup 85 dp left and 3 dp up from the anchor's lower
		// left corner.
		float w = 85;
		float h = 3;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w,
				displayMetrics);
		h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h,
				displayMetrics);
		morePopWindow.setFocusable(true);
		// 设置点击其他地方的时候，popwindow消失  
		morePopWindow.setOutsideTouchable(true);
		// Together with focus and outside touch, the background drawable lets a touch outside or a
		// back press dismiss the popup.
		morePopWindow.setBackgroundDrawable(new ColorDrawable());
		morePopWindow.showAsDropDown(findViewById(R.id.question_more_operation), -(int)w, -(int)h);
	}

	private void shareQuestion() {
		String desc = null;
		try {
			// The first answer's text becomes the description, with a placeholder when that text
			// is empty; if answers is null or empty, the exception is caught and desc stays null.
			desc = TextUtils.isEmpty(((Answer) answers.get(0)).getContent()) ? "暂无人回答"
					: ((Answer) answers.get(0)).getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String url = "https://m.app.example/a/q"
				+ questionId
				+ ".html?app_from=exampleapp";
		ShareUtils.share(this,
				question.getTitle(), desc, url);
	}

	private void inviteAnswer() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_invite");
		if (TextUtils.isEmpty(questionId)) {
			showMessageDialog("问题不存在");
			return;
		}
		if (!checkLogin())
			return;
		Intent intent = new Intent(this, InviteAnswerActivity.class);
		// Passes the string resource id as an int, whereas addAnswer passes the resolved text.
		intent.putExtra("title", R.string.invite);
		intent.putExtra("question_id", question.getQuestionId());
		// Request code 18 has no case in onActivityResult, so returning from the invite screen
		// reloads nothing.
		startActivityForResult(intent,
				18);
	}

	/**
	 * 关注问题功能
	 */
	private void followQuestion() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_follow_question");
		if (TextUtils.isEmpty(questionId)) {
			showMessageDialog("问题不存在");
			return;
		}
		if (!checkLogin())
			return;
		showLoading();
		if (followParams == null)
			followParams = new HashMap();
		ApiRequest request = new ApiRequest(handler, followParams);
		request.setRequestCode(210);
		HashMap params = new HashMap();
		params.put("question_id", questionId);
		RequestClient.postAsync(getApplicationContext(),
				"http://api.app.example/question/api/focus/", params,
				request);
	}

	/**
	 * 添加回答
	 */
	private void addAnswer() {
		if (TextUtils.isEmpty(questionId)) {
			showMessageDialog("问题不存在");
			return;
		}
		if (!checkLogin())
			return;
		Intent intent = new Intent(this, ModifyAnswerActivity.class);
		intent.putExtra("question_id", questionId);
		// The key is added only when questionParams holds it; otherwise the extra is left out.
		if (JsonUtils.hasKey(questionParams, "attach_access_key")) {
			intent.putExtra("attach_access_key",
					JsonUtils.getString(questionParams, "attach_access_key"));
		}
		intent.putExtra("title", getResources().getString(R.string.add_answer));
		// Code 20: on success, onActivityResult reloads the answers from page 1.
		startActivityForResult(intent,
				20);
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		currentPage = 1;
		loadAnswers();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		if (answers != null) {
			// Example: 45 answers give page 3, the partial page that handleAnswerList trims and
			// refills, and 40 answers give page 3, the next full page. A null list keeps the
			// current page.
			currentPage = answers.size() / 20 + 1;
		}
		loadAnswers();
	}

	@Override
	public void finish() { // 设置返回数据
		// Each finish, from the back view or elsewhere, returns the question, which may have been
		// re-parsed, with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("question_entity", question);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onTagAdded(TagGroup tagGroup, String tag) {
		// 不可用

	}

	@Override
	public void onTagDeleted(TagGroup tagGroup, String tag) {
		// 不可用

	}

	@Override
	public void onTagSelected(TagGroup tagGroup, TagGroup.TagView tagV) {
		// 不可用
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK acts; code 18 and any other code fall through to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 13: // 回答编辑返回
				Answer answer = null;
				if (data != null && data.getExtras() != null) {
					answer = data.getExtras().getParcelable("answer_entity");
					if (answer != null) {
						answerAdapter.getAnswers().remove(editPosition);
						answerAdapter.getAnswers().add(editPosition, answer); // 去除，再添加
						answerAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 6:
				// After the question is modified, answers reload at the current page rather than
				// page 1.
				loadAnswers();
				break;
			case 20:
				currentPage = 1;
				loadAnswers();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTagClicked(TagGroup tagGroup, TagGroup.TagView tag) {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_topic");
		// 设置话题
		TopicInfo topicInfo = new TopicInfo();
		// The tag's key becomes the topic id and its text the topic name.
		topicInfo.setId(tag.getTag().getKey());
		topicInfo.setName(tag.getTag().getText());
		Intent intent = new Intent(this, TopicActivity.class);
		intent.putExtra("text_entity", topicInfo);
		startActivity(intent);
	}

	private void reportQuestion() {
		// Reporting requires a login, unlike modifyQuestion; confirming the dialog runs
		// ReportQuestionListener.
		if (!checkLogin())
			return;
		DialogUtils.createConfirmDialog(this, "确定举报该问题?",
				new ReportQuestionListener(this),
				null).show();
	}

	private void modifyQuestion() {
		Intent intent = new Intent(this,
				ModifyQuestionActivity.class);
		// Sends the current question for editing; code 6 reloads the answers on success.
		intent.putExtra("question_entity", question);
		startActivityForResult(intent,
				6);
	}
	
	final void refreshTimeLeft() {
		// Copies the question's remaining hours, minutes and seconds into the three views, and
		// does nothing when there is no question.
		if (question != null) {
			hourView.setText(question.getLeftHour());
			minuteView.setText(question.getLeftMinute());
			secondView.setText(question.getLeftSecond());
		}
	}

	final void startCountdown() {
		// The countdown panel shows only while there are no answers; otherwise it is hidden and no
		// thread starts.
		if (answers == null || answers.size() == 0) {
			timeLeftLayout.setVisibility(View.VISIBLE);
			refreshTimeLeft();
			// One countdown per screen: a running one goes on with the newly read question.
			if (countdownThread == null || !countdownThread.isAlive()) {
				countdownThread = new QuestionCountdownThread(this);
				countdownThread.start();
			}
		} else {
			timeLeftLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with its screen.
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		super.onDestroy();
	}
}
