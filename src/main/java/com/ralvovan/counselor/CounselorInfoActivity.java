/*
 * Shows an advisor's profile (avatar, basic data, introduction, services, experience, answers and
 * two requested admission cases) and lets the viewer follow, message, book, share, or edit it when
 * the profile is their own. onCreate reads the advisor id and name from the intent, then
 * loadCounselorInfo (request 215, into infoCache, optionally replayed first from a session cache)
 * and loadCases (request 278, into caseResponse) post asynchronously through one shared handler.
 * refreshViews renders every section from infoCache, and showCases renders caseResponse.
 * showExperience and showCases both set caseLayout's visibility, so whichever runs later decides
 * it. Actions that need an account open the login screen when the user is not signed in, and
 * booking posts request 235 into reserveResponse.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.adapter.CounselorServiceAdapter;
import com.ralvovan.adapter.MyAnswerAdapter;
import com.ralvovan.adapter.StudentCaseAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AdmissionCase;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.ServiceInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.ShareUtils;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.notify.PhoneVerifyDialog;
import com.ralvovan.userinfo.EditUserPageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * User detailed information page
 */
public class CounselorInfoActivity extends BaseActivity {
	/**
	 * Display name taken from the intent's "name" extra; showAvatar writes it into nameView
	 * instead of reading the name from the server reply.
	 */
	private String name;

	private LinearLayout myAnswerLayout;

	private LinearLayout answerLayout;

	private LinearLayout moreSuccessLayout;

	private TextView answerTitleView;


	private TextView offerCountView;
	private TextView titleView;

	private TextView submitButton = null;

	private TextView followButton;

	private TextView messageButton;

	private TextView orderButton;

	private TextView typeView;

	private TextView addressView;

	private TextView introduceText;

	private TextView nameView;

	private LinearLayout introduceLayout;
	private LinearLayout serviceLayout;
	private LinearLayout caseLayout;

	private ListView servicesList = null;

	ListView answersList = null;

	ListView casesList = null;

	private ImageView headImage;

	/**
	 * Response map for request 215; every show method and updateFollowState read the profile from
	 * it.
	 */
	private HashMap infoCache = null;

	private HashMap reserveResponse = null;

	String counselorId = null;

	private UserInfo counselorInfo = new UserInfo();

	/**
	 * reserveCode and reservePhone are package-visible and optional: sendReserveRequest sends
	 * "code" and "user_phone" only when they are non-null.
	 */
	String reserveCode = null;

	String reservePhone = null;

	private UserActions userActions;

	private View certificationView = null;

	private String qualificationUrl = null;
	
	/**
	 * Set only once, from the first "strength_program" entry, because showBasicInfo skips the
	 * assignment while country is non-empty; shareCounselor prefixes it to the share title.
	 */
	private String country = null;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 9 comes from editProfile; after an OK edit the profile is reloaded with
			// readCache false, so the stale session copy is not shown first.
			case 9:
				showLoading();
				loadCounselorInfo(false);

				break;
			case 103:
				UserSession.putString("chat_person_id_aaaa", null);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counselor_info);

		// findViews must come first because initViews writes into titleView, submitButton and
		// answerTitleView; initHandler must come before the loads because each ApiRequest is built
		// with the handler.
		findViews();
		initViews();
		bindListeners();
		initHandler();

		showLoading();
		loadCounselorInfo(true);
		loadCases();
	}

	private void initViews() {
		Bundle bundle = getIntent().getExtras();

		// getExtras() is assumed non-null here; start always supplies both extras.
		name = bundle.getString("name");
		counselorId = bundle.getString("id");

		// counselorInfo starts with only the name and uid; isSelf on the next lines and
		// UserActions work from this partial object.
		counselorInfo.setUserName(name);
		counselorInfo.setUid(counselorId);
		titleView.setText(name);

		userActions = new UserActions(this, counselorInfo);

		// On the viewer's own profile, the top-right button becomes an edit label and opens
		// editProfile through onClick, and the answers heading changes to the "my answers" string.
		if (counselorInfo.isSelf()) {
			submitButton.setText("编辑");
			answerTitleView.setText(getResources().getString(R.string.myanswer));
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new CounselorInfoHandler(this);
	}

	private void bindListeners() {
		moreSuccessLayout.setOnClickListener(this);
		answerLayout.setOnClickListener(this);
		followButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		certificationView.setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		answersList
				.setOnItemClickListener(new CounselorInfoAnswerClickListener(
						this));
		casesList.setOnItemClickListener(new CounselorInfoCaseClickListener(
				this));
	}

	private void loadCounselorInfo(boolean readCache) {
		if (infoCache == null) {
			infoCache = new HashMap();
		}

		ApiRequest request = new ApiRequest(handler, infoCache);
		request.setRequestCode(215);
		// The cache key is per advisor, so profiles of different advisors never overwrite each
		// other's cached copy.
		request.setCacheKey("counselor_info_cache" + counselorId);

		// show the cached profile first while the fresh one is loading
		if (readCache
				&& UserSession.getString("counselor_info_cache"
						+ counselorId) != null) {
			// The cache thread gets the same request, so it shares infoCache and the handler with
			// the network reply that follows.
			new CounselorInfoCacheThread(this, request).start();
		}

		// The network request is posted whether or not a cached copy was replayed, so a fresh
		// profile always follows.
		HashMap params = new HashMap();
		params.put("uid", counselorId);
		RequestClient.postAsync(getApplicationContext(),
				"https://api.advisors.example/consultant/api/advisor/", params, request);
	}
	
	private HashMap caseResponse = null;

	/**
	 * Fetches the first page of this advisor's admission cases, with page_size and limit both set
	 * to 2, through the signed post variant.
	 */
	private void loadCases() {
		showLoading();
		if (caseResponse == null) {
			caseResponse = new HashMap();
		}
		ApiRequest request = new ApiRequest(handler, caseResponse);
		request.setRequestCode(278);
		HashMap params = new HashMap();
		params.put("page", "1");
		params.put("page_size", "2");
		params.put("limit", "2");
		params.put("advisor", counselorId);
		RequestClient.postSignedAsync(getApplicationContext(),
				"https://api.advisors.example/case/api/get_admission_list/",
				params, request);
	}

	/**
	 * Renders every profile section from infoCache, then scrolls back to the top so a reload does
	 * not leave the view mid-page.
	 */
	final void refreshViews() {
		showAvatar();
		showBasicInfo();
		showIntroduce();
		showServices();
		showExperience();
		showAnswers();
		updateFollowState();

		scrollView.smoothScrollTo(0, 0);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	final void showCases(){
		// Each map under get_admission_list.result becomes one AdmissionCase; a missing or empty
		// list hides the whole case section.
		ArrayList cases = JsonUtils.getList(
				JsonUtils.getMap(caseResponse, "get_admission_list"), "result");
		ArrayList list = new ArrayList();
		if (cases != null && cases.size() > 0) {
			for (Iterator iterator = cases.iterator(); iterator
					.hasNext();) {
				HashMap item = (HashMap) iterator.next();
				AdmissionCase admissionCase = AdmissionCase.fromMap(item);
				list.add(admissionCase);
			}
		}
		if (list == null || list.isEmpty()) {
			caseLayout.setVisibility(View.GONE);
		} else {
			caseLayout.setVisibility(View.VISIBLE);
			StudentCaseAdapter adapter = new StudentCaseAdapter(list);
			adapter.setShowDivider(false);
			casesList.setAdapter(adapter);
		}
	}

	private void updateFollowState() {
		// Followed only when "user_follow_check" exists and equals "1" ignoring case; a missing
		// key counts as not followed.
		setFollowButton(JsonUtils.hasKey(infoCache, "user_follow_check")
				&& "1".equalsIgnoreCase(JsonUtils.getString(infoCache,
						"user_follow_check")));
	}

	@SuppressWarnings("deprecation")
	private void setFollowButton(boolean hasFollow) {
		Drawable drawable;
		if (hasFollow) {
			drawable = getResources().getDrawable(R.drawable.advisor_follow);
			followButton.setText("取消关注");
		} else {
			drawable = getResources().getDrawable(R.drawable.advisor_unfollow);
			followButton.setText("加关注");
		}
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
		// the drawable's minimum size first; the same holds in showAvatar.
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		}
		followButton.setCompoundDrawables(drawable, null, null, null);// 设置左图标
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void showAnswers() {
		// Each entry carries "question_info", "question_users" and an optional "answer_info"; the
		// question is always added, and its asker is parsed from "question_users".
		ArrayList answerInfoList = JsonUtils.getList(infoCache,
				"user_actions_answers");
		if (answerInfoList != null && answerInfoList.size() > 0) {
			ArrayList answers = new ArrayList();
			ArrayList questions = new ArrayList();
			for (Iterator iterator = answerInfoList.iterator(); iterator
					.hasNext();) {
				HashMap item = (HashMap) iterator.next();
				HashMap questionInfo = JsonUtils.getMap(item, "question_info");

				Question question = QuestionParser.parseQuestion(questionInfo);
				HashMap questionUsers = JsonUtils
						.getMap(item, "question_users");
				question.setUser(UserInfoParser.parseUserInfo(questionUsers));
				questions.add(question);

				// An item without "answer_info" adds a null answer, which keeps answers
				// index-aligned with questions for MyAnswerAdapter.
				Answer answer = null;
				if (JsonUtils.hasKey(item, "answer_info")) {
					HashMap answerInfo = JsonUtils.toMap(item
							.get("answer_info"));
					// The key array names the fields AnswerParser reads from answerInfo, and
					// add_time is then set again directly from the map.
					answer = AnswerParser
							.parseAnswer(
									answerInfo,
									new String[] { "answer_content",
											"answer_id", "agree_count",
											"question_id", "null", "add_time" });
					if (JsonUtils.hasKey(answerInfo, "user_info")) {
						Object userInfoObj = answerInfo.get("user_info");
						HashMap userInfo = JsonUtils.toMap(userInfoObj);
						answer.setUser(UserInfoParser.parseUserInfo(userInfo));
					}
					answer.setAddTime(JsonUtils
							.getString(answerInfo, "add_time"));
				}
				answers.add(answer);
			}
			if (answers != null && !answers.isEmpty()) {
				answersList.setAdapter(new MyAnswerAdapter(answers, questions));
			}

		} else {
			// Only the no-data case touches visibility; when answers exist, myAnswerLayout keeps
			// whatever visibility the layout gave it.
			myAnswerLayout.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void showExperience() {
		HashMap experiencesData = new HashMap();
		// The case section is hidden when "advisor_experience" is absent or empty, its experience
		// list is empty, or the first entry has no "customer_service_result"; this method never
		// makes the section visible.
		if (JsonUtils.hasKey(infoCache, "advisor_experience")) {
			Object experiencesObj = JsonUtils.getValue(infoCache, "advisor_experience");
			experiencesData = JsonUtils.toMap(experiencesObj);
		}
		if (experiencesData != null && experiencesData.size() > 0) {

			ArrayList experienceArray = JsonUtils.toList(JsonUtils.getValue(
					experiencesData, "advisor_service_experience_list"));
			if (experienceArray == null || experienceArray.size() <= 0) {
				caseLayout.setVisibility(View.GONE);
			} else {
				HashMap experienceMap = (HashMap) experienceArray.get(0);
				String customerServiceResult = JsonUtils.getString(experienceMap, "customer_service_result");
				if (TextUtils.isEmpty(customerServiceResult)) {
					caseLayout.setVisibility(View.GONE);
				}
			}
		} else {
			caseLayout.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void showServices() {
		ArrayList servicesData = JsonUtils.getList(infoCache, "advisor_tags");
		if (servicesData != null && servicesData.size() > 0) {
			// The adapter also receives servicesList itself; the section is hidden when
			// "advisor_tags" is missing or yields no ServiceInfo.
			ArrayList services = ServiceInfo.fromMapList(servicesData);
			if (services != null && services.size() > 0) {
				servicesList.setAdapter(new CounselorServiceAdapter(this,
						services, servicesList));
			} else {
				serviceLayout.setVisibility(View.GONE);
			}
		} else {
			serviceLayout.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void showIntroduce() {
		HashMap brandInfo = new HashMap();
		if (JsonUtils.hasKey(infoCache, "advisor_brand")) {
			Object brandObj = JsonUtils.getValue(infoCache, "advisor_brand");
			brandInfo = JsonUtils.toMap(brandObj);
		}
		// The introduction shows only for a non-empty "personal_description", and the same text is
		// stored on counselorInfo.
		if (brandInfo != null) {
			String content = JsonUtils.getString(brandInfo,
					"personal_description");
			if (TextUtils.isEmpty(content)) {
				introduceLayout.setVisibility(View.GONE);
			} else {
				introduceLayout.setVisibility(View.VISIBLE);
				introduceText.setText(JsonUtils.getString(brandInfo,
						"personal_description"));
				counselorInfo.setIntroduce((JsonUtils.getString(brandInfo,
						"personal_description")));
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void showBasicInfo() {
		HashMap basicInfo = JsonUtils.getMap(infoCache, "advisor_info");
		typeView.setText(JsonUtils.getString(basicInfo, "advisor_type"));
		addressView.setText(JsonUtils.getString(basicInfo, "address_province"));
		if (TextUtils.isEmpty(JsonUtils.getString(basicInfo,
				"offer_count"))) {
			// A missing or empty "offer_count" displays "0" rather than an empty label.
			offerCountView.setText("0");
		} else {
			offerCountView.setText(JsonUtils.getString(basicInfo,
					"offer_count"));
		}
		// This URL drives both the certification icon's visibility and whether showCertification
		// opens its dialog.
		qualificationUrl = JsonUtils.getString(basicInfo, "main_quali_url");
		if (TextUtils.isEmpty(qualificationUrl)) {
			certificationView.setVisibility(View.GONE);
		} else {
			certificationView.setVisibility(View.VISIBLE);
		}
		try {
			// the country is the part before ':' in the first ';'-separated entry
			String strengthProgram = JsonUtils.getString(basicInfo, "strength_program");
			if (!TextUtils.isEmpty(strengthProgram)) {
				String[] strings = strengthProgram.split(";");
				if (strings != null && strings.length > 0) {
					String firstEntry = strings[0];
					String[] parts = firstEntry.split(":");
					
					
					if(parts != null && parts.length > 0 && TextUtils.isEmpty(country)) {
						country = parts[0];
						((TextView)findViewById(R.id.tv_advisor_country)).setText("位学生实现" + country + "梦");
					}
				}
			}
			
		} catch (Exception e) {
			
		}

	}

	@SuppressWarnings({ "rawtypes" })
	private void showAvatar() {
		HashMap userInfo = JsonUtils.getMap(infoCache, "user");
		ImageHelper.getInstance().displayUserHead(
				JsonUtils.getString(userInfo, "avatar_file"), headImage);
		nameView.setText(name);
		Drawable frontDrawable = null;

		// A "sex" of "2" gets the female label and "1" the male label; any other value leaves
		// typeView with no right-hand icon.
		if ("2".equalsIgnoreCase(JsonUtils.getString(userInfo, "sex"))) {
			frontDrawable = getResources().getDrawable(
					R.drawable.label_sex_female);

		} else if ("1".equalsIgnoreCase(JsonUtils.getString(userInfo, "sex"))) {
			frontDrawable = getResources()
					.getDrawable(R.drawable.label_sex_male);
		}
		if (frontDrawable != null) {
			frontDrawable.setBounds(0, 0, frontDrawable.getMinimumWidth(),
					frontDrawable.getMinimumHeight()); // 这一步必须要
		}
		typeView.setCompoundDrawables(null, null, frontDrawable, null);

	}

	@Override
	public void onDataLoaded() {
		// Replaces counselorInfo with the object UserActions holds after a follow toggle, then
		// shows a toast and sets the button from its isFollowed flag.
		counselorInfo = userActions.getUserInfo();
		if (counselorInfo.isFollowed()) {
			showToast("关注成功");
			setFollowButton(true);
		} else {
			showToast("取消关注成功");
			setFollowButton(false);
		}
	}

	ScrollView scrollView = null;

	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		submitButton = (TextView) findViewById(R.id.text_view_submit);

		followButton = (TextView) findViewById(R.id.btn_follow_counselor);
		messageButton = (TextView) findViewById(R.id.btn_message_counselor);
		orderButton = (TextView) findViewById(R.id.btn_order_counselor);
		moreSuccessLayout = (LinearLayout) findViewById(R.id.layout_more_success);
		answerLayout = (LinearLayout) findViewById(R.id.layout_answer);

		introduceText = (TextView) findViewById(R.id.text_view_counselor_intruduce);
		nameView = (TextView) findViewById(R.id.counselor_name);
		typeView = (TextView) findViewById(R.id.counselor_type);
		addressView = (TextView) findViewById(R.id.counselor_address);
		answersList = (ListView) findViewById(R.id.list_view_answers);
		servicesList = (ListView) findViewById(R.id.list_view_services);
		casesList = (ListView) findViewById(R.id.list_view_cases);
		offerCountView = (TextView) findViewById(R.id.counselor_offer_num);
		headImage = (ImageView) findViewById(R.id.counselor_head);

		introduceLayout = (LinearLayout) findViewById(R.id.my_introduce);
		serviceLayout = (LinearLayout) findViewById(R.id.my_service);
		caseLayout = (LinearLayout) findViewById(R.id.my_servicecase);
		myAnswerLayout = (LinearLayout) findViewById(R.id.my_answer);

		answerTitleView = (TextView) findViewById(R.id.title_answer);
		titleView = (TextView)findViewById(R.id.text_view_title);

		certificationView = findViewById(R.id.image_view_certification);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the avatar or the certification icon opens the same qualification dialog.
		case R.id.counselor_head:
		case R.id.image_view_certification:
			showCertification();
			break;

		case R.id.btn_order_counselor:
			orderCounselor();
			break;
		case R.id.btn_follow_counselor:
			toggleFollow();
			break;
		case R.id.btn_message_counselor:
			messageCounselor();
			break;
		case R.id.text_view_submit:
			editProfile();
			break;
		case R.id.layout_more_success:
			openMoreCases();
			break;
		case R.id.layout_answer:
			openMoreAnswers();
			break;
		case R.id.share:
			shareCounselor();
			break;
		default:
			break;
		}
	}

	private void shareCounselor() {
		String title = (TextUtils.isEmpty(country) ? "" : country) + "留学顾问" + counselorInfo.getName();
		String message = counselorInfo.getCounselorIntroduce();
		String url = "https://m.advisors.example/a/c" + counselorId
				+ ".html?app_from=mobileapp";

		ShareUtils.share(this, title, message, url);
	}

	private void showCertification() {
		if (!TextUtils.isEmpty(qualificationUrl)) {
			// The dialog's content view is set on its window only after show(); nothing opens when
			// no qualification URL was loaded.
			Dialog dialog = JsonUtils.createDialog(this);
			dialog.show();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			View view = View.inflate(this, R.layout.dialog_certifacation, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_view);
			ImageHelper.getInstance().displayImageWithDefault(qualificationUrl, imageView,
					R.drawable.image_blank);
			dialog.getWindow().setContentView(view);
		}
	}

	private void editProfile() {
		startActivityForResult(new Intent(this, EditUserPageActivity.class),
				9);
	}

	private void orderCounselor() {
		// Logged-in counselors are refused. Users without a phone on record verify one through
		// PhoneVerifyDialog, whose callback is a CounselorInfoCallback. Everyone else books at
		// once.
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_reserve");
		if (UserSession.isLoggedIn()) {
			if (UserSession.getUserInfo().isCounselor()) {
				showToast("您是顾问，无法预约");
			} else {
				String phone = UserSession.getUserInfo().getPhone();
				if (TextUtils.isEmpty(phone)) {
					PhoneVerifyDialog verifyDialog = new PhoneVerifyDialog(this);
					verifyDialog.setListener(new CounselorInfoCallback(this));
					verifyDialog.show();
				} else {
					sendReserveRequest();
				}
			}
		} else {
			userActions.openLogin();
		}
	}

	public void sendReserveRequest() {
		showLoading();
		if (reserveResponse == null) {
			reserveResponse = new HashMap();
		}
		// Clearing the reused map keeps fields from an earlier booking reply from mixing into this
		// one.
		reserveResponse.clear();
		ApiRequest request = new ApiRequest(handler, reserveResponse);
		request.setRequestCode(235);
		HashMap params = new HashMap();
		params.put("advisor_uid", counselorId);
		if (reserveCode != null) {
			params.put("code", reserveCode);
		}
		if (reservePhone != null) {
			params.put("user_phone", reservePhone);
		}
		RequestClient.postAsync(getApplicationContext(),
				"https://api.advisors.example/account/api/subscribe_customer_insert/", params, request);
	}

	final void onReserveSuccess() {
		showToast("预约成功");
	}

	private void messageCounselor() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_message");
		if (UserSession.isLoggedIn()) {
			userActions.openChat();
		} else {
			userActions.openLogin();
		}
	}

	private void toggleFollow() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_follow_consultant");
		if (UserSession.isLoggedIn()) {
			userActions.initAndFollow();
		} else {
			userActions.openLogin();
		}
	}

	private void openMoreCases() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_consultant_casemore");
		Intent intent = new Intent(this, CounselorMoreSuccessCaseActivity.class);
		intent.putExtra("id", counselorId);
		startActivity(intent);
	}

	private void openMoreAnswers() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_consultant_answermore");
		// The advisor id travels under "userid" here but under "id" for the cases screen.
		Intent intent = new Intent(this, CounselorMoreAnswerActivity.class);
		intent.putExtra("userid", counselorId);
		this.startActivity(intent);
	}

	/**
	 * The "id" and "name" extras set here are the two that initViews reads without a null check on
	 * getExtras().
	 */
	public static void start(Context context, String userId, String userName) {
		Intent intent = new Intent(context, CounselorInfoActivity.class);
		intent.putExtra("id", userId);
		intent.putExtra("name", userName);
		context.startActivity(intent);
	}

}
