package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * College paths (C1-C10): the rankings of US colleges (table "usa_colleges"), UK colleges ("uk_colleges"), US high
 * schools ("highschools"), the world ranking ("world_schools") and the major rankings ("major_ranks": country, major,
 * rank and the school), each filtered, sorted and paged by 10; the three school pages; and "ask about this school"
 * (table "consultations", and a lead in "leads" for the school's counselor). A school row holds the list's fields and,
 * where known, its page's; counselor_uid (contact_uid for UK colleges) names the counselor in "users". School ids are
 * unique across the three school tables (101..., 201..., 301...), so a consultation's id finds its school.
 * <p>
 * Filters: low_X/high_X is a range on field X (rows without X drop out when the range is sent); a flag matches its
 * field case-insensitively; search is a substring of the Chinese or English name; ordering "category,field" keeps the
 * category when a row has it and sorts by the rank field, smallest first, rows without it last.
 */
class CollegeArea {

	private static final int PAGE_SIZE = 10;
	private static final List<String> WORLD_RANKS = Arrays.asList("qs_rank", "the_times_ranking", "sjtu_global",
			"usnews_ranking");
	private static final String ALL_COUNTRIES = "全部国家";

	private final Store store;

	CollegeArea(BackendServer server) {
		store = server.store;
		server.route("/college/api/get_usa_undergradudates/", this::usaColleges);
		server.route("/college/api/get_uk_undergradudates/", this::ukColleges);
		server.route("/college/api/get_usa_highschools/", this::highSchools);
		server.route("/college/api/get_world_orders/", this::worldOrders);
		server.route("/college/api/get_generic_major_rank_list/", this::majorRanks);
		server.route("/college/api/get_generic_country_major_list/", this::countryMajors);
		server.route("/college/api/get_undergradudate/", r -> detail(r, "usa_colleges", "get_undergradudate"));
		server.route("/college/api/get_uk_undergradudate/", r -> detail(r, "uk_colleges", "get_uk_undergradudate"));
		server.route("/college/api/get_highschool/", r -> detail(r, "highschools", "get_highschool"));
		server.route("/account/api/consultation/", this::consultation);
	}

	private Map<String, Object> usaColleges(Request request) {
		List<Map<String, Object>> rows = filter(store.table("usa_colleges"), request,
				new String[] { "is_private", "need_toefl", "need_SAT", "is_ietls_accepted",
						"is_spring_application_accepted", "is_EA", "is_ED" },
				new String[] { "SAT_accept_average", "toefl_accept_average", "usnews_ranking", "usnews_national_ranking",
						"qs_rank", "the_times_ranking", "sjtu_global" });
		return results("undergradudates", ordered(rows, request.param("ordering")), request);
	}

	private Map<String, Object> ukColleges(Request request) {
		List<Map<String, Object>> rows = filter(store.table("uk_colleges"), request, new String[0],
				new String[] { "etls_minimum", "the_times_ranking", "the_times_ranking_2014" });
		return results("uk_undergradudates", ordered(rows, request.param("ordering")), request);
	}

	/** Region, boarding or day, flags and ranges; ordered by rank, or by another field from the largest. */
	private Map<String, Object> highSchools(Request request) {
		List<Map<String, Object>> rows = filter(store.table("highschools"), request,
				new String[] { "need_toefl", "need_SSAT", "need_interview", "need_ESL", "is_spring_application_accepted" },
				new String[] { "graduation_sat_average", "AP_count", "international_student_ratio", "international_fee" });
		String region = request.param("region");
		String accommodation = request.param("accommodation_type");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if ((Store.empty(region) || region.equals(row.get("region")))
					&& (Store.empty(accommodation) || text(row, "accommodation_type").contains(accommodation))) {
				found.add(row);
			}
		}
		String ordering = request.param("ordering");
		if (!Store.empty(ordering) && !"rank".equals(ordering) && has(found, ordering)) {
			found.sort(Comparator.comparingDouble((Map<String, Object> row) -> -Store.number(text(row, ordering), 0)));
		} else {
			sortBy(found, "rank");
		}
		return results("highschools", found, request);
	}

	/**
	 * The schools ranked by `name` (QS by default) in that ranking's order, or by rating from the highest; by country
	 * unless all; each with its `rank` there. Also the country choices of each ranking ("categories").
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> worldOrders(Request request) {
		String name = WORLD_RANKS.contains(request.param("name")) ? request.param("name") : WORLD_RANKS.get(0);
		String country = request.param("country");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : filter(store.table("world_schools"), request, new String[0], new String[0])) {
			if (!Store.empty(text(row, name)) && (Store.empty(country) || ALL_COUNTRIES.equals(country) || country.equals(row.get("country")))) {
				Map<String, Object> item = new LinkedHashMap<>(row);
				item.put("rank", row.get(name));
				found.add(item);
			}
		}
		if ("rating".equals(request.param("order"))) {
			found.sort(Comparator.comparingDouble((Map<String, Object> row) -> -Store.number(text(row, "rating"), 0)));
		} else {
			sortBy(found, "rank");
		}
		List<Object> categories = new ArrayList<>();
		for (String rank : WORLD_RANKS) {
			Set<String> countries = new LinkedHashSet<>();
			countries.add(ALL_COUNTRIES);
			for (Map<String, Object> row : store.table("world_schools")) {
				if (!Store.empty(text(row, rank))) {
					countries.add(text(row, "country"));
				}
			}
			Map<String, Object> category = new LinkedHashMap<>();
			category.put("en_name", rank);
			category.put("contents", new ArrayList<Object>(countries));
			categories.add(category);
		}
		Map<String, Object> data = results("get_world_orders", found, request);
		((Map<String, Object>) data.get("get_world_orders")).put("categories", categories);
		return data;
	}

	/** The schools of one country's ranking in one major (美国 and 计算机CS by default), in rank order. */
	private Map<String, Object> majorRanks(Request request) {
		String country = Store.empty(request.param("country")) ? "美国" : request.param("country");
		String major = Store.empty(request.param("major")) ? "计算机CS" : request.param("major");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : filter(store.table("major_ranks"), request, new String[0], new String[0])) {
			if (country.equals(row.get("country")) && major.equals(row.get("major"))) {
				found.add(row);
			}
		}
		sortBy(found, "rank");
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("school", page(found, request));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("get_generic_major_rank_list", list);
		return data;
	}

	/** The countries and majors that the major rankings have. */
	private Map<String, Object> countryMajors(Request request) {
		Set<String> countries = new LinkedHashSet<>();
		Set<String> majors = new LinkedHashSet<>();
		for (Map<String, Object> row : store.table("major_ranks")) {
			countries.add(text(row, "country"));
			majors.add(text(row, "major"));
		}
		Map<String, Object> lists = new LinkedHashMap<>();
		lists.put("country_list", new ArrayList<Object>(countries));
		lists.put("major_list", new ArrayList<Object>(majors));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("get_generic_major_list", lists);
		return data;
	}

	/**
	 * A school's page by id (a UK college also by its Chinese name): its row with its counselor and the names the pages
	 * read for its ranks and SAT.
	 */
	private Map<String, Object> detail(Request request, String table, String name) throws ApiException {
		Map<String, Object> row = store.find(table, "id", request.param("id"));
		if (row == null && !Store.empty(request.param("chinese_name"))) {
			row = store.find(table, "chinese_name", request.param("chinese_name"));
		}
		if (row == null) {
			throw new ApiException(200, "学校不存在");
		}
		Map<String, Object> school = Store.without(row, "counselor_uid", "contact_uid");
		Map<String, Object> counselor = counselor(row);
		if (counselor != null) {
			school.put(table.equals("uk_colleges") ? "contact" : "counselor", Store.without(counselor, "password",
					"cid", "mobile", "common_email"));
		}
		if (table.equals("usa_colleges")) {
			school.put("world_rank", row.get("usnews_ranking"));
			school.put("national_rank", row.get("usnews_national_ranking"));
			school.put("sat", row.get("SAT_accept_average"));
			school.put("usnews_rank", row.get("usnews_national_ranking"));
			school.put("usnews_world_rank", row.get("usnews_ranking"));
			school.put("times_rank", row.get("the_times_ranking"));
			school.put("sjt_world_rank", row.get("sjtu_global"));
			school.put("qs_world_rank", row.get("qs_rank"));
		} else if (table.equals("highschools")) {
			school.put("sat", row.get("graduation_sat_average"));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put(name, school);
		return data;
	}

	/** The logged-in user asks about a school: the request is kept and the school's counselor gets a lead. */
	private Map<String, Object> consultation(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		String id = request.required("id");
		Map<String, Object> school = null;
		for (String table : new String[] { "usa_colleges", "uk_colleges", "highschools" }) {
			if (school == null) {
				school = store.find(table, "id", id);
			}
		}
		if (school == null) {
			throw new ApiException(200, "学校不存在");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("uid", user.get("uid"));
		row.put("school_id", id);
		row.put("add_time", Store.now());
		store.table("consultations").add(row);
		Map<String, Object> counselor = counselor(school);
		if (counselor != null && !counselor.get("uid").equals(user.get("uid"))) {
			long next = 1;
			for (Map<String, Object> lead : store.table("leads")) {
				next = Math.max(next, (long) Store.number(text(lead, "id"), 0) + 1);
			}
			Map<String, Object> lead = new LinkedHashMap<>();
			lead.put("id", String.valueOf(next));
			lead.put("advisor_uid", counselor.get("uid"));
			lead.put("uid", user.get("uid"));
			lead.put("user_name", text(user, "user_name"));
			lead.put("mobile", text(user, "mobile"));
			lead.put("notify_content", text(user, "user_name") + "咨询了" + text(school, "chinese_name"));
			lead.put("modify_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			lead.put("add_time", Store.now());
			lead.put("read", "0");
			store.table("leads").add(lead);
		}
		return new LinkedHashMap<>();
	}

	private Map<String, Object> counselor(Map<String, Object> school) {
		String uid = text(school, school.containsKey("contact_uid") ? "contact_uid" : "counselor_uid");
		return Store.empty(uid) ? null : store.find("users", "uid", uid);
	}

	/** The rows that match the search, the flags and the ranges sent. */
	private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Request request, String[] flags,
			String[] ranges) {
		String search = request.param("search");
		List<Map<String, Object>> found = new ArrayList<>();
		next: for (Map<String, Object> row : rows) {
			if (!Store.empty(search) && !text(row, "chinese_name").contains(search.trim())
					&& !text(row, "english_name").toLowerCase().contains(search.trim().toLowerCase())) {
				continue;
			}
			for (String flag : flags) {
				if (!Store.empty(request.param(flag)) && !request.param(flag).equalsIgnoreCase(text(row, flag))) {
					continue next;
				}
			}
			for (String field : ranges) {
				String low = request.param("low_" + field);
				String high = request.param("high_" + field);
				if (Store.empty(low) && Store.empty(high)) {
					continue;
				}
				if (Store.empty(text(row, field))) {
					continue next;
				}
				double value = Store.number(text(row, field), 0);
				if (value < Store.number(low, Double.NEGATIVE_INFINITY) || value > Store.number(high, Double.POSITIVE_INFINITY)) {
					continue next;
				}
			}
			found.add(row);
		}
		return found;
	}

	/** ordering "category,field": the rows of a category that some row has, sorted by the rank field when rows have it. */
	private static List<Map<String, Object>> ordered(List<Map<String, Object>> rows, String ordering) {
		String[] parts = Store.empty(ordering) ? new String[0] : ordering.split(",");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (parts.length == 0 || !hasCategory(rows, parts[0]) || parts[0].equals(row.get("category"))) {
				found.add(row);
			}
		}
		if (parts.length > 1 && has(rows, parts[1])) {
			sortBy(found, parts[1]);
		}
		return found;
	}

	private static boolean hasCategory(List<Map<String, Object>> rows, String category) {
		for (Map<String, Object> row : rows) {
			if (category.equals(row.get("category"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean has(List<Map<String, Object>> rows, String field) {
		for (Map<String, Object> row : rows) {
			if (row.containsKey(field)) {
				return true;
			}
		}
		return false;
	}

	/** Smallest first, rows without the field last; equal rows keep their order. */
	private static void sortBy(List<Map<String, Object>> rows, String field) {
		rows.sort(Comparator.comparingDouble(row -> Store.number(text(row, field), Double.POSITIVE_INFINITY)));
	}

	private static Map<String, Object> results(String name, List<Map<String, Object>> rows, Request request) {
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("count", String.valueOf(rows.size()));
		list.put("results", page(rows, request));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put(name, list);
		return data;
	}

	/** The rows of the requested page (page 1 first), 10 a page. */
	private static List<Object> page(List<Map<String, Object>> rows, Request request) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> row : request.page(rows, PAGE_SIZE)) {
			items.add(Store.without(row, "counselor_uid", "contact_uid"));
		}
		return items;
	}

	/** The field's text; "" when it is missing or not text (the school tables also hold lists). */
	private static String text(Map<String, Object> row, String field) {
		Object value = row.get(field);
		return value instanceof String ? (String) value : "";
	}
}
