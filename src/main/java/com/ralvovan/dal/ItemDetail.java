/*
 * Holds the text shown for one case detail: the offer school and major, the home school and major,
 * the applied project, a detail text and a remark. All of it is set and read through plain
 * accessors, with no parsing or defaults of its own.
 */
package com.ralvovan.dal;

/**
 * 模型信息
 * 
 */
public class ItemDetail extends BaseModel {
	/**
	 * Every field starts null, and no getter replaces null with a placeholder, so callers must
	 * handle unset values themselves.
	 */
	private String title = null;
	private String offerSchool = null; // 录取院校
	private String project = null; // 申请项目（有教育经历时带 GPA）
	private String homeSchool = null; // 国内就读院校
	private String offerMajor = null; // 录取专业
	private String homeMajor = null; // 国内就读专业
	private String detail = null; // 案例详情
	private String remark = null; // 备注


	public ItemDetail() {
	}

	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setOfferSchool(String offerSchool) {
		this.offerSchool = offerSchool;
	}

	public String getOfferSchool() {
		return this.offerSchool;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getProject() {
		return this.project;
	}

	public void setHomeSchool(String homeSchool) {
		this.homeSchool = homeSchool;
	}

	public String getHomeSchool() {
		return this.homeSchool;
	}

	public void setOfferMajor(String offerMajor) {
		this.offerMajor = offerMajor;
	}

	public String getOfferMajor() {
		return this.offerMajor;
	}

	public void setHomeMajor(String homeMajor) {
		this.homeMajor = homeMajor;
	}

	public String getHomeMajor() {
		return this.homeMajor;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return this.detail;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
