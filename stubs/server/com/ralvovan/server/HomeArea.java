package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home paths (H1-H3, A11-A13, Q12): the carousel (table "ads": alias, title, banner, link), the pop-up notice (table
 * "ups", one row: disabled ("1" shows it), title, banner, link), activities (table "activities": title, banner, link,
 * status "new" or "old"), articles (table "articles": title, image, views, link, tag), a user's interest tags (kept
 * on the user: identity, interest_country, project) and study plans (table "study_plans": mobile, apply_contry,
 * apply_education, current_grade, planning_year, qudao_details). Lists are newest (last stored) first. The pictures
 * that the banners of ads, ups and activities name are served from the file of the same name in media/.
 */
class HomeArea {

	private final Store store;

	HomeArea(BackendServer server) {
		store = server.store;
		server.route("/home/api/get_ads/", this::ads);
		server.route("/home/api/get_ups/", this::ups);
		server.route("/home/api/get_activity/", this::activities);
		server.route("/account/api/user_add_tag/", this::addTags);
		server.route("/account/api/study_oversea/", this::studyOversea);
		server.route("/account/api/get_study_oversea_list/", this::studyOverseaList);
		server.route("/question/api/get_article_pages/", this::articles);
		for (String table : new String[] { "ads", "ups", "activities" }) {
			for (Map<String, Object> row : store.table(table)) {
				server.media(row.get("banner"));
			}
		}
	}

	/** H1: the banners of the alias, a page of limit (default 10), under the name "account". */
	private Map<String, Object> ads(Request request) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : store.table("ads")) {
			if (request.param("alias") == null || request.param("alias").equals(row.get("alias"))) {
				found.add(Store.without(row, "alias"));
			}
		}
		return Store.data("account", request.page(found, Math.max(1, (int) Store.number(request.param("limit"), 10))));
	}

	/** H2: the pop-up notice. */
	private Map<String, Object> ups(Request request) {
		List<Map<String, Object>> rows = store.table("ups");
		return Store.data("get_ups", rows.isEmpty() ? new LinkedHashMap<>() : new LinkedHashMap<>(rows.get(0)));
	}

	/** H3: current activities ("new", only on page 1) and a page of past ones ("old", limit a page, default 10). */
	private Map<String, Object> activities(Request request) {
		List<Map<String, Object>> current = new ArrayList<>();
		List<Map<String, Object>> past = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("activities"))) {
			("new".equals(row.get("status")) ? current : past).add(Store.without(row, "status"));
		}
		Map<String, Object> activity = new LinkedHashMap<>();
		activity.put("new", request.page() == 1 ? current : new ArrayList<>());
		activity.put("old", request.page(past, Math.max(1, (int) Store.number(request.param("limit"), 10))));
		return Store.data("activity", activity);
	}

	/** A11: stores the logged-in user's interest tags (JSON-array strings as sent). */
	private Map<String, Object> addTags(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		user.put("identity", request.required("identity"));
		user.put("interest_country", request.required("interest_country"));
		user.put("project", request.required("project"));
		return new LinkedHashMap<>();
	}

	/**
	 * A12: stores the logged-in user's plan under the user's phone; a phone sent with its "bind" code becomes the
	 * user's phone first.
	 */
	private Map<String, Object> studyOversea(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		String phone = request.param("user_phone");
		if (phone != null) {
			if (!store.checkSms(phone, "bind", request.param("code"))) {
				throw new ApiException(200, "验证码错误");
			}
			Map<String, Object> owner = store.find("users", "mobile", phone);
			if (owner != null && owner != user) {
				throw new ApiException(200, "该手机号已被其他账号绑定");
			}
			user.put("mobile", phone);
		}
		if (user.get("mobile") == null || "".equals(user.get("mobile"))) {
			throw new ApiException(200, "请先验证手机号");
		}
		Map<String, Object> plan = new LinkedHashMap<>();
		plan.put("mobile", user.get("mobile"));
		plan.put("apply_contry", request.required("country"));
		plan.put("apply_education", request.required("apply_education"));
		plan.put("current_grade", request.required("current_grade"));
		plan.put("planning_year", request.required("planning_year"));
		plan.put("qudao_details", request.param("qudao_details"));
		plan.put("add_time", Store.now());
		store.table("study_plans").add(plan);
		return new LinkedHashMap<>();
	}

	/** A13: the plans stored under the phone (and channel, when sent), newest first. */
	private Map<String, Object> studyOverseaList(Request request) throws ApiException {
		String mobile = request.required("mobile");
		String channel = request.param("qudao_details");
		List<Object> plans = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("study_plans"))) {
			if (mobile.equals(row.get("mobile")) && (channel == null || channel.equals(row.get("qudao_details")))) {
				plans.add(Store.without(row, "mobile"));
			}
		}
		return Store.data("get_study_oversea_list", plans);
	}

	/** Q12: a page of 10 articles, of one tag when tag is sent, under get_article_pages.article. */
	private Map<String, Object> articles(Request request) {
		String tag = request.param("tag");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("articles"))) {
			if (tag == null || tag.isEmpty() || tag.equals(row.get("tag"))) {
				found.add(row);
			}
		}
		return Store.data("get_article_pages", Store.data("article", request.page(found, 10)));
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> copy = new ArrayList<>(rows);
		Collections.reverse(copy);
		return copy;
	}
}
