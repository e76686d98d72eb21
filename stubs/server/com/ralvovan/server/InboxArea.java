package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Inbox paths: private messages (table "messages": id, sender_uid, recipient_uid, message, add_time, read; table
 * "dialogs": id, uid_a, uid_b, last_message, last_id), community notices aimed at the user (read from the community's
 * "actions"), a counselor's leads (table "leads": lead_id, advisor_uid, uid, user_name, mobile, notify_content,
 * modify_at in unix seconds; the areas of reservations and consultations make them), the news journal (table
 * "journals": trace_id, uid ("" for everyone), type, debug, title, link, add_time) and the unread counts. New fans are
 * the "follows" of the user newer than the user's field fans_read_at, which the fans list sets. What a user has seen
 * or removed of rows shared with others is kept in table "seen" (uid, key). Pages hold 10 items.
 */
class InboxArea {

	private final Store store;

	InboxArea(BackendServer server) {
		store = server.store;
		server.route("/inbox/api/get_message_list/", this::messageList);
		server.route("/inbox/api/get_talking/", this::talking);
		server.route("/inbox/api/send/", this::send);
		server.route("/home/api/activity_list/", this::activityList);
		server.route("/home/api/potential_list/", this::potentialList);
		server.route("/home/api/get_batch_journal_list/", this::journalList);
		server.route("/home/api/delete_batch_journal_cache/", this::deleteJournal);
		server.route("/inbox/api/get_unread_count/", this::unreadCount);
		server.route("/inbox/api/read_all/", this::readAll);
	}

	/** The user's dialogs, the latest first; reading the first page marks the messages to the user read. */
	private Map<String, Object> messageList(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		List<Map<String, Object>> dialogs = new ArrayList<>();
		for (Map<String, Object> dialog : store.table("dialogs")) {
			if (uid.equals(dialog.get("uid_a")) || uid.equals(dialog.get("uid_b"))) {
				dialogs.add(dialog);
			}
		}
		dialogs.sort(Comparator.comparingLong((Map<String, Object> d) -> Store.number(d.get("last_id"))).reversed());
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> dialog : request.page(dialogs, 10)) {
			String partner = uid.equals(dialog.get("uid_a")) ? (String) dialog.get("uid_b") : (String) dialog.get("uid_a");
			Map<String, Object> user = userInfo(partner);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", dialog.get("id"));
			item.put("uid", partner);
			item.put("user_name", user.get("user_name"));
			item.put("avatar_file", user.get("avatar_file"));
			item.put("last_message", dialog.get("last_message"));
			item.put("recipient_real_id", partner);
			items.add(item);
		}
		if (request.page() == 1) {
			readMessages(uid);
		}
		return Store.data("get_message_list", items);
	}

	private void readMessages(String uid) {
		for (Map<String, Object> message : store.table("messages")) {
			if (uid.equals(message.get("recipient_uid"))) {
				message.put("read", "1");
			}
		}
	}

	/** The messages between the user and sender_uid: page 1 the newest 10, each page oldest first. */
	private Map<String, Object> talking(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		String partner = request.required("sender_uid");
		List<Map<String, Object>> messages = new ArrayList<>();
		for (Map<String, Object> message : store.table("messages")) {
			if (uid.equals(message.get("sender_uid")) && partner.equals(message.get("recipient_uid"))
					|| partner.equals(message.get("sender_uid")) && uid.equals(message.get("recipient_uid"))) {
				messages.add(message);
			}
		}
		int end = messages.size() - (request.page() - 1) * 10;
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> message : messages.subList(Math.max(0, end - 10), Math.max(0, end))) {
			if (uid.equals(message.get("recipient_uid"))) {
				message.put("read", "1");
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("type", uid.equals(message.get("sender_uid")) ? "recipient" : "sender");
			item.put("message", message.get("message"));
			item.put("add_time", message.get("add_time"));
			items.add(item);
		}
		return Store.data("get_talking", items);
	}

	/** Stores a message to recipient and creates or updates the dialog of the two. */
	private Map<String, Object> send(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		String text = request.required("message").trim();
		String recipient = request.required("recipient");
		if (store.find("users", "uid", recipient) == null || recipient.equals(uid)) {
			throw new ApiException(200, "无法给该用户发私信");
		}
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("id", store.nextId("messages", "id"));
		message.put("sender_uid", uid);
		message.put("recipient_uid", recipient);
		message.put("message", text);
		message.put("add_time", Store.now());
		message.put("read", "0");
		store.table("messages").add(message);
		Map<String, Object> dialog = null;
		for (Map<String, Object> row : store.table("dialogs")) {
			if (uid.equals(row.get("uid_a")) && recipient.equals(row.get("uid_b"))
					|| recipient.equals(row.get("uid_a")) && uid.equals(row.get("uid_b"))) {
				dialog = row;
			}
		}
		if (dialog == null) {
			dialog = new LinkedHashMap<>();
			dialog.put("id", store.nextId("dialogs", "id"));
			dialog.put("uid_a", uid);
			dialog.put("uid_b", recipient);
			store.table("dialogs").add(dialog);
		}
		dialog.put("last_message", text);
		dialog.put("last_id", message.get("id"));
		return Store.data("send_message", new LinkedHashMap<>());
	}

	/** Community notices aimed at the user, newest first; reading the first page marks them seen. */
	private Map<String, Object> activityList(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		List<Map<String, Object>> notices = notices(uid);
		if (request.page() == 1) {
			seeNotices(uid);
		}
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> notice : request.page(notices, 10)) {
			items.add(Store.without(notice, "key", "time"));
		}
		return Store.data("activity_list", items);
	}

	/** The counselor's leads, the latest made or renewed first, modify_at as text; reading page 1 marks them seen. */
	private Map<String, Object> potentialList(Request request) throws ApiException {
		String uid = (String) request.user().get("uid");
		List<Map<String, Object>> leads = leads(uid);
		if (request.page() == 1) {
			seeLeads(uid);
		}
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> lead : request.page(leads, 10)) {
			Map<String, Object> item = Store.without(lead, "advisor_uid");
			item.put("modify_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(Store.number(lead.get("modify_at")) * 1000)));
			items.add(item);
		}
		return Store.data("potential_list", items);
	}

	/** The news journal: the user's own items and those for everyone that the user has not deleted, newest first. */
	private Map<String, Object> journalList(Request request) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> row : request.page(journals(request.optionalUser()), 10)) {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("add_time", row.get("add_time"));
			data.put("title", row.get("title"));
			data.put("link", row.get("link"));
			Map<String, Object> content = new LinkedHashMap<>();
			content.put("type", row.get("type"));
			content.put("debug", row.get("debug"));
			content.put("data", data);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("trace_id", row.get("trace_id"));
			item.put("content", content);
			items.add(item);
		}
		return Store.data("get_batch_journal_list", items);
	}

	/** Deletes a journal item for the user: the user's own row goes, one for everyone is hidden from the user. */
	private Map<String, Object> deleteJournal(Request request) throws ApiException {
		Map<String, Object> user = request.optionalUser();
		Map<String, Object> row = store.find("journals", "trace_id", request.required("trace_id"));
		if (user != null && row != null) {
			if (user.get("uid").equals(row.get("uid"))) {
				store.table("journals").remove(row);
			} else if ("".equals(row.get("uid"))) {
				see((String) user.get("uid"), "journal " + row.get("trace_id"));
			}
		}
		return new LinkedHashMap<>();
	}

	private void seeNotices(String uid) {
		for (Map<String, Object> notice : notices(uid)) {
			see(uid, (String) notice.get("key"));
		}
	}

	private void seeLeads(String uid) {
		for (Map<String, Object> lead : leads(uid)) {
			see(uid, leadKey(lead));
		}
	}

	/** 全部已读: the user's community notices, fans, leads and private messages all count as read. */
	private Map<String, Object> readAll(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		String uid = (String) user.get("uid");
		seeNotices(uid);
		user.put("fans_read_at", Store.now());
		seeLeads(uid);
		readMessages(uid);
		return Store.data("read_all", new LinkedHashMap<>());
	}

	/** Unread counts: community notices, new fans, leads ("resources") and private messages ("sixin"). */
	private Map<String, Object> unreadCount(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		String uid = (String) user.get("uid");
		int community = 0;
		for (Map<String, Object> notice : notices(uid)) {
			if (!seen(uid, (String) notice.get("key"))) {
				community++;
			}
		}
		int fans = 0;
		for (Map<String, Object> follow : store.table("follows")) {
			if (uid.equals(follow.get("follow_uid"))
					&& Store.number(follow.get("add_time")) > Store.number(user.get("fans_read_at"))) {
				fans++;
			}
		}
		int resources = 0;
		for (Map<String, Object> lead : leads(uid)) {
			if (!seen(uid, leadKey(lead))) {
				resources++;
			}
		}
		int sixin = 0;
		for (Map<String, Object> message : store.table("messages")) {
			if (uid.equals(message.get("recipient_uid")) && "0".equals(message.get("read"))) {
				sixin++;
			}
		}
		Map<String, Object> counts = new LinkedHashMap<>();
		counts.put("community", String.valueOf(community));
		counts.put("fans", String.valueOf(fans));
		counts.put("resources", String.valueOf(resources));
		counts.put("sixin", String.valueOf(sixin));
		return Store.data("get_unread_count", counts);
	}

	/**
	 * The notices aimed at the user, newest first, from the community's table "actions" {action_id, uid (who acted),
	 * associate_action, target_uid, question_id, answer_id, add_time}: 202 invited, 208 answered the user's question,
	 * 205 agreed the user's answer, 106 asked the user. Each carries its key for "seen".
	 */
	private List<Map<String, Object>> notices(String uid) {
		List<Map<String, Object>> notices = new ArrayList<>();
		for (Map<String, Object> action : store.table("actions")) {
			if (uid.equals(action.get("target_uid"))
					&& List.of("202", "208", "205", "106").contains(action.get("associate_action"))) {
				Map<String, Object> notice = new LinkedHashMap<>();
				notice.put("key", "action " + action.get("action_id"));
				notice.put("time", action.get("add_time"));
				notice.put("associate_action", action.get("associate_action"));
				notice.put("user_info", userInfo((String) action.get("uid")));
				Map<String, Object> question = store.find("questions", "question_id", (String) action.get("question_id"));
				if (question != null) {
					Map<String, Object> info = fields(question, "question_id", "question_content", "question_detail",
							"focus_count", "answer_count", "add_time");
					info.put("title", info.get("question_detail"));
					notice.put("question_info", info);
				}
				Map<String, Object> answer = store.find("answers", "answer_id", (String) action.get("answer_id"));
				if (answer != null) {
					notice.put("answer_info", fields(answer, "answer_id", "question_id", "answer_content", "agree_count",
							"add_time"));
				}
				notices.add(0, notice);
			}
		}
		notices.sort(Comparator.comparingLong((Map<String, Object> n) -> Store.number(n.get("time"))).reversed());
		return notices;
	}

	private List<Map<String, Object>> leads(String uid) {
		List<Map<String, Object>> leads = new ArrayList<>();
		for (Map<String, Object> lead : store.table("leads")) {
			if (uid.equals(lead.get("advisor_uid"))) {
				leads.add(0, lead);
			}
		}
		leads.sort(Comparator.comparingLong((Map<String, Object> l) -> Store.number(l.get("modify_at"))).reversed());
		return leads;
	}

	/** A renewed lead is new again. */
	private static String leadKey(Map<String, Object> lead) {
		return "lead " + lead.get("lead_id") + " " + lead.get("modify_at");
	}

	private List<Map<String, Object>> journals(Map<String, Object> user) {
		String uid = user == null ? null : (String) user.get("uid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : store.table("journals")) {
			if ("".equals(row.get("uid")) && (uid == null || !seen(uid, "journal " + row.get("trace_id")))
					|| uid != null && uid.equals(row.get("uid"))) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingLong((Map<String, Object> r) -> Store.number(r.get("add_time"))).reversed());
		return rows;
	}

	/** The public fields of a user (none for an unknown uid). */
	private Map<String, Object> userInfo(String uid) {
		Map<String, Object> user = store.find("users", "uid", uid);
		return user == null ? new LinkedHashMap<>()
				: fields(user, "uid", "user_name", "avatar_file", "signature", "user_type");
	}

	/** The named fields of a row, "" for those it lacks. */
	private static Map<String, Object> fields(Map<String, Object> row, String... names) {
		Map<String, Object> copy = new LinkedHashMap<>();
		for (String name : names) {
			copy.put(name, row.get(name) == null ? "" : row.get(name));
		}
		return copy;
	}

	private boolean seen(String uid, String key) {
		for (Map<String, Object> row : store.table("seen")) {
			if (uid.equals(row.get("uid")) && key.equals(row.get("key"))) {
				return true;
			}
		}
		return false;
	}

	private void see(String uid, String key) {
		if (!seen(uid, key)) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("uid", uid);
			row.put("key", key);
			store.table("seen").add(row);
		}
	}
}
