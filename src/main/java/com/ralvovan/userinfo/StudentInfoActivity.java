/*
 * Shows a user's profile page: the header with avatar, sex, counters, signature and follow state,
 * plus the first question, first answer and first action from the profile response, each leading
 * to a fuller list. loadData posts the user id with request code 244, and on the first open it
 * also replays any cached response on a StudentInfoLoadThread. StudentInfoHandler then calls
 * parseResponse and the four refresh methods on the main thread. parseResponse fills the shared
 * fields userInfo, question, answerQuestion, answer and actions from responseData, and the refresh
 * methods only read them. Following goes through followUser with code 236; the handler applies the
 * reply to userInfo and redraws the header.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.session.UserSession;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.counselor.CounselorMoreAnswerActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.NoticeParser;
import com.ralvovan.dal.Notice;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.view.DynamicView;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentInfoActivity extends BaseActivity {

	/**
	 * Created anew on each send-message click with the loaded userInfo.
	 */
	private UserActions messageSender;
	
	/**
	 * Response map for the follow request. It is created on the first followUser call and then
	 * reused. It is package-visible because StudentInfoHandler reads its follow_people entry.
	 */
	HashMap followResponse;

	/**
	 * Only RESULT_OK results act. Code 9 comes from openEditPage and reloads the profile without
	 * replaying the cache, so the edits show. Code 103 stores null under that chat session key.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:
				loadData(false);
				break;
			case 103:
				UserSession.putString("chat_person_id_aaaa", null);
				break;

			default:
				break;
			}
		}
	}

	private ImageView headImage = null;
	private ImageView sexImage = null;
	private ImageView followImage = null;
	private View sendMsgButton = null;
	private View dynamicLayout = null;
	private View answerLayout = null;
	private View questionLayout = null;
	private View modifyButton = null;

	private TextView nameText = null;
	private TextView titleText = null;
	private TextView answerCountText = null;
	private TextView thumbsUpText = null;
	private TextView followsText = null;
	private TextView visitingText = null;
	private TextView autographText = null;
	private TextView answerTitleText = null;
	private TextView agreeNumberText = null;
	private TextView answerContentText = null;
	private TextView taAnswerText = null;
	
	private TextView taQuestionText = null;
	private TextView questionContentText = null;
	private TextView dynamicTitleText = null;

	private DynamicView dynamicView = null;
	/**
	 * Shared page state: parseResponse writes these five fields from responseData, and the refresh
	 * methods only read them.
	 */
	private Notice actions = null;
	/**
	 * Package-visible because StudentInfoHandler updates its follow check after a follow toggle.
	 */
	UserInfo userInfo = null;
	private Question question = null;
	private Question answerQuestion = null;
	private Answer answer = null;
	
	/**
	 * The profile owner's id, taken from the "id" extra. It forms the cache key and the uid
	 * request parameter, and StudentInfoLoadThread reads it to build the same key.
	 */
	String userId = null;
	private String userName = null;
	/**
	 * One map shared by every profile request and read by parseResponse. It is created once and is
	 * not cleared here.
	 */
	private HashMap responseData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_info);
		// Order matters here. bindViews must come first because the listeners and readIntentExtras
		// use the found views. initHandler must run before loadData because each ApiRequest is
		// built with this.handler.
		this.bindViews();
		bindClickListeners();
		readIntentExtras();
		initHandler();
		this.loadData(true);
	}

	/**
	 * Redraws the header from userInfo and does nothing before the first response. On the user's
	 * own profile it shows the edit button and hides the message and follow controls. For anyone
	 * else it does the reverse and picks the followed or unfollowed drawable.
	 */
	final void refreshProfile() {
		if (userInfo != null) {
			if (userInfo.isSelf()) {
				titleText.setText("我的个人主页");
				sendMsgButton.setVisibility(View.INVISIBLE);
				followImage.setVisibility(View.GONE);
				modifyButton.setVisibility(View.VISIBLE);
				followImage.setVisibility(View.GONE);
			} else {
				titleText.setText("TA的个人主页");
				sendMsgButton.setVisibility(View.VISIBLE);
				followImage.setVisibility(View.VISIBLE);
				modifyButton.setVisibility(View.GONE);
				followImage.setVisibility(View.VISIBLE);
				if (userInfo.isFollowed()) {
					followImage.setBackgroundResource(R.drawable.follow_already);
				} else {
					followImage.setBackgroundResource(R.drawable.follow_no);
				}
			}
			 
			// Sex "1" shows the male label and "2" the female one. Any other value, including
			// null, hides the label.
			if ("1".equals(userInfo.getSex())) {
				sexImage.setVisibility(View.VISIBLE);
				sexImage.setImageResource(R.drawable.label_sex_male);
			} else if ("2".equals(userInfo.getSex())) {
				sexImage.setVisibility(View.VISIBLE);
				sexImage.setImageResource(R.drawable.label_sex_female);
			} else {
				sexImage.setVisibility(View.GONE);
			}
			

			// The follow drawable is also set as the image content, on top of the background
			// chosen above.
			if (userInfo.isFollowed()) {
				followImage.setImageResource(R.drawable.follow_already);
			} else {
				followImage.setImageResource(R.drawable.follow_no);
			}
				
			ImageHelper.getInstance().displayUserHead(userInfo.getHeadUrl(),
					headImage);
			nameText.setText(userInfo.getName());
			answerCountText.setText(userInfo.getAnswerCount());
			// The signature view shows only when there is a signature.
			if (TextUtils.isEmpty(userInfo.getSignature())) {
				autographText.setVisibility(View.GONE);
			} else {
				autographText.setVisibility(View.VISIBLE);
			}
			autographText.setText(userInfo.getSignature());
			thumbsUpText.setText(userInfo.getLikeCount());
			followsText.setText(userInfo.getFollowCount());
			visitingText.setText(userInfo.getVisitCount());
		}
	}

	/**
	 * The dynamic section is shown only when both the user and at least one action are present;
	 * a later response without actions clears it.
	 */
	final void refreshDynamic() {
		if (userInfo != null && actions != null) {
			dynamicLayout.setVisibility(View.VISIBLE);
			dynamicView.setData(actions);
			if (userInfo.isSelf()) {
				dynamicTitleText.setText("我的动态");
			} else {
				dynamicTitleText.setText("TA的动态");
			}
		} else {
			dynamicLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the section when the response had no answers. answer is read whenever answerQuestion
	 * is set, because parseResponse sets both from the same first entry. Does nothing before
	 * userInfo exists.
	 */
	final void refreshAnswer() {
		if (userInfo != null) {
			if (answerQuestion == null) {
				answerLayout.setVisibility(View.GONE);
			} else {
				answerLayout.setVisibility(View.VISIBLE);
				if (userInfo.isSelf()) {
					taAnswerText.setText("我的回答");
				} else {
					taAnswerText.setText("TA的回答");
				}

				answerTitleText.setText(answerQuestion.getTitle());
				agreeNumberText.setText(answer.getAgreeCount());
				answerContentText.setText(answer.getContent());

			}
		}
	}

	/**
	 * Shows the title of the first question in the response, or hides the section when there was
	 * none. Does nothing before userInfo exists.
	 */
	final void refreshQuestion() {
		if (userInfo != null) {
			if (question == null) {
				questionLayout.setVisibility(View.GONE);
			} else {
				questionLayout.setVisibility(View.VISIBLE);
				if (userInfo.isSelf()) {
					taQuestionText.setText("我的提问");
				} else {
					taQuestionText.setText("TA的提问");
				}
				questionContentText.setText(question.getTitle());
			}
		}
	}

	private void readIntentExtras() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			userId = bundle.getString("id");
			userName = bundle.getString("name");
			// The name from the extra shows at once, before any response arrives. refreshProfile
			// later replaces it with the name from userInfo. Without extras, userId stays null.
			nameText.setText(userName);

		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// The handler is created on the main thread, so its messages are handled there. It is
		// stored in the inherited handler field that loadData and followUser pass to each
		// ApiRequest.
		handler = new StudentInfoHandler(this);
	}

	/**
	 * Every listener is this activity, and onClick dispatches by view id.
	 */
	private void bindClickListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		followImage.setOnClickListener(this);
		followsText.setOnClickListener(this);
		
		findViewById(R.id.linear_layout_more_dynamic).setOnClickListener(this);
		findViewById(R.id.linear_layout_more_answer).setOnClickListener(this);
		findViewById(R.id.linear_layout_more_ask).setOnClickListener(this);
		answerContentText.setOnClickListener(this);
		answerTitleText.setOnClickListener(this);
		questionContentText.setOnClickListener(this);
	}

	/**
	 * Posts the profile request with code 244, which StudentInfoHandler answers by parsing and
	 * redrawing. readCache is true only from onCreate, so reloads from onRestart and from the edit
	 * result skip the cache.
	 */
	private void loadData(boolean readCache) {
		showLoading();
		if (responseData == null) {
			responseData = new HashMap();
		}
		ApiRequest requestTask = new ApiRequest(this.handler, responseData);
		requestTask.setRequestCode(244);
		// This is the same key StudentInfoLoadThread reads, built from userId.
		requestTask.setCacheKey("counselor_info_cache" + userId);
		// Show the cached page first while the request is running
		if (readCache
				&& UserSession.getString("counselor_info_cache" + userId) != null) {
			// The thread runs only when a cached copy exists. The network request below is posted
			// in either case.
			StudentInfoLoadThread thread = new StudentInfoLoadThread(this,
					requestTask);
			thread.start();
		}

		HashMap params = new HashMap();
		params.put("uid", userId);
		RequestClient.postAsync(getApplicationContext(),
				"https://api.backend.example/people/api/space/", params, requestTask);

	}

	/**
	 * Fills the shared fields from responseData. An empty or null map leaves all of them
	 * unchanged.
	 */
	final void parseResponse() {
		if (responseData != null && responseData.size() != 0) {
			HashMap hashMap = JsonUtils.getMap(responseData, "user_info");
			userInfo = UserInfoParser.parseUserInfo(hashMap);

			// Only the first entry of each list is used. For example, an empty or missing answers
			// list sets answer and answerQuestion to null, and refreshAnswer then hides that
			// section.
			ArrayList questionList = JsonUtils.getList(responseData, "question");
			if (questionList != null && questionList.size() > 0) {
				hashMap = JsonUtils.getMap((HashMap) questionList.get(0),
						"question_info");
				question = QuestionParser.parseQuestion(hashMap);
			} else {
				question = null;
			}

			ArrayList answerList = JsonUtils.getList(responseData, "answers");
			if (answerList != null && answerList.size() > 0) {
				hashMap = JsonUtils.getMap((HashMap) answerList.get(0),
						"question_info");
				answerQuestion = QuestionParser.parseQuestion(hashMap);
				hashMap = JsonUtils.getMap((HashMap) answerList.get(0),
						"answer_info");

				answer = AnswerParser.parseAnswer(hashMap);
				answer.setUser(userInfo);

			} else {
				answer = null;
				answerQuestion = null;
			}

			ArrayList dynamicList = JsonUtils.getList(responseData, "actions");
			if (dynamicList != null && dynamicList.size() > 0) {
				hashMap = (HashMap) dynamicList.get(0);
				// The action is parsed together with userInfo, so the user must be parsed first,
				// as it is above.
				actions = NoticeParser.parseNotice(hashMap, userInfo);
			} else {
				actions = null;
			}
			// Applied after parsing because userInfo was just replaced, so its follow check comes
			// only from user_follow_check.
			if (userInfo != null) {
				userInfo.setFollowCheck(JsonUtils.getString(responseData, "user_follow_check"));
			}
		}
	}

	private void openQuestionDetail(Question question) {
		Intent intent = new Intent(this, QuestionDetailActivity.class);
		intent.putExtra("question_entity", question);
		startActivityForResult(intent, 14);
	}

	private void openAnswerDetail() {
		// Opens the answer detail with the answer and its question, both parsed from the first
		// answers entry, plus the profile owner.
		AnswerDetailActivity.start(answerQuestion, answer, userInfo, this);
	}

	private void bindViews() {
		titleText = (TextView) this.findViewById(R.id.text_view_title);
		sendMsgButton = this.findViewById(R.id.send_msg);
		headImage = (ImageView) findViewById(R.id.user_head_image_view);
		nameText = (TextView) this.findViewById(R.id.personal_name);
		sexImage = (ImageView) this.findViewById(R.id.sex_image_view);
		answerCountText = (TextView) this
				.findViewById(R.id.answer_count_text_view);
		followImage = (ImageView) this.findViewById(R.id.follow_image_view);
		modifyButton = this
				.findViewById(R.id.modify_personal_info_image_view);

		autographText = (TextView) this.findViewById(R.id.autograph_text_view);

		dynamicLayout = this.findViewById(R.id.linear_layout_dynamic);
		dynamicView = (DynamicView) this.findViewById(R.id.dynamic_view);
		dynamicTitleText = (TextView)this.findViewById(R.id.ta_community_dynamic);
		thumbsUpText = (TextView) this.findViewById(R.id.personal_thumbs_up);
		followsText = (TextView) this.findViewById(R.id.personal_follows);
		visitingText = (TextView) this.findViewById(R.id.personal_visiting);

		answerLayout = this.findViewById(R.id.linearlayout_answer);
		taAnswerText = (TextView)this.findViewById(R.id.ta_answer_text_view);
		answerTitleText = (TextView) this
				.findViewById(R.id.answer_question_title_text_view);
		agreeNumberText = (TextView) this.findViewById(R.id.anwser_agree_number);
		answerContentText = (TextView) this.findViewById(R.id.anwser_content);

		questionLayout = this.findViewById(R.id.linear_layout_question);
		taQuestionText = (TextView)this.findViewById(R.id.ta_question_text_view);
		questionContentText = (TextView) this
				.findViewById(R.id.question_title_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.modify_personal_info_image_view:
			openEditPage();
			break;
		case R.id.follow_image_view:
			com.umeng.analytics.MobclickAgent.onEvent(this, "click_follow_person");
			// Following needs the loaded profile because followUser reads userInfo's uid. Loading
			// is hidden again when StudentInfoHandler receives code 236 or an error code.
			if (userInfo != null) {
				showLoading();
				followUser();
			}
			break;
		case R.id.send_msg:
			com.umeng.analytics.MobclickAgent.onEvent(this, "click_message");
			if (userInfo == null) {
				return;
			}
			if (!checkLogin()) {
				return;
			}

			// A logged-in student cannot message from here; only other account types reach
			// openChat.
			if (UserSession.getUserInfo().isStudent()) {
				this.showToast(R.string.can_not_send_msg_to_student);
				return;
			}

			messageSender = new UserActions(this, userInfo);
			messageSender.openChat();
			break;
		case R.id.answer_question_title_text_view:
			openQuestionDetail(answerQuestion);
			break;
		case R.id.anwser_content:
			openAnswerDetail();
			break;
		case R.id.question_title_content:
			openQuestionDetail(question);
			break;
		case R.id.linear_layout_more_ask:
			openMyRequests();
			break;
		case R.id.linear_layout_more_answer:
			openMoreAnswers();
			break;
		case R.id.personal_follows:
			// The follower list opens only from the user's own profile. On anyone else's page the
			// tap does nothing.
			if(userInfo != null && userInfo.isSelf())
			{
				startActivity(new Intent(this, NewsFensiDetailsActivity.class));
			}
			
			break;
		case R.id.linear_layout_more_dynamic:
			openDynamicList();
			break;
		default:
			break;
		}
	}

	private void openEditPage() {
		Intent intent = new Intent(this, EditUserPageActivity.class);
		startActivityForResult(intent, 9);
	}
	
	/**
	 * Toggles following of the profile owner. It posts the uid with code 236 into followResponse,
	 * and StudentInfoHandler reads the resulting follow_people type to update userInfo.
	 */
	public void followUser() {
		if (followResponse == null) {
			followResponse = new HashMap();
		}
		
		ApiRequest requestTask = new ApiRequest(this.handler, followResponse);
		requestTask.setRequestCode(236);
		HashMap params = new HashMap();
		params.put("uid", userInfo.getUid());
		RequestClient.postAsync(this.getApplicationContext(),
				"https://api.backend.example/follow/api/follow_people/", params, requestTask);
	}
	
	private void openMyRequests() {
		Intent intent = new Intent(this, MyRequestActivity.class);
		intent.putExtra("user_info", userInfo);
		startActivity(intent);
	}
	
	private void openDynamicList() {
		Intent intent = new Intent(this, StudentInfoDynamicListActivity.class);
		// Passed as "user_info", the extra that StudentInfoDynamicListActivity reads in onCreate.
		intent.putExtra("user_info", userInfo);
		startActivity(intent);
	}
	
	private void openMoreAnswers() {
		Intent intent = new Intent(this, CounselorMoreAnswerActivity.class);
		intent.putExtra("userid", userInfo.getUid());
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.loadData(false);
	}

}
