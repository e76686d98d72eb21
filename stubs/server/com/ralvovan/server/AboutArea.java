package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * About paths: the latest version (table "version", one row), the update file its "android" URL names (served from
 * the file of the same name in media/ beside this class) and feedback (table "feedback").
 */
class AboutArea {

	private final Store store;

	AboutArea(BackendServer server) {
		store = server.store;
		server.route("/about/api/version/", this::version);
		server.route("/about/api/feedback/", this::feedback);
		for (Map<String, Object> row : store.table("version")) {
			String path = URI.create((String) row.get("android")).getPath();
			try (InputStream in = AboutArea.class.getResourceAsStream("media" + path.substring(path.lastIndexOf('/')))) {
				server.files.put(path, in.readAllBytes());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The latest version when the app sent an older one; else (the same or a newer version, or none configured) the
	 * version the app sent, so that no update is offered.
	 */
	private Map<String, Object> version(Request request) {
		List<Map<String, Object>> rows = store.table("version");
		Map<String, Object> version = new LinkedHashMap<>();
		String sent = request.param("version");
		if (rows.isEmpty() || sent != null && compare(sent, (String) rows.get(0).get("version")) >= 0) {
			version.put("version", sent);
		} else {
			version.putAll(rows.get(0));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("version", version);
		return data;
	}

	/** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing part counts as 0. */
	private static int compare(String a, String b) {
		String[] left = a.split("\\.");
		String[] right = b.split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			int diff = Integer.compare(i < left.length ? Integer.parseInt(left[i]) : 0,
					i < right.length ? Integer.parseInt(right[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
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
