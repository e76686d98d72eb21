package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Question paths (Q1-Q11, Q13-Q18 of notes/api.md): questions, answers, votes, follows of questions and topics,
 * report, invite, publish, modify, topic lists and search.
 * <p>
 * Tables: "questions" {question_id, uid (asker), question_content, question_detail, add_time, focus_count,
 * answer_count, topic_ids (list of topic_id), ask_user_id}, "answers" {answer_id, question_id, uid, answer_content,
 * agree_count, add_time}, "topics" {topic_id, topic_title, topic_pic, focus_count}; the records "question_focus"
 * {uid, question_id}, "topic_focus" {uid, topic_id}, "answer_votes" {uid, answer_id}, "reports" {uid, question_id,
 * add_time}, "invites" {uid, question_id, invite_uid, add_time}; and "actions" {action_id, uid (who acted),
 * associate_action, target_uid (whom it concerns), question_id, answer_id, add_time}: 105 followed a question, 204
 * agreed an answer (the actor's own), 202 invited, 208 answered your question, 205 agreed your answer, 106 asked you
 * (aimed at target_uid).
 */
class QuestionArea {

	/** A question waits this long for its first answer (the countdown of the detail screen). */
	static final long ANSWER_WINDOW = 24 * 3600;

	private final Store store;

	QuestionArea(BackendServer server) {
		store = server.store;
		server.route("/question/api/question/", this::question);
		server.route("/question/api/focus/", this::focusQuestion);
		server.route("/question/api/report_question/", this::report);
		server.route("/question/api/answer_vote/", this::vote);
		server.route("/question/api/get_answer_info/", this::answerInfo);
		server.route("/question/api/save_answer/", this::saveAnswer);
		server.route("/question/api/update_answer/", this::updateAnswer);
		server.route("/question/api/save_invite/", this::invite);
		server.route("/question/api/question_list/", this::questionList);
		server.route("/question/api/question_list_tag/", this::questionListTag);
		server.route("/question/api/get_tag_question_list/", this::tagQuestionList);
		server.route("/publish/api/publish_question/", this::publish);
		server.route("/publish/api/modify_question/", this::modifyQuestion);
		server.route("/topic/api/hot_topics/", this::hotTopics);
		server.route("/topic/api/focus_topic/", this::focusTopic);
		server.route("/topic/api/check_focus/", this::checkFocus);
		server.route("/search/api/search/", this::search);
	}

	// ---- Q1-Q8: one question and its answers ----

	/** Q1: the question, its asker, topics, the token user's follow and a page of 20 answers by agree count. */
	private Map<String, Object> question(Request request) throws ApiException {
		Map<String, Object> viewer = request.optionalUser();
		Map<String, Object> question = existingQuestion(request.required("id"));
		Map<String, Object> info = questionMap(question, viewer);
		info.put("user_info", publicUser((String) question.get("uid")));
		List<Map<String, Object>> answers = answersOf(question);
		answers.sort(Comparator.comparingLong((Map<String, Object> a) -> Store.number(a.get("agree_count"))).reversed()
				.thenComparing(Comparator.comparingLong((Map<String, Object> a) -> Store.number(a.get("add_time")))));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> answer : request.page(answers, 20)) {
			Map<String, Object> item = publicUser((String) answer.get("uid"));
			item.putAll(answerMap(answer, viewer));
			items.add(item);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("question_info", info);
		data.put("question_focus", info.get("follow_status"));
		data.put("question_topics", topicsOf(question));
		data.put("answers", items);
		return data;
	}

	/** Q2: follow or unfollow the question. */
	private Map<String, Object> focusQuestion(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> question = existingQuestion(request.required("question_id"));
		String questionId = (String) question.get("question_id");
		Map<String, Object> focus = record("question_focus", "uid", uid, "question_id", questionId);
		String type;
		if (focus != null) {
			store.table("question_focus").remove(focus);
			add(question, "focus_count", -1);
			type = "remove";
		} else {
			store.table("question_focus").add(row("uid", uid, "question_id", questionId, "add_time", Store.now()));
			add(question, "focus_count", 1);
			action(uid, "105", null, questionId, null);
			type = "add";
		}
		return Store.data("focus_question", row("type", type, "focus_count", question.get("focus_count")));
	}

	/** Q3: keep the report for the question. */
	private Map<String, Object> report(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> question = existingQuestion(request.required("question_id"));
		store.table("reports").add(row("uid", uid, "question_id", question.get("question_id"), "add_time", Store.now()));
		return new LinkedHashMap<>();
	}

	/** Q4: agree or take back the agree of an answer; the author's agree count follows. */
	private Map<String, Object> vote(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> answer = existingAnswer(request.required("answer_id"));
		String answerId = (String) answer.get("answer_id");
		Map<String, Object> author = store.find("users", "uid", (String) answer.get("uid"));
		Map<String, Object> vote = record("answer_votes", "uid", uid, "answer_id", answerId);
		String type;
		int change;
		if (vote != null) {
			store.table("answer_votes").remove(vote);
			type = "remove";
			change = -1;
		} else {
			store.table("answer_votes").add(row("uid", uid, "answer_id", answerId));
			action(uid, "204", null, (String) answer.get("question_id"), answerId);
			action(uid, "205", (String) answer.get("uid"), (String) answer.get("question_id"), answerId);
			type = "add";
			change = 1;
		}
		add(answer, "agree_count", change);
		if (author != null) {
			add(author, "agree_count", change);
		}
		return Store.data("answer_vote", row("type", type, "agree_count", answer.get("agree_count")));
	}

	/** Q5: the answer with its author and the question's text. */
	private Map<String, Object> answerInfo(Request request) throws ApiException {
		Map<String, Object> answer = existingAnswer(request.required("answer_id"));
		Map<String, Object> info = answerMap(answer, request.optionalUser());
		info.put("user_info", publicUser((String) answer.get("uid")));
		Map<String, Object> question = store.find("questions", "question_id", (String) answer.get("question_id"));
		info.put("question_content", question == null ? "" : question.get("question_content"));
		return Store.data("get_answer_info", info);
	}

	/** Q6: a new answer; the asker is told. */
	private Map<String, Object> saveAnswer(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		String uid = (String) user.get("uid");
		Map<String, Object> question = existingQuestion(request.required("question_id"));
		String content = request.param("answer_content");
		if (content == null || content.trim().isEmpty()) {
			throw new ApiException(200, "不能提交空答案");
		}
		String answerId = store.nextId("answers", "answer_id");
		store.table("answers").add(row("answer_id", answerId, "question_id", question.get("question_id"), "uid", uid,
				"answer_content", content, "agree_count", "0", "add_time", Store.now()));
		add(question, "answer_count", 1);
		add(user, "answer_count", 1);
		action(uid, "208", (String) question.get("uid"), (String) question.get("question_id"), answerId);
		return new LinkedHashMap<>();
	}

	/** Q7: the author changes the answer's text. */
	private Map<String, Object> updateAnswer(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> answer = existingAnswer(request.required("answer_id"));
		String content = request.required("answer_content");
		if (!uid.equals(answer.get("uid"))) {
			throw new ApiException(200, "只能修改自己的回答");
		}
		answer.put("answer_content", content);
		return new LinkedHashMap<>();
	}

	/** Q8: invite a user to answer; the invitee is told. */
	private Map<String, Object> invite(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> question = existingQuestion(request.required("question_id"));
		String invitee = request.required("uid");
		if (store.find("users", "uid", invitee) == null) {
			throw new ApiException(200, "用户不存在");
		}
		if (invitee.equals(uid)) {
			throw new ApiException(200, "不能邀请自己");
		}
		String questionId = (String) question.get("question_id");
		for (Map<String, Object> row : store.table("invites")) {
			if (questionId.equals(row.get("question_id")) && invitee.equals(row.get("invite_uid"))) {
				throw new ApiException(200, "已经邀请过该用户");
			}
		}
		store.table("invites").add(row("uid", uid, "question_id", questionId, "invite_uid", invitee,
				"add_time", Store.now()));
		action(uid, "202", invitee, questionId, null);
		return new LinkedHashMap<>();
	}

	// ---- Q9-Q11: question lists ----

	/** Q9: newest questions, of one topic when topic_id is sent, 10 a page. */
	private Map<String, Object> questionList(Request request) throws ApiException {
		String topicId = request.param("topic_id");
		Map<String, Object> topic = topicId == null || topicId.isEmpty() ? null : store.find("topics", "topic_id", topicId);
		List<Map<String, Object>> questions = new ArrayList<>();
		for (Map<String, Object> question : store.table("questions")) {
			if (topic == null ? topicId == null || topicId.isEmpty() : topicIds(question).contains(topicId)) {
				questions.add(question);
			}
		}
		return Store.data("question_list", listItems(newestFirst(questions), request, 10, topic));
	}

	/** Q10: questions of the topic named by tag (all when absent), most answered and followed first. */
	private Map<String, Object> questionListTag(Request request) throws ApiException {
		String tag = request.param("tag");
		Map<String, Object> topic = tag == null ? null : store.find("topics", "topic_title", tag);
		List<Map<String, Object>> questions = new ArrayList<>();
		for (Map<String, Object> question : newestFirst(store.table("questions"))) {
			if (tag == null || topic != null && topicIds(question).contains(topic.get("topic_id"))) {
				questions.add(question);
			}
		}
		questions.sort(Comparator.comparingLong((Map<String, Object> q) -> Store.number(q.get("answer_count")))
				.thenComparingLong(q -> Store.number(q.get("focus_count"))).reversed());
		String limit = request.param("limit");
		return Store.data("question_list", listItems(questions, request, limit == null ? 10 : (int) Store.number(limit), topic));
	}

	/** Q11: newest questions of the topic whose title is tag, 10 a page, each with that topic. */
	private Map<String, Object> tagQuestionList(Request request) throws ApiException {
		Map<String, Object> topic = store.find("topics", "topic_title", request.required("tag"));
		List<Map<String, Object>> questions = new ArrayList<>();
		if (topic != null) {
			for (Map<String, Object> question : store.table("questions")) {
				if (topicIds(question).contains(topic.get("topic_id"))) {
					questions.add(question);
				}
			}
		}
		return Store.data("get_tag_question_list", listItems(newestFirst(questions), request, 10, topic));
	}

	/**
	 * One page of list items: the question, its asker (question_users), its most agreed answer with its author
	 * (answer_info; an empty object when none, since the list adapters read an answer for every row) and a topic
	 * (the given one, else the question's first).
	 */
	private List<Object> listItems(List<Map<String, Object>> questions, Request request, int size,
			Map<String, Object> topic) {
		Map<String, Object> viewer = request.optionalUser();
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> question : request.page(questions, size)) {
			Map<String, Object> item = questionMap(question, viewer);
			item.put("question_users", publicUser((String) question.get("uid")));
			Map<String, Object> answerInfo = new LinkedHashMap<>();
			Map<String, Object> best = null;
			for (Map<String, Object> answer : answersOf(question)) {
				if (best == null || Store.number(answer.get("agree_count")) > Store.number(best.get("agree_count"))) {
					best = answer;
				}
			}
			if (best != null) {
				answerInfo = answerMap(best, viewer);
				answerInfo.put("user_info", publicUser((String) best.get("uid")));
			}
			item.put("answer_info", answerInfo);
			Map<String, Object> shown = topic;
			if (shown == null && !topicIds(question).isEmpty()) {
				shown = store.find("topics", "topic_id", (String) topicIds(question).get(0));
			}
			item.put("topic_id", shown == null ? "" : shown.get("topic_id"));
			item.put("topic_title", shown == null ? "" : shown.get("topic_title"));
			items.add(item);
		}
		return items;
	}

	// ---- Q13, Q14: publish and modify ----

	/** Q13: a new question with its topics (new titles become topics); a counselor asked by ask_user_id is told. */
	private Map<String, Object> publish(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		String uid = (String) user.get("uid");
		String content = request.required("question_content").trim();
		if (content.length() < 5) {
			throw new ApiException(200, "发布问题内容不少于5个字");
		}
		if ("2".equals(user.get("user_type"))) {
			throw new ApiException(200, "顾问不能提问");
		}
		String askUserId = request.param("ask_user_id");
		if (askUserId != null && store.find("users", "uid", askUserId) == null) {
			throw new ApiException(200, "用户不存在");
		}
		List<Object> topicIds = new ArrayList<>();
		String topics = request.param("topics");
		if (topics != null && !topics.trim().isEmpty()) {
			Object titles;
			try {
				titles = Json.parse(topics);
			} catch (IllegalArgumentException e) {
				throw new ApiException(200, "话题格式错误");
			}
			if (!(titles instanceof List)) {
				throw new ApiException(200, "话题格式错误");
			}
			for (Object title : (List<?>) titles) {
				if (title != null && !title.toString().trim().isEmpty()) {
					String topicId = (String) topicByTitle(title.toString().trim()).get("topic_id");
					if (!topicIds.contains(topicId)) {
						topicIds.add(topicId);
					}
				}
			}
		}
		String questionId = store.nextId("questions", "question_id");
		Map<String, Object> question = row("question_id", questionId, "uid", uid, "question_content", content,
				"question_detail", "", "add_time", Store.now(), "focus_count", "0", "answer_count", "0",
				"ask_user_id", askUserId == null ? "" : askUserId);
		question.put("topic_ids", topicIds);
		store.table("questions").add(question);
		if (askUserId != null) {
			action(uid, "106", askUserId, questionId, null);
		}
		return Store.data("publish_question", row("question_id", questionId));
	}

	/** Q14: the asker changes the question's text. */
	private Map<String, Object> modifyQuestion(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> question = existingQuestion(request.required("question_id"));
		String content = request.required("question_content").trim();
		if (!uid.equals(question.get("uid"))) {
			throw new ApiException(200, "只能修改自己的问题");
		}
		if (content.length() < 5) {
			throw new ApiException(200, "问题内容不少于5个字");
		}
		question.put("question_content", content);
		return new LinkedHashMap<>();
	}

	// ---- Q15-Q17: topics ----

	/** Q15: the 20 most followed topics. */
	private Map<String, Object> hotTopics(Request request) {
		List<Map<String, Object>> topics = new ArrayList<>(store.table("topics"));
		topics.sort(Comparator.comparingLong((Map<String, Object> t) -> Store.number(t.get("focus_count"))).reversed());
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> topic : topics.subList(0, Math.min(20, topics.size()))) {
			items.add(row("topic_id", topic.get("topic_id"), "topic_title", topic.get("topic_title")));
		}
		return Store.data("hot_topics", items);
	}

	/** Q16: follow or unfollow a topic given by topic_id or topic_title (a new title becomes a topic). */
	private Map<String, Object> focusTopic(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> topic;
		if (request.param("topic_id") != null) {
			topic = store.find("topics", "topic_id", request.param("topic_id"));
			if (topic == null) {
				throw new ApiException(200, "话题不存在");
			}
		} else {
			topic = topicByTitle(request.required("topic_title").trim());
		}
		String topicId = (String) topic.get("topic_id");
		Map<String, Object> focus = record("topic_focus", "uid", uid, "topic_id", topicId);
		String type;
		if (focus != null) {
			store.table("topic_focus").remove(focus);
			add(topic, "focus_count", -1);
			type = "remove";
		} else {
			store.table("topic_focus").add(row("uid", uid, "topic_id", topicId, "add_time", Store.now()));
			add(topic, "focus_count", 1);
			type = "add";
		}
		return Store.data("focus_topic", row("type", type, "focus_count", topic.get("focus_count")));
	}

	/** Q17: whether the token user follows the topic ("1"/"0"). */
	private Map<String, Object> checkFocus(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		Map<String, Object> topic = request.param("topic_id") != null
				? store.find("topics", "topic_id", request.param("topic_id"))
				: store.find("topics", "topic_title", request.required("topic_title").trim());
		boolean followed = topic != null
				&& record("topic_focus", "uid", uid, "topic_id", (String) topic.get("topic_id")) != null;
		return Store.data("check_focus", row("focus_status", followed ? "1" : "0"));
	}

	// ---- Q18: search ----

	/**
	 * Q18: topics, questions and users whose title, text or name holds q, at most limit of each type; type narrows to
	 * one type; users come by page.
	 */
	private Map<String, Object> search(Request request) {
		String q = request.param("q") == null ? "" : request.param("q").trim().toLowerCase();
		String type = request.param("type");
		int limit = request.param("limit") == null ? 10 : (int) Store.number(request.param("limit"));
		Map<String, Object> viewer = request.optionalUser();
		List<Object> data = new ArrayList<>();
		if (type == null || type.equals("topics")) {
			List<Map<String, Object>> topics = new ArrayList<>();
			for (Map<String, Object> topic : store.table("topics")) {
				if (((String) topic.get("topic_title")).toLowerCase().contains(q)) {
					topics.add(topic);
				}
			}
			for (Map<String, Object> topic : Store.page(topics, 1, limit)) {
				Map<String, Object> detail = row("topic_id", topic.get("topic_id"), "topic_pic", Store.text(topic.get("topic_pic")),
						"discuss_count", String.valueOf(questionsOf((String) topic.get("topic_id"))),
						"focus_count", Store.text(topic.get("focus_count")));
				data.add(row("type", "topics", "name", topic.get("topic_title"), "detail", detail));
			}
		}
		if (type == null || type.equals("questions")) {
			List<Map<String, Object>> questions = new ArrayList<>();
			for (Map<String, Object> question : newestFirst(store.table("questions"))) {
				if (((String) question.get("question_content")).toLowerCase().contains(q)) {
					questions.add(question);
				}
			}
			for (Map<String, Object> question : Store.page(questions, 1, limit)) {
				Map<String, Object> detail = row("answer_count", question.get("answer_count"),
						"focus_count", question.get("focus_count"));
				data.add(row("type", "questions", "name", question.get("question_content"),
						"search_id", question.get("question_id"), "detail", detail));
			}
		}
		if (type == null || type.equals("users")) {
			List<Map<String, Object>> users = new ArrayList<>();
			for (Map<String, Object> user : store.table("users")) {
				if (Store.text(user.get("user_name")).toLowerCase().contains(q)) {
					users.add(user);
				}
			}
			int page = type == null ? 1 : request.page();
			for (Map<String, Object> user : Store.page(users, page, limit)) {
				Map<String, Object> detail = row("avatar_file", Store.text(user.get("avatar_file")),
						"signature", Store.text(user.get("signature")), "agree_count", Store.text(user.get("agree_count")),
						"fans_count", Store.text(user.get("fans_count")), "views_count", Store.text(user.get("views_count")),
						"answer_count", Store.text(user.get("answer_count")), "user_type", Store.text(user.get("user_type")));
				data.add(row("type", "users", "name", user.get("user_name"), "uid", user.get("uid"),
						"follow_status", follows(viewer, (String) user.get("uid")) ? "1" : "0", "detail", detail));
			}
		}
		return Store.data("search_result", row("data", data));
	}

	// ---- shared ----

	/** A question as the parsers read it, with the token user's follow and the countdown while unanswered. */
	Map<String, Object> questionMap(Map<String, Object> question, Map<String, Object> viewer) {
		String questionId = (String) question.get("question_id");
		boolean followed = viewer != null
				&& record("question_focus", "uid", (String) viewer.get("uid"), "question_id", questionId) != null;
		long age = System.currentTimeMillis() / 1000 - Store.number(question.get("add_time"));
		long surplus = Store.number(question.get("answer_count")) > 0 ? 0 : Math.max(0, ANSWER_WINDOW - age);
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("question_id", questionId);
		map.put("question_content", question.get("question_content"));
		map.put("question_detail", Store.text(question.get("question_detail")));
		map.put("title", Store.text(question.get("question_detail")));
		map.put("focus_count", question.get("focus_count"));
		map.put("answer_count", question.get("answer_count"));
		map.put("follow_status", followed ? "1" : "0");
		map.put("surplus_time", String.valueOf(surplus));
		map.put("add_time", question.get("add_time"));
		map.put("spacingtime", spacing(Store.number(question.get("add_time"))));
		return map;
	}

	/** An answer as the parsers read it, with the token user's agree. */
	Map<String, Object> answerMap(Map<String, Object> answer, Map<String, Object> viewer) {
		String answerId = (String) answer.get("answer_id");
		boolean agreed = viewer != null
				&& record("answer_votes", "uid", (String) viewer.get("uid"), "answer_id", answerId) != null;
		return row("answer_id", answerId, "question_id", answer.get("question_id"),
				"answer_content", answer.get("answer_content"), "agree_count", answer.get("agree_count"),
				"agree_status", agreed ? "1" : "0", "add_time", answer.get("add_time"), "anonymous", "0");
	}

	/** The user's public fields (no password, phone or e-mail); an empty map for an unknown uid. */
	Map<String, Object> publicUser(String uid) {
		Map<String, Object> user = store.find("users", "uid", uid);
		return user == null ? new LinkedHashMap<>()
				: Store.without(user, "password", "cid", "mobile", "common_email", "qq");
	}

	private boolean follows(Map<String, Object> viewer, String uid) {
		if (viewer == null) {
			return false;
		}
		for (Map<String, Object> row : store.table("follows")) {
			if (viewer.get("uid").equals(row.get("uid")) && uid.equals(row.get("follow_uid"))) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> existingQuestion(String questionId) throws ApiException {
		Map<String, Object> question = store.find("questions", "question_id", questionId);
		if (question == null) {
			throw new ApiException(200, "问题不存在");
		}
		return question;
	}

	private Map<String, Object> existingAnswer(String answerId) throws ApiException {
		Map<String, Object> answer = store.find("answers", "answer_id", answerId);
		if (answer == null) {
			throw new ApiException(200, "回答不存在");
		}
		return answer;
	}

	private List<Map<String, Object>> answersOf(Map<String, Object> question) {
		List<Map<String, Object>> answers = new ArrayList<>();
		for (Map<String, Object> answer : store.table("answers")) {
			if (question.get("question_id").equals(answer.get("question_id"))) {
				answers.add(answer);
			}
		}
		return answers;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> topicIds(Map<String, Object> question) {
		Object ids = question.get("topic_ids");
		return ids instanceof List ? (List<Object>) ids : new ArrayList<>();
	}

	private List<Object> topicsOf(Map<String, Object> question) {
		List<Object> topics = new ArrayList<>();
		for (Object topicId : topicIds(question)) {
			Map<String, Object> topic = store.find("topics", "topic_id", (String) topicId);
			if (topic != null) {
				topics.add(row("topic_id", topic.get("topic_id"), "topic_title", topic.get("topic_title")));
			}
		}
		return topics;
	}

	private int questionsOf(String topicId) {
		int count = 0;
		for (Map<String, Object> question : store.table("questions")) {
			if (topicIds(question).contains(topicId)) {
				count++;
			}
		}
		return count;
	}

	/** The topic with the title, created when there is none. */
	private Map<String, Object> topicByTitle(String title) {
		for (Map<String, Object> topic : store.table("topics")) {
			if (title.equalsIgnoreCase((String) topic.get("topic_title"))) {
				return topic;
			}
		}
		Map<String, Object> topic = row("topic_id", store.nextId("topics", "topic_id"), "topic_title", title,
				"topic_pic", "", "focus_count", "0");
		store.table("topics").add(topic);
		return topic;
	}

	private Map<String, Object> record(String table, String field1, String value1, String field2, String value2) {
		for (Map<String, Object> row : store.table(table)) {
			if (value1.equals(row.get(field1)) && value2.equals(row.get(field2))) {
				return row;
			}
		}
		return null;
	}

	/** Records an action of uid (target_uid "" for the actor's own). */
	private void action(String uid, String action, String targetUid, String questionId, String answerId) {
		if (targetUid != null && targetUid.equals(uid)) {
			return;
		}
		store.table("actions").add(row("action_id", store.nextId("actions", "action_id"), "uid", uid,
				"associate_action", action, "target_uid", targetUid == null ? "" : targetUid, "question_id", questionId,
				"answer_id", answerId == null ? "" : answerId, "add_time", Store.now()));
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<>(rows);
		sorted.sort(Comparator.comparingLong((Map<String, Object> q) -> Store.number(q.get("add_time")))
				.thenComparingLong(q -> Store.number(q.get("question_id"))).reversed());
		return sorted;
	}

	private static void add(Map<String, Object> row, String field, int change) {
		row.put(field, String.valueOf(Math.max(0, Store.number(row.get(field)) + change)));
	}

	/** The time as the lists show it: 刚刚, N分钟前, N小时前, N天前, else the date. */
	static String spacing(long seconds) {
		long age = System.currentTimeMillis() / 1000 - seconds;
		if (age < 60) {
			return "刚刚";
		} else if (age < 3600) {
			return age / 60 + "分钟前";
		} else if (age < 86400) {
			return age / 3600 + "小时前";
		} else if (age < 30 * 86400) {
			return age / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	private static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}
}
