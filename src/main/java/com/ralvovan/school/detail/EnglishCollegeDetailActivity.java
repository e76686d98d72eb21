package com.ralvovan.school.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.CollegeFactory;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.dal.UkSchool;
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
import java.util.HashMap;
import java.util.Iterator;

/**
 * 海外学校详情--英国大学页面
 * 
 *
 */
public class EnglishCollegeDetailActivity extends BaseActivity{
	
	private HashMap collegeResponse = null;
	
	HashMap focusTopicResponse = null;

	HashMap focusCheckResponse = null;
	
	private UkSchool college = null;

	TextView submitView = null;
	
	private TextView worldRankView = null;

	private TextView addressView = null;

	private TextView chineseDescriptionView = null;

	private TagCloudLayout tagLayout = null;
	
	private TagCloudLayout secondTagLayout = null;
	
	private TextView counselorNameView = null;

	private TextView counselorAddressView = null;

	private ImageView counselorHeadView = null;

	private TextView counselorWorkYearView = null;

	private TextView counselorHelpNumView = null;
	
	private TextView answerUserNameView = null;

	private TextView questionTitleView = null;

	private TextView agreeNumberView = null;

	private TextView answerContentView = null;

	private ImageView headView = null;
	
	private Question question = null;

	private Answer answer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail_english_college);
	
		bindViews();
		
		setupListeners();
		
		// Must come before any request, because each ApiRequest is built with this handler.
		initHandler();

		// Must run before showHeader and before the requests, which read the college's id and
		// name. The college starts with only the intent fields.
		loadCollegeFromIntent();
		
		showHeader();
		
		// The response lands in collegeResponse, and onCollegeDetailLoaded later replaces college
		// with the parsed result.
		requestCollegeDetails();
		
		checkTopicFocus();
		
		loadRelatedQuestions();
	}

	/**
	 * Fills only id, names and url from the extras. Everything else stays at UkSchool defaults
	 * until the detail response arrives.
	 */
	private void loadCollegeFromIntent() {
		if (college == null)
			college = new UkSchool();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			college.setId(bundle.getString("id"));
			college.setName(bundle.getString("chineseName"));
			college.setEnglishName(bundle.getString("englishName"));
			college.setLogoUrl(bundle.getString("url"));
		}
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		submitView = (TextView) findViewById(R.id.text_view_submit);
		
		worldRankView = (TextView) findViewById(R.id.text_view_world_rank);

		addressView = (TextView) findViewById(R.id.text_view_address);

		chineseDescriptionView = (TextView) findViewById(R.id.text_view_chinese_description);

		tagLayout = (TagCloudLayout) findViewById(R.id.tags);

		secondTagLayout = (TagCloudLayout) findViewById(R.id.tags2);

		counselorNameView = (TextView) findViewById(R.id.search_counselor_name);

		counselorAddressView = (TextView) findViewById(R.id.counselor_address);

		counselorHeadView = (ImageView) findViewById(R.id.search_counselor_head);

		counselorWorkYearView = (TextView) findViewById(R.id.counselor_work_year);

		counselorHelpNumView = (TextView) findViewById(R.id.counselor_help_student_num);

		answerUserNameView = (TextView) findViewById(R.id.answer_user_name);

		questionTitleView = (TextView) findViewById(R.id.question_title);

		agreeNumberView = (TextView) findViewById(R.id.anwser_agree_number);

		answerContentView = (TextView) findViewById(R.id.anwser_content);

		headView = (ImageView) findViewById(R.id.head);
	}

	/**
	 * 设置控件点击事件
	 */
	private void setupListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);

		submitView.setOnClickListener(this);
		
		findViewById(R.id.help1).setOnClickListener(this);

		findViewById(R.id.order_conselor_no_object).setOnClickListener(this);

		findViewById(R.id.linear_layout_detail).setOnClickListener(this);

		findViewById(R.id.layout_counslor_more).setOnClickListener(this);

		counselorHeadView.setOnClickListener(this);

		findViewById(R.id.order_conselor).setOnClickListener(this);

		findViewById(R.id.layout_quetion_more).setOnClickListener(this);

		findViewById(R.id.linear_layout_majors).setOnClickListener(this);

		headView.setOnClickListener(this);
		
		// 展开问题详情
		questionTitleView.setOnClickListener(this);
		// 展开回答详情
		answerContentView.setOnClickListener(this);
	}

	/**
	 * 头部
	 */
	private void showHeader() {
		((TextView) findViewById(R.id.text_view_title)).setText(college.getName());

		ImageHelper.getInstance().displayImageWithDefault(college.getLogoUrl(),
				(ImageView) findViewById(R.id.school_logo), R.drawable.school_logo_default);

		((TextView) findViewById(R.id.text_view_english_name)).setText(college.getEnglishName());
	}

	/**
	 * 学校基本信息展示
	 */
	private void showDetails() {
		// Redraws the header as well, because onCollegeDetailLoaded replaced college with the server
		// copy.
		showHeader();

		worldRankView.setText(college.getSummary());

		addressView.setText(college.getCountry());

		chineseDescriptionView.setText(college.getDescription());

		TagCloudAdapter rankAdapter = new TagCloudAdapter(getApplicationContext(), college.getRanks());
		rankAdapter.setTextSize(13);
		rankAdapter.setTextColor(0xff64b3f1);
		rankAdapter.setBackgroundResource(R.drawable.bg_tag_shcool_detail_text);

		tagLayout.setAdapter(rankAdapter);

		TagCloudAdapter majorAdapter = new TagCloudAdapter(getApplicationContext(), college.getMajors());
		majorAdapter.setTextSize(15);
		majorAdapter.setTextColor(0xff383d49);
		majorAdapter.setBackgroundResource(R.drawable.bg_tag_shcool_detail_condition);
		secondTagLayout.setAdapter(majorAdapter);

		showCounselor();
	}

	private void showCounselor() {
		// Without a contact the whole counselor block is hidden.
		if(college.getContact() != null) {
			UserInfo counselor = college.getContact();
			
			counselorNameView.setText(counselor.getName());
			counselorAddressView.setText(counselor.getAddress());
			
			ImageHelper.getInstance().displayUserHead(counselor.getHeadUrl(), counselorHeadView);
			
			counselorWorkYearView.setText(counselor.getWorkYear());
			counselorHelpNumView.setText(counselor.getHelpStudentNum());
		} else {
			findViewById(R.id.layout_counslor).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the asker when there is no answer or the answer is anonymous, and hides the answer
	 * view. Otherwise it shows the answerer, the agree count and the content. The whole block is
	 * hidden when there is no question.
	 */
	final void showQuestionAnswer(){
       	if(question !=null){
       		boolean isQusetion = false;
       		
       		if(answer ==null || answer.isAnonymous()){
       			isQusetion = true;
       		}

       		if(isQusetion){
       			if(question.getUser()!=null){
       				answerUserNameView.setText(question.getUser().getName() + " 提出了该问题");
                   	ImageHelper.getInstance().displayUserHead(question.getUser().getHeadUrl(), headView);
       			}
               	findViewById(R.id.answer_view).setVisibility(View.GONE);
           		
       		} else {
       			if(answer.getUser()!=null){
       				answerUserNameView.setText(answer.getUser().getName() + " 回答了该问题");
                   	ImageHelper.getInstance().displayUserHead(answer.getUser().getHeadUrl(), headView);
       			}
               	agreeNumberView.setText(answer.getAgreeCount());
               	answerContentView.setText(answer.getContent());
       		}
           	
           	questionTitleView.setText(question.getTitle());
           	
       	} else {
       		findViewById(R.id.layout_quetion_answer).setVisibility(View.GONE);
       	}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.text_view_submit:
			followTopic();
			
			break;
		case R.id.view_back:
			finish();
			break;

		case R.id.linear_layout_majors:
			//查看更多学校专业
			EnglishCollegeMoreMajorsActivity.start(this,college);
			break;
		// 查看顾问
		case R.id.search_counselor_head:
			openCounselorProfile();
			break;
		case R.id.order_conselor:
			openChat();
			break;
		// 查看问答
		case R.id.layout_quetion_more:
			openMoreQuestions();
			break;
		case R.id.layout_counslor_more:
			openMoreCounselors();
			break;
		case R.id.head:
			openPersonProfile();
			break;
		// 打开问题图层
		case R.id.question_title:
			openQuestionDetail();
			break;
			
		case R.id.anwser_content:
			openAnswerDetail();
			break;
		//排名帮助说明
		case R.id.help1:
			showRankHelp();
			break;
		//免费预约咨询
		case R.id.order_conselor_no_object:
			requestConsultation();
			break;
		default:
			break;
		}
	}

	private void requestConsultation(){
		showLoading();
		
		ApiRequest request = new ApiRequest(handler, new HashMap());
		
		// Request code 270 tells the handler which response arrived. The result map is new and is
		// not kept.
		request.setRequestCode(270);
		
		HashMap requestParams = new HashMap();
		
		requestParams.put("id", college.getId());
		
		RequestClient.postSignedAsync(
				getApplicationContext(),
				"http://api.service.example/account/api/consultation/",
				requestParams,
				request);			
	}
	
	private void openCounselorProfile(){
		//查看顾问主页
		UserActions.openProfileFromContext(this,college.getContact());
	}

	private void openChat() {
		new ReserveAdvisor(this,college.getContact().getUid()).reserve();
	}
	
	/**
	 * 浏览该相关问题
	 */
	private void openMoreQuestions(){
		//查看更多相关问答
		SchoolMoreQuestionActivity.start(college.getName(), this);
	}
	
	private void openMoreCounselors(){
		//查看更多顾问
		SchoolMoreCounselorActivity.start(college.getName(), this);
	}
	
	/**
	 * 查看提示问题或者回答的用户的个人主页
	 */
	private void openPersonProfile(){
		// 查看问答个人主页
		boolean isQusetion = false;
   		
   		if(answer ==null || answer.isAnonymous()){
   			isQusetion = true;
   		}
   		UserInfo user = null;
   		if(!isQusetion){
   			user = answer.getUser();
   		}
   		// 回答者信息缺失时退回到提问者
   		if(user == null){
   			user = (question !=null) ?question.getUser():null;
   		}
		
		UserActions.openProfileFromContext(this, user);
	}
	
	private void openQuestionDetail(){

		// 打开对应提问
		Intent questionDetail = new Intent(this,
				QuestionDetailActivity.class);
		questionDetail.putExtra(
				"question_entity",
				question);
		// Request code 14 identifies this launch in onActivityResult.
		startActivityForResult(questionDetail, 14);
	}
	
	/**
	 * 查看该回答的具体内容
	 */
  	private void openAnswerDetail(){
  		AnswerDetailActivity.start(this.question, this.answer, this.answer.getUser(), this);
  	}
  	
  	/**
  	 * 显示排名帮助说明
  	 */
  	private void showRankHelp(){
  		
		View helpView = View.inflate(this, R.layout.layout_popup_school_detail_help2, null);

		TextView rank2016View = (TextView) helpView.findViewById(R.id.text_view_school_detail_rank_2016times);
		TextView rank2015View = (TextView) helpView.findViewById(R.id.text_view_school_detail_rank_2015times);
		TextView rankWeibaoView = (TextView) helpView.findViewById(R.id.text_view_school_detail_rank_weibao);

		// Empty or null values show "暂无" instead of a blank line.
		rank2016View.setText(TextUtils.isEmpty(college.getTimesRank2016())?"暂无":college.getTimesRank2016());
		rank2015View.setText(TextUtils.isEmpty(college.getTimesRank2015())?"暂无":college.getTimesRank2015());
		rankWeibaoView.setText(TextUtils.isEmpty(college.getWeibaoRank())?"暂无":college.getWeibaoRank());

		// setContentView comes after show() because an AlertDialog sets up its own content on
		// show, which would replace a view set earlier.
		Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(helpView);
		// Widens the dialog to the screen width and keeps its height fitted to its content.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  	}
  	
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		handler = new EnglishCollegeDetailHandler(this);
	}
	
	protected void onCollegeDetailLoaded() {
		// The scroll view is made visible only once detail data is loaded.
		findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
		
		String jsonString = JsonUtils.getString(collegeResponse, "get_uk_undergradudate");
		
		// The parsed college replaces the one built from the intent, so later requests use the
		// server's id and name.
		college = CollegeFactory.createCollege(jsonString);
		
		showDetails();
	}

	void parseQuestionAnswer(Object value) {
		
		// Only the first question in the list is parsed.
		ArrayList questionList = JsonUtils.toList(value);
		
		if(questionList !=null && !questionList.isEmpty()){
			ArrayList answerList=  new ArrayList();
			ArrayList questionListInFact =  new ArrayList();
			// 只解析第一条问题
			Iterator iterator = questionList.iterator();
        	if(iterator.hasNext()){
        		
        		HashMap questionData = (HashMap) iterator.next();
        		
        		question = QuestionParser.parseQuestion(questionData);
        		
        		HashMap questionUserData = JsonUtils.toMap(JsonUtils.getValue(questionData, "question_users"));
        		UserInfo user = UserInfoParser.parseUserInfo(questionUserData);
        		question.setUser(user);
        		
        		questionListInFact.add(question);
        		
        		// 解析回答数据
        		if(JsonUtils.hasKey(questionData, "answer_info")){
        			HashMap answerDo = JsonUtils.toMap(questionData.get("answer_info"));

            		// answer is set only when answer_info exists. Otherwise it keeps whatever
            		// value it had before.
            		answer = AnswerParser.parseAnswer(answerDo);
            		
            		if(JsonUtils.hasKey(answerDo, "user_info")){
            			HashMap answerUserData = JsonUtils.toMap(answerDo.get("user_info"));
               		 	UserInfo answerUser = UserInfoParser.parseUserInfo(answerUserData);
               		 	answer.setUser(answerUser);
               		 }
              	 
            		answer.setAddTime(JsonUtils.getString(answerDo, "add_time"));

        		}
            	answerList.add(answer);
			}
		}
	}
	
	/**
	 * 获取学校详情数据
	 */
	private void requestCollegeDetails(){
		showLoading();

		// The map is reused across calls, and clearing it keeps keys from an earlier response out
		// of the new one.
		if(collegeResponse == null){
			collegeResponse = new HashMap<String, Object>();
		} else {
			collegeResponse.clear();
		}
		
		ApiRequest request = new ApiRequest(handler, collegeResponse);
		
		// Request code 267 marks the college detail response for the handler.
		request.setRequestCode(267);
		
		HashMap requestParams = new HashMap();
		
		requestParams.put("id", college.getId());
		requestParams.put("chinese_name", college.getName());
		
		RequestClient.postSignedAsync(
				getApplicationContext(),
				"http://api.service.example/college/api/get_uk_undergradudate/",
				requestParams,
				request);	
	}
	
	/**
	 * 检查该话题是否已经关注
	 */
	private void checkTopicFocus(){
		
		// Sends nothing when the user is not logged in, so focusCheckResponse stays untouched.
		if(UserSession.isLoggedIn()){
			if(focusCheckResponse == null){
				focusCheckResponse = new HashMap<String, Object>();
			}
			ApiRequest request = new ApiRequest(handler, focusCheckResponse);
			request.setRequestCode(239);
			
			HashMap requestParams = new HashMap();
			requestParams.put("topic_title", college.getName());
			
			RequestClient.postAsync(
					getApplicationContext(),
					"http://api.service.example/topic/api/check_focus/", 
					requestParams, 
					request);
		}
	}
	
	/**
	 * 关注该话题
	 */
	private void followTopic(){
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_follow_topic");
		// The follow request goes out only after checkLogin passes.
		if(checkLogin()){
			showLoading();
			
			if(focusTopicResponse == null){
				focusTopicResponse = new HashMap();
			}
			ApiRequest request = new ApiRequest(handler, focusTopicResponse);
			request.setRequestCode(229);
			
			HashMap requestParams = new HashMap();
			requestParams.put("topic_title", college.getName());
			
			RequestClient.postAsync(
					getApplicationContext(),
					"http://api.service.example/topic/api/focus_topic/", 
					requestParams, 
					request);
		}
	}

	// 获取该学校相关的一条问答
	private void loadRelatedQuestions() {
		ApiRequest request = new ApiRequest(handler);
		request.setRequestCode(207);
		request.setApiName("question_list");

		HashMap requestParams = new HashMap();
		// With page 1 and limit 1, at most one related question comes back.
		requestParams.put("page", "1");
		requestParams.put("tag", college.getName());
		requestParams.put("limit", "1");

		RequestClient.postAsync(
				getApplicationContext(),
				"http://api.service.example/question/api/question_list_tag/", requestParams, request);
	}
	
	   @Override
	    protected void onDestroy() {
	    	// Dismissing the dialog before destruction keeps it from outliving its window.
	    	if(messageDialog !=null){
	    		messageDialog.dismiss();
	    		messageDialog = null;
	    	}
	    	super.onDestroy();
	    }
	   
	   public static void start(Activity currentActivity, SchoolInfo school) {
		   
		   // Does nothing when either argument is null.
		   if (currentActivity != null && school != null) {
               Intent intent = new Intent(currentActivity, EnglishCollegeDetailActivity.class);
               // These keys are the ones read in loadCollegeFromIntent.
               intent.putExtra("id", school.getGraduationRate());
               intent.putExtra("chineseName", school.getName());
               intent.putExtra("englishName", school.getEnglishName());
               intent.putExtra("url", school.getLogoUrl());
               currentActivity.startActivity(intent);
		   }
	   }
}
