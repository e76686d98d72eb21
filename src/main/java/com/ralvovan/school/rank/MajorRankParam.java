/*
 * Holds the major rank filters; page starts at "1" and the rest at null.
 */
package com.ralvovan.school.rank;

/**
 * 专业排名的请求参数（字段名即参数名，空的不发送）
 */
public class MajorRankParam {

	public String page = "1";
	public String country = null;// 国家
	public String major = null;// 专业
	public String search = null;// 搜索关键词
}
