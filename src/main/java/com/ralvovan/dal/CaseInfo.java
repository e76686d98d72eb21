/*
 * Turns a case map from the server into a read-only CaseInfo. Both public factories hand the map
 * to one private parse. Parse copies the plain text fields and converts the exam and offer arrays
 * into TextEntity and OfferItem lists. It builds the feedback and counselor parts only when their
 * sub-maps exist. The fields have no setters, so parse is the only place that fills them; callers
 * read them through the getters or the null-safe getOfferMajorType.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成功案例详情
 * 
 */
public class CaseInfo {
	private String studentName = null;
	private String studentSign = null;
	private String currentSchoolLevel = null;
	private String currentMajor = null;
	private List examList = null; // TextEntity：值为分数，文字为考试名称
	private String examsText = null;
	private List offers = null; // OfferItem
	private String work = null;
	private String outClassExperience = null;
	private String advantage = null;
	private String disadvantage = null;
	private String applyPlan = null;
	private String advise = null;
	private String offerMajorType = null;
	private Feedback feedback = null;
	private Counselor counselor = null;

	/**
	 * 一个录取结果
	 */
	public static class OfferItem {
		public String studentId;
		public String chineseName;
		public String englishName;
		public String logoUrl;
		public String major;
		public String project;
		public String country;
		public String year;
		public String offerType; // 奖 为奖学金
		public boolean chosen;
		public String offerImageUrl;
		public String detail;
	}

	/**
	 * 案例的顾问
	 */
	public static class Counselor {
		public String id;
		public String name;
		public String headUrl;
		public String description;
	}

	/**
	 * 学生反馈
	 */
	public static class Feedback {
		public String text;
		public String imageUrl1;
		public String imageUrl2;
	}

	/**
	 * 解析顾问的案例（get_advisorexperience）
	 */
	public static CaseInfo fromAdvisorExperience(HashMap map) {
		// Shares parse with fromOffersInfo and differs only in name, so data from both endpoints
		// is read with the same key names.
		return parse(map);
	}

	/**
	 * 解析学生的录取信息（get_offers_info）
	 */
	public static CaseInfo fromOffersInfo(HashMap map) {
		return parse(map);
	}

	/**
	 * 查同类录取用的专业类型，caseInfo 为 null 时为 null
	 */
	public static String getOfferMajorType(CaseInfo caseInfo) {
		// Returns null instead of throwing when no case was loaded, so a failed load's result can
		// be passed straight in.
		return caseInfo == null ? null : caseInfo.offerMajorType;
	}

	private static CaseInfo parse(HashMap map) {
		CaseInfo info = new CaseInfo();
		info.studentName = JsonUtils.getString(map, "student_name");
		info.studentSign = JsonUtils.getString(map, "student_sign");
		info.currentSchoolLevel = JsonUtils.getString(map, "current_school_level");
		info.currentMajor = JsonUtils.getString(map, "current_major");
		info.examsText = JsonUtils.getString(map, "exams_text");
		info.work = JsonUtils.getString(map, "work");
		info.outClassExperience = JsonUtils.getString(map, "out_class_experience");
		info.advantage = JsonUtils.getString(map, "advantage");
		info.disadvantage = JsonUtils.getString(map, "disadvantage");
		info.applyPlan = JsonUtils.getString(map, "apply_plan");
		info.advise = JsonUtils.getString(map, "advise");
		info.offerMajorType = JsonUtils.getString(map, "offer_major_type");

		// The list is created even when "exams" is absent, so getExamList never returns null after
		// parse. Each entry becomes a TextEntity whose key is the score from "value" and whose
		// text is the exam name from "name".
		info.examList = new ArrayList();
		ArrayList exams = JsonUtils.getList(map, "exams");
		if (exams != null) {
			for (Object exam : exams) {
				HashMap examMap = JsonUtils.toMap(exam);
				info.examList.add(new TextEntity(JsonUtils.getString(examMap, "value"), JsonUtils.getString(examMap, "name")));
			}
		}

		// Like examList, offers is always a list, and it stays empty when getList gives null for
		// "offers".
		info.offers = new ArrayList();
		ArrayList offers = JsonUtils.getList(map, "offers");
		if (offers != null) {
			for (Object offer : offers) {
				HashMap offerMap = JsonUtils.toMap(offer);
				OfferItem item = new OfferItem();
				item.studentId = JsonUtils.getString(offerMap, "student_id");
				item.chineseName = JsonUtils.getString(offerMap, "chinese_name");
				item.englishName = JsonUtils.getString(offerMap, "english_name");
				// The offer's "image" key feeds logoUrl, while the offer letter picture comes
				// separately from "offer_image".
				item.logoUrl = JsonUtils.getString(offerMap, "image");
				item.major = JsonUtils.getString(offerMap, "major");
				item.project = JsonUtils.getString(offerMap, "project");
				item.country = JsonUtils.getString(offerMap, "country");
				item.year = JsonUtils.getString(offerMap, "year");
				item.offerType = JsonUtils.getString(offerMap, "offer_type");
				// Only the exact text "1" marks the offer as chosen; "0", "true" or a null value
				// all give false.
				item.chosen = "1".equals(JsonUtils.getString(offerMap, "chosen"));
				item.offerImageUrl = JsonUtils.getString(offerMap, "offer_image");
				item.detail = JsonUtils.getString(offerMap, "xiangqing");
				info.offers.add(item);
			}
		}

		// Feedback stays null when there is no feedback sub-map, so callers of getFeedback must
		// check for null. The same holds for counselor below.
		HashMap feedbackMap = JsonUtils.getMap(map, "feedback");
		if (feedbackMap != null) {
			info.feedback = new Feedback();
			info.feedback.text = JsonUtils.getString(feedbackMap, "text");
			info.feedback.imageUrl1 = JsonUtils.getString(feedbackMap, "image1");
			info.feedback.imageUrl2 = JsonUtils.getString(feedbackMap, "image2");
		}

		HashMap counselorMap = JsonUtils.getMap(map, "counselor");
		if (counselorMap != null) {
			info.counselor = new Counselor();
			// The counselor's keys use the user record names (uid, user_name, avatar_file), not
			// the offer key names.
			info.counselor.id = JsonUtils.getString(counselorMap, "uid");
			info.counselor.name = JsonUtils.getString(counselorMap, "user_name");
			info.counselor.headUrl = JsonUtils.getString(counselorMap, "avatar_file");
			info.counselor.description = JsonUtils.getString(counselorMap, "description");
		}
		return info;
	}

	public String getStudentName() {
		return this.studentName;
	}

	public String getStudentSign() {
		return this.studentSign;
	}

	public String getCurrentSchoolLevel() {
		return this.currentSchoolLevel;
	}

	public String getCurrentMajor() {
		return this.currentMajor;
	}

	public List getExamList() {
		return this.examList;
	}

	public String getExamsText() {
		return this.examsText;
	}

	public List getOffers() {
		return this.offers;
	}

	public String getWork() {
		return this.work;
	}

	public String getOutClassExperience() {
		return this.outClassExperience;
	}

	public String getAdvantage() {
		return this.advantage;
	}

	public String getDisadvantage() {
		return this.disadvantage;
	}

	public String getApplyPlan() {
		return this.applyPlan;
	}

	public String getAdvise() {
		return this.advise;
	}

	public Feedback getFeedback() {
		return this.feedback;
	}

	public Counselor getCounselor() {
		return this.counselor;
	}
}
