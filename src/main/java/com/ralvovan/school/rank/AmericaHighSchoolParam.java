/*
 * Holds the American high school rank filters as strings whose field names match the request
 * parameter names. page starts at "1" and every other field starts as null.
 */
package com.ralvovan.school.rank;

/**
 * 美国高中排名的请求参数（字段名即参数名，空的不发送）
 */
public class AmericaHighSchoolParam {

	public String page = "1";
	public String region = null;// 地区
	public String ordering = null;// 排序
	public String search = null;// 搜索关键词
	public String accommodation_type = null;// 寄宿或走读
	public String need_toefl = null;
	public String need_SSAT = null;
	public String need_interview = null;
	public String need_ESL = null;
	public String is_spring_application_accepted = null;// 是否接受春季入学
	/**
	 * Each low_ and high_ pair gives the lower and upper bound of one range.
	 */
	public String low_graduation_sat_average = null;
	public String high_graduation_sat_average = null;
	public String low_AP_count = null;
	public String high_AP_count = null;
	public String low_international_student_ratio = null;
	public String high_international_student_ratio = null;
	public String low_international_fee = null;
	public String high_international_fee = null;
}
