/*
 * Shows a list of advisors built from four fixed local entries: initViews takes the list from
 * buildAdvisorList and hands it to a CounselorSearchAdapter. No request is made, and nothing
 * updates the list after the view is created.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvovan.adapter.CounselorSearchAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的人：关注顾问
 */
public class FollowByAdvisorFragment extends BaseFragment {
	private ListView listView;
	/**
	 * initViews replaces this with the result of buildAdvisorList, so the starting empty list is
	 * never shown.
	 */
	private List advisors = new ArrayList();
	private CounselorSearchAdapter adapter = null;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_follow_by_adivisor, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.follow_by_adivisor_view);

		advisors = buildAdvisorList();
		adapter = new CounselorSearchAdapter(getActivity(), advisors);
		listView.setAdapter(adapter);
	}

	/**
	 * Static, so it can be called without an instance. Each call returns a new list of four
	 * UserInfo entries, each with a name, a rating, a count and an address.
	 */
	public static List buildAdvisorList() {
		List list = new ArrayList();

		UserInfo userInfo1 = new UserInfo();
		userInfo1.setUserName("张三");
		userInfo1.setRating("5");
		userInfo1.setCount("36");
		userInfo1.setAddress("北京 海淀区 中关村");
		list.add(userInfo1);

		UserInfo userInfo2 = new UserInfo();
		userInfo2.setUserName("李四");
		userInfo2.setRating("4");
		userInfo2.setCount("52");
		userInfo2.setAddress("北京 海淀区 中关村");
		list.add(userInfo2);

		UserInfo userInfo3 = new UserInfo();
		userInfo3.setUserName("王五");
		userInfo3.setRating("3");
		userInfo3.setCount("25");
		userInfo3.setAddress("北京 海淀区 中关村");
		list.add(userInfo3);

		UserInfo userInfo4 = new UserInfo();
		userInfo4.setUserName("赵六");
		userInfo4.setRating("5");
		userInfo4.setCount("46");
		userInfo4.setAddress("北京 海淀区 中关村");
		list.add(userInfo4);

		return list;
	}
}
