package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * People paths: the own profile and its settings and education (users, educations), follows between users (table
 * "follows" {uid, follow_uid, add_time}: uid follows follow_uid), fans and friends, a user's space, actions,
 * questions and answers, and the questions and topics a user follows. Questions, answers, topics, the focus rows and
 * the table "actions" are QuestionArea's (see there), read here; following a user adds the action 601 (target_uid the
 * user followed) to "actions". Uploaded avatars are served at /media/avatar/&lt;uid&gt;.jpg. Lists come 10 a page.
 */
class PeopleArea {

	private static final int PAGE_SIZE = 10;

	private final BackendServer server;
	private final Store store;

	PeopleArea(BackendServer server) {
		this.server = server;
		store = server.store;
		server.route("/account/api/get_profile/", this::profile);
		server.route("/account/api/profile_setting/", this::profileSetting);
		server.route("/account/api/add_edu/", this::addEducation);
		server.route("/follow/api/follow_people/", this::followPeople);
		server.route("/follow/api/get_user_fans/", this::fans);
		server.route("/follow/api/get_user_friends/", this::friends);
		server.route("/home/api/focus_question_list/", this::focusQuestions);
		server.route("/home/api/focus_topics_list/", this::focusTopics);
		server.route("/people/api/space/", this::space);
		server.route("/people/api/user_actions/", this::userActions);
		server.route("/people/api/user_question/", this::userQuestions);
		server.route("/people/api/user_answer/", this::userAnswers);
	}

	/** The token user in full and the education records. */
	private Map<String, Object> profile(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("user_info", Store.without(user, "password", "cid", "fans_read_at"));
		data.put("education_experience_list", educations(user));
		return data;
	}

	/** Sets the fields sent; an avatar is stored and served. */
	private Map<String, Object> profileSetting(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		for (String field : new String[] { "signature", "user_name", "personal_description", "common_email", "qq",
				"sex", "birthday", "region" }) {
			String value = request.param(field);
			if (value != null) {
				user.put(field, value);
			}
		}
		String avatar = request.param("aws_upload_file");
		if (avatar != null && !avatar.trim().isEmpty()) {
			String path = "/media/avatar/" + user.get("uid") + ".jpg";
			server.files.put(path, Base64.getMimeDecoder().decode(avatar));
			user.put("avatar_file", "http://127.0.0.1:" + server.port() + path + "?t=" + System.nanoTime());
		}
		return new LinkedHashMap<>();
	}

	/** Updates the user's education record (the one sent by id, else the first), or adds one. */
	private Map<String, Object> addEducation(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		Map<String, Object> education = null;
		for (Map<String, Object> row : store.table("educations")) {
			if (user.get("uid").equals(row.get("uid")) && (education == null
					|| row.get("education_id").equals(request.param("education_id")))) {
				education = row;
			}
		}
		if (education == null) {
			education = new LinkedHashMap<>();
			education.put("uid", user.get("uid"));
			education.put("education_id", store.nextId("educations", "education_id"));
			store.table("educations").add(education);
		}
		for (String field : new String[] { "school_name", "departments", "academic", "education_years" }) {
			if (request.param(field) != null) {
				education.put(field, request.param(field));
			}
		}
		return new LinkedHashMap<>();
	}

	/** Follows the user, or stops following when already following; the user's fans count follows. */
	private Map<String, Object> followPeople(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		Map<String, Object> target = store.find("users", "uid", request.required("uid"));
		if (target == null) {
			throw new ApiException(200, "用户不存在");
		}
		if (target == user) {
			throw new ApiException(200, "不能关注自己");
		}
		Map<String, Object> follow = follow(user.get("uid"), target.get("uid"));
		String type;
		if (follow != null) {
			store.table("follows").remove(follow);
			type = "remove";
		} else {
			follow = new LinkedHashMap<>();
			follow.put("uid", user.get("uid"));
			follow.put("follow_uid", target.get("uid"));
			follow.put("add_time", Store.now());
			store.table("follows").add(follow);
			Map<String, Object> action = new LinkedHashMap<>();
			action.put("action_id", store.nextId("actions", "action_id"));
			action.put("uid", user.get("uid"));
			action.put("associate_action", "601");
			action.put("target_uid", target.get("uid"));
			action.put("question_id", "");
			action.put("answer_id", "");
			action.put("add_time", follow.get("add_time"));
			store.table("actions").add(action);
			type = "add";
		}
		target.put("fans_count", String.valueOf(Math.max(0, Store.number(target.get("fans_count")) + (type.equals("add") ? 1 : -1))));
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("type", type);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("follow_people", reply);
		return data;
	}

	/** The token user's fans, the latest first; the fans up to now count as seen (fans_read_at, read by InboxArea). */
	private Map<String, Object> fans(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		user.put("fans_read_at", Store.now());
		List<Object> fans = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("follows"))) {
			if (user.get("uid").equals(row.get("follow_uid"))) {
				fans.add(userView(store.find("users", "uid", (String) row.get("uid")), user));
			}
		}
		return Store.data("get_user_fans", request.page(fans, PAGE_SIZE));
	}

	/** The users the token user follows, the latest first. */
	private Map<String, Object> friends(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		List<Object> friends = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("follows"))) {
			if (user.get("uid").equals(row.get("uid"))) {
				friends.add(userView(store.find("users", "uid", (String) row.get("follow_uid")), user));
			}
		}
		return Store.data("get_user_friends", request.page(friends, PAGE_SIZE));
	}

	/** The questions the token user follows. */
	private Map<String, Object> focusQuestions(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		List<Object> questions = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("question_focus"))) {
			Map<String, Object> question = store.find("questions", "question_id", (String) row.get("question_id"));
			if (user.get("uid").equals(row.get("uid")) && question != null) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("question_info", questionView(question));
				questions.add(item);
			}
		}
		return Store.data("focus_question_list", request.page(questions, PAGE_SIZE));
	}

	/** The topics the token user follows, with their question counts; the follow count also under the key MyFollowActivity reads. */
	private Map<String, Object> focusTopics(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		List<Object> topics = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("topic_focus"))) {
			Map<String, Object> topic = store.find("topics", "topic_id", (String) row.get("topic_id"));
			if (user.get("uid").equals(row.get("uid")) && topic != null) {
				Map<String, Object> item = new LinkedHashMap<>(topic);
				int questions = 0;
				for (Map<String, Object> question : store.table("questions")) {
					Object ids = question.get("topic_ids");
					if (ids instanceof List && ((List<?>) ids).contains(topic.get("topic_id"))) {
						questions++;
					}
				}
				item.put("question_count", String.valueOf(questions));
				item.put("focus_status", "1");
				item.put("setFollowCount", topic.get("focus_count"));
				topics.add(item);
			}
		}
		return Store.data("focus_topics_list", request.page(topics, PAGE_SIZE));
	}

	/** A user's page: the user, the latest three questions, answers and actions, whether the token user follows. */
	private Map<String, Object> space(Request request) throws ApiException {
		Map<String, Object> user = requiredUser(request.required("uid"));
		Map<String, Object> viewer = request.optionalUser();
		if (viewer != user) {
			user.put("views_count", String.valueOf(Store.number(user.get("views_count")) + 1));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("user_info", userView(user, viewer));
		data.put("question", latest(questions(user)));
		data.put("answers", latest(answers(user, true)));
		data.put("actions", latest(actions(user)));
		data.put("user_follow_check", viewer != null && follow(viewer.get("uid"), user.get("uid")) != null ? "1" : "0");
		return data;
	}

	/** A user's actions, the latest first. */
	private Map<String, Object> userActions(Request request) throws ApiException {
		return Store.data("user_actions", request.page(actions(requiredUser(request.required("uid"))), PAGE_SIZE));
	}

	/** A user's questions, the latest first. */
	private Map<String, Object> userQuestions(Request request) throws ApiException {
		return Store.data("user_question", request.page(questions(requiredUser(request.required("uid"))), PAGE_SIZE));
	}

	/** A user's answers (the token user's without uid): type "new" the latest first, else the most agreed first. */
	private Map<String, Object> userAnswers(Request request) throws ApiException {
		Map<String, Object> user = request.param("uid") == null ? request.user() : requiredUser(request.param("uid"));
		return Store.data("user_answer", request.page(answers(user, "new".equals(request.param("type"))), PAGE_SIZE));
	}

	private Map<String, Object> requiredUser(String uid) throws ApiException {
		Map<String, Object> user = store.find("users", "uid", uid);
		if (user == null) {
			throw new ApiException(200, "用户不存在");
		}
		return user;
	}

	/** The items {question_info} of the user's questions, the latest first. */
	private List<Object> questions(Map<String, Object> user) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> question : newestFirst(store.table("questions"), "question_id")) {
			if (user.get("uid").equals(question.get("uid"))) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("question_info", questionView(question));
				items.add(item);
			}
		}
		return items;
	}

	/** The items {question_info, answer_info, user_info, add_time} of the user's answers. */
	private List<Object> answers(Map<String, Object> user, boolean newest) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> answer : newestFirst(store.table("answers"), "answer_id")) {
			if (user.get("uid").equals(answer.get("uid"))) {
				rows.add(answer);
			}
		}
		if (!newest) {
			rows.sort(Comparator.comparingLong((Map<String, Object> row) -> Store.number(row.get("agree_count"))).reversed());
		}
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> answer : rows) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("question_info", questionView(store.find("questions", "question_id", (String) answer.get("question_id"))));
			item.put("answer_info", answerView(answer));
			item.put("user_info", userView(user, null));
			item.put("add_time", answer.get("add_time"));
			items.add(item);
		}
		return items;
	}

	/**
	 * The user's own actions, the latest first: agreed an answer (204), followed a question (105), followed a user
	 * (601, user_info the user followed; else the one who acted).
	 */
	private List<Object> actions(Map<String, Object> user) {
		List<Object> actions = new ArrayList<>();
		for (Map<String, Object> row : newestFirst(store.table("actions"), "action_id")) {
			String type = (String) row.get("associate_action");
			if (!user.get("uid").equals(row.get("uid")) || !Arrays.asList("204", "105", "601").contains(type)) {
				continue;
			}
			Map<String, Object> other = store.find("users", "uid", (String) row.get(type.equals("601") ? "target_uid" : "uid"));
			Map<String, Object> question = store.find("questions", "question_id", (String) row.get("question_id"));
			Map<String, Object> answer = store.find("answers", "answer_id", (String) row.get("answer_id"));
			if (other == null || !type.equals("601") && question == null || type.equals("204") && answer == null) {
				continue;
			}
			Map<String, Object> action = new LinkedHashMap<>();
			action.put("associate_action", type);
			action.put("user_info", userView(other, null));
			if (question != null) {
				action.put("question_info", questionView(question));
			}
			if (answer != null) {
				action.put("answer_info", answerView(answer));
			}
			action.put("add_time", row.get("add_time"));
			actions.add(action);
		}
		return actions;
	}

	/** The follow row of uid following followUid, or null. */
	private Map<String, Object> follow(Object uid, Object followUid) {
		for (Map<String, Object> row : store.table("follows")) {
			if (uid.equals(row.get("uid")) && followUid.equals(row.get("follow_uid"))) {
				return row;
			}
		}
		return null;
	}

	/** A user as others see it (no password, push id or phone), with follow_status for the viewer. */
	private Map<String, Object> userView(Map<String, Object> user, Map<String, Object> viewer) {
		Map<String, Object> view = Store.without(user, "password", "cid", "mobile", "fans_read_at");
		view.put("follow_status", viewer != null && follow(viewer.get("uid"), user.get("uid")) != null ? "1" : "0");
		return view;
	}

	/** A question as the parsers read it, its detail also under "title"; an empty map for a question that is gone. */
	private static Map<String, Object> questionView(Map<String, Object> question) {
		Map<String, Object> view = new LinkedHashMap<>();
		if (question != null) {
			for (String field : new String[] { "question_id", "question_content", "question_detail", "focus_count",
					"answer_count", "add_time" }) {
				view.put(field, question.get(field) == null ? "" : question.get(field));
			}
			view.put("title", view.get("question_detail"));
			view.put("spacingtime", QuestionArea.spacing(Store.number(question.get("add_time"))));
		}
		return view;
	}

	/** An answer with its author under user_info. */
	private Map<String, Object> answerView(Map<String, Object> answer) {
		Map<String, Object> view = new LinkedHashMap<>(answer);
		Map<String, Object> author = store.find("users", "uid", (String) answer.get("uid"));
		if (author != null) {
			view.put("user_info", userView(author, null));
		}
		return view;
	}

	private List<Object> educations(Map<String, Object> user) {
		List<Object> educations = new ArrayList<>();
		for (Map<String, Object> row : store.table("educations")) {
			if (user.get("uid").equals(row.get("uid"))) {
				educations.add(Store.without(row, "uid"));
			}
		}
		return educations;
	}

	/** The rows, the latest first: by add_time, then the larger id (when a field is given), then the later added. */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String... id) {
		List<Map<String, Object>> copy = new ArrayList<>(rows);
		Collections.reverse(copy);
		Comparator<Map<String, Object>> order = Comparator.comparingLong(row -> Store.number(row.get("add_time")));
		if (id.length > 0) {
			order = order.thenComparingLong(row -> Store.number(row.get(id[0])));
		}
		copy.sort(order.reversed());
		return copy;
	}

	/** The first three items. */
	private static List<Object> latest(List<Object> items) {
		return new ArrayList<>(items.subList(0, Math.min(3, items.size())));
	}
}
