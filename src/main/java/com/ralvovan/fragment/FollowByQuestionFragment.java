/*
 * Shows the questions the user follows as a paged, pull-to-refresh list. loadQuestions sends a
 * message with the page number to the handler given to the constructor, and a page comes back
 * through onDataReceived, which rebuilds the adapter for page 1 or merges later pages into it.
 * Clicking a row opens the question's detail screen and remembers the row in selectedPosition. If
 * a Question object later arrives through onDataError, it replaces that row; a null object only
 * closes the refresh indicator.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvovan.adapter.QuestionResultAdapter;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.Question;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullToRefreshLayout.OnRefreshListener;

import java.util.ArrayList;

/**
 * 关注列表：被关注的问题
 */
public class FollowByQuestionFragment extends BaseFragment implements
		OnRefreshListener {
	/**
	 * Index of the row last opened in the detail screen, kept so that an updated Question can
	 * replace it; -1 until a row is clicked.
	 */
	private int selectedPosition = -1;
	private PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private QuestionResultAdapter adapter = null;
	private int pageIndex = 1;
	private View noDataView = null;

	/** The system makes the fragment again this way when it restores the screen. */
	public FollowByQuestionFragment() {
	}

	/**
	 * Supplies the handler that loadQuestions posts to; with the no-argument constructor it stays
	 * unset and no request is sent.
	 */
	public FollowByQuestionFragment(Handler handler) {
		this.handler = handler;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageIndex = 1; // a new view has an empty list, so the reply rebuilds it
		return inflater.inflate(R.layout.fragment_follow_by_question,
				null);
	}

	private void setListeners() {
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	private void initViews(View view) {

		listView = (ListView) view.findViewById(R.id.follow_by_question_view);
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		noDataView = view.findViewById(R.id.no_data);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		setListeners();
	}

	@Override
	public void onDataReceived(Object obj) {
		ArrayList<Question> questions = (ArrayList<Question>) obj;
		// Page 1 replaces the adapter; an empty first page hides the list and shows the no-data
		// view.
		if (pageIndex == 1) {
			if (questions != null && questions.size() > 0) {
				adapter = new QuestionResultAdapter(getActivity(),
						questions);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
		} else {
			if (questions != null && questions.size() != 0) {
				// Later pages are merged into the adapter's existing list by Question.merge before
				// the adapter is notified.
				Question.merge(adapter.getData(), questions);
				adapter.notifyDataSetChanged();
			} else {

				showToast(R.string.no_more);
			}
		}
		refreshLayout.finishRefresh(0);
	}

	/**
	 * 请求当前页的关注问题
	 */
	protected void loadQuestions() {
		if (handler != null) {
			Message message = Message.obtain();
			// Uses the same code 197 as the friends list; obj names this class so the receiver can
			// tell which list the page is for, and arg1 carries the page number.
			message.what = 197;
			message.arg1 = pageIndex;
			message.obj = "FollowByQuestionFragment";
			handler.sendMessage(message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				QuestionDetailActivity.class);
		// The question is passed as a Parcelable extra, so the cast requires Question to implement
		// Parcelable.
		intent.putExtra("question_entity", (Parcelable) adapter.getData().get(position));
		selectedPosition = position;
		// Started through the host activity with request code 14, so the result goes to the
		// activity's onActivityResult, not this fragment's.
		getActivity().startActivityForResult(intent,
				14);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		loadQuestions();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (adapter != null && adapter.getData() != null) {
			// With a full last page, the next page follows: 30 rows asks for page 4.
			if (adapter.getData().size() % 10 == 0)
				pageIndex = adapter.getData().size() / 10 + 1;
			else
				pageIndex = adapter.getData().size() / 10 + 2;
		}
		loadQuestions();
	}

	@Override
	public void onDataError(Object obj) {
		// An object that is a Question is treated as an updated copy of the row at
		// selectedPosition; a null object closes the refresh indicator with state 1.
		if (obj != null && obj instanceof Question) {
			Question question = (Question) obj;
			// 用返回的问题替换原位置的项
			adapter.getData().remove(selectedPosition);
			adapter.getData().add(selectedPosition, question);
			adapter.notifyDataSetChanged();
		} else if (obj == null && refreshLayout != null) {
			refreshLayout.finishRefresh(1);
		}
	}
}
