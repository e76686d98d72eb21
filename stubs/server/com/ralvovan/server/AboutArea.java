package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * About paths: the latest version (table "version", one row) and feedback (table "feedback").
 */
class AboutArea {

	private final Store store;

	AboutArea(BackendServer server) {
		store = server.store;
		server.route("/about/api/version/", this::version);
		server.route("/about/api/feedback/", this::feedback);
	}

	/** The configured latest version; without one, the version the app sent, so that no update is offered. */
	private Map<String, Object> version(Request request) {
		List<Map<String, Object>> rows = store.table("version");
		Map<String, Object> version = new LinkedHashMap<>();
		if (rows.isEmpty()) {
			version.put("version", request.param("version"));
		} else {
			version.putAll(rows.get(0));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("version", version);
		return data;
	}

	/** Stores the logged-in user's feedback text. */
	private Map<String, Object> feedback(Request request) throws ApiException {
		Map<String, Object> user = request.user();
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("uid", user.get("uid"));
		row.put("feedback", request.required("feedback"));
		row.put("add_time", Store.now());
		store.table("feedback").add(row);
		return new LinkedHashMap<>();
	}
}
