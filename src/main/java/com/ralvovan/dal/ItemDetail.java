package com.ralvovan.dal;

/**
 * 模型信息
 * 
 */
public class ItemDetail extends BaseModel {
	private String title = null;
	private String location = null; // 地点
	private String category = null; // 类别
	private String startDate = null; // 开始时间
	private String endDate = null; // 结束时间
	private String deadline = null; // 截止时间
	private String status = null; // 状态
	private String remark = null; // 备注


	public ItemDetail() {
	}

	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return this.location;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return this.category;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartDate() {
		return this.startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate() {
		return this.endDate;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getDeadline() {
		return this.deadline;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
