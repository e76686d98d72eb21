package com.ralvovan.server;

import com.ralvovan.server.BackendServer.ApiException;
import com.ralvovan.server.BackendServer.Request;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account paths: SMS codes, register, login by password or by SMS code, and a forgotten password (code, pass_code,
 * new password). Users are the table "users" (password kept as its SHA-256), their education records the table
 * "educations". A one-time pass_code for a password reset is kept per uid until it is used.
 */
class AccountArea {

	private final Store store;
	private final Map<String, String> passCodes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	AccountArea(BackendServer server) {
		store = server.store;
		server.route("/account/api/send_sms/", this::sendSms);
		server.route("/account/api/register_process/", this::register);
		server.route("/account/api/login_process/", this::login);
		server.route("/account/api/login_process_by_phone/", this::loginByPhone);
		server.route("/account/api/send_sms_to_user/", this::sendSmsToUser);
		server.route("/account/api/verify_smscode_to/", this::verifyCode);
		server.route("/account/api/find_password_reset/", this::resetPassword);
	}

	/** Refuses a code that is not the valid one last sent for the phone and purpose: an old one or a wrong one. */
	private void checkCode(String phone, String type, String code) throws ApiException {
		if (!store.checkSms(phone, type, code)) {
			throw new ApiException(200, store.isOldSms(phone, type, code) ? "验证码已失效，请重新获取" : "验证码错误");
		}
	}

	/** The user whose phone or e-mail the account is; "该账号不存在" when there is none. */
	private Map<String, Object> userOf(String account) throws ApiException {
		Map<String, Object> user = store.find("users", "mobile", account.trim());
		if (user == null) {
			user = store.find("users", "common_email", account.trim());
		}
		if (user == null) {
			throw new ApiException(200, "该账号不存在");
		}
		return user;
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
		checkCode(phone, "register", request.param("code"));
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

	/** A code ("login" or "retrieve") sent to the phone of an existing account given by phone or e-mail. */
	private Map<String, Object> sendSmsToUser(Request request) throws ApiException {
		Map<String, Object> user = userOf(request.required("account"));
		store.sendSms((String) user.get("mobile"), request.required("pollcode_type"));
		Map<String, Object> account = new LinkedHashMap<>();
		account.put("uid", user.get("uid"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("account", account);
		return data;
	}

	/** Logs in by phone and its login code; the reply is that of a password login. */
	private Map<String, Object> loginByPhone(Request request) throws ApiException {
		String phone = request.required("user_phone").trim();
		Map<String, Object> user = store.find("users", "mobile", phone);
		if (user == null) {
			throw new ApiException(200, "该手机号未注册");
		}
		checkCode(phone, "login", request.param("code"));
		if (request.param("cid") != null) {
			user.put("cid", request.param("cid"));
		}
		return loginData(user);
	}

	/** Checks the code for a forgotten password and issues the one-time pass_code of the reset. */
	private Map<String, Object> verifyCode(Request request) throws ApiException {
		Map<String, Object> user = userOf(request.required("account"));
		checkCode((String) user.get("mobile"), "retrieve", request.param("code"));
		String passCode = String.format("%032x", new BigInteger(128, random));
		passCodes.put((String) user.get("uid"), passCode);
		Map<String, Object> account = new LinkedHashMap<>();
		account.put("uid", user.get("uid"));
		account.put("pass_code", passCode);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("account", account);
		return data;
	}

	/** Sets the new password of the uid whose pass_code is sent; the pass_code is used up. */
	private Map<String, Object> resetPassword(Request request) throws ApiException {
		String uid = request.required("uid");
		String password = request.required("password");
		Map<String, Object> user = store.find("users", "uid", uid);
		if (user == null || !request.required("pass_code").equals(passCodes.get(uid))) {
			throw new ApiException(200, "验证已失效，请重新获取验证码");
		}
		passCodes.remove(uid);
		user.put("password", Store.hash(password));
		return new LinkedHashMap<>();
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
