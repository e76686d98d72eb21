/*
 * Represents one service entry read from a parsed JSON map, holding a tag, a number of years and a
 * student count as strings. fromMap reads the three values under the keys noted beside the fields,
 * fromMapList converts a list in order, and addAll appends items that are already built to another
 * list.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceInfo extends BaseModel {
	private String tag; /*service_tag   "服务标签"*/
	private String years; /*service_years   "服务年"*/
	private String students; /*student_sum   "服务学生数"*/


	public ServiceInfo() {
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return this.tag;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getYears() {
		return this.years;
	}

	public void setStudents(String students) {
		this.students = students;
	}

	public String getStudents() {
		return this.students;
	}


	public static ServiceInfo fromMap(HashMap map) {
		ServiceInfo item = new ServiceInfo();
		item.setTag(JsonUtils.getString(map, "service_tag"));
		item.setYears(JsonUtils.getString(map, "service_years"));
		item.setStudents(JsonUtils.getString(map, "student_sum"));
		return item;
	}

	public static ArrayList fromMapList(ArrayList list) {
		ArrayList result = new ArrayList();

		// The list must be non-null and hold only maps, because there is no null or empty guard
		// here.
		for (HashMap map : (ArrayList<HashMap>) list) {
			result.add(fromMap(map));
		}

		return result;
	}

	/**
	 * 追加服务信息到列表
	 * 
	 * @param articles 目标列表
	 * @param add 追加的服务信息列表
	 */
	public static void addAll(ArrayList articles, ArrayList add) {
		// A null addition list is ignored; otherwise every element, which must be a ServiceInfo,
		// is appended in order.
		if (add == null) {
			return;
		}
		if (articles == null) {
			articles = new ArrayList();
		}
		for (ServiceInfo item : (ArrayList<ServiceInfo>) add) {
			articles.add(item);
		}
	}
}
