package com.ralvovan.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data, kept in memory. Each table is a list of rows (maps of strings); a table starts from
 * seed/&lt;table&gt;.json beside this class (a JSON array of objects) when that file exists, else empty. Also holds the
 * login tokens and the SMS codes sent, and the small helpers the areas share (pages, numbers, texts, one-entry maps).
 */
final class Store {

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String> lastSms = new HashMap<>();
	private final Map<String, Long> smsSentAt = new HashMap<>();
	/** "phone/type/code" of the codes that no longer count: used, replaced by a newer one. */
	private final Set<String> oldSms = new HashSet<>();
	/** How long a code counts after it is sent. */
	static final long SMS_VALID_MILLIS = 10 * 60 * 1000;
	private final SecureRandom random = new SecureRandom();

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<>();
			try (InputStream in = Store.class.getResourceAsStream("seed/" + name + ".json")) {
				if (in != null) {
					for (Object row : (List<Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
						rows.add((Map<String, Object>) row);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose field equals value, or null. */
	Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	/** One more than the largest number in the field, as a string. */
	String nextId(String table, String field) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, Long.parseLong(String.valueOf(row.get(field))));
		}
		return String.valueOf(max + 1);
	}

	/** A copy of the row without the given fields. */
	static Map<String, Object> without(Map<String, Object> row, String... fields) {
		Map<String, Object> copy = new LinkedHashMap<>(row);
		for (String field : fields) {
			copy.remove(field);
		}
		return copy;
	}

	/** The rows of a page (from 1) of the given size, as a new list; none past the end or for a page or size below 1. */
	static <T> List<T> page(List<T> rows, int page, int size) {
		if (page < 1 || size < 1) {
			return new ArrayList<>();
		}
		int from = (int) Math.min(rows.size(), (long) (page - 1) * size);
		return new ArrayList<>(rows.subList(from, (int) Math.min(rows.size(), (long) from + size)));
	}

	/** The value as a whole number (spaces around it aside), 0 when it is missing or not one. */
	static long number(Object value) {
		try {
			return Long.parseLong(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The text as a number, the fallback when it is missing, blank or not a number. */
	static double number(String text, double fallback) {
		try {
			return empty(text) ? fallback : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Whether the text is missing or blank. */
	static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The value as text, "" when it is missing. */
	static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/** A map of one entry, such as a reply's data {name: value}. */
	static Map<String, Object> data(String name, Object value) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put(name, value);
		return data;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new login token for the user. */
	String createToken(String uid) {
		String token = String.format("%032x", new java.math.BigInteger(128, random));
		tokens.put(token, uid);
		return token;
	}

	/** The uid the token belongs to, or null. */
	String uidOf(String token) {
		return tokens.get(token);
	}

	/** Records and returns a new 6-digit code for the phone and purpose ("register", "login", ...). */
	String sendSms(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		String replaced = smsCodes.put(phone + "/" + type, code);
		if (replaced != null) {
			oldSms.add(phone + "/" + type + "/" + replaced);
		}
		smsSentAt.put(phone + "/" + type, System.currentTimeMillis());
		lastSms.put(phone, code);
		return code;
	}

	/**
	 * Whether the code is the one last sent for the phone and purpose, sent less than {@link #SMS_VALID_MILLIS} ago; a
	 * matching code is used up.
	 */
	boolean checkSms(String phone, String type, String code) {
		String key = phone + "/" + type;
		if (code != null && code.equals(smsCodes.get(key))
				&& System.currentTimeMillis() - smsSentAt.get(key) < SMS_VALID_MILLIS) {
			smsCodes.remove(key);
			oldSms.add(key + "/" + code);
			return true;
		}
		return false;
	}

	/** For a code that checkSms refused: whether it was sent for the phone and purpose (used, replaced or out of time). */
	boolean isOldSms(String phone, String type, String code) {
		String key = phone + "/" + type;
		return code != null && (oldSms.contains(key + "/" + code) || code.equals(smsCodes.get(key)));
	}

	String lastSms(String phone) {
		return lastSms.get(phone);
	}
}
