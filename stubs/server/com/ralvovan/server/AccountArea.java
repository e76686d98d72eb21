package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account paths: SMS codes, register and password login. Users are the table "users" (password kept as its SHA-256),
 * their education records the table "educations".
 */
class AccountArea {

	private final Store store;

	AccountArea(BackendServer server) {
		store = server.store;
		server.route("/account/api/send_sms/", this::sendSms);
		server.route("/account/api/register_process/", this::register);
		server.route("/account/api/login_process/", this::login);
	}

	/** A code for a phone (pollcode_type "register" or "bind"); for register the phone must be new. */
	private Map<String, Object> sendSms(Request request) throws ApiException {
		String phone = request.required("user_phone");
		String type = request.required("pollcode_type");
		if (type.equals("register") && store.find("users", "mobile", phone) != null) {
			throw new ApiException(200, "该手机号已注册");
		}
		store.sendSms(phone, type);
		return new LinkedHashMap<>();
	}

	/** Creates a student account for a new phone after its register code. */
	private Map<String, Object> register(Request request) throws ApiException {
		String name = request.required("user_name");
		String password = request.required("password");
		String phone = request.required("user_phone");
		if (!store.checkSms(phone, "register", request.param("code"))) {
			throw new ApiException(200, "验证码错误");
		}
		if (store.find("users", "mobile", phone) != null) {
			throw new ApiException(200, "该手机号已注册");
		}
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("uid", store.nextId("users", "uid"));
		user.put("user_name", name);
		user.put("mobile", phone);
		user.put("password", Store.hash(password));
		user.put("user_type", "1");
		user.put("sex", "3");
		user.put("avatar_file", "");
		user.put("signature", "");
		user.put("answer_count", "0");
		user.put("agree_count", "0");
		user.put("fans_count", "0");
		user.put("views_count", "0");
		store.table("users").add(user);
		Map<String, Object> account = new LinkedHashMap<>();
		account.put("uid", user.get("uid"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("account", account);
		return data;
	}

	/** Logs in by phone or e-mail and password: a new token, the user and the education records. */
	private Map<String, Object> login(Request request) throws ApiException {
		String name = request.required("account").trim();
		Map<String, Object> user = store.find("users", "mobile", name);
		if (user == null) {
			user = store.find("users", "common_email", name);
		}
		if (user == null || !Store.hash(request.required("password")).equals(user.get("password"))) {
			throw new ApiException(200, "账号或密码错误");
		}
		if (request.param("cid") != null) {
			user.put("cid", request.param("cid"));
		}
		return loginData(user);
	}

	/** The reply of a login: token, account (the user with its token), user_info, education_experience_list. */
	private Map<String, Object> loginData(Map<String, Object> user) {
		String uid = (String) user.get("uid");
		String token = store.createToken(uid);
		Map<String, Object> account = Store.without(user, "password", "cid");
		account.put("token", token);
		List<Object> educations = new ArrayList<>();
		for (Map<String, Object> row : store.table("educations")) {
			if (uid.equals(row.get("uid"))) {
				educations.add(Store.without(row, "uid"));
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("token", token);
		data.put("account", account);
		data.put("user_info", Store.without(user, "password", "cid"));
		data.put("education_experience_list", educations);
		return data;
	}
}
