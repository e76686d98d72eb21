/*
 * Shows one answer with its question and author, and lets the reader vote, share, open the
 * author's profile or edit their own answer. onCreate fills Answer and Question from the intent
 * extras written by start/startWithValues and shows them at once. It then requests fresh answer
 * info with code 255, and parseAnswer rebuilds the answer from detailResponse under
 * "get_answer_info". Votes are sent with code 211, and editing opens ModifyAnswerActivity with
 * request 15, whose successful return reloads the info. finish returns the current answer as
 * "answer_entity" with RESULT_OK.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.ShareUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;

import java.util.HashMap;

// 答案详情
public class AnswerDetailActivity extends BaseActivity {
	/* 控件区域 */
	private TextView titleView = null;
	private TextView questionDetailView = null;
	private ImageView logoView = null;
	private TextView nameView = null;
	private TextView signatureView = null;
	private TextView countView = null;
	private TextView contentView = null;
	private TextView createTimeView = null;

	/* 数据区域 */
	Answer answer = null;
	private Question question = null;
	/**
	 * Reused for every vote request: it is created on the first vote and handed to each
	 * ApiRequest, so the handler can read the reply from it.
	 */
	HashMap voteResponse = null;
	/**
	 * Filled by the get_answer_info request and read by parseAnswer; it is created once and reused
	 * on each reload.
	 */
	private HashMap detailResponse = null;
	private String avatarUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.umeng.analytics.MobclickAgent.onEvent(this, "click_answer");
		this.setContentView(R.layout.activity_answer_detail);
		this.findViews();
		// Must come before bindListeners, because the edit button is kept only when the answer's
		// user is self; before this line answer is still null, so the button would be hidden.
		this.loadIntentData();
		this.bindListeners();
		// Runs before loadAnswerInfo, which captures this.handler in its ApiRequest.
		this.initHandler();
		this.showAnswer();
		this.loadAnswerInfo();
	}

	/**
	 * 注册监听事件
	 */
	private void bindListeners() {
		this.findViewById(R.id.view_back).setOnClickListener(this);
		this.findViewById(R.id.agree_answer).setOnClickListener(this);
		this.findViewById(R.id.share).setOnClickListener(this);
		this.findViewById(R.id.logo).setOnClickListener(this);
		// 我自己的回答，则可以编辑
		if (answer != null && answer.getUser() != null
				&& answer.getUser().isSelf()) {
			this.findViewById(R.id.modify).setOnClickListener(this);
		} else {
			this.findViewById(R.id.modify).setVisibility(View.GONE);
		}
	}

	/**
	 * 获取各个视图的引用
	 */
	private void findViews() {
		this.titleView = (TextView) this.findViewById(R.id.text_view_title);
		this.questionDetailView = (TextView) this
				.findViewById(R.id.question_detail);
		this.logoView = (ImageView) this.findViewById(R.id.logo);
		this.nameView = (TextView) this.findViewById(R.id.name);
		this.signatureView = (TextView) this.findViewById(R.id.signature);
		this.countView = (TextView) this.findViewById(R.id.count);
		this.contentView = (TextView) this.findViewById(R.id.content);
		this.createTimeView = (TextView) this.findViewById(R.id.create_time);
	}

	/**
	 * 初始化回调处理器
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		this.handler = new AnswerDetailHandler(this);
	}

	/**
	 * 从启动参数加载问题和答案的数据
	 */
	private void loadIntentData() {
		// Without extras, answer and question stay null: showAnswer then draws nothing and the
		// info request goes out without an answer_id.
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			Bundle bundle = this.getIntent().getExtras();
			// These keys must match the ones written by startWithValues; a key renamed on only one
			// side leaves that field null.
			this.answer = new Answer();
			this.answer.setAnswerId(bundle.getString("answer_id"));
			this.answer.setContent(bundle.getString("answer_content"));
			this.answer.setAddTime(bundle.getString("addTime"));
			this.answer.setAgreeCount(bundle.getString("agree_count"));
			UserInfo userInfo = new UserInfo();
			userInfo.setUid(bundle.getString("uid"));
			userInfo.setUserName(bundle.getString("user_name"));
			userInfo.setAvatarFile(bundle.getString("avatar_file"));
			answer.setUser(userInfo);
			this.question = new Question();
			this.question.setQuestionId(bundle.getString("question_id"));
			this.question.setContent(bundle.getString("question_content"));
		}
	}

	/**
	 * 显示答案内容
	 */
	final void showAnswer() {
		if (this.question != null) {
			String title = this.question.getTitle();
			// 截取题目
			if (question.getTitle() != null
					&& question.getTitle().length() > 10) {
				// Titles longer than 10 characters are cut for the header: a 14-character title
				// keeps its first 10 characters plus "...", while the detail view gets the full
				// title.
				title = title.substring(0, 10) + "...";
			}
			this.titleView.setText(title);
			this.questionDetailView.setText(this.question.getTitle());
		}
		if (this.answer != null) {
			this.contentView.setText(this.answer.getContent());
			this.countView.setText(this.answer.getAgreeCount());
			if (this.answer.getUser() != null) {
				this.nameView.setText(this.answer.getUser().getName());
				this.avatarUrl = this.answer.getUser().getHeadUrl();
				if (TextUtils.isEmpty(answer.getUser().getSignature())) {
					this.signatureView.setVisibility(View.GONE);
				} else {
					this.signatureView.setVisibility(View.VISIBLE);
					this.signatureView.setText(answer.getUser().getSignature());
				}
				ImageHelper.getInstance().displayUserHead(this.avatarUrl,
						logoView);
			}
			this.createTimeView.setText("创建于 " + this.answer.getTime());
			// updateAgreeState reads answer.isAgreed, so it is called only inside this non-null
			// branch.
			this.updateAgreeState();
		}
	}

	/**
	 * 更新赞同状态
	 */
	final void updateAgreeState() {
		// Requires a non-null answer. The agreed state chooses the button background and white or
		// grey count text, and then the count is refreshed.
		if (this.answer.isAgreed()) {
			this.findViewById(R.id.agree_answer).setBackgroundResource(
					R.drawable.agree_already);
			this.countView.setTextColor(Color.rgb(255, 255, 255));
		} else {
			this.findViewById(R.id.agree_answer).setBackgroundResource(
					R.drawable.agree_default);
			this.countView.setTextColor(Color.rgb(219, 221, 223));
		}
		this.countView.setText(answer.getAgreeCount());
	}

	/**
	 * 打开修改页面
	 */
	private void openModify() {
		int agreeCount = 0;
		try {
			// A missing or non-numeric count falls into the empty catch and leaves 0, so editing
			// is allowed; for example "3" gives 3 and shows the time-limit toast instead.
			agreeCount = Integer.parseInt(this.answer.getAgreeCount());
		} catch (Exception e) {
		}
		if (agreeCount > 0) {
			this.showToast("已超过允许编辑的时限");
		} else {
			Intent intent = new Intent(this, ModifyAnswerActivity.class);
			intent.putExtra("question_id", this.question.getQuestionId());
			intent.putExtra("answer_id", this.answer.getAnswerId());
			intent.putExtra("title", this.getResources().getString(R.string.modify));
			intent.putExtra("content", this.answer.getContent());
			// Request code 15 is matched in onActivityResult to reload the answer after a
			// successful edit.
			this.startActivityForResult(intent, 15);
		}

	}

	/**
	 * 赞同答案
	 */
	private void voteAgree() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_vote");
		// When not logged in it returns before showLoading, so no loading indicator is left on
		// screen.
		if (!this.checkLogin()) {
			return;
		}
		// 显示进度提示
		this.showLoading();
		if (voteResponse == null) {
			voteResponse = new HashMap();
		}
		ApiRequest ar = new ApiRequest(handler, voteResponse);
		ar.setRequestCode(211);
		// 设置请求地址
		String url = "http://api.ralvovan.com/question/api/answer_vote/";
		HashMap parameters = new HashMap();
		if (this.answer != null) {
			parameters.put("answer_id", this.answer.getAnswerId());
		}
		// Every vote sent from here carries the value "1".
		parameters.put("value", "1");
		// 异步执行接口调用
		RequestClient.postAsync(this.getApplicationContext(), url, parameters,
				ar);
	}

	/**
	 * 加载答案信息
	 */
	private void loadAnswerInfo() {
		// 显示进度提示
		this.showLoading();
		if (detailResponse == null) {
			detailResponse = new HashMap();
		}
		ApiRequest ar = new ApiRequest(handler, detailResponse);
		ar.setRequestCode(255);
		// 设置请求地址
		String url = "http://api.ralvovan.com/question/api/get_answer_info/";
		HashMap parameters = new HashMap();
		if (this.answer != null){
			parameters.put("answer_id", this.answer.getAnswerId());
		}
		// 异步执行接口调用
		RequestClient.postAsync(this.getApplicationContext(), url, parameters,
				ar);
	}

	final void parseAnswer() {
		// Replaces the answer as a whole, so the data taken from the intent extras is dropped once
		// this runs.
		this.answer = AnswerParser.parseAnswer(JsonUtils.getMap(this.detailResponse, "get_answer_info"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.share:
				this.share();
				break;
			case R.id.logo:
				this.openProfile();
				break;
			case R.id.agree_answer:
				voteAgree();
				break;
			case R.id.modify:
				this.openModify();
				break;
			case R.id.view_back:
				this.finish();
				break;
		}
	}

	private void openProfile() {
		UserActions ua = new UserActions(this, this.answer.getUser());
		ua.openProfile();
	}

	/**
	 * 分享
	 */
	private void share() {
		// The link is built from the question and answer ids, so both question and answer must be
		// non-null when share is tapped.
		String url = "https://m.ralvovan.com/a/q" + question.getQuestionId() + ".html?advisor"
				+ this.answer.getAnswerId() + "?app_from=shunshunapp";
		ShareUtils.share(this, question.getTitle(), answer.getContent(), url);
	}

	@Override
	protected void onDestroy() {
		// 释放资源
		if (logoView != null) {
			// Clears the avatar drawable before teardown so the ImageView no longer holds the
			// image.
			logoView.setImageDrawable(null);
		}
		super.onDestroy();
	}

	/**
	 * 页面销毁时, 返回调用页。返回相应的参数
     */
	public void finish() {
		Intent intent = new Intent();
		// Returns the latest answer, including any reload after an edit, to the caller that
		// started this screen with request 13.
		intent.putExtra("answer_entity", this.answer);
		this.setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	public static void startWithValues(String qId, String qContent, String aId,
			String aContent, String name, String uid, String avatar, String agreeCount, String addTime, Activity activity) {
		Intent intent = new Intent(activity, AnswerDetailActivity.class);
		intent.putExtra("question_id", qId);
		intent.putExtra("question_content", qContent);
		intent.putExtra("answer_id", aId);
		intent.putExtra("answer_content", aContent);
		intent.putExtra("user_name", name);
		intent.putExtra("uid", uid);
		intent.putExtra("avatar_file", avatar);
		intent.putExtra("agree_count", agreeCount);
		intent.putExtra("addTime", addTime);
		// Request code 13 identifies this screen's result in the caller's onActivityResult.
		activity.startActivityForResult(intent, 13);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK, such as backing out of the editor, skip the reload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 15:
					this.loadAnswerInfo();
					break;
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动函数
	 * @param question 问题实体对象
	 * @param answer   回答对象
	 * @param user     回答人对象
	 * @param activity 调用页
     */
	public static void start(Question question, Answer answer, UserInfo user, Activity activity) {
		// Each group of values stays null when its source object is null, so callers may pass null
		// for the question, the answer or the user.
		String qId = null, qContent = null;
		if (question != null) {
			qId = question.getQuestionId();
			qContent = question.getTitle();
		}
		String name = null, uid = null, avatar = null;
		if (user != null) {
			name = user.getName();
			uid = user.getUid();
			avatar = user.getHeadUrl();
		}
		String aId = null, aContent = null, agreeCount = null, addTime = null;
		if (answer != null) {
			aId = answer.getAnswerId();
			aContent = answer.getContent();
			agreeCount = answer.getAgreeCount();
			addTime = answer.getAddTime();
		}
		AnswerDetailActivity.startWithValues(qId, qContent, aId, aContent, name, uid, avatar, agreeCount, addTime,
				activity);
	}

}
