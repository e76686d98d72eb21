/*
 * Holds the data of one school and formats parts of it for display. The SchoolType passed to the
 * constructor decides which summary lines getSatSummary, getCostSummary and
 * getInternationalSummary build, and each returns null for types that have no such line. Several
 * getters add a placeholder or a percent sign instead of returning the raw field. findRankByTitle
 * maps a rank title from the app's string resources to one of the stored rank fields.
 */
package com.ralvovan.dal;

import android.text.TextUtils;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;

public class SchoolInfo {
	protected String name = null;
	protected String englishName = null; // 英文名
	protected String graduationRate = null; // 毕业率
	protected String introduction = null; // 简介
	protected String admissionRate = null; // 录取率
	protected String satAverage = null; // SAT平均
	protected String ieltsAverage = null; // 雅思平均
	protected String alumniDonation = null; // 校友捐款
	protected String americaRank5 = null; // 美国排名5
	protected String americaRank4 = null; // 美国排名4
	protected String americaRank2 = null; // 美国排名2
	protected String americaRank1 = null; // 美国排名1
	protected String americaRank3 = null; // 美国排名3
	protected String englishRank2 = null; // 英国排名2
	protected String englishRank1 = null; // 英国排名1
	protected String tuition = null; // 学费
	protected String internationalRate = null; // 国际生率
	protected String logoUrl = null; // 校徽图片
	/**
	 * The summary methods switch on this value, and switching on null throws NullPointerException,
	 * so a null type breaks them.
	 */
	protected SchoolType schoolType = null; // 学校类型
	/**
	 * Returned by getRank, and by findRankByTitle when a title matches none of the known rank
	 * titles.
	 */
	protected String fallbackRank = null; // 默认的排名
	protected String rating = null; // 留学指数
	protected String countryName = null; // 国家地区
	protected String id = null;
	protected String worldRank = null; // 世界排名
	protected String secondaryText = null; // 第二行文字
	protected String address = null;
	protected String introduce = null; // 介绍
	protected String rdDeadline = null; // 常规申请截止
	protected String officeEmail = null;
	protected String officeNumber = null;
	protected String officeAddress = null;
	protected ArrayList tags = null;
	protected ArrayList conditionTags = null; // 申请条件
	protected UserInfo counselor = null;
	
	
	/**
	 * DEFAULT produces no line in any of the three summary methods.
	 */
	public enum SchoolType {
		AMERICA_COLLEGE, AMERICA_HIGH_SCHOOL, ENGLISH_COLLEGE, DEFAULT;
	}

	public SchoolInfo(SchoolType type) {
		this.schoolType = type;
	}

	public String getName() {
		return this.name;

	}
	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishName() {
		return this.englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getGraduationRate() {
		return this.graduationRate;
	}

	public void setGraduationRate(String graduationRate) {
		this.graduationRate = graduationRate;
	}

	public String getIntroduction() {
		return this.introduction;

	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * An empty or null rate becomes " 暂无" with a leading space; otherwise a percent sign is
	 * appended, so the field should hold only the number: "12" gives "12%".
	 */
	public String getAdmissionRate() {
		return TextUtils.isEmpty(this.admissionRate) ? " 暂无" 
				: this.admissionRate + "%";
	}

	public void setAdmissionRate(String admissionRate) {
		this.admissionRate = admissionRate;
	}

	/**
	 * Uses the same placeholder as the rate getters but adds no unit.
	 */
	public String getSatAverage() {
		return TextUtils.isEmpty(this.satAverage) ? " 暂无"
				: this.satAverage;
	}

	public void setSatAverage(String satAverage) {
		this.satAverage = satAverage;
	}

	public String getIeltsAverage() {
		return TextUtils.isEmpty(this.ieltsAverage) ? " 暂无"
				: this.ieltsAverage;
	}

	public void setIeltsAverage(String ieltsAverage) {
		this.ieltsAverage = ieltsAverage;
	}

	public String getAmericaRank5() {
		return this.americaRank5;
	}

	public void setAmericaRank5(String americaRank5) {
		this.americaRank5 = americaRank5;
	}

	public String getAmericaRank4() {
		return this.americaRank4;
	}

	public void setAmericaRank4(String americaRank4) {
		this.americaRank4 = americaRank4;
	}

	public String getAmericaRank2() {
		return this.americaRank2;
	}

	public void setAmericaRank2(String americaRank2) {
		this.americaRank2 = americaRank2;
	}

	public String getAmericaRank1() {
		return this.americaRank1;
	}

	public void setAmericaRank1(String americaRank1) {
		this.americaRank1 = americaRank1;
	}

	public String getAmericaRank3() {
		return this.americaRank3;
	}

	public void setAmericaRank3(String americaRank3) {
		this.americaRank3 = americaRank3;
	}

	public void setEnglishRank2(String englishRank2) {
		this.englishRank2 = englishRank2;
	}

	/**
	 * The English ranks have setters only and are read through findRankByTitle.
	 */
	public void setEnglishRank1(String englishRank1) {
		this.englishRank1 = englishRank1;
	}

	public String getAlumniDonation() {
		// Passes the raw field through JsonUtils.getString instead of using the 暂无 placeholder
		// that the rate getters use.
		return JsonUtils.getString(this.alumniDonation);
	}

	public void setAlumniDonation(String alumniDonation) {
		this.alumniDonation = alumniDonation;
	}

	public String getTuition() {
		return JsonUtils.getString(this.tuition);
	}

	public void setTuition(String tuition) {
		this.tuition = tuition;
	}

	public String getAdmissionSummary() {
		// Example: admissionRate "12" gives "录取率12%", and an empty one gives "录取率 暂无".
		return "录取率" + getAdmissionRate();
	}

	public String getLogoUrl() {
		return this.logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * Formatted like getAdmissionRate: " 暂无" when empty, otherwise the value followed by a percent
	 * sign.
	 */
	public String getInternationalRate() {
		return TextUtils
				.isEmpty(this.internationalRate) ? " 暂无"
				: this.internationalRate + "%";
	}

	public void setInternationalRate(String internationalRate) {
		this.internationalRate = internationalRate;
	}

	public String getSatSummary() {
		String sat = null;
		// Both American types show the SAT average and the English college type shows IELTS;
		// DEFAULT leaves the result null.
		switch (this.schoolType) {
		case AMERICA_COLLEGE:
		case AMERICA_HIGH_SCHOOL:
			sat = "平均SAT" + getSatAverage();
			break;
		case ENGLISH_COLLEGE:
			sat = "雅思" + getIeltsAverage();
			break;
		default:
			break;
		}
		return sat;
	}

	public String getCostSummary() {
		String cost = null;
		// Only American colleges show alumni donation; American high schools and English colleges
		// both show tuition.
		switch (this.schoolType) {
		case AMERICA_COLLEGE:
			cost = "校友捐款" + getAlumniDonation();
			break;
		case AMERICA_HIGH_SCHOOL:
			cost = "学费" + getTuition();
			break;
		case ENGLISH_COLLEGE:
			cost = "学费" + getTuition();
			break;
		default:
			break;
		}
		return cost;
	}

	public String getInternationalSummary() {
		String international = null;
		// Only American high schools get an international-student line; every other type returns
		// null.
		switch (this.schoolType) {
		case AMERICA_HIGH_SCHOOL:
			international = "国际生" + getInternationalRate();
			break;
		case AMERICA_COLLEGE:
		case ENGLISH_COLLEGE:
		default:
			break;
		}
		return international;
	}

	
	/**
	 * Loads both title arrays from resources on every call and compares the title first against
	 * the first five American entries and then against the first two English entries, so a title
	 * present in both resolves to an American rank. The American array needs at least five entries
	 * and the English one at least two, or the indexing throws. A null or unknown title falls
	 * through to fallbackRank.
	 */
	public String findRankByTitle(String title) {
		String[] americanId = App.getInstance().getResources().getStringArray(R.array.shool_rank_america_college_title_id);
		String[] englishId = App.getInstance().getResources().getStringArray(R.array.shool_rank_english_college_title_id);
		String rank = null;
		if (americanId[0].equals(title)) {
			rank = this.americaRank1;
		} else if (americanId[1].equals(title)) {
			rank = this.americaRank2;
		} else if (americanId[2].equals(title)) {
			rank = this.americaRank3;
		} else if (americanId[3].equals(title)) {
			rank = this.americaRank4;
		} else if (americanId[4].equals(title)) {
			rank = this.americaRank5;
		}
		else if (englishId[0].equals(title)) {
			rank = this.englishRank1;
		} else if (englishId[1].equals(title)) {
			rank = this.englishRank2;
		}
		else {
			rank = this.fallbackRank;
		}
		return rank;
	}

	public void setFallbackRank(String fallbackRank) {
		this.fallbackRank = fallbackRank;
	}
	
	public String getRating() {
		return this.rating;
	}
	
	public void setRating(String rating) {
		this.rating = rating;
	}
	
	public String getCountryName() {
		return this.countryName;
	}
	
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 默认的排名（列表里的 rank）
	 */
	public String getRank() {
		return this.fallbackRank;
	}

	public String getWorldRank() {
		return this.worldRank;
	}

	public void setWorldRank(String worldRank) {
		this.worldRank = worldRank;
	}

	public String getSecondaryText() {
		return this.secondaryText;
	}

	public void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntroduce() {
		return this.introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getRdDeadline() {
		return this.rdDeadline;
	}

	public void setRdDeadline(String rdDeadline) {
		this.rdDeadline = rdDeadline;
	}

	public String getOfficeEmail() {
		return this.officeEmail;
	}

	public void setOfficeEmail(String officeEmail) {
		this.officeEmail = officeEmail;
	}

	public String getOfficeNumber() {
		return this.officeNumber;
	}

	public void setOfficeNumber(String officeNumber) {
		this.officeNumber = officeNumber;
	}

	public String getOfficeAddress() {
		return this.officeAddress;
	}

	public void setOfficeAddress(String officeAddress) {
		this.officeAddress = officeAddress;
	}

	/**
	 * Returned as stored, possibly null, unlike UkSchool's list getters, which create empty lists.
	 */
	public ArrayList getTags() {
		return this.tags;
	}

	public void setTags(ArrayList tags) {
		this.tags = tags;
	}

	public ArrayList getConditionTags() {
		return this.conditionTags;
	}

	public void setConditionTags(ArrayList conditionTags) {
		this.conditionTags = conditionTags;
	}

	/**
	 * 学校的顾问，没有时为 null
	 */
	public UserInfo getCounselor() {
		return this.counselor;
	}

	public void setCounselor(UserInfo counselor) {
		this.counselor = counselor;
	}

}
