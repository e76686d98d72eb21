/*
 * Holds the world rank filters, with page starting at "1" and the other fields null.
 */
package com.ralvovan.school.rank;

/**
 * 世界排名的请求参数（字段名即参数名，空的不发送）
 */
public class WorldRankParam {

	public String page = "1";
	public String name = null;// 排名种类
	public String order = null;// 排序
	public String country = null;// 国家，全部国家时不发送
	public String search = null;// 搜索关键词
}
