package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvovan.adapter.TopicAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * Topic list with pull-to-refresh paging; rows come in through onDataReceived and are replaced on
 * page 1 or appended on later pages.
 */
public class FollowByTopicFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

	private ListView listView = null;
	TopicAdapter adapter = null;
	private PullToRefreshLayout refreshLayout = null;
	private int page = 1;
	private View emptyView = null;

	/** The system makes the fragment again this way when it restores the screen. */
	public FollowByTopicFragment() {
	}

	/**
	 * The handler is kept so load requests can be posted to whoever creates this fragment; if it
	 * is null, no load is ever sent.
	 */
	public FollowByTopicFragment(Handler handler) {
		this.handler = handler;
	}

	private void setupRefresh() {

		refreshLayout.setOnRefreshListener(this);

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		page = 1; // a new view has an empty list, so the reply rebuilds it
		return inflater.inflate(R.layout.fragment_follow_by_topic, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		bindViews(view);

		setupRefresh();

		listView.setOnItemClickListener(new TopicItemClickListener(this));

	}

	private void bindViews(View view) {

		listView = (ListView) view.findViewById(R.id.follow_by_topic_view);
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		emptyView = view.findViewById(R.id.no_data);

	}

	/**
	 * The receiver identifies the request by what and the "FollowByTopicFragment" tag; arg1
	 * carries the page to load.
	 */
	protected void sendLoadMessage() {

		if (handler != null) {

			Message msg = Message.obtain();
			msg.what = 197;
			msg.arg1 = page;
			msg.obj = "FollowByTopicFragment";
			handler.sendMessage(msg);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReceived(Object obj) {

		// The loaded rows arrive here, not through onDataError; a null or empty list counts as
		// no data.
		ArrayList<TopicInfo> topics = (ArrayList<TopicInfo>) obj;

		// On page 1 a new adapter replaces the old list, so a refresh never keeps stale rows.
		if (page == 1) {

			if (topics != null && topics.size() > 0) {

				adapter = new TopicAdapter(getActivity(), topics);
				listView.setAdapter(adapter);

				refreshLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

			} else {

				// When the first page is empty, the list is hidden and the empty view is shown
				// instead.
				refreshLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

			}

		} else {

			if (topics == null || topics.size() == 0) {

				showToast(R.string.no_more);
			} else {

				// Later pages are merged into the adapter's own list, so this needs an adapter
				// created by an earlier page-1 load.
				TopicInfo.addAll(adapter.getData(), topics);
			}
		}

		if (adapter != null) {

			adapter.notifyDataSetChanged();
		}

		// The refresh layout is finished with 0 on every list result, including the empty ones.
		refreshLayout.finishRefresh(0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		// A refresh always starts over from page 1.
		page = 1;

		sendLoadMessage();

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		if (adapter != null && adapter.getData() != null) {

			// For example, 20 rows give page 3 and 25 rows give 25/10+2 = 4. If getData() is
			// null, page keeps its last value.
			if (adapter.getData().size() % 10 == 0) {

				page = adapter.getData().size() / 10 + 1;
			} else {

				page = adapter.getData().size() / 10 + 2;
			}
		}

		sendLoadMessage();

	}

	@Override
	public void onDataError(Object obj) {

		// Only a null result finishes the refresh here, with 1 instead of the 0 used for list
		// results.
		if (obj == null && refreshLayout != null) {

			refreshLayout.finishRefresh(1);
		}

	}

}
