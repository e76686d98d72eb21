package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counselor paths (K1-K6): the counselor list with its filter options, a counselor's page, services and reputation
 * topics, the counselor search used when asking, and a reservation. Counselors are the users with user_type "2"
 * (table "users"; their extra fields address_province/address_city/address_district, service_years, offer_count,
 * main_quali_url, advisor_type, personal_description and strength_program, "country:project;..."). Services are the
 * table "advisor_tags" {uid, service_tag, service_years, student_sum}, service results "advisor_experiences" {uid,
 * customer_service_result}; a reservation makes or renews a lead in "leads" {lead_id, advisor_uid, uid, user_name,
 * mobile, notify_content, modify_at}, the counselor's task list. Answers, questions and topics (QuestionArea's tables)
 * and follows (PeopleArea's "follows" {uid, follow_uid}) are read.
 */
class ConsultantArea {

	private static final int PAGE_SIZE = 10;

	private final Store store;

	ConsultantArea(BackendServer server) {
		store = server.store;
		server.route("/consultant/api/advisor_list/", this::advisorList);
		server.route("/consultant/api/advisor/", this::advisor);
		server.route("/consultant/api/advisor_tags/", this::advisorTags);
		server.route("/consultant/api/reputation_topics/", this::reputationTopics);
		server.route("/search/api/search_advisor/", this::searchAdvisor);
		server.route("/account/api/subscribe_customer_insert/", this::subscribe);
	}

	/**
	 * A page of counselors in a country (one of their strength_program countries) and a city, whose name holds
	 * user_name, sorted by "offer_count" or "service_years" (most first) or else by uid; with the filter options.
	 */
	private Map<String, Object> advisorList(Request request) {
		String country = request.param("country");
		String city = request.param("city");
		String name = request.param("user_name");
		Set<String> countries = new LinkedHashSet<>();
		Set<String> cities = new LinkedHashSet<>();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> user : counselors()) {
			countries.addAll(countries(user));
			String userCity = Store.text(user.get("address_city"));
			if (!userCity.isEmpty()) {
				cities.add(userCity);
			}
			if ((country == null || country.equals("全部国家") || countries(user).contains(country))
					&& (city == null || city.equals("全部区域") || city.equals(userCity))
					&& (name == null || Store.text(user.get("user_name")).contains(name.trim()))) {
				found.add(user);
			}
		}
		String sort = request.param("sort");
		if ("offer_count".equals(sort) || "service_years".equals(sort)) {
			found.sort(Comparator.comparingLong((Map<String, Object> user) -> -Store.number(user.get(sort))));
		}
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> user : request.page(found, PAGE_SIZE)) {
			Map<String, Object> advisor = new LinkedHashMap<>();
			advisor.put("uid", user.get("uid"));
			advisor.put("avatar_file", Store.text(user.get("avatar_file")));
			advisor.put("offer_count", String.valueOf(Store.number(user.get("offer_count"))));
			advisor.put("address_province", Store.text(user.get("address_province")));
			advisor.put("address_city", Store.text(user.get("address_city")));
			advisor.put("address_district", Store.text(user.get("address_district")));
			advisor.put("main_quali_url", Store.text(user.get("main_quali_url")));
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("user_info", publicUser(user));
			item.put("advisor_info", advisor);
			item.put("service_years", String.valueOf(Store.number(user.get("service_years"))));
			items.add(item);
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("advisor_info_list", items);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("advisor_list", list);
		data.put("country_options", new ArrayList<Object>(countries));
		data.put("city_options", new ArrayList<Object>(cities));
		return data;
	}

	/** A counselor's page: profile, services, service results, latest answers and whether the caller follows. */
	private Map<String, Object> advisor(Request request) throws ApiException {
		Map<String, Object> user = counselor(request.required("uid"));
		Map<String, Object> info = new LinkedHashMap<>();
		for (String field : new String[] { "uid", "advisor_type", "address_province", "address_city", "offer_count",
				"service_years", "main_quali_url", "strength_program" }) {
			info.put(field, Store.text(user.get(field)));
		}
		Map<String, Object> brand = new LinkedHashMap<>();
		brand.put("personal_description", Store.text(user.get("personal_description")));
		List<Object> results = new ArrayList<>();
		for (Map<String, Object> row : rowsOf("advisor_experiences", user)) {
			results.add(Store.without(row, "uid"));
		}
		Map<String, Object> experience = new LinkedHashMap<>();
		experience.put("advisor_service_experience_list", results);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("user", publicUser(user));
		data.put("advisor_info", info);
		data.put("advisor_brand", brand);
		data.put("advisor_tags", Store.page(services(user), 1, 3));
		data.put("advisor_experience", experience);
		data.put("user_actions_answers", answers(user, 3));
		Map<String, Object> me = request.optionalUser();
		data.put("user_follow_check", me != null && follows(me, user) ? "1" : "0");
		return data;
	}

	/** A page of a counselor's services. */
	private Map<String, Object> advisorTags(Request request) throws ApiException {
		Map<String, Object> user = counselor(request.required("uid"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("advisor_tags", request.page(services(user), PAGE_SIZE));
		return data;
	}

	/** A page of the topics of the questions a counselor answered, most agreed first. */
	private Map<String, Object> reputationTopics(Request request) throws ApiException {
		Map<String, Object> user = counselor(request.required("uid"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("reputation_topics", request.page(topics(user), PAGE_SIZE));
		return data;
	}

	/** A page (limit, default 10) of the counselors whose name holds q. */
	private Map<String, Object> searchAdvisor(Request request) {
		String q = request.param("q");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> user : counselors()) {
			if (q == null || Store.text(user.get("user_name")).toLowerCase().contains(q.trim().toLowerCase())) {
				found.add(user);
			}
		}
		int limit = request.param("limit") == null ? PAGE_SIZE : Math.max(1, (int) Store.number(request.param("limit")));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> user : request.page(found, limit)) {
			items.add(publicUser(user));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("search_advisor", items);
		return data;
	}

	/**
	 * Reserves a counselor for the logged-in user. A phone sent with a code, unless it is the user's phone already (the
	 * counselor page sends the verified pair again), is checked against the "bind" code sent to it and becomes the
	 * user's phone; without a phone the user can't reserve. Makes or renews the counselor's lead.
	 */
	private Map<String, Object> subscribe(Request request) throws ApiException {
		Map<String, Object> me = request.user();
		Map<String, Object> advisor = counselor(request.required("advisor_uid"));
		String phone = request.param("user_phone");
		if (phone != null && !phone.isEmpty() && !phone.equals(me.get("mobile"))) {
			if (!store.checkSms(phone, "bind", request.param("code"))) {
				throw new ApiException(200, "验证码错误");
			}
			me.put("mobile", phone);
		}
		if (Store.text(me.get("mobile")).isEmpty()) {
			throw new ApiException(200, "请先验证手机号");
		}
		Map<String, Object> lead = null;
		long next = 1;
		for (Map<String, Object> row : store.table("leads")) {
			if (advisor.get("uid").equals(row.get("advisor_uid")) && me.get("uid").equals(row.get("uid"))) {
				lead = row;
			}
			next = Math.max(next, Store.number(row.get("lead_id")) + 1);
		}
		if (lead == null) {
			lead = new LinkedHashMap<>();
			lead.put("lead_id", String.valueOf(next));
			lead.put("advisor_uid", advisor.get("uid"));
			lead.put("uid", me.get("uid"));
			store.table("leads").add(lead);
		}
		lead.put("user_name", Store.text(me.get("user_name")));
		lead.put("mobile", Store.text(me.get("mobile")));
		lead.put("notify_content", Store.text(me.get("user_name")) + "预约了您的咨询服务");
		lead.put("modify_at", Store.now());
		return new LinkedHashMap<>();
	}

	/** All counselors by uid. */
	private List<Map<String, Object>> counselors() {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> user : store.table("users")) {
			if ("2".equals(user.get("user_type"))) {
				found.add(user);
			}
		}
		found.sort(Comparator.comparingLong((Map<String, Object> user) -> Store.number(user.get("uid"))));
		return found;
	}

	private Map<String, Object> counselor(String uid) throws ApiException {
		Map<String, Object> user = store.find("users", "uid", uid);
		if (user == null || !"2".equals(user.get("user_type"))) {
			throw new ApiException(200, "该顾问不存在");
		}
		return user;
	}

	/** The countries of "美国:本科;英国:硕士". */
	private static Set<String> countries(Map<String, Object> user) {
		Set<String> countries = new LinkedHashSet<>();
		for (String part : Store.text(user.get("strength_program")).split(";")) {
			String country = part.split(":")[0].trim();
			if (!country.isEmpty()) {
				countries.add(country);
			}
		}
		return countries;
	}

	private List<Map<String, Object>> services(Map<String, Object> user) {
		List<Map<String, Object>> services = new ArrayList<>();
		for (Map<String, Object> row : rowsOf("advisor_tags", user)) {
			services.add(Store.without(row, "uid"));
		}
		return services;
	}

	private List<Map<String, Object>> rowsOf(String table, Map<String, Object> user) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : store.table(table)) {
			if (user.get("uid").equals(row.get("uid"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The counselor's latest answers as {question_info, question_users, answer_info (with user_info)}. */
	private List<Object> answers(Map<String, Object> user, int limit) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> answer : answersOf(user)) {
			Map<String, Object> question = store.find("questions", "question_id", Store.text(answer.get("question_id")));
			if (question != null && items.size() < limit) {
				Map<String, Object> questionInfo = new LinkedHashMap<>(question);
				questionInfo.put("title", Store.text(question.get("question_detail")));
				Map<String, Object> asker = store.find("users", "uid", Store.text(question.get("uid")));
				Map<String, Object> answerInfo = new LinkedHashMap<>(answer);
				answerInfo.put("user_info", publicUser(user));
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("question_info", questionInfo);
				item.put("question_users", asker == null ? new LinkedHashMap<>() : publicUser(asker));
				item.put("answer_info", answerInfo);
				items.add(item);
			}
		}
		return items;
	}

	/** The counselor's answers, the latest first. */
	private List<Map<String, Object>> answersOf(Map<String, Object> user) {
		List<Map<String, Object>> answers = rowsOf("answers", user);
		answers.sort(Comparator.comparingLong((Map<String, Object> row) -> -Store.number(row.get("add_time")))
				.thenComparingLong(row -> -Store.number(row.get("answer_id"))));
		return answers;
	}

	/** The topics of the questions the counselor answered, by the agrees the answers got (discuss_count). */
	private List<Map<String, Object>> topics(Map<String, Object> user) {
		Map<String, Long> agrees = new LinkedHashMap<>();
		for (Map<String, Object> answer : answersOf(user)) {
			Map<String, Object> question = store.find("questions", "question_id", Store.text(answer.get("question_id")));
			Object ids = question == null ? null : question.get("topic_ids");
			if (ids instanceof List) {
				for (Object id : (List<?>) ids) {
					agrees.merge(String.valueOf(id), Store.number(answer.get("agree_count")), Long::sum);
				}
			}
		}
		List<Map<String, Object>> topics = new ArrayList<>();
		for (Map.Entry<String, Long> entry : agrees.entrySet()) {
			Map<String, Object> topic = store.find("topics", "topic_id", entry.getKey());
			if (topic != null) {
				Map<String, Object> view = new LinkedHashMap<>(topic);
				view.put("discuss_count", String.valueOf(entry.getValue()));
				topics.add(view);
			}
		}
		topics.sort(Comparator.comparingLong((Map<String, Object> topic) -> -Store.number(topic.get("discuss_count"))));
		return topics;
	}

	private boolean follows(Map<String, Object> me, Map<String, Object> user) {
		for (Map<String, Object> row : store.table("follows")) {
			if (me.get("uid").equals(row.get("uid")) && user.get("uid").equals(row.get("follow_uid"))) {
				return true;
			}
		}
		return false;
	}

	/** A user as others see it: without password, phone and push id. */
	static Map<String, Object> publicUser(Map<String, Object> user) {
		return Store.without(user, "password", "mobile", "cid");
	}
}
