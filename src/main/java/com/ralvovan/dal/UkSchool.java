/*
 * Extends SchoolInfo with UK data: a summary, a description, lists of ranks, majors, events and
 * programs, a contact and several rank strings. The no-argument constructor fixes the type to
 * ENGLISH_COLLEGE, so the inherited summaries show IELTS and tuition.
 */
package com.ralvovan.dal;

import android.text.TextUtils;

import java.util.ArrayList;

public class UkSchool extends SchoolInfo {
	private String summary = null;
	private String description = null;
	private ArrayList ranks = null;
	private ArrayList majors = null;
	private ArrayList events = null;
	private ArrayList programs = null;
	private UserInfo contact = null;
	private String timesRank2016 = null;
	private String timesRank2015 = null;
	private String weibaoRank = null; 

	public UkSchool(SchoolType type) {
		super(type);
	}

	public UkSchool() {
		this(SchoolType.ENGLISH_COLLEGE);
	}

	public String getSummary() {
		// Unlike the parent's " 暂无", this placeholder has no leading space.
		return TextUtils.isEmpty(this.summary) ? "暂无" : this.summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Always returns the fixed country name, independent of the inherited countryName field.
	 */
	public String getCountry() {
		return "英国";
	}

	/**
	 * On first call each list getter creates an empty list and keeps it, so these getters never
	 * return null. The four lists have no setters, so callers fill them by adding to the returned
	 * instance.
	 */
	public ArrayList getRanks() {
		if (this.ranks == null) {
			this.ranks = new ArrayList();
		}
		return this.ranks;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UserInfo getContact() {
		return this.contact;
	}
	
	public void setContact(UserInfo contact) {
		this.contact = contact;
	}

	public ArrayList getMajors() {
		if (this.majors == null) {
			this.majors = new ArrayList();
		}
		return this.majors;
	}

	public ArrayList getPrograms() {
		if (this.programs == null) {
			this.programs = new ArrayList();
		}
		return this.programs;
	}

	public ArrayList getEvents() {
		if (this.events == null) {
			this.events = new ArrayList();
		}
		return this.events;
	}

	public String getTimesRank2016() {
		return timesRank2016;
	}

	public void setTimesRank2016(String timesRank2016) {
		this.timesRank2016 = timesRank2016;
	}

	public String getTimesRank2015() {
		return timesRank2015;
	}

	public void setTimesRank2015(String timesRank2015) {
		this.timesRank2015 = timesRank2015;
	}

	public String getWeibaoRank() {
		return weibaoRank;
	}

	public void setWeibaoRank(String weibaoRank) {
		this.weibaoRank = weibaoRank;
	}

}
