/*
 * Shows the friends the user follows as a paged, pull-to-refresh list. Pages are not fetched here:
 * loadFriends sends a message with the page number to the handler given to the constructor, and a
 * page comes back through onDataReceived, which either rebuilds the adapter (page 1) or appends to
 * it. pageIndex links the two halves, so it must still hold the requested page when the data
 * arrives. An error carrying a null object only closes the refresh indicator with state 1.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvovan.adapter.FansAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.net.UserActions;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullToRefreshLayout.OnRefreshListener;

import java.util.ArrayList;

/**
 * 关注的人：关注朋友
 */
public class FollowByFriendFragment extends BaseFragment implements
		OnRefreshListener {
	private FansAdapter friendAdapter;

	private PullToRefreshLayout refreshLayout = null;

	private ListView listView = null;

	private int pageIndex = 1;

	private View noDataView = null;

	/** The system makes the fragment again this way when it restores the screen. */
	public FollowByFriendFragment() {
	}

	/**
	 * Supplies the handler that loadFriends posts to; with the no-argument constructor it stays
	 * unset and nothing is requested.
	 */
	public FollowByFriendFragment(Handler handler) {
		this.handler = handler;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageIndex = 1; // a new view has an empty list, so the reply rebuilds it
		return inflater.inflate(R.layout.fragment_follow_by_friends,
				null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		setListeners();
	}

	public void loadFriends() {
		if (handler != null) {
			Message message = Message.obtain();
			// Code 197, with this class name in obj, lets the receiver tell which list is asking;
			// arg1 carries the page number.
			message.what = 197;
			message.arg1 = pageIndex;
			message.obj = "FollowByFriendFragment";
			handler.sendMessage(message);
		}
	}

	@Override
	public void onDataReceived(Object obj) {
		ArrayList<UserInfo> friends = (ArrayList<UserInfo>) obj;
		// Page 1 replaces the adapter; an empty first page hides the list and shows the no-data
		// view instead.
		if (pageIndex == 1) {
			if (friends != null && friends.size() > 0) {
				friendAdapter = new FansAdapter(getActivity(),
						friends);
				listView.setAdapter(friendAdapter);
				refreshLayout.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		} else {
			if (friends != null && friends.size() != 0) {
				// New rows are added to the adapter's own data list, then the adapter is notified
				// so they appear.
				UserInfo.addAll(friendAdapter.getData(), friends);
				friendAdapter.notifyDataSetChanged();
			} else {

				showToast(R.string.no_more);
			}
		}
		// Closes the pull indicator with state 0; onDataError uses 1.
		refreshLayout.finishRefresh(0);
	}

	private void setListeners() {
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// The clicked friend is taken from the adapter's data at the same position, and that
		// user's profile is opened.
		UserInfo userInfo = (UserInfo) friendAdapter.getData().get(position);
		UserActions userActions = new UserActions(getActivity(),
				userInfo);
		userActions.openProfile();

	}

	private void initViews(View view) {

		listView = (ListView) view.findViewById(R.id.follow_by_friends_view);
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.no_data);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		loadFriends();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (friendAdapter != null && friendAdapter.getData() != null) {
			// With a full last page, the next page follows: 20 rows asks for page 3.
			if (friendAdapter.getData().size() % 10 == 0)
				pageIndex = friendAdapter.getData().size() / 10 + 1;
			else
				pageIndex = friendAdapter.getData().size() / 10 + 2;
		}
		loadFriends();
	}

	@Override
	public void onDataError(Object obj) {
		if (obj == null && refreshLayout != null) {
			refreshLayout.finishRefresh(1);
		}
	}

}
