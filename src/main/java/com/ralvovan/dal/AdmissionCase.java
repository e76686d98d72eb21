/*
 * Holds one admission case for display and builds it from a parsed JSON map. fromMap copies plain
 * string fields from the map and folds the first education entry and every exam entry into one
 * summary line. getResultIcon and getResultColor then turn the stored result string into a
 * drawable id and a color, so the is_admitted value decides how the case is drawn.
 */
package com.ralvovan.dal;

import android.text.TextUtils;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 入学案例
 */
public class AdmissionCase {
	private String studentId = null;
	private String name = null;
	private String chineseName = null;
	private String educationSummary = null;
	private String image = null;
	private String detail = null;
	private String country = null;
	private String result = null;
	private String project = null;
	private String major = null;

	public AdmissionCase() {
	}

	public String getStudentId() {
		return this.studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDetail() {
		return this.detail;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public String getCountry() {
		return this.country;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Only the exact strings 奖 and 拒 pick the scholarship and reject icons; anything else,
	 * including null or an unset result, falls through to the admission icon.
	 */
	public int getResultIcon() {
		int icon;
		if ("奖".equals(this.result)) {
			icon = R.drawable.case_result_scholarship;
		} else if ("拒".equals(this.result)) {
			icon = R.drawable.case_result_reject;
		} else {
			icon = R.drawable.case_result_admission;
		}
		return icon;
	}

	/**
	 * Uses the same three-way split as getResultIcon and returns a packed ARGB int with full
	 * alpha, so both methods must change together if a new result value is added.
	 */
	public int getResultColor() {
		int color;
		if ("奖".equals(this.result)) {
			color = 0xFFFFE57F;
		} else if ("拒".equals(this.result)) {
			color = 0xFFE6E6E6;
		} else {
			color = 0xFFD0EAB6;
		}
		return color;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return this.result;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getProject() {
		return this.project;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMajor() {
		return this.major;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getChineseName() {
		return this.chineseName;
	}

	public void setEducationSummary(String summary) {
		this.educationSummary = summary;
	}

	public String getEducationSummary() {
		return this.educationSummary;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return this.image;
	}

	public static AdmissionCase fromMap(HashMap map) {
		AdmissionCase entity = new AdmissionCase();
		entity.setStudentId(JsonUtils.getString(map, "student_id"));
		String studentName = JsonUtils.getString(map, "name");
		String country = JsonUtils.getString(map, "country");
		String project = JsonUtils.getString(map,"project");
		String major = JsonUtils.getString(map,"major");

		String isAdmitted = JsonUtils.getString(map,"is_admitted");
		String chineseName = JsonUtils.getString(map,"chinese_name");
		String image = JsonUtils.getString(map,"image");

		// The summary is built by appending parts, with ", " put in only when something is already
		// present. Example: school A, GPA 3.8 and one exam TOEFL/105 give "A, GPA 3.8, TOEFL105".
		StringBuffer edu = new StringBuffer();

		ArrayList educationList = JsonUtils.getList(map,"educ_data");
		// Only the first entry of educ_data is used, and a null or empty list adds nothing. The
		// entry is cast to HashMap, so each element must be a map.
		if (educationList != null && !educationList.isEmpty()) {
			HashMap educationMap = (HashMap)educationList.get(0);
			if (!TextUtils.isEmpty(JsonUtils.getString(educationMap,"school"))) {
				edu.append(JsonUtils.getString(educationMap,"school"));
			}

			// When the school is empty, the separator check skips the comma, so the summary starts
			// directly with "GPA ...".
			if (!TextUtils.isEmpty(JsonUtils.getString(educationMap,"gpa"))) {
				if (!TextUtils.isEmpty(edu.toString())) {
					edu.append(", ");
				}
				edu.append("GPA " + JsonUtils.getString(educationMap,"gpa"));
			}
		}

		ArrayList examList = JsonUtils.getList(map,"exam_data");

		if (examList != null) {
			for (HashMap m : (ArrayList<HashMap>)examList) {
				if (!TextUtils.isEmpty(edu.toString())) {
					edu.append(", ");
				}
				// Exam type and score are joined with no space between them.
				edu.append(JsonUtils.getString(m,"exam_type"));
				edu.append(JsonUtils.getString(m,"score"));
			}
		}

		entity.setName(studentName);
		entity.setCountry(country);
		entity.setProject(project);
		entity.setMajor(major);
		entity.setChineseName(chineseName);
		entity.setImage(image);
		entity.setEducationSummary(edu.toString());
		entity.setDetail(JsonUtils.getString(map,"xiangqing"));
		// The is_admitted value becomes the result that getResultIcon and getResultColor compare
		// against.
		entity.setResult(isAdmitted);
		return entity;
	}

}
