package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Case paths (K7-K12): admission cases, counselors by school, a case's page, similar cases and the GPA counter. The
 * table "admission_cases" holds one row per student: student_id, name, image (the school logo, served from media/),
 * student_sign, advisor (counselor uid), school_level, current_major_type, major_type, educ_data [{school, major,
 * gpa}], exam_data [{exam_type, score}],
 * offers [{chinese_name, english_name, major, project, country, year, offer_type, chosen}] (the first is the main
 * one, which the lists show and filter on) and the optional texts of the case's page. Newest (largest id) first.
 */
@SuppressWarnings("unchecked")
class CaseArea {

	private final Store store;

	CaseArea(BackendServer server) {
		store = server.store;
		server.route("/case/api/get_admission_list/", this::admissionList);
		server.route("/case/api/get_advisorexperiences/", this::advisorExperiences);
		server.route("/case/api/get_advisorexperience/", r -> detail(r, "get_advisorexperience"));
		server.route("/case/api/get_offers_info/", r -> detail(r, "get_offers_info"));
		server.route("/case/api/get_case_list/", this::caseList);
		server.route("/case/api/get_gpa_counter/", this::gpaCounter);
		for (Map<String, Object> row : store.table("admission_cases")) {
			server.media(row.get("image"));
		}
	}

	/**
	 * Cases by country, project, major type (JSON arrays or one value), counselor, minus one student; paged. major_list:
	 * the major types of all cases, the most common first.
	 */
	private Map<String, Object> admissionList(Request request) {
		List<String> countries = values(request.param("country"));
		List<String> projects = values(request.param("project"));
		List<String> majorTypes = values(request.param("major_type"));
		majorTypes.addAll(values(request.param("offer_major_type")));
		String advisor = request.param("advisor");
		String exclude = request.param("student__exclude");
		List<Object> found = new ArrayList<>();
		Map<String, Integer> majors = new LinkedHashMap<>();
		for (Map<String, Object> row : cases()) {
			majors.merge((String) row.get("major_type"), 1, Integer::sum);
			Map<String, Object> offer = mainOffer(row);
			if ((countries.isEmpty() || countries.contains(offer.get("country")))
					&& (projects.isEmpty() || projects.contains(offer.get("project")))
					&& (majorTypes.isEmpty() || majorTypes.contains(row.get("major_type")))
					&& (Store.empty(advisor) || advisor.equals(row.get("advisor")))
					&& (Store.empty(exclude) || !exclude.equals(row.get("student_id")))) {
				found.add(listItem(row));
			}
		}
		List<String> names = new ArrayList<>(majors.keySet());
		names.sort((a, b) -> majors.get(b) - majors.get(a));
		List<Object> majorList = new ArrayList<>();
		for (String major : names) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("name", major);
			majorList.add(item);
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("count", String.valueOf(found.size()));
		list.put("result", page(found, request, request.param("page_size")));
		list.put("major_list", majorList);
		return Store.data("get_admission_list", list);
	}

	/** Counselors with admissions to the school (Chinese or English name), the most such cases first; paged. */
	private Map<String, Object> advisorExperiences(Request request) throws ApiException {
		String school = request.required("school_name").trim();
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Map<String, Object> row : cases()) {
			for (Map<String, Object> offer : offers(row)) {
				if (school.equals(offer.get("chinese_name")) || school.equalsIgnoreCase((String) offer.get("english_name"))) {
					counts.merge((String) row.get("advisor"), 1, Integer::sum);
					break;
				}
			}
		}
		List<String> uids = new ArrayList<>(counts.keySet());
		uids.sort((a, b) -> counts.get(b) - counts.get(a));
		List<Object> advisors = new ArrayList<>();
		for (String uid : uids) {
			Map<String, Object> user = store.find("users", "uid", uid);
			if (user != null) {
				advisors.add(Store.without(user, "password", "cid", "mobile", "common_email"));
			}
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("advisor_info", page(advisors, request, null));
		return Store.data("get_advisorexperiences", list);
	}

	/** A case's page by its student_id: the student, scores, offers, texts, feedback and counselor. */
	private Map<String, Object> detail(Request request, String name) throws ApiException {
		String id = request.required("id");
		Map<String, Object> row = store.find("admission_cases", "student_id", id);
		if (row == null) {
			throw new ApiException(200, "案例不存在");
		}
		Map<String, Object> education = education(row);
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("student_name", row.get("name"));
		info.put("student_sign", row.get("student_sign"));
		info.put("current_school_level", education.get("school") + "（" + row.get("school_level") + "）");
		info.put("current_major", education.get("major"));
		List<Object> exams = new ArrayList<>();
		exams.add(exam("GPA", (String) education.get("gpa")));
		for (Map<String, Object> exam : list(row, "exam_data")) {
			exams.add(exam((String) exam.get("exam_type"), (String) exam.get("score")));
		}
		info.put("exams", exams);
		List<Object> offers = new ArrayList<>();
		for (Map<String, Object> offer : offers(row)) {
			Map<String, Object> item = new LinkedHashMap<>(offer);
			item.put("student_id", id);
			item.put("image", "");
			item.put("offer_image", "");
			item.put("xiangqing", summary(offer));
			offers.add(item);
		}
		info.put("offers", offers);
		for (String key : new String[] {"exams_text", "work", "out_class_experience", "advantage", "disadvantage",
				"apply_plan", "advise", "feedback"}) {
			if (row.get(key) != null) {
				info.put(key, row.get(key));
			}
		}
		Map<String, Object> advisor = store.find("users", "uid", (String) row.get("advisor"));
		if (advisor != null) {
			Map<String, Object> counselor = new LinkedHashMap<>();
			counselor.put("uid", advisor.get("uid"));
			counselor.put("user_name", advisor.get("user_name"));
			counselor.put("avatar_file", advisor.get("avatar_file"));
			Object description = advisor.get("personal_description");
			counselor.put("description", description != null ? description : advisor.get("signature"));
			info.put("counselor", counselor);
		}
		info.put("offer_major_type", row.get("major_type"));
		return Store.data(name, info);
	}

	/**
	 * Cases like the input: same country and project, GPA in [low, high], the same home school level and major type
	 * when given, and for each exam sent a score within a window (TOEFL 10, IELTS 1, GRE 10, others 10%) when the case
	 * took that exam. count is the number found, result one page of them.
	 */
	private Map<String, Object> caseList(Request request) throws ApiException {
		String country = request.required("customer_application_city");
		String project = request.required("customer_program");
		String level = request.param("school_level");
		String majorType = request.param("customer_current_major_type");
		double low = Store.number(request.param("low_customer_GPA"), 0);
		double high = Store.number(request.param("high_customer_GPA"), 5);
		List<Object> exams = new ArrayList<>();
		if (!Store.empty(request.param("exams"))) {
			try {
				exams = (List<Object>) Json.parse(request.param("exams"));
			} catch (RuntimeException e) {
				throw new ApiException(200, "考试成绩格式错误");
			}
		}
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> row : cases()) {
			Map<String, Object> offer = mainOffer(row);
			double gpa = Store.number((String) education(row).get("gpa"), -1);
			if (country.equals(offer.get("country")) && project.equals(offer.get("project")) && gpa >= low
					&& gpa <= high && (Store.empty(level) || level.equals(row.get("school_level")))
					&& (Store.empty(majorType) || majorType.equals(row.get("current_major_type")))
					&& examsMatch(row, exams)) {
				found.add(listItem(row));
			}
		}
		Map<String, Object> list = new LinkedHashMap<>();
		list.put("count", String.valueOf(found.size()));
		list.put("result", page(found, request, null));
		return Store.data("get_case_list", list);
	}

	/** The share (whole percent) of the stored cases' GPAs that are below the given GPA. */
	private Map<String, Object> gpaCounter(Request request) throws ApiException {
		double gpa = Store.number(request.required("gpa"), Double.NaN);
		if (Double.isNaN(gpa)) {
			throw new ApiException(200, "GPA格式错误");
		}
		int below = 0;
		int total = 0;
		for (Map<String, Object> row : cases()) {
			double stored = Store.number((String) education(row).get("gpa"), -1);
			if (stored >= 0) {
				total++;
				if (stored < gpa) {
					below++;
				}
			}
		}
		Map<String, Object> counter = new LinkedHashMap<>();
		counter.put("businessData", String.valueOf(total == 0 ? 0 : below * 100 / total));
		return Store.data("get_gpa_counter", counter);
	}

	private boolean examsMatch(Map<String, Object> row, List<Object> exams) {
		for (Object sent : exams) {
			Map<String, Object> exam = (Map<String, Object>) sent;
			double score = Store.number((String) exam.get("score"), -1);
			String type = String.valueOf(exam.get("name"));
			double window = type.equalsIgnoreCase("ielts") ? 1 : type.equalsIgnoreCase("toefl")
					|| type.equalsIgnoreCase("gre") ? 10 : score / 10;
			for (Map<String, Object> taken : list(row, "exam_data")) {
				if (type.equalsIgnoreCase((String) taken.get("exam_type"))
						&& Math.abs(Store.number((String) taken.get("score"), -100) - score) > window) {
					return false;
				}
			}
		}
		return true;
	}

	/** A case as the lists read it (AdmissionCase): the main offer's school, country, project and major. */
	private Map<String, Object> listItem(Map<String, Object> row) {
		Map<String, Object> offer = mainOffer(row);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("student_id", row.get("student_id"));
		item.put("name", row.get("name"));
		item.put("country", offer.get("country"));
		item.put("project", offer.get("project"));
		item.put("major", offer.get("major"));
		item.put("major_type", row.get("major_type"));
		item.put("is_admitted", offer.get("offer_type"));
		item.put("chinese_name", offer.get("chinese_name"));
		item.put("english_name", offer.get("english_name"));
		item.put("image", row.get("image"));
		item.put("xiangqing", summary(offer));
		item.put("educ_data", row.get("educ_data"));
		item.put("exam_data", row.get("exam_data"));
		return item;
	}

	private static String summary(Map<String, Object> offer) {
		return offer.get("year") + "年 " + offer.get("country") + " " + offer.get("chinese_name") + " "
				+ offer.get("major") + offer.get("project") + ("奖".equals(offer.get("offer_type")) ? "（奖学金）" : "");
	}

	private static Map<String, Object> exam(String name, String value) {
		Map<String, Object> exam = new LinkedHashMap<>();
		exam.put("name", name);
		exam.put("value", value);
		return exam;
	}

	/** The cases, newest (largest student_id) first. */
	private List<Map<String, Object>> cases() {
		List<Map<String, Object>> rows = new ArrayList<>(store.table("admission_cases"));
		rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("student_id")),
				Long.parseLong((String) a.get("student_id"))));
		return rows;
	}

	private static List<Map<String, Object>> list(Map<String, Object> row, String key) {
		Object value = row.get(key);
		return value instanceof List ? (List<Map<String, Object>>) value : Collections.emptyList();
	}

	private static List<Map<String, Object>> offers(Map<String, Object> row) {
		return list(row, "offers");
	}

	private static Map<String, Object> mainOffer(Map<String, Object> row) {
		List<Map<String, Object>> offers = offers(row);
		return offers.isEmpty() ? Collections.emptyMap() : offers.get(0);
	}

	private static Map<String, Object> education(Map<String, Object> row) {
		List<Map<String, Object>> educations = list(row, "educ_data");
		return educations.isEmpty() ? Collections.emptyMap() : educations.get(0);
	}

	/** A filter: a JSON array of strings, else one plain value; none when absent, empty or "[]". */
	private static List<String> values(String param) {
		List<String> values = new ArrayList<>();
		if (Store.empty(param)) {
			return values;
		}
		try {
			for (Object value : (List<Object>) Json.parse(param.trim())) {
				values.add(String.valueOf(value));
			}
		} catch (RuntimeException e) {
			values.add(param.trim());
		}
		return values;
	}

	/** The page of a list: "page" from 1, its size "limit", else the given size, else 10. */
	private static List<Object> page(List<Object> all, Request request, String size) {
		return Store.page(all, (int) Store.number(request.param("page"), 1),
				(int) Store.number(request.param("limit"), Store.number(size, 10)));
	}
}
