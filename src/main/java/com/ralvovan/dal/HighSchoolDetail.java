/*
 * Holds US high school detail fields beyond SchoolInfo and is filled by
 * CollegeFactory.createHighSchool. The three lists are the raw server arrays, and the count and
 * deadline stay as text.
 */
package com.ralvovan.dal;

import java.util.ArrayList;

/**
 * 美国高中详情
 * 
 */
public class HighSchoolDetail extends SchoolInfo {
	private String applicationCount = null;
	private String springDeadline = null;
	private ArrayList aps = null; // AP 课程
	private ArrayList activities = null;
	private ArrayList universities = null; // chinese_name, english_name, ranking, student_count

	public HighSchoolDetail() {
		// Fixing the type here means createHighSchool needs no type argument. It also lets the
		// instanceof HighSchoolDetail check in fillDetail select the "conditions" key.
		super(SchoolType.AMERICA_HIGH_SCHOOL);
	}

	public String getApplicationCount() {
		return this.applicationCount;
	}

	public void setApplicationCount(String applicationCount) {
		this.applicationCount = applicationCount;
	}

	public String getSpringDeadline() {
		return this.springDeadline;
	}

	public void setSpringDeadline(String springDeadline) {
		this.springDeadline = springDeadline;
	}

	public ArrayList getAps() {
		return this.aps;
	}

	public void setAps(ArrayList aps) {
		this.aps = aps;
	}

	public ArrayList getActivities() {
		return this.activities;
	}

	public void setActivities(ArrayList activities) {
		this.activities = activities;
	}

	public ArrayList getUniversities() {
		return this.universities;
	}

	public void setUniversities(ArrayList universities) {
		this.universities = universities;
	}
}
