/*
 * Shows the detail page for a US high school. onCreate binds views and click listeners, creates
 * the handler, fills a HighSchoolDetail from the launching Intent and shows the header from it at
 * once. It then starts async requests for the full school record, for whether the user follows the
 * school's topic (only when logged in), and for one question tagged with the school name. Each
 * request carries the handler and a request code. onSchoolDataLoaded replaces highSchool with the
 * parsed server copy and binds every detail section; parseQuestionAnswer stores the first question
 * and its answer for bindQuestionAnswer. Buttons open related pages or send follow and reservation
 * requests built from highSchool's id and name.
 */
package com.ralvovan.school.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.adapter.ItemListAdapter;
import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.CollegeFactory;
import com.ralvovan.dal.HighSchoolDetail;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.notify.ReserveAdvisor;
import com.ralvovan.view.tag.TagCloudAdapter;
import com.ralvovan.view.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class AmericaHighSchoolDetailActivity extends BaseActivity {
	/**
	 * Result map for the school request; it is reused across requests and cleared before each one.
	 */
	private HashMap schoolData = null;
	/**
	 * Result maps for the follow request and the follow check; each is created on first use and
	 * then reused.
	 */
	HashMap focusTopicResult = null;
	HashMap focusCheckResult = null;
	/**
	 * Starts as the Intent copy and is replaced wholesale in onSchoolDataLoaded, so later reads of
	 * the id and name use the server copy.
	 */
	private HighSchoolDetail highSchool = null;
	TextView submitButton = null;
	private TextView addressView = null;
	private TagCloudLayout tagsLayout = null;
	private TextView applicationCountView = null;
	private TextView rdDeadlineView = null;
	private TextView springView = null;
	private ListView applyConditionsList = null;
	private TagCloudLayout conditionTagsLayout = null;
	private TextView satView = null;
	private TextView officeEmailView = null;
	private TextView officeNumberView = null;
	private TextView officeAddressView = null;
	private TextView counselorNameView = null;
	private TextView counselorAddressView = null;
	private ImageView counselorHeadView = null;
	private TextView counselorWorkYearView = null;
	private TextView counselorHelpNumView = null;
	private TextView answerUserNameView = null;
	private TextView questionTitleView = null;
	private TextView agreeNumberView = null;
	private TextView answerContentView = null;
	private ImageView answerHeadView = null;
	/**
	 * The first question and its answer, set only by parseQuestionAnswer. While question is null,
	 * bindQuestionAnswer hides the whole question section.
	 */
	private Question question = null;
	private Answer answer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail_america_high_school);
		bindViews();
		setClickListeners();
		// The handler must exist before the requests below, since each ApiRequest is built with
		// it.
		initHandler();
		loadSchoolFromIntent();
		// The header is shown from the Intent data so the title appears before any network reply.
		bindHeader();
		requestSchoolInfo();
		checkFollowingTopic();
		loadQuestionList();
	}

	/**
	 * 从Intent加载学校的数据。
	 */
	private void loadSchoolFromIntent() {
		if (highSchool == null) {
			highSchool = new HighSchoolDetail();
		}
		// 从Intent获取学校数据。
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			highSchool.setId(bundle.getString("id"));
			highSchool.setName(bundle.getString("chineseName"));
			highSchool.setEnglishName(bundle.getString("englishName"));
			highSchool.setLogoUrl(bundle.getString("url"));
		}
	}

	/**
	 * 查找页面的控件。
	 */
	private void bindViews() {
		submitButton = (TextView) findViewById(R.id.text_view_submit);
		addressView = (TextView) findViewById(R.id.text_view_address);
		tagsLayout = (TagCloudLayout) findViewById(R.id.tags);
		applicationCountView = (TextView) findViewById(R.id.text_view_application_count);
		rdDeadlineView = (TextView) findViewById(R.id.text_view_rd_deadline);
		springView = (TextView) findViewById(R.id.text_view_spring);
		applyConditionsList = (ListView) findViewById(R.id.list_view);
		conditionTagsLayout = (TagCloudLayout) findViewById(R.id.tags2);
		satView = (TextView) findViewById(R.id.text_view_school_detail_sat);
		officeEmailView = (TextView) findViewById(R.id.text_view_office_email);
		officeNumberView = (TextView) findViewById(R.id.text_view_office_number);
		officeAddressView = (TextView) findViewById(R.id.text_view_office_address);
		counselorNameView = (TextView) findViewById(R.id.search_counselor_name);
		counselorAddressView = (TextView) findViewById(R.id.counselor_address);
		counselorHeadView = (ImageView) findViewById(R.id.search_counselor_head);
		counselorWorkYearView = (TextView) findViewById(R.id.counselor_work_year);
		counselorHelpNumView = (TextView) findViewById(R.id.counselor_help_student_num);
		answerUserNameView = (TextView) findViewById(R.id.answer_user_name);
		questionTitleView = (TextView) findViewById(R.id.question_title);
		agreeNumberView = (TextView) findViewById(R.id.anwser_agree_number);
		answerContentView = (TextView) findViewById(R.id.anwser_content);
		answerHeadView = (ImageView) findViewById(R.id.head);
	}

	/**
	 * 为控件添加事件监听器。
	 */
	private void setClickListeners() {
		View backButton = findViewById(R.id.view_back);
		backButton.setOnClickListener(this);

		// Every clickable view here routes to onClick, which picks the action by view id.
		submitButton.setOnClickListener(this);
		findViewById(R.id.order_conselor_no_object).setOnClickListener(this);
		findViewById(R.id.linear_layout_detail).setOnClickListener(this);
		findViewById(R.id.layout_counslor_more).setOnClickListener(this);
		findViewById(R.id.school_detail_graduation_info_more)
				.setOnClickListener(this);
		counselorHeadView.setOnClickListener(this);
		findViewById(R.id.order_conselor).setOnClickListener(this);
		findViewById(R.id.layout_quetion_more).setOnClickListener(this);
		answerHeadView.setOnClickListener(this);
		questionTitleView.setOnClickListener(this);
		answerContentView.setOnClickListener(this);
	}

	/**
	 * 为控件绑定头部数据。
	 */
	private void bindHeader() {
		TextView titleView = (TextView) findViewById(R.id.text_view_title);
		titleView.setText(highSchool.getName());

		ImageView logoView = (ImageView) findViewById(R.id.school_logo);
		ImageHelper
				.getInstance()
				.displayImageWithDefault(highSchool.getLogoUrl(),
						logoView,
						R.drawable.school_logo_default);

		TextView englishNameView = (TextView) findViewById(R.id.text_view_english_name);
		englishNameView.setText(highSchool.getEnglishName());
	}

	/**
	 * 为控件绑定学校的详情数据。
	 */
	private void bindSchoolDetails() {
		// highSchool was replaced by the server copy in onSchoolDataLoaded(), so the header is
		// bound again from that copy.
		bindHeader();
		addressView.setText(highSchool.getAddress());

		// tags
		TagCloudAdapter adapter = new TagCloudAdapter(getApplicationContext(),
				highSchool.getTags());
		adapter.setTextSize(13);
		adapter.setTextColor(0xff64b3f1);
		adapter.setBackgroundResource(R.drawable.bg_tag_shcool_detail_text);
		tagsLayout.setAdapter(adapter);

		// Conditions
		TagCloudAdapter conditionAdapter = new TagCloudAdapter(getApplicationContext(),
				highSchool.getConditionTags());
		conditionAdapter.setTextSize(15);
		conditionAdapter.setTextColor(0xff383d49);
		conditionAdapter.setBackgroundResource(R.drawable.bg_tag_shcool_detail_condition);
		conditionTagsLayout.setAdapter(conditionAdapter);

		applicationCountView.setText(highSchool.getApplicationCount());
		rdDeadlineView.setText(highSchool.getRdDeadline());
		springView.setText(highSchool.getSpringDeadline());

		// The apply-condition rows come from a string array resource, not from the server.
		String[] conds = getResources().getStringArray(
				R.array.school_detail_apply_conditions);
		ItemListAdapter applyConditionsAdapter = new ItemListAdapter(Arrays.asList(conds));
		applyConditionsAdapter.setTextColor(0xff383d49);
		applyConditionsList.setAdapter(applyConditionsAdapter);

		satView.setText(highSchool.getSatSummary());
		officeEmailView.setText(highSchool.getOfficeEmail());
		officeNumberView.setText(highSchool.getOfficeNumber());
		officeAddressView.setText(highSchool.getOfficeAddress());

		// counselor
		bindCounselor();
	}

	private void bindCounselor() {
		// Without a counselor the whole counselor block is hidden instead of left empty.
		if (highSchool.getCounselor() != null) {
			UserInfo couselor = highSchool.getCounselor();
			counselorNameView.setText(couselor.getName());
			counselorAddressView.setText(couselor.getAddress());
			ImageHelper.getInstance().displayUserHead(couselor.getHeadUrl(),
					counselorHeadView);
			counselorWorkYearView.setText(couselor.getWorkYear());
			counselorHelpNumView.setText(couselor.getHelpStudentNum());
		} else {
			View counselorLayout = findViewById(R.id.layout_counslor);
			counselorLayout.setVisibility(View.GONE);
		}
	}

	final void bindQuestionAnswer() {
		boolean hasQuestion = question != null;
		if (hasQuestion) {
			// The questioner is shown when the answer is null or empty. For example, a question
			// without "answer_info" leaves answer null, so the label reads "<name> 提出了该问题" and
			// answer_view is hidden.
			boolean useQuestionerInfo = answer != null && !answer.isEmpty() ? false
					: true;

			// 如果没有回答，则显示提问者信息。
			if (useQuestionerInfo) {
				if (question.getUser() != null) {
					answerUserNameView.setText(question.getUser().getName()
							+ " 提出了该问题");
					ImageHelper.getInstance().displayUserHead(
							question.getUser().getHeadUrl(), answerHeadView);
				}
				View answerView = findViewById(R.id.answer_view);
				answerView.setVisibility(View.GONE);
			} else {// 显示回答者的信息。
				if (answer.getUser() != null) {
					answerUserNameView.setText(answer.getUser().getName()
							+ " 回答了该问题");
					ImageHelper.getInstance().displayUserHead(
							answer.getUser().getHeadUrl(), answerHeadView);
				}
				agreeNumberView.setText(answer.getAgreeCount());
				answerContentView.setText(answer.getContent());
			}

			// The question title is set on both paths.
			questionTitleView.setText(question.getTitle());
		} else {
			View layoutQuestionAnswer = findViewById(R.id.layout_quetion_answer);
			layoutQuestionAnswer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_view_submit:
			followTopic();
			break;
		case R.id.search_counselor_head:
			openCounselorProfile();
			break;
		case R.id.order_conselor:
			orderCounselor();
			break;
		case R.id.order_conselor_no_object:
			orderCounselorNoObject();
			break;
		case R.id.linear_layout_detail:
			openSchoolDetail();
			break;
		case R.id.layout_counslor_more:
			openCounselorMore();
			break;
		case R.id.layout_quetion_more:
			openQuestionMore();
			break;
		case R.id.school_detail_graduation_info_more:
			openMoreUniversities();
			break;
		case R.id.anwser_content:
			openAnswerDetail();
			break;
		case R.id.question_title:
			openQuestionDetail();
			break;
		case R.id.view_back:
			finish();
			break;
		case R.id.head:
			openAnswererProfile();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开高中可申请大学更多信息页面。
	 */
	private void openMoreUniversities() {
		AmericaHighSchoolMoreUniversityActivity.start(this, highSchool);
	}

	/**
	 * 预约顾问。
	 */
	private void orderCounselorNoObject() {
		// The loading indicator is shown before the request, and an empty map is passed as the
		// result holder.
		showLoading();

		ApiRequest apiRequest = new ApiRequest(handler,
				new HashMap<String, String>());
		// Request codes tell the responses apart: 270 for this reservation, 267 for school data,
		// 239 for the follow check, 229 for following, and 207 for the question list.
		apiRequest.setRequestCode(270);
		String url = "https://api.study-app.example/account/api/consultation/";

		String id = highSchool.getId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// This and the school request use the signed post, while the topic and question requests
		// use plain postAsync.
		RequestClient.postSignedAsync(getApplicationContext(), url, params,
				apiRequest);
	}

	/**
	 * 显示学校详情。
	 */
	private void openSchoolDetail() {
		AmericaHighSchoolMoreDetailActivity.start(this, highSchool);
	}

	/**
	 * 显示顾问详情。
	 */
	private void openCounselorProfile() {
		UserActions.openProfileFromContext(this, highSchool.getCounselor());
	}

	/**
	 * 预约顾问。
	 */
	private void orderCounselor() {
		// Dereferences the counselor, so a counselor must be present.
		new ReserveAdvisor(this, highSchool.getCounselor().getUid()).reserve();
	}

	/**
	 * 显示更多问题。
	 */
	private void openQuestionMore() {
		SchoolMoreQuestionActivity.start(highSchool.getName(), this);
	}

	/**
	 * 显示更多顾问。
	 */
	private void openCounselorMore() {
		SchoolMoreCounselorActivity.start(highSchool.getName(),
				this);
	}

	/**
	 * 显示回答者的信息。
	 */
	private void openAnswererProfile() {
		// Makes the same choice as bindQuestionAnswer: the answerer when a non-empty answer
		// exists, otherwise the questioner. It also falls back to the questioner when the answer
		// has no user, and passes null when there is no question either.
		boolean showQuesterInfo = answer == null || answer.isEmpty();
		UserInfo user = showQuesterInfo ? null : answer.getUser();
		// 没有回答者信息时显示提问者的信息。
		if (user == null && question != null) {
			user = question.getUser();
		}
		UserActions.openProfileFromContext(this, user);
	}

	/**
	 * 显示问题详情。
	 */
	private void openQuestionDetail() {
		Intent intent = new Intent(this, QuestionDetailActivity.class);
		intent.putExtra("question_entity", question);
		// Opens the question page for a result, under request code 14.
		startActivityForResult(intent, 14);
	}

	/**
	 * 显示回答详情。
	 */
	private void openAnswerDetail() {
		// Reads answer.getUser(), so answer must be non-null; the answer text view gets content
		// only on the answerer path of bindQuestionAnswer.
		AnswerDetailActivity.start(question, answer, answer.getUser(), this);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// handler and messageDialog are inherited from BaseActivity.
		handler = new AmericaHighSchoolDetailHandler(this);
	}

	/**
	 * 绑定数据。
	 */
	protected void onSchoolDataLoaded() {
		// The scroll view becomes visible only once school data has arrived.
		View scrollView = findViewById(R.id.scroll_view);
		scrollView.setVisibility(View.VISIBLE);
		Object jsonValue = JsonUtils.getValue(schoolData,
				"get_highschool");
		// Builds the object from the "get_highschool" entry of the response, replacing the
		// Intent-based one.
		highSchool = CollegeFactory.createHighSchool(jsonValue);
		bindSchoolDetails();
	}

	/**
	 * 处理获取问题的服务器响应。
	 * @param data 服务器的响应数据。
	 */
	void parseQuestionAnswer(Object data) {
		// An empty or unconvertible response returns early and leaves question and answer as they
		// were.
		ArrayList<HashMap> list = JsonUtils.toList(data);
		if (list == null || list.isEmpty()) {
			return;
		}

		ArrayList<Answer> answers = new ArrayList<Answer>();
		ArrayList<Question> questions = new ArrayList<Question>();
		// 只处理第一个问题。
		Iterator<HashMap> iterator = list.iterator();
		// Only the first element is read, which fits the limit of 1 sent in loadQuestionList.
		if (iterator.hasNext()) {
			HashMap map = iterator.next();
			// 解析问题数据。
			question = QuestionParser.parseQuestion(map);
			Object jsonValue = JsonUtils.getValue(map, "question_users");
			UserInfo user = UserInfoParser.parseUserInfo(JsonUtils
					.toMap(jsonValue));
			// The questioner comes from the "question_users" entry of the same map.
			question.setUser(user);
			questions.add(question);

			// 解析回答数据。
			if (JsonUtils.hasKey(map, "answer_info")) {
				HashMap answerMap = JsonUtils.toMap(map
						.get("answer_info"));
				answer = AnswerParser.parseAnswer(answerMap);

				// 解析回答者的数据。
				if (JsonUtils.hasKey(answerMap, "user_info")) {
					user = UserInfoParser.parseUserInfo(JsonUtils
							.toMap(answerMap.get("user_info")));
					answer.setUser(user);
				}

				// 获取回答创建时间。
				String addTime = JsonUtils.getString(answerMap,
						"add_time");
				// The creation time is read from the answer map itself, not from "user_info".
				answer.setAddTime(addTime);
			}
			answers.add(answer);
		}
	}

	/**
	 * 从服务器请求学校信息。
	 */
	private void requestSchoolInfo() {
		if (schoolData == null) {
			schoolData = new HashMap();
		} else {
			// Clearing drops keys left by an earlier response, so the handler sees only fresh
			// data.
			schoolData.clear();
		}
		ApiRequest apiRequest = new ApiRequest(handler, schoolData);
		apiRequest.setRequestCode(267);

		String url = "https://api.study-app.example/college/api/get_highschool/";
		String id = highSchool.getId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		RequestClient.postSignedAsync(getApplicationContext(), url, params,
				apiRequest);
	}

	/**
	 * 检查是否已经关注了该话题。
	 */
	private void checkFollowingTopic() {
		// Guests skip the check entirely, so focusCheckResult stays null for them.
		if (UserSession.isLoggedIn()) {
			if (focusCheckResult == null) {
				focusCheckResult = new HashMap();
			}
			ApiRequest apiRequest = new ApiRequest(handler, focusCheckResult);
			apiRequest.setRequestCode(239);

			String url = "https://api.study-app.example/topic/api/check_focus/";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("topic_title", highSchool.getName());
			RequestClient
					.postAsync(getApplicationContext(), url, params, apiRequest);
		}
	}

	/**
	 * 关注该话题。
	 */
	private void followTopic() {
		// The analytics event is logged before the login check, so it also counts taps by users
		// who are not logged in.
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_follow_topic");
		boolean result = checkLogin();
		// When checkLogin fails, the method returns before the loading indicator is shown or a
		// request is sent.
		if (!result) {
			return;
		}

		showLoading();
		if (focusTopicResult == null) {
			focusTopicResult = new HashMap();
		}
		ApiRequest apiRequest = new ApiRequest(handler, focusTopicResult);
		apiRequest.setRequestCode(229);

		String url = "https://api.study-app.example/topic/api/focus_topic/";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topic_title", highSchool.getName());
		RequestClient.postAsync(getApplicationContext(), url, params,
				apiRequest);
	}

	private void loadQuestionList() {
		// This request has no result map; the response is identified by the API name
		// "question_list" together with code 207.
		ApiRequest apiRequest = new ApiRequest(handler);
		apiRequest.setRequestCode(207);
		apiRequest.setApiName("question_list");

		String url = "https://api.study-app.example/question/api/question_list_tag/";
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for page 1 with a limit of one question tagged with the school name.
		params.put("page", "1");
		params.put("tag", highSchool.getName());
		params.put("limit", "1");
		RequestClient.postAsync(getApplicationContext(), url, params,
				apiRequest);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed so its window is not left
		// attached to a finished activity.
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 启动显示美国高中详情Activity。
	 * @param activity 启动活动的Activity。
	 * @param school 要显示的学校信息。
	 */
	public static void start(Activity activity, SchoolInfo school) {
		// A null activity or school makes the call do nothing.
		if (activity == null || school == null) {
			return;
		}
		Intent intent = new Intent(activity,
				AmericaHighSchoolDetailActivity.class);
		// These keys must match loadSchoolFromIntent; the school's name travels under
		// "chineseName" and returns through setName.
		intent.putExtra("id", school.getId());
		intent.putExtra("chineseName", school.getName());
		intent.putExtra("englishName", school.getEnglishName());
		intent.putExtra("url", school.getLogoUrl());
		activity.startActivity(intent);
	}

}
