/*
 * Fetches the logged-in user's study-abroad plan list and stores the first entry's country, degree
 * and year in UserSession. fetchStudyPlans gives ApiRequest both the handler and the shared cache
 * map with request code 282. StudyPlanHandler answers 282 by calling saveStudyPlans, which reads
 * that same cache.
 */
package com.ralvovan.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvovan.session.UserSession;
import com.ralvovan.base.App;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读取用户设置的留学计划
 *
 */
public class StudyPlanManager {

	private Handler handler = null;

	/**
	 * Response map handed to ApiRequest and read back by saveStudyPlans; cleared before each
	 * request so entries from an earlier reply are not read.
	 */
	private HashMap cache = null;

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new StudyPlanHandler(this);
	}

	public StudyPlanManager() {
		initHandler();
	}

	public void fetchStudyPlans() {

		// No request is sent without a login and a non-empty phone number, because the phone is
		// sent as the mobile parameter.
		if (!UserSession.isLoggedIn() || UserSession.getUserInfo() == null
				|| TextUtils.isEmpty(UserSession.getUserInfo().getPhone())) {
			return;
		}

		if (cache == null) {
			cache = new HashMap();
		}
		cache.clear();

		ApiRequest apiRequest = new ApiRequest(handler, cache);
		apiRequest.setRequestCode(282);
		HashMap params = new HashMap();
		params.put("mobile", UserSession.getUserInfo().getPhone());
		params.put("qudao_details", "留学申请");
		RequestClient.postSignedAsync(App.getInstance(),
				"https://api.appserver.example/account/api/get_study_oversea_list/", params, apiRequest);
	}


	final void saveStudyPlans() {
		// An absent or empty list leaves the stored plan values unchanged; otherwise only the
		// first entry is used.
		ArrayList list = JsonUtils.getList(cache, "get_study_oversea_list");
		
		if (list == null || list.isEmpty()) {
			return;
		}
		
		HashMap map = (HashMap) list.get(0);
		UserSession.putString("plan_country",
				JsonUtils.getString(map, "apply_contry"));
		UserSession.putString("plan_degree",
				JsonUtils.getString(map, "apply_education"));
		UserSession.putString("plan_year",
				JsonUtils.getString(map, "planning_year"));
	}
}
