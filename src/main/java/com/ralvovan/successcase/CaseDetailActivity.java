/*
 * Shows one admission case: onCreate reads a case id, share link, degree title and an offer flag
 * from the launching Intent, binds the section views, then posts a signed detail request whose
 * reply is written into offersResponse through the inherited handler. onDetailLoaded turns that
 * reply into a CaseInfo, fills every section through refreshViews and only then asks for up to
 * three similar admissions, which onAdmissionListLoaded converts into OfferItem rows for
 * showSameOffers. The isOffer flag selects the detail endpoint, the key read from the reply, the
 * CaseInfo factory and the share link, so all four stay consistent only while it is unchanged. Two
 * inner adapters render offer rows, and onClick routes taps to sharing, the counselor, a
 * school-choice screen and back.
 */
package com.ralvovan.successcase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.chooseschool.ChooseSchoolInputActivity;
import com.ralvovan.counselor.CounselorInfoActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.dal.CaseInfo;
import com.ralvovan.dal.CaseInfo.OfferItem;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.ShareUtils;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.notify.ReserveAdvisor;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaseDetailActivity extends BaseActivity {
	// id & degree and flag from before activity
	private String caseId = null;
	/**
	 * Read by share only when isOffer is true; otherwise the share link is built from caseId.
	 */
	private String shareUrl = null;
	private String degree = null;
	/**
	 * Comes from the "offer" extra; true switches both the detail request and the share link to
	 * the advisor-experience variant.
	 */
	private boolean isOffer = false;

	// case info
	private CaseInfo caseInfo = null;

	// same offers
	ArrayList sameOffers = null;

	// server responses
	private HashMap offersResponse = null;
	/**
	 * Maps handed to ApiRequest to receive replies: offersResponse takes either detail reply,
	 * admissionResponse the similar-admission list; each is created on first use and read by the
	 * matching on...Loaded method.
	 */
	private HashMap admissionResponse = null;

	// student info views
	private TextView textStudentSign = null;
	private TextView textStudentName = null;
	private TextView textCurrentSchoolLevel = null;

	private LinearLayout examLayout1 = null;
	private LinearLayout examLayout2 = null;
	private LinearLayout examLayout3 = null;
	private TextView textExams = null;

	private TextView textCurrentMajor = null;

	private ListView listViewOffer = null;

	// work exps
	private View layoutWorkExperience = null;
	private View layoutWork = null;
	private TextView textWork = null;
	private View layoutExperience = null;
	private TextView textOutClass = null;

	// advantage & disadvantage
	private View layoutAdvantageSection = null;
	private View layoutAdvantage = null;
	private TextView textAdvantage = null;
	private View layoutDisadvantage = null;
	private TextView textDisadvantage = null;

	private View layoutApplyPlan = null;
	private TextView textApplyPlan = null;

	// advise
	private View layoutAdvise = null;
	private TextView textAdvise = null;

	// feedback
	private View layoutFeedback = null;
	private TextView textFeedback = null;
	private View layoutFeedbackImage = null;
	private ImageView imageFeedback1 = null;
	private ImageView imageFeedback2 = null;

	// counselor
	private View layoutCounselor = null;
	private ImageView imageCounselorHead = null;
	private TextView textCounselorName = null;
	private TextView textCounselorDescription = null;
	private View btnAsk = null;

	// same offer
	private View layoutSameOffer = null;
	private ListView listViewSameOffer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail);
		// Order matters: the layout must be set before bindViews looks views up, setClickListeners
		// needs btnAsk and imageCounselorHead already bound, and handler must exist before
		// loadData because every request passes it to ApiRequest.
		loadIntentExtras();
		bindViews();
		initHandler();
		setClickListeners();
		loadData();
		((TextView) findViewById(R.id.text_view_title)).setText(degree);
	}

	private void loadIntentExtras() {
		// A missing "offer" extra reads as false and selects the offers-info path; the key strings
		// here must match those written in launch.
		caseId = getIntent().getExtras().getString("id");
		shareUrl = getIntent().getExtras().getString("shareUrl");
		degree = getIntent().getExtras().getString("degree");
		isOffer = getIntent().getExtras().getBoolean("offer");
	}

	private void bindViews() {
		textStudentSign = (TextView) findViewById(R.id.text_view_student_sign);
		textStudentName = (TextView) findViewById(R.id.text_view_student_name);
		examLayout1 = (LinearLayout) findViewById(R.id.exam_layout_1);
		examLayout2 = (LinearLayout) findViewById(R.id.exam_layout_2);
		examLayout3 = (LinearLayout) findViewById(R.id.exam_layout_3);
		textCurrentSchoolLevel = (TextView) findViewById(R.id.text_view_current_school_level);
		textCurrentMajor = (TextView) findViewById(R.id.text_view_student_current_major);
		textExams = (TextView) findViewById(R.id.text_view_exams);
		listViewOffer = (ListView) findViewById(R.id.list_view_offer);

		layoutWorkExperience = findViewById(R.id.layout_work_exprice);
		layoutWork = findViewById(R.id.layout_work);
		textWork = (TextView) findViewById(R.id.text_view_work);
		layoutExperience = findViewById(R.id.layout_exprice);
		textOutClass = (TextView) findViewById(R.id.text_view_out_class);

		layoutAdvantageSection = findViewById(R.id.layout_vatage);
		layoutAdvantage = findViewById(R.id.layout_advatage);
		textAdvantage = (TextView) findViewById(R.id.text_view_advatage);
		layoutDisadvantage = findViewById(R.id.layout_disadvatage);
		textDisadvantage = (TextView) findViewById(R.id.text_view_disadvatage);

		layoutApplyPlan = findViewById(R.id.layout_apply_plan);
		textApplyPlan = (TextView) findViewById(R.id.text_view_apply_plan);

		layoutAdvise = findViewById(R.id.layout_advise);
		textAdvise = (TextView) findViewById(R.id.text_view_advise);

		layoutFeedback = findViewById(R.id.layout_feedback);
		textFeedback = (TextView) findViewById(R.id.text_view_feedback);
		layoutFeedbackImage = findViewById(R.id.layout_feedback_image);
		imageFeedback1 = (ImageView) findViewById(R.id.image_view_feed_back_1);
		imageFeedback2 = (ImageView) findViewById(R.id.image_view_feed_back_2);

		layoutCounselor = findViewById(R.id.layout_counselor);
		imageCounselorHead = (ImageView) findViewById(R.id.image_view_counselor_head);
		textCounselorName = (TextView) findViewById(R.id.text_view_counselor_name);
		textCounselorDescription = (TextView) findViewById(R.id.text_view_counselor_description);
		btnAsk = findViewById(R.id.btn_ask);

		layoutSameOffer = findViewById(R.id.layout_same_offer);
		listViewSameOffer = (ListView) findViewById(R.id.list_view_same_offer);
	}

	private void setClickListeners() {
		// This activity is the listener for all five views, so each of their ids needs a case in
		// onClick.
		btnAsk.setOnClickListener(this);
		findViewById(R.id.apply_view).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
		imageCounselorHead.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Stores a DetailHandler built with this activity in the inherited handler field, which
		// each ApiRequest below receives.
		handler = new DetailHandler(this);
	}

	private void refreshViews() {
		// Each show method does nothing when caseInfo is null, leaving those sections as the
		// layout declared them.
		showStudentInfo();
		showOffers();
		showWorkExperience();
		showAdvantage();
		showApplyPlan();
		showAdvise();
		showFeedback();
		showCounselor();
		// show same offer later
	}

	private void showSameOffers() {
		// The section stays hidden when no admissions arrived, including when
		// onAdmissionListLoaded never stored a list and sameOffers is still null.
		if (sameOffers != null && sameOffers.size() > 0) {
			layoutSameOffer.setVisibility(View.VISIBLE);
			listViewSameOffer.setAdapter(new SameOfferAdapter(sameOffers));
			listViewSameOffer
					.setOnItemClickListener(new SameOfferClickListener(this));
		} else {
			layoutSameOffer.setVisibility(View.GONE);
		}
	}

	private void showCounselor() {
		if (caseInfo != null) {
			if (caseInfo.getCounselor() != null) {
				// The whole counselor block disappears when the case has no counselor; the
				// description line is hidden separately when its text is empty.
				layoutCounselor.setVisibility(View.VISIBLE);
				textCounselorName.setText(caseInfo.getCounselor().name);
				ImageHelper.getInstance().displayUserHead(caseInfo.getCounselor().headUrl,
						imageCounselorHead);
				if (TextUtils.isEmpty(caseInfo.getCounselor().description)) {
					textCounselorDescription.setVisibility(View.GONE);
				} else {
					textCounselorDescription.setVisibility(View.VISIBLE);
					textCounselorDescription.setText(caseInfo.getCounselor().description);
				}
			} else {
				layoutCounselor.setVisibility(View.GONE);
			}
		}
	}

	private void showFeedback() {
		if (caseInfo != null) {
			if (caseInfo.getFeedback() != null) {
				layoutFeedback.setVisibility(View.VISIBLE);
				textFeedback.setText(caseInfo.getFeedback().text);
				// The image row is hidden only when both URLs are empty; if just one is present,
				// both image views are still loaded with image_blank as the default.
				if (TextUtils.isEmpty(caseInfo.getFeedback().imageUrl1)
						&& TextUtils.isEmpty(caseInfo.getFeedback().imageUrl2)) {
					layoutFeedbackImage.setVisibility(View.GONE);
				} else {
					layoutFeedbackImage.setVisibility(View.VISIBLE);
					ImageHelper.getInstance().displayImageWithDefault(
							caseInfo.getFeedback().imageUrl1, imageFeedback1, R.drawable.image_blank);
					ImageHelper.getInstance().displayImageWithDefault(
							caseInfo.getFeedback().imageUrl2, imageFeedback2, R.drawable.image_blank);
				}
			} else {
				layoutFeedback.setVisibility(View.GONE);
			}
		}
	}

	private void showAdvise() {
		if (caseInfo != null) {
			// TextUtils.isEmpty treats null and "" alike, so either hides the advise block.
			if (!TextUtils.isEmpty(caseInfo.getAdvise())) {
				layoutAdvise.setVisibility(View.VISIBLE);
				textAdvise.setText(caseInfo.getAdvise());
			} else {
				layoutAdvise.setVisibility(View.GONE);
			}
		}
	}

	private void showApplyPlan() {
		if (caseInfo != null) {
			if (!TextUtils.isEmpty(caseInfo.getApplyPlan())) {
				layoutApplyPlan.setVisibility(View.VISIBLE);
				textApplyPlan.setText(caseInfo.getApplyPlan());
			} else {
				layoutApplyPlan.setVisibility(View.GONE);
			}
		}
	}

	private void showAdvantage() {
		if (caseInfo != null) {
			// Two-level rule: the outer section disappears only when both texts are empty,
			// otherwise each half is shown or hidden alone. Example: advantage "x" with an empty
			// disadvantage shows the section and layoutAdvantage but hides layoutDisadvantage.
			if (TextUtils.isEmpty(caseInfo.getAdvantage())
					&& TextUtils.isEmpty(caseInfo.getDisadvantage())) {
				layoutAdvantageSection.setVisibility(View.GONE);
			} else {
				layoutAdvantageSection.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(caseInfo.getAdvantage())) {
					layoutAdvantage.setVisibility(View.VISIBLE);
					textAdvantage.setText(caseInfo.getAdvantage());
				} else {
					layoutAdvantage.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(caseInfo.getDisadvantage())) {
					layoutDisadvantage.setVisibility(View.VISIBLE);
					textDisadvantage.setText(caseInfo.getDisadvantage());
				} else {
					layoutDisadvantage.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showWorkExperience() {
		if (caseInfo != null) {
			// Same two-level rule as showAdvantage, applied to work and out-of-class experience.
			if (TextUtils.isEmpty(caseInfo.getWork())
					&& TextUtils.isEmpty(caseInfo.getOutClassExperience())) {
				layoutWorkExperience.setVisibility(View.GONE);
			} else {
				layoutWorkExperience.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(caseInfo.getWork())) {
					layoutWork.setVisibility(View.VISIBLE);
					textWork.setText(caseInfo.getWork());
				} else {
					layoutWork.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(caseInfo.getOutClassExperience())) {
					layoutExperience.setVisibility(View.VISIBLE);
					textOutClass.setText(caseInfo.getOutClassExperience());
				} else {
					layoutExperience.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showOffers() {
		if (caseInfo != null) {
			// A null or empty offer list hides the list; a new OfferAdapter is built on each
			// refresh.
			if (caseInfo.getOffers() != null && caseInfo.getOffers().size() > 0) {
				listViewOffer.setVisibility(View.VISIBLE);
				listViewOffer.setAdapter(new OfferAdapter(caseInfo.getOffers()));
			} else {
				listViewOffer.setVisibility(View.GONE);
			}
		}
	}

	private void showStudentInfo() {
		if (caseInfo != null) {
			// The info and score containers are forced visible once caseInfo exists, while the
			// single lines inside hide when their text is empty.
			findViewById(R.id.layout_student_info).setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(caseInfo.getStudentSign())) {
				textStudentSign.setVisibility(View.GONE);
			} else {
				textStudentSign.setVisibility(View.VISIBLE);
				textStudentSign.setText(caseInfo.getStudentSign());
			}
			textStudentName.setText(caseInfo.getStudentName());

			findViewById(R.id.layout_student_score).setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(caseInfo.getCurrentSchoolLevel())) {
				textCurrentSchoolLevel.setVisibility(View.GONE);
			} else {
				textCurrentSchoolLevel.setVisibility(View.VISIBLE);
				textCurrentSchoolLevel.setText(caseInfo.getCurrentSchoolLevel());
			}

			if (TextUtils.isEmpty(caseInfo.getCurrentMajor())) {
				textCurrentMajor.setVisibility(View.GONE);
			} else {
				textCurrentMajor.setVisibility(View.VISIBLE);
				textCurrentMajor.setText(caseInfo.getCurrentMajor());
			}

			// exam list
			if (caseInfo.getExamList() != null) {
				// Up to three exam slots are filled in order, name from getText and score from
				// getKey; entries past the third are ignored. Unused slots become INVISIBLE, not
				// GONE, so they keep their space. Example: two exams fill slots 1 and 2 and blank
				// slot 3. A null exam list leaves all three slots untouched.
				if (caseInfo.getExamList().size() > 0) {
					examLayout1.setVisibility(View.VISIBLE);
					((TextView) (examLayout1.findViewById(R.id.exam_name_1)))
							.setText(((TextEntity) caseInfo.getExamList().get(0)).getText());
					((TextView) (examLayout1.findViewById(R.id.exam_score_1)))
							.setText(((TextEntity) caseInfo.getExamList().get(0)).getKey());
					if (caseInfo.getExamList().size() > 1) {
						examLayout2.setVisibility(View.VISIBLE);
						((TextView) (examLayout2.findViewById(R.id.exam_name_2)))
								.setText(((TextEntity) caseInfo.getExamList().get(1)).getText());
						((TextView) (examLayout2.findViewById(R.id.exam_score_2)))
								.setText(((TextEntity) caseInfo.getExamList().get(1)).getKey());
						if (caseInfo.getExamList().size() > 2) {
							examLayout3.setVisibility(View.VISIBLE);
							((TextView) (examLayout3.findViewById(R.id.exam_name_3)))
									.setText(((TextEntity) caseInfo.getExamList().get(2)).getText());
							((TextView) (examLayout3.findViewById(R.id.exam_score_3)))
									.setText(((TextEntity) caseInfo.getExamList().get(2)).getKey());
						} else {
							examLayout3.setVisibility(View.INVISIBLE);
						}
					} else {
						examLayout2.setVisibility(View.INVISIBLE);
						examLayout3.setVisibility(View.INVISIBLE);
					}
				} else {
					examLayout1.setVisibility(View.INVISIBLE);
					examLayout2.setVisibility(View.INVISIBLE);
					examLayout3.setVisibility(View.INVISIBLE);
				}
			}
			// The free-text exam line is independent of the three slots and hides when empty.
			if (TextUtils.isEmpty(caseInfo.getExamsText())) {
				textExams.setVisibility(View.GONE);
			} else {
				textExams.setVisibility(View.VISIBLE);
				textExams.setText(caseInfo.getExamsText());
			}
		}
	}

	// request case details
	private void loadData() {
		// Both branches write into offersResponse and use the same request code, so onDetailLoaded
		// handles either reply by checking isOffer.
		if (isOffer) {
			requestAdvisorExperience();
		} else {
			requestOffersInfo();
		}
	}

	private void loadSameOffers() {
		// Only reached from onDetailLoaded, after caseInfo is set, because the filters in
		// requestAdmissionList are taken from it.
		requestAdmissionList();
	}

	private void requestOffersInfo() {
		onReady();
		// The map is created once and reused; ApiRequest writes the reply into it.
		if (offersResponse == null) {
			offersResponse = new HashMap();
		}
		ApiRequest detailRequest = new ApiRequest(handler, offersResponse);
		// requestAdvisorExperience uses the same code, so the handler cannot tell the two detail
		// replies apart by code alone.
		detailRequest.setRequestCode(280);
		HashMap parms = new HashMap();
		parms.put("id", caseId);
		RequestClient.postSignedAsync(getApplicationContext(),
				"http://api.studyabroad.example/case/api/get_offers_info/", parms, detailRequest);
	}

	private void requestAdvisorExperience() {
		onReady();
		if (offersResponse == null) {
			offersResponse = new HashMap();
		} else {
			// Clearing drops keys from an earlier reply so onDetailLoaded sees only the new data.
			offersResponse.clear();
		}
		ApiRequest detailRequest = new ApiRequest(handler, offersResponse);
		detailRequest.setRequestCode(280);
		HashMap parms = new HashMap();
		parms.put("id", caseId);
		RequestClient.postSignedAsync(this,
				"http://api.studyabroad.example/case/api/get_advisorexperience/", parms,
				detailRequest);
	}

	private void requestAdmissionList() {
		onReady();
		if (admissionResponse == null) {
			admissionResponse = new HashMap();
		}
		ApiRequest admissionRequest = new ApiRequest(handler,
				admissionResponse);
		admissionRequest.setRequestCode(278);
		HashMap parms = new HashMap();
		// Asks for the first page of at most three admissions and sends caseId as
		// student__exclude.
		parms.put("page", "1");
		parms.put("page_size", "3");
		parms.put("limit", "3");
		parms.put("student__exclude", caseId);
		// Filters are sent as one-element JSON-style arrays built by string concatenation: a major
		// type M becomes the text ["M"].
		if (!TextUtils.isEmpty(CaseInfo.getOfferMajorType(caseInfo))) {
			parms.put("offer_major_type", "[\"" + CaseInfo.getOfferMajorType(caseInfo)
					+ "\"]");
		}
		// Country and project filters come from the first offer only and are added only when
		// non-empty; with no offers both are left out.
		if (caseInfo != null && caseInfo.getOffers() != null
				&& !caseInfo.getOffers().isEmpty()) {
			if (!TextUtils.isEmpty(((OfferItem) caseInfo.getOffers().get(0)).country)) {
				parms.put("country", "[\"" + ((OfferItem) caseInfo.getOffers().get(0)).country
						+ "\"]");
			}
			if (!TextUtils.isEmpty(((OfferItem) caseInfo.getOffers().get(0)).project)) {
				parms.put("project", "[\"" + ((OfferItem) caseInfo.getOffers().get(0)).project
						+ "\"]");
			}
		}
		RequestClient.postSignedAsync(getApplicationContext(),
				"http://api.studyabroad.example/case/api/get_admission_list/", parms, admissionRequest);
	}

	final void onDetailLoaded() {
		// Reads the nested map whose key matches the endpoint chosen by isOffer, then builds
		// caseInfo with the matching factory.
		HashMap info = JsonUtils.getMap(offersResponse, isOffer ? "get_advisorexperience"
				: "get_offers_info");
		if (isOffer) {
			caseInfo = CaseInfo.fromAdvisorExperience(info);
		} else {
			caseInfo = CaseInfo.fromOffersInfo(info);
		}
		refreshViews();
		// Views are filled before the second request is sent, so the main sections appear while
		// similar admissions are still loading.
		loadSameOffers();
	}

	final void onAdmissionListLoaded() {
		// Expects admissionResponse to hold get_admission_list with a result array; each element
		// is cast to HashMap below.
		ArrayList admissionList = JsonUtils
				.getList(JsonUtils.getMap(admissionResponse, "get_admission_list"),
						"result");
		// When the list is null or empty, sameOffers keeps its earlier value (null on a first
		// load) and showSameOffers then hides the section.
		if (admissionList != null && admissionList.size() > 0) {
			// A fresh list replaces the old one, so a repeated reply does not add rows twice.
			sameOffers = new ArrayList();
			for (Object listItem : admissionList) {
				HashMap itemMap = (HashMap) listItem;
				OfferItem newItem = new OfferItem();
				// Server keys mostly match field names; the exceptions are image, which fills
				// logoUrl, and xiangqing, which fills detail.
				newItem.country = JsonUtils.getString(itemMap, "country");
				newItem.project = JsonUtils.getString(itemMap, "project");
				newItem.major = JsonUtils.getString(itemMap, "major");
				newItem.studentId = JsonUtils.getString(itemMap, "student_id");
				newItem.chineseName = JsonUtils.getString(itemMap, "chinese_name");
				newItem.englishName = JsonUtils.getString(itemMap, "english_name");
				newItem.logoUrl = JsonUtils.getString(itemMap, "image");
				newItem.detail = JsonUtils.getString(itemMap, "xiangqing");
				sameOffers.add(newItem);
			}
		}
		showSameOffers();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall to default and are ignored.
		switch (v.getId()) {
		case R.id.share:
			share();
			break;

		case R.id.image_view_counselor_head:
			openCounselorInfo();
			break;

		case R.id.btn_ask:
			askCounselor();
			break;

		case R.id.apply_view:
			openChooseSchool();
			break;

		case R.id.view_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void openCounselorInfo() {
		CounselorInfoActivity.start(this, caseInfo.getCounselor().id,
				caseInfo.getCounselor().name);
	}

	// shows the offer image of the given position in a dialog
	private void showOfferImage(int pos) {
		// The dialog closes on back or an outside touch; it is shown first and only then has its
		// window content replaced by the inflated image layout.
		Dialog dialog = JsonUtils.createDialog(this);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Nothing is shown once the activity is finishing.
		if (!isFinishing()) {
			dialog.show();
			View contentView = View.inflate(this,
					R.layout.dialog_certifacation, null);
			ImageView offerImageView = (ImageView) contentView
					.findViewById(R.id.image_view);
			// pos indexes caseInfo's offer list, the same list OfferAdapter renders, with
			// offer_default as the fallback image.
			ImageHelper.getInstance().displayImageWithDefault(
					((OfferItem) caseInfo.getOffers().get(pos)).offerImageUrl, offerImageView,
					R.drawable.offer_default);
			dialog.getWindow().setContentView(contentView);
		}
	}

	/**
	 * Captures the row position at bind time so a recycled row opens the image of the offer it
	 * currently shows.
	 */
	class OfferImageClickListener implements View.OnClickListener {
		private int position;

		OfferImageClickListener(OfferAdapter adapter, int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			showOfferImage(position);
		}
	}

	private void openChooseSchool() {
		// Logs an analytics event before opening the school-choice screen with request code 0.
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_whichschool_banner");
		Intent chooseSchoolIntent = new Intent(this,
				ChooseSchoolInputActivity.class);
		startActivityForResult(chooseSchoolIntent, 0);
	}

	private void share() {
		// The fixed default title is replaced by one naming the first offer's school when caseInfo
		// has offers.
		String title = "又一枚Offer，快来案例中心饱览全球名校Offer";
		String description = "";
		if (caseInfo != null) {
			// If the offer list is null or empty, getOffers().get(0) throws before either
			// assignment, the exception is logged, and title keeps its default while description
			// stays empty.
			try {
				title = "又一枚" + ((OfferItem) caseInfo.getOffers().get(0)).chineseName
						+ "Offer，快来案例中心饱览全球名校Offer";
				description = caseInfo.getApplyPlan();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// default url
		String url = "https://m.studyabroad.example/a/o" + caseId
				+ ".html?app_from=studyapp";

		// use server sent url for offer case
		if (isOffer) {
			// The tracking parameter is appended with & rather than ?, so shareUrl is expected to
			// carry a query already: a link ending in ?a=1 becomes ?a=1&app_from=studyapp.
			url = shareUrl + "&app_from=studyapp";
		}

		ShareUtils.share(this, title, description, url);
	}

	/**
	 * Renders the case's own offers, caching each row's child views in a holder stored as the
	 * row's tag.
	 */
	class OfferAdapter extends DataListAdapter {

		class OfferHolder {
			public View divider = null;
			public ImageView imageSchoolLogo = null;
			public TextView textChineseName = null;
			public TextView textEnglishName = null;
			public TextView textMajorDegree = null;
			public TextView textYear = null;
			public TextView textOfferType = null;
			public ImageView imageResult = null;
			public ImageView imageChosen = null;
			public ImageView imageOffer = null;
		}

		public OfferAdapter(List objects) {
			super(objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OfferHolder holder;
			// Rows are inflated once and reused; since a recycled row still shows its previous
			// data, every field below must be set on each bind.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_item_offer_detail_offer, null);
				holder = new OfferHolder();
				holder.divider = convertView.findViewById(R.id.view_divider);
				holder.imageSchoolLogo = (ImageView) convertView
						.findViewById(R.id.image_view_school_logo);
				holder.textChineseName = (TextView) convertView
						.findViewById(R.id.text_view_chinese_name);
				holder.textEnglishName = (TextView) convertView
						.findViewById(R.id.text_view_english_name);
				holder.textMajorDegree = (TextView) convertView
						.findViewById(R.id.text_view_major_degree);
				holder.textYear = (TextView) convertView
						.findViewById(R.id.text_view_year);
				holder.textOfferType = (TextView) convertView
						.findViewById(R.id.text_view_offer_type);
				holder.imageResult = (ImageView) convertView
						.findViewById(R.id.image_view_result);
				holder.imageChosen = (ImageView) convertView
						.findViewById(R.id.image_view_choosen);
				holder.imageOffer = (ImageView) convertView
						.findViewById(R.id.image_view_offer);
				convertView.setTag(holder);
			} else {
				holder = (OfferHolder) convertView.getTag();
			}

			// A new listener is attached on every bind because a recycled row may now stand for a
			// different position.
			holder.imageOffer.setOnClickListener(new OfferImageClickListener(this,
					position));

			OfferItem item = (OfferItem) getItem(position);
			// Rows whose offerType equals the one special marker string get the first divider
			// color and the result image, with no type text; every other row gets the second color
			// and shows the type text only when non-empty.
			if ("奖".equals(item.offerType)) {
				holder.divider.setBackgroundColor(0xffffe57f);
				holder.imageResult.setVisibility(View.VISIBLE);
				holder.textOfferType.setVisibility(View.GONE);
			} else {
				holder.textOfferType.setVisibility(View.VISIBLE);
				holder.divider.setBackgroundColor(0xff90cf55);
				holder.imageResult.setVisibility(View.GONE);
				if (TextUtils.isEmpty(item.offerType)) {
					holder.textOfferType.setVisibility(View.GONE);
				} else {
					holder.textOfferType.setVisibility(View.VISIBLE);
					holder.textOfferType.setText(item.offerType);
				}
			}

			ImageHelper.getInstance().displaySchoolLogo(item.logoUrl, holder.imageSchoolLogo);
			holder.textChineseName.setText(item.chineseName);
			holder.textEnglishName.setText(item.englishName);
			// Major and project are joined with two spaces; a null part prints as "null" through
			// string concatenation.
			holder.textMajorDegree.setText(item.major + "  " + item.project);
			holder.textYear.setText(item.year);
			if (item.chosen) {
				holder.imageChosen.setVisibility(View.VISIBLE);
			} else {
				holder.imageChosen.setVisibility(View.GONE);
			}
			// The click overlay view_click is looked up directly, not through the holder, and
			// hides when the offer has no image URL; otherwise the offer image loads with
			// offer_default as fallback.
			if (TextUtils.isEmpty(item.offerImageUrl)) {
				convertView.findViewById(R.id.view_click).setVisibility(
						View.GONE);
			} else {
				convertView.findViewById(R.id.view_click).setVisibility(
						View.VISIBLE);
				ImageHelper.getInstance().displayImageWithDefault(
						item.offerImageUrl, holder.imageOffer, R.drawable.offer_default);
			}

			return convertView;
		}
	}

	/**
	 * Renders the similar-admission rows from OfferItem objects built in onAdmissionListLoaded,
	 * showing only logo, both names and the major line.
	 */
	class SameOfferAdapter extends DataListAdapter {

		class SameOfferHolder {
			public ImageView imageSchoolLogo = null;
			public TextView textChineseName = null;
			public TextView textEnglishName = null;
			public TextView textMajorDegree = null;
		}

		public SameOfferAdapter(List objects) {
			super(objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SameOfferHolder holder;
			if (convertView == null) {
				convertView = View
						.inflate(getApplicationContext(),
								R.layout.list_item_offer_detail_case, null);
				holder = new SameOfferHolder();
				holder.imageSchoolLogo = (ImageView) convertView
						.findViewById(R.id.image_view_school_logo);
				holder.textChineseName = (TextView) convertView
						.findViewById(R.id.text_view_chinese_name);
				holder.textEnglishName = (TextView) convertView
						.findViewById(R.id.text_view_english_name);
				holder.textMajorDegree = (TextView) convertView
						.findViewById(R.id.text_view_major_degree);
				convertView.setTag(holder);
			} else {
				holder = (SameOfferHolder) convertView.getTag();
			}

			OfferItem item = (OfferItem) getItem(position);
			ImageHelper.getInstance().displayImageWithDefault(item.logoUrl,
					holder.imageSchoolLogo, R.drawable.school_logo_default_square);
			holder.textChineseName.setText(item.chineseName);
			holder.textEnglishName.setText(item.englishName);
			holder.textMajorDegree.setText(item.major + "  " + item.project);
			// Backgrounds alternate by position, rows 0 and 2 getting the first color and row 1
			// the second; both branches set a color, so a recycled row never keeps its old one.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(0xfff8f8f8);
			} else {
				convertView.setBackgroundColor(0xffffffff);
			}
			return convertView;
		}
	}

	private void askCounselor() {
		// The analytics event is logged on every tap, while the reservation runs only when the
		// case has a counselor.
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_askhim");
		if (caseInfo != null && caseInfo.getCounselor() != null) {
			new ReserveAdvisor(this, caseInfo.getCounselor().id).reserve();
		}
	}

	/**
	 * Starts this activity with the four extras that loadIntentExtras reads; the key strings in
	 * both methods must stay in step.
	 */
	public static void launch(BaseActivity context, String id,
			String shareUrl, String degree, boolean isOffer) {
		Intent intent = new Intent(context, CaseDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("degree", degree);
		intent.putExtra("offer", isOffer);
		context.startActivity(intent);
	}

}
