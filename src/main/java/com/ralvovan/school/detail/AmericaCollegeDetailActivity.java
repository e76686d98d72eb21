/*
 * Shows the detail page of one US undergraduate college. start() passes the college's id, names
 * and logo URL as intent extras. onCreate binds the views, builds the handler, and shows a header
 * from those extras. It then fires up to three asynchronous posts: the college detail, the follow
 * status of the college's topic (only when logged in), and the first question tagged with the
 * college name. Replies come back through the shared handler with their request codes;
 * onCollegeDetailLoaded renders the detail, while parseQuestionAnswer and showQuestionAnswer fill
 * the question card. Clicks are routed by view id in onClick.
 */
package com.ralvovan.school.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.adapter.StudentEvaluationAdapter;
import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.College;
import com.ralvovan.dal.CollegeFactory;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.notify.ReserveAdvisor;
import com.ralvovan.view.tag.TagCloudAdapter;
import com.ralvovan.view.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美国本科
 */
public class AmericaCollegeDetailActivity extends BaseActivity {

	/**
	 * Result map for the detail request: requestCollegeDetail hands it to ApiRequest, and
	 * onCollegeDetailLoaded reads its "get_undergradudate" entry. The same instance is reused and
	 * cleared before each request, so keys from an earlier response do not linger.
	 */
	private HashMap collegeDetailResult = null;
	/**
	 * Package-private, like checkFocusResult and submitView, so other code in this package can
	 * reach it. It is the result map of the focus_topic request (code 229), created on the first
	 * follow click.
	 */
	HashMap focusResult = null;
	/**
	 * Result map of the check_focus request (code 239); it is only created when a user is logged
	 * in.
	 */
	HashMap checkFocusResult = null;
	/**
	 * Starts as a stub filled from intent extras, then is replaced wholesale in
	 * onCollegeDetailLoaded; every request and click handler reads whichever object is current.
	 */
	private College college = null;
	TextView submitView = null;
	
	private TextView worldRankView = null;
	private TextView nationalRankView = null;
	private TextView addressView = null;
	private TagCloudLayout tagsLayout = null;
	private TextView eaDeadlineView = null;
	private TextView rdDeadlineView = null;
	private TextView springView = null;
	private TextView satView = null;
	private TextView actView = null;
	private TextView gpaView = null;
	private TagCloudLayout conditionTagsLayout = null;
	private TextView graduationRateView = null;
	private TextView graduationStartingSalaryView = null;
	private TextView graduationAllSalaryView = null;
	
	private TextView officeEmailView = null;
	private TextView officeNumberView = null;
	private TextView officeAddressView = null;
	
	private TextView counselorNameView = null;
	private TextView counselorAddressView = null;
	private ImageView counselorHeadView = null;
	private TextView counselorWorkYearView = null;
	private TextView counselorHelpStudentNumView = null;
	
	private TextView answerUserNameView = null;
	private TextView questionTitleView = null;
	private TextView answerAgreeNumberView = null;
	private TextView answerContentView = null;
	private ImageView headView = null;
	/**
	 * Set by parseQuestionAnswer and read by showQuestionAnswer and the click handlers; both stay
	 * null until a question list is parsed.
	 */
	private Question question = null;
	private Answer answer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail_america_college);
		// Order matters here. Views must be bound before listeners are attached, because
		// submitView, counselorHeadView and headView are used directly. The handler must exist
		// before any ApiRequest is built. The college must come from the intent before the header
		// and the requests read its name and id.
		bindViews();
		setClickListeners();
		createHandler();
		loadCollegeFromIntent();
		showHeader();
		// These requests run asynchronously and reply through the handler tagged with their codes
		// (267 detail, 239 focus check, 207 question list), so they can complete in any order.
		requestCollegeDetail();
		checkFocusStatus();
		loadQuestionList();
	}

	private void loadCollegeFromIntent() {
		// Keeps an existing College instead of replacing it; on the first call the field is null,
		// so a blank US-college record is made.
		if (college == null) {
			college = new College(SchoolInfo.SchoolType.AMERICA_COLLEGE);
		}
		Bundle bundle = getIntent().getExtras();
		// Without extras the college keeps its defaults; a missing key yields null from getString,
		// so start() must supply all four keys under these exact names.
		if (bundle != null) {
			college.setId(bundle.getString("id"));
			college.setName(bundle.getString("chineseName"));
			college.setEnglishName(bundle.getString("englishName"));
			college.setLogoUrl(bundle.getString("url"));
		}
	}

	private void bindViews() {
		submitView = (TextView) findViewById(R.id.text_view_submit);
		
		worldRankView = (TextView) findViewById(R.id.text_view_world_rank);
		nationalRankView = (TextView) findViewById(R.id.text_view_national_rank);
		addressView = (TextView) findViewById(R.id.text_view_address);
		tagsLayout = (TagCloudLayout) findViewById(R.id.tags);
		eaDeadlineView = (TextView) findViewById(R.id.text_view_ea_deadline);
		rdDeadlineView = (TextView) findViewById(R.id.text_view_rd_deadline);
		springView = (TextView) findViewById(R.id.text_view_spring);
		satView = (TextView) findViewById(R.id.text_view_sat);
		actView = (TextView) findViewById(R.id.text_view_act);
		gpaView = (TextView) findViewById(R.id.text_view_gpa);
		conditionTagsLayout = (TagCloudLayout)findViewById(R.id.tags2);
		graduationRateView = (TextView) findViewById(R.id.text_view_graduation_rate);
		graduationStartingSalaryView = (TextView) findViewById(R.id.text_view_graduation_starting_salary);
		graduationAllSalaryView = (TextView) findViewById(R.id.text_view_graduation_all_salary);
		
		officeEmailView = (TextView)findViewById(R.id.text_view_office_email);
		officeNumberView = (TextView)findViewById(R.id.text_view_office_number);
		officeAddressView = (TextView)findViewById(R.id.text_view_office_address);
		
		counselorNameView = (TextView)findViewById(R.id.search_counselor_name);
		counselorAddressView = (TextView)findViewById(R.id.counselor_address);
		counselorHeadView = (ImageView)findViewById(R.id.search_counselor_head);
		counselorWorkYearView = (TextView)findViewById(R.id.counselor_work_year);
		counselorHelpStudentNumView = (TextView)findViewById(R.id.counselor_help_student_num);	
		
		answerUserNameView = (TextView)findViewById(R.id.answer_user_name);
		questionTitleView = (TextView)findViewById(R.id.question_title);
		answerAgreeNumberView = (TextView)findViewById(R.id.anwser_agree_number);
		answerContentView = (TextView)findViewById(R.id.anwser_content);
		headView = (ImageView)findViewById(R.id.head);
	}

	private void setClickListeners() {
		// The activity itself is the listener for every view registered here, and onClick
		// dispatches on the view id.
		findViewById(R.id.view_back).setOnClickListener(this);
		submitView.setOnClickListener(this);
		
		findViewById(R.id.help1).setOnClickListener(this);
		findViewById(R.id.order_conselor_no_object).setOnClickListener(this);
		findViewById(R.id.linear_layout_detail).setOnClickListener(this);
		findViewById(R.id.help2).setOnClickListener(this);
		findViewById(R.id.help3).setOnClickListener(this);
		findViewById(R.id.help4).setOnClickListener(this);
		
		findViewById(R.id.layout_counslor_more).setOnClickListener(this);
		counselorHeadView.setOnClickListener(this);
		findViewById(R.id.order_conselor).setOnClickListener(this);
		
		findViewById(R.id.layout_quetion_more).setOnClickListener(this);
		headView.setOnClickListener(this);
		questionTitleView.setOnClickListener(this);
		answerContentView.setOnClickListener(this);
	}

	/**
	 * Runs twice: once in onCreate with the intent extras and again from showCollege with the
	 * parsed record, so the title, logo and English name can change when details arrive.
	 */
	private void showHeader() {
		((TextView) findViewById(R.id.text_view_title)).setText(college.getName());
		ImageHelper
				.getInstance()
				.displayImageWithDefault(
						college.getLogoUrl(),
						(ImageView) findViewById(R.id.school_logo),
						R.drawable.school_logo_default);
		((TextView) findViewById(R.id.text_view_english_name)).setText(college
				.getEnglishName());
	}
	
	/**
	 * Fills every section from the parsed record; it is only reached through
	 * onCollegeDetailLoaded, so the getters read server data rather than intent extras. The two
	 * tag clouds share an adapter type but differ in text size, colour and background.
	 */
	private void showCollege() {
		showHeader();
		worldRankView.setText(college.getWorldRank());
		nationalRankView.setText(college.getNationalRank());
		addressView.setText(college.getAddress());
		
		TagCloudAdapter adapter = new TagCloudAdapter(getApplicationContext(), college.getTags());
		adapter.setTextSize(13);
		// Colours are ARGB ints whose 0xff alpha makes the tag text opaque.
		adapter.setTextColor(0xff64b3f1);
		adapter.setBackgroundResource(R.drawable.bg_tag_shcool_detail_text);
		tagsLayout.setAdapter(adapter);
		
		TagCloudAdapter conditionAdapter = new TagCloudAdapter(getApplicationContext(), college.getConditionTags());
		conditionAdapter.setTextSize(15);
		conditionAdapter.setTextColor(0xff383d49);
		conditionAdapter.setBackgroundResource(R.drawable.bg_tag_shcool_detail_condition);
		conditionTagsLayout.setAdapter(conditionAdapter);
		
		eaDeadlineView.setText(college.getEaDeadline());
		rdDeadlineView.setText(college.getRdDeadline());
		springView.setText(college.getSpringInfo());
		satView.setText(college.getSatAverage());
		actView.setText(college.getAct());
		gpaView.setText(college.getGpa());
		graduationRateView.setText(college.getGraduationRate());
		graduationStartingSalaryView.setText(college.getGraduationStartingSalary());
		graduationAllSalaryView.setText(college.getGraduationAllSalary());
		
		officeEmailView.setText(college.getOfficeEmail());
		officeNumberView.setText(college.getOfficeNumber());
		officeAddressView.setText(college.getOfficeAddress());
		
		showCounselor();
	}
	
	private void showCounselor() {
		// With no counselor in the record, the whole counselor block is hidden instead of showing
		// empty fields.
		if (college.getCounselor() != null) {
			UserInfo info = college.getCounselor();
			counselorNameView.setText(info.getName());
			counselorAddressView.setText(info.getAddress());
			ImageHelper.getInstance().displayUserHead(info.getHeadUrl(), counselorHeadView);
			counselorWorkYearView.setText(info.getWorkYear());
			counselorHelpStudentNumView.setText(info.getHelpStudentNum());
		} else {
			findViewById(R.id.layout_counslor).setVisibility(View.GONE);
		}
	}

	/**
	 * Nothing in this class calls it; it reads the question and answer fields that
	 * parseQuestionAnswer sets.
	 */
	final void showQuestionAnswer() {
		if (question != null) {
			// 显示问题
			boolean useQuestionAnswer = answer == null || answer.isEmpty();
			if (!useQuestionAnswer) {
				// 显示答案
				if (answer.getUser() != null) {
					answerUserNameView.setText(answer.getUser().getName() + " 回答了该问题");
					ImageHelper.getInstance().displayUserHead(answer.getUser().getHeadUrl(), headView);
				}
				answerAgreeNumberView.setText(answer.getAgreeCount());
				answerContentView.setText(answer.getContent());
			} else {
				// 显示问题
				if (question.getUser() != null) {
					answerUserNameView.setText(question.getUser().getName()+ " 提出了该问题");
					ImageHelper.getInstance().displayUserHead(question.getUser().getHeadUrl(), headView);
				}
				findViewById(R.id.answer_view).setVisibility(View.GONE);
			}
			questionTitleView.setText(question.getTitle());
		} else {
			// With no question at all, the whole question card is hidden.
			findViewById(R.id.layout_quetion_answer).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		// help2, help3 and help4 map to help indexes 0, 1 and 2 in the parallel string arrays read
		// by showHelpDialog.
		switch (view.getId()) {
		case R.id.text_view_submit:
			followTopic();
			break;
		case R.id.search_counselor_head:
			openCounselorProfile();
			break;
		case R.id.order_conselor:
			openChat();
			break;
		case R.id.help1:
			showRankPopup();
			break;
		case R.id.order_conselor_no_object:
			requestConsultation();
			break;
		case R.id.linear_layout_detail:
			openMoreDetail();
			break;
		case R.id.help2:
			showHelpDialog(0);
			break;
		case R.id.help3:
			showHelpDialog(1);
			break;
		case R.id.help4:
			showHelpDialog(2);
			break;
		case R.id.layout_counslor_more:
			openMoreCounselors();
			break;
		case R.id.layout_quetion_more:
			openMoreQuestions();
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

	private void requestConsultation() {
		// Counselors are refused with a toast before anything is sent. Other logged-in users post
		// a signed consultation request for this college's id under request code 270.
		if (!checkLogin()) {
			return;
		}
		if (UserSession.getUserInfo().isCounselor()) {
			showToast("您是顾问，无法预约");
			return;
		}
		showLoading();
		// The result map is a fresh HashMap not held in any field, so this class keeps no copy of
		// the response.
		ApiRequest api = new ApiRequest(handler, new HashMap());
		api.setRequestCode(270);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", college.getId());
		RequestClient.postSignedAsync(getApplicationContext(), "http://api.campus.example/account/api/consultation/", params, api);
	}
	
	private void openMoreDetail() {
		AmericaCollegeMoreDetailActivity.start(this, college);
	}

	private void openCounselorProfile() {
		UserActions.openProfileFromContext(this, college.getCounselor());
	}
	
	private void openChat() {
		// Books through the counselor's uid taken from the parsed record.
		ReserveAdvisor advisor = new ReserveAdvisor(this, college.getCounselor().getUid());
		advisor.reserve();
	}
	
	private void openMoreQuestions() {
		SchoolMoreQuestionActivity.start(college.getName(), this);
	}
	
	private void openMoreCounselors() {
		SchoolMoreCounselorActivity.start(college.getName(), this);
	}
	
	private void openAnswererProfile() {
		// Picks whose profile to open: the answer's author when a non-empty answer exists, else
		// the question's author, else null, which is passed on to openProfileFromContext as is.
		UserInfo user = null;
		if (answer != null && !answer.isEmpty()) {
			user = answer.getUser();
		}
		if (user == null) {
			if (question != null) {
				user = question.getUser();
			}
		}
		UserActions.openProfileFromContext(this, user);
	}

	private void openQuestionDetail() {
		Intent intent = new Intent(this, QuestionDetailActivity.class);
		intent.putExtra("question_entity", question);
		// Request code 14 tags the result of the question detail screen.
		this.startActivityForResult(intent, 14);
	}
	
	private void openAnswerDetail() {
		AnswerDetailActivity.start(question, answer,answer.getUser(), this);
	}

	// 显示帮助说明
	private void showHelpDialog(int pos) {
		// pos selects both the title and the body, so the two arrays must line up and hold at
		// least three entries for help2 to help4.
		String[] title = getResources().getStringArray(R.array.school_detail_help_titles);
		String[] helps = getResources().getStringArray(R.array.school_detail_helps);
		DialogUtils.showMessageDialog(this, title[pos], helps[pos]);
	}
	
	// 显示排名弹窗
	private void showRankPopup() {
		// Ranks are not wired in numeric order: rank1 and rank2 go to the two US News views, rank3
		// to Times, rank4 to SJT world, and rank5 to QS world.
		View view = View.inflate(this, R.layout.layout_popup_school_detail_help1, null);
		((GridView)view.findViewById(R.id.grid_view)).setAdapter(new StudentEvaluationAdapter(college.getStudentEvaluations()));
		TextView rankUsNewsView = (TextView)view.findViewById(R.id.text_view_school_detail_rank_us_news);
		TextView rankTimesView = (TextView)view.findViewById(R.id.text_view_school_detail_rank_times);
		TextView rankSJTWorldView = (TextView)view.findViewById(R.id.text_view_school_detail_rank_sjt_world);
		TextView rankUsNewsWorldView = (TextView)view.findViewById(R.id.text_view_school_detail_rank_us_news_world);
		TextView rankQSWorldView = (TextView)view.findViewById(R.id.text_view_school_detail_rank_qs_world);

		rankUsNewsView.setText(college.getAmericaRank1());
		rankTimesView.setText(college.getAmericaRank3());
		rankSJTWorldView.setText(college.getAmericaRank4());
		rankUsNewsWorldView.setText(college.getAmericaRank2());
		rankQSWorldView.setText(college.getAmericaRank5());
		
		Dialog dialog = new AlertDialog.Builder(this).create();
		// show() runs before setContentView so that the custom view replaces the content an
		// AlertDialog installs when first shown. setLayout then widens the window to full width,
		// with the height fitting the content.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	@SuppressLint("HandlerLeak")
	private void createHandler() {
		// One handler instance is shared by every ApiRequest built in this activity, so all
		// replies arrive through it.
		handler = new AmericaCollegeDetailHandler(this);
	}

	protected void onCollegeDetailLoaded() {
		// The scroll view only becomes visible once detail data arrives.
		findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
		// Replaces the intent-built college with one parsed from the "get_undergradudate" entry;
		// the header, the sections and later requests all read this new object.
		college = CollegeFactory.parseCollege(JsonUtils.getMap(collegeDetailResult, "get_undergradudate"));
		showCollege();
	}

	/**
	 * 解析问题列表，只取第一个问题及其回答
	 * @param data
	 */
	void parseQuestionAnswer(Object data) {
		// A null or empty list returns early, leaving question and answer as they were.
		ArrayList<HashMap> list = JsonUtils.toList(data);
		if (list == null || list.isEmpty()) {
			return;
		}

		List<Answer> answerList = new ArrayList<Answer>();
		List<Question> questionList = new ArrayList<Question>();

		// The loop breaks after its first pass, so only the first entry is used, which matches the
		// limit of 1 in loadQuestionList. If that entry has no answer_info, answer keeps its
		// previous value, which is null on the first load.
		for (HashMap map : list) {
			question = QuestionParser.parseQuestion(map);
			// The asker comes from the entry's question_users sub-map.
			UserInfo infoQuestion = UserInfoParser.parseUserInfo(JsonUtils.toMap(JsonUtils.getValue(
					map, "question_users")));
			question.setUser(infoQuestion);
			questionList.add(question);

			if (JsonUtils.hasKey(map, "answer_info")) {
				HashMap answerMap = JsonUtils.toMap(map.get("answer_info"));
				answer = (AnswerParser.parseAnswer(answerMap));

				// The answerer is attached only when answer_info carries user_info; add_time is
				// copied from the same answer map either way.
				if (JsonUtils.hasKey(answerMap, "user_info")) {
					HashMap userHash = JsonUtils.toMap(answerMap.get("user_info"));
					UserInfo user = UserInfoParser.parseUserInfo(userHash);
					answer.setUser(user);
				}

				answer.setAddTime(JsonUtils.getString(answerMap, "add_time"));
			}
			answerList.add(answer);
			break;
		}
	}

	private void requestCollegeDetail() {
		// The first call creates the map and later calls clear the same instance. The request is a
		// signed post carrying the college id under request code 267.
		if (collegeDetailResult == null) {
			collegeDetailResult = new HashMap();
		} else {
			collegeDetailResult.clear();
		}
		ApiRequest api = new ApiRequest(handler, collegeDetailResult);
		api.setRequestCode(267);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", college.getId());
		RequestClient.postSignedAsync(getApplicationContext(),
				"http://api.campus.example/college/api/get_undergradudate/", params, api);
	}
	
	// 检查是否已关注该话题
	private void checkFocusStatus() {
		// Skipped for users who are not logged in; the result map is made once and reused by later
		// checks.
		if (UserSession.isLoggedIn()) {
			if (checkFocusResult == null) {
				checkFocusResult = new HashMap();
			}
			ApiRequest api = new ApiRequest(handler, checkFocusResult);
			api.setRequestCode(239);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("topic_title", college.getName());
			RequestClient.postAsync(getApplicationContext(), "http://api.campus.example/topic/api/check_focus/", params,api);
		}
	}
	
	private void followTopic() {
		// The analytics event is logged before the login check, so clicks from users who are not
		// logged in are counted too.
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_follow_topic");
		if (checkLogin()) {
			showLoading();
			if (focusResult == null) {
				focusResult = new HashMap();
			}
			ApiRequest api = new ApiRequest(handler, focusResult);
			api.setRequestCode(229);
			HashMap<String, String> params = new HashMap<String, String>();
			// The topic is keyed by the college's display name, not its id, matching the check in
			// checkFocusStatus.
			params.put("topic_title", college.getName());
			RequestClient.postAsync(getApplicationContext(),"http://api.campus.example/topic/api/focus_topic/", params,api);
		}
	}
	
	/**
	 *  请求问题列表
	 */
	private void loadQuestionList() {
		// No result map is passed here; setApiName tags the reply as "question_list" instead.
		ApiRequest api = new ApiRequest(handler);
		api.setRequestCode(207);
		api.setApiName("question_list");
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for page 1 with a limit of 1, tagged with the college name, so only one question is
		// requested for the card.
		params.put("page", "1");
		params.put("tag", college.getName());
		params.put("limit", "1");
		RequestClient.postAsync(getApplicationContext(),"http://api.campus.example/question/api/question_list_tag/", params,
				api);
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the inherited messageDialog before super.onDestroy so that it is not left
		// showing over a destroyed activity, then drops the reference.
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		super.onDestroy();
	}

	public static void start(Activity activity, SchoolInfo school) {
		// A null activity or school makes the call a no-op.
		if (activity == null || school == null) {
			return;
		}
		Intent intent = new Intent(activity, AmericaCollegeDetailActivity.class);
		// These keys must match the ones loadCollegeFromIntent reads.
		intent.putExtra("id", school.getId());
		intent.putExtra("chineseName", school.getName());
		intent.putExtra("englishName", school.getEnglishName());
		intent.putExtra("url", school.getLogoUrl());
		activity.startActivity(intent);
	}
}
