/*
 * Base fragment for a paged list with pull-to-refresh and pull-up loading. Subclasses fetch a page
 * in loadData, deliver the result through onDataReceived, and wrap the first page in
 * createAdapter. pageIndex is shared by every path: refresh resets it to 1, load-more derives it
 * from the rows shown, and a tap on the empty view reloads it. Page 1 replaces the adapter; later
 * pages are appended after an incomplete last page is trimmed.
 */
package com.ralvovan.pulllayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.util.Logger;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullableListView;

import java.util.ArrayList;

public abstract class ShunpulllayoutFragment extends BaseFragment implements
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * 每页的记录条数
	 */
	protected static int pageSize = 10;
	/**
	 * 刷新相关控件
	 */
	private PullToRefreshLayout refreshLayout = null;
	/**
	 * 列表数据适配器
	 */
	protected DataListAdapter adapter = null;
	/**
	 * 列表为空时显示的界面
	 */
	private View emptyView = null;
	/**
	 * 列表控件
	 */
	private PullableListView listView = null;
	/**
	 * 当前加载页码
	 */
	private int pageIndex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity().getApplicationContext(),
				R.layout.fragment_pull_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views must be bound before listeners, because bindListeners dereferences the fields that
		// bindViews sets.
		bindViews(view);
		bindListeners();

	}

	/**
	 * UI控件引用
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		listView = (PullableListView) view
				.findViewById(R.id.content_view_list_view);
		emptyView = view.findViewById(R.id.no_data);
	}

	/**
	 * 绑定事件监听
	 */
	private void bindListeners() {
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		emptyView.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		onListItemClick(itemView, position);
	}

	/**
	 * 列表项点击处理
	 * 
	 * @param itemView
	 * @param dataPos
	 */
	protected abstract void onListItemClick(View itemView, int dataPos);

	/**
	 * 加载数据
	 * 
	 * @param pageIndex
	 */
	protected abstract void loadData(int pageIndex);

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		pageIndex = 1;
		loadData(pageIndex);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 上拉加载操作
		DataListAdapter adapter = (DataListAdapter) listView.getAdapter();
		if (adapter != null && adapter.getData() != null
				&& adapter.getData().size() > 0) {
			// The next page follows from the rows already shown. With pageSize 10, 20 rows give
			// 20/10+1 = 3, and 25 rows also give 3, so a partly filled page is requested again.
			pageIndex = adapter.getData().size() / getPageSize() + 1;
		} else {
			// With no adapter or no rows, loading more starts over from the first page.
			pageIndex = 1;
		}
		loadData(pageIndex);
	}

	@Override
	public void onDataReceived(Object data) {
		// 结束刷新
		finishRefreshing();
		// finishRefreshing has already run, so the indicator stops even when the data is not an
		// ArrayList and the rest is skipped.
		if (data instanceof ArrayList) {
			ArrayList<Object> pageItems = null;
			try {
				pageItems = (ArrayList<Object>) data;
			} catch (Exception e) {
				Logger.debug(tag, e);
			}
			// A page-1 result either shows the empty view or installs a new adapter in place of
			// the list's previous one; nothing is appended.
			if (pageIndex == 1) {
				// 第一页
				// 展示空界面
				if (pageItems == null || pageItems.size() == 0) {
					refreshLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					refreshLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					adapter = createAdapter(pageItems);
					listView.setAdapter(adapter);
				}
			} else {
				// 不是第一页
				int partialCount = adapter.getCount() % getPageSize();
				// If the new page holds no more than partialCount rows, it is only the rows already
				// shown, so nothing new is added.
				if (pageItems != null && pageItems.size() > partialCount) {
					// 移除上一页不足一页的数据，由本页重新加载
					for (int i = 0; i < partialCount; i++) {
						// partialCount is the size of the last incomplete page. With 25 rows and
						// pageSize 10 it is 5, so five passes each drop the current last row,
						// leaving 20 rows before the fetched page is appended. With 20 rows it is
						// 0, and nothing is removed.
						int pos = adapter.getCount();
						adapter.getData().remove(pos - 1);
					}
					adapter.getData().addAll(pageItems);
					adapter.notifyDataSetChanged();
				} else {
					// 没有更多数据
					showToast(R.string.no_more);
				}
			}
		}
	}

	/**
	 * 创建适配器
	 * 
	 * @param pageItems
	 * @return
	 */
	protected DataListAdapter createAdapter(ArrayList<Object> pageItems) {
		return null;
	}

	/**
	 * 取得适配器的引用
	 * 
	 * @return
	 */
	public DataListAdapter getAdapter() {
		return adapter;
	}

	protected int getPageSize() {
		return pageSize;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(emptyView)) {
			loadData(pageIndex);
		}
	}

	/**
	 * 完成刷新操作
	 */
	public void finishRefreshing() {
		if (refreshLayout != null) {
			// The null check lets this be called before onViewCreated has bound the layout.
			refreshLayout.finishRefresh(0);
		}
	}

	public void setPageIndex(int pageIndex) {
		// The value set here decides how the next onDataReceived treats its result; page 1 means
		// the result replaces the whole list.
		this.pageIndex = pageIndex;
	}

}
