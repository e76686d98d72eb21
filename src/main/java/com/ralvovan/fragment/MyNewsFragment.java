/*
 * Shows a pull-to-refresh list of news journal entries under a header row that holds four
 * message-category entries with unread dots. onViewCreated creates the adapter and the
 * ResultHandler, then requests page 1. Replies with code 288 reach onMessage, and parseJournalList
 * filters them into newsList before the adapter is notified. Adapter row 0 is the header, rebuilt
 * by initViews and bindListeners each time it is drawn, so row n maps to newsList index n - 1. The
 * page field drives the request and also decides whether results replace or extend the list.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.notify.MessageCountManager;
import com.ralvovan.notify.ResultHandler;
import com.ralvovan.session.UserSession;
import com.ralvovan.userinfo.NewsComunityDetailsActivity;
import com.ralvovan.userinfo.NewsFensiDetailsActivity;
import com.ralvovan.userinfo.NewsSixinDetailsActivity;
import com.ralvovan.userinfo.NewsTaskDetailsActivity;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 咨讯中心Fragment
 */
public class MyNewsFragment extends BaseFragment implements ResultHandler.MessageListener, PullToRefreshLayout.OnRefreshListener {

	private PullToRefreshLayout refreshLayout = null;
    protected NewsListAdapter listAdapter = null;
    private PullableListView listView = null;

    /**
     * parseJournalList also reads this value: page 1 replaces newsList, and any other page appends
     * to it.
     */
    private int page = 1;
    
    //新消息标示
    private View comunityDot = null;
    private View fansDot = null;
    private View taskDot = null;
    private View sixinDot = null;
    
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_layout,null);
    }

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		refreshLayout = (PullToRefreshLayout)contentView.findViewById(R.id.refresh_view);
		listView = (PullableListView)contentView.findViewById(R.id.content_view_list_view);
		listAdapter = new NewsListAdapter();
		listView.setAdapter(listAdapter);
		
		// This must exist before loadJournalList, because each ApiRequest is built around it and
		// replies reach onMessage through it.
		handler = new ResultHandler((BaseActivity) getActivity(), this);
		
		loadJournalList();
	}

	/**
	 * Called from getView each time the header row is drawn, after initViews has filled the header
	 * fields. Clicks are routed through onClick and onItemClick.
	 */
	private void bindListeners() {
		
		newsComunityView.setOnClickListener(this);
		newsFensiView.setOnClickListener(this);
		newsTaskView.setOnClickListener(this);
		newsSixinView.setOnClickListener(this);
		// This view is looked up in the activity, not in the header, so the hosting activity's
		// layout must contain it.
		getActivity().findViewById(R.id.text_view_submit).setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(0x00000000));
		
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemLongClickListener(new ItemLongClickHandler(this));
	}
	
	private View  newsComunityView;
	private View  newsFensiView;
	private View  newsTaskView;
	private View  newsSixinView;

	/**
	 * Binds the fields to a freshly inflated header. The task entry and its divider appear only
	 * when the session user has tasks enabled, so UserSession.getUserInfo() must not be null here.
	 */
	private void initViews(View headerView) {
		newsComunityView = headerView.findViewById(R.id.news_comunity);
		newsFensiView = headerView.findViewById(R.id.news_fensi);
		newsTaskView = headerView.findViewById(R.id.news_task);
		newsSixinView = headerView.findViewById(R.id.news_sixin);
		
		comunityDot= headerView.findViewById(R.id.iv_comunity_dot);
		fansDot= headerView.findViewById(R.id.iv_fans_dot);
		taskDot= headerView.findViewById(R.id.iv_task_dot);
		sixinDot= headerView.findViewById(R.id.iv_sixin_dot);
		if (UserSession.getUserInfo().isTaskEnabled()){
			newsTaskView.setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.task_view_devider).setVisibility(View.VISIBLE);
		}else{
			newsTaskView.setVisibility(View.GONE);
			headerView.findViewById(R.id.task_view_devider).setVisibility(View.GONE);
		}
		// The header view is new each time, so the dots must be synced again from
		// MessageCountManager.
		updateDots();
	}
	
	/**
	 * Each dot is shown when its count is above zero and hidden otherwise.
	 */
	private void updateDots() {
		if (MessageCountManager.getInstance().getCommunityCount() > 0) {
			comunityDot.setVisibility(View.VISIBLE);
		} else {
			comunityDot.setVisibility(View.GONE);
		}
		if (MessageCountManager.getInstance().getFansCount() > 0) {
			fansDot.setVisibility(View.VISIBLE);
		} else {
			fansDot.setVisibility(View.GONE);
		}
		if (MessageCountManager.getInstance().getTaskCount() > 0) {
			taskDot.setVisibility(View.VISIBLE);
		} else {
			taskDot.setVisibility(View.GONE);
		}
		if (MessageCountManager.getInstance().getSixinCount() > 0) {
			sixinDot.setVisibility(View.VISIBLE);
		} else {
			sixinDot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position != 0) {
            // The item is read before removal shifts the list; for example, tapping row 3 reads
            // newsList[2] and then removes it.
            NewsItem newsItem = listAdapter.getNewsItem(position);
            newsList.remove(position - 1);
            listAdapter.notifyDataSetChanged();
            // The opened entry is dropped from the shown list locally, and no reload follows.
            CommunityDetailsActivity.start(getActivity(), newsItem.title, newsItem.link);
        }
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
	        case R.id.news_comunity:
	        	openComunity();
	            break;
	        case R.id.news_fensi:
	        	openFensi();
	            break;
	         case R.id.news_sixin:
	        	openSixin();
		        break;
	         case R.id.news_task:
	        	openTask();
		        break;
	        case R.id.text_view_submit:
	        	onSubmitClick();
	            break;
		}
	}
	
	private void onSubmitClick() {
		MessageCountManager.getInstance().clearAll();
		sixinDot.setVisibility(View.GONE);
		taskDot.setVisibility(View.GONE);
		fansDot.setVisibility(View.GONE);
		comunityDot.setVisibility(View.GONE);
	}

	/**
	 * Each open method hides its dot and clears its count before starting its details screen.
	 */
	private void openSixin(){
		sixinDot.setVisibility(View.GONE);
		MessageCountManager.getInstance().clearCount("sixin");
		startActivity(new Intent(getActivity(), NewsSixinDetailsActivity.class));
	}
	
	private void openTask() {
		taskDot.setVisibility(View.GONE);
		// The task entry clears the "resources" count key.
		MessageCountManager.getInstance().clearCount("resources");
		startActivity(new Intent(getActivity(), NewsTaskDetailsActivity.class));
	}
	
	private void openFensi() {
		fansDot.setVisibility(View.GONE);
		MessageCountManager.getInstance().clearCount("fans");
		startActivity(new Intent(getActivity(), NewsFensiDetailsActivity.class));
	}
	
	private void openComunity() {
		comunityDot.setVisibility(View.GONE);
		MessageCountManager.getInstance().clearCount("community");
		startActivity(new Intent(getActivity(), NewsComunityDetailsActivity.class));
	}
	
	/**
	 * Sends a signed request for the current page; the reply arrives as code 288 and goes to
	 * parseJournalList.
	 */
	private void loadJournalList() {
        ApiRequest request = new ApiRequest(handler);
        request.setRequestCode(288);
        request.setApiName("get_batch_journal_list");

        HashMap params = new HashMap();
        params.put("page", String.valueOf(page));
        // The page size of 10 is sent as both limit and page_size, and it matches the divisor in
        // onLoadMore.
        params.put("limit", "10");
        params.put("page_size", "10");
        params.put("type", "android");
        RequestClient.postSignedAsync(getActivity().getApplicationContext(),
                "https://api.news-app.example/home/api/get_batch_journal_list/", params, request);
    }
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Page 1 makes parseJournalList replace newsList, but only when the reply has at least one
		// kept entry.
		page = 1;
        loadJournalList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (null != newsList && newsList.size() > 0) {
            // Works out the next page from the entries held, at 10 per page. For example, 23
            // entries give 23 / 10 + 1 = 3, and 20 entries also give 3.
            page = newsList.size() / 10 + 1;
        } else {
            page = 1;
        }

        loadJournalList();
	}

	@Override
	public void onMessage(Message message) {
		if(message != null){
			switch (message.what) {
			
			case 288:	
				parseJournalList(message.obj);
				
				// Other codes, including 290 from deleteJournalCache, fall to default and only
				// hide the loading indicator.
				refreshLayout.finishRefresh(0);
				
				break;
				
			default:
				
				hideLoading();
				break;
		}
		}
	}

    /**
     * Shows loading and asks the server to delete the cache for one trace id. In onMessage, the
     * code 290 reply only hides loading.
     */
    void deleteJournalCache(String traceId) {
        if (null == cacheMap) {
            cacheMap = new HashMap();
        }

        // A single map is created on first use and emptied before each delete request.
        cacheMap.clear();
        showLoading();

        ApiRequest request = new ApiRequest(handler, cacheMap);
        request.setRequestCode(290);

        HashMap params = new HashMap();
        params.put("trace_id", traceId);
        params.put("type", "android");
        RequestClient.postSignedAsync(getActivity().getApplicationContext(),
                "https://api.news-app.example/home/api/delete_batch_journal_cache/", params, request);
    }

    /**
     * Holds the NewsItem objects shown below the header; adapter row n reads index n - 1.
     */
    ArrayList newsList = new ArrayList();
    private HashMap cacheMap = null;

    /**
     * Keeps only entries whose content type is "1001" and whose debug flag is not "1". title, link
     * and add_time come from content.data, and trace_id comes from the entry itself.
     */
    private void parseJournalList(Object response) {
        ArrayList itemList = JsonUtils.toList(response);
        ArrayList newsItemList = new ArrayList();

        if ((null != itemList) && (!itemList.isEmpty())) {
            for (HashMap journalMap : (ArrayList<HashMap>) itemList) {
                NewsItem newsItem = null;
                HashMap contentMap = JsonUtils.getMap(journalMap, "content");
                HashMap dataMap = null;
                String type = JsonUtils.getString(contentMap, "type");

                if ("1001".equals(type)) {
                    String debug = JsonUtils.getString(contentMap, "debug");
                    if ("1".equals(debug)) {
                        continue;
                    }

                    newsItem = new NewsItem();
                    dataMap = JsonUtils.getMap(contentMap, "data");
                    newsItem.addTime = JsonUtils.getString(dataMap, "add_time");
                    newsItem.title = JsonUtils.getString(dataMap, "title");
                    newsItem.link = JsonUtils.getString(dataMap, "link");
                    newsItem.traceId = JsonUtils.getString(journalMap, "trace_id");
                    newsItemList.add(newsItem);
                }
            }
        }

        // A reply with no kept entries leaves newsList unchanged even on page 1, so such a refresh
        // keeps the old rows.
        if (!newsItemList.isEmpty()) {
            if (page == 1) {
                newsList.clear();
            }

            newsList.addAll(newsItemList);
        }

        listAdapter.notifyDataSetChanged();
    }

    void showDeleteDialog(final NewsItem newsItem) {
        final AlertDialog dialog = JsonUtils.createDialog(getActivity());
        View contentView = View.inflate(getActivity(), R.layout.item_push_delete, null);
        contentView.setOnClickListener(new DeleteConfirmListener(this, dialog, newsItem));
        // setContentView comes after show() because AlertDialog installs its own layout when it is
        // first shown, which replaces any view set earlier.
        dialog.show();
        dialog.setContentView(contentView);
    }

    class NewsListAdapter extends BaseAdapter {
    	
    	int TYPE_HEADER = 0;
    	int TYPE_ITEM = 1;

        @Override
        public Object getItem(int position) {
            return getNewsItem(position);
        }

        @Override
        public int getCount() {
            // The extra row is for the header, so an empty newsList still gives a count of 1.
            return newsList.size() + 1;
        }

        // position 0 is the header row, so list items start at index position - 1
        public NewsItem getNewsItem(int position) {
            return (NewsItem) newsList.get(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// The header ignores convertView and is inflated anew on each call, so the header
        	// fields always point at the latest header.
        	if (TYPE_HEADER == getItemViewType(position)) {
        		
        		convertView = View.inflate(getActivity(),R.layout.layout_my_news, null);
				
				initViews(convertView);
				
				bindListeners();
				
        	}else{
        		
        		// A view type count of 2 keeps recycled header views out of this branch, so
        		// convertView here is always an item row with a ViewHolder tag.
        		ViewHolder holder = null;
                if (null == convertView) {
                    holder = new ViewHolder();
                    convertView = View.inflate(getActivity(), R.layout.list_item_news, null);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
              holder.titleView.setText(getNewsItem(position).title);  
              
              try {
                  String pattern = "yyyy年MM月dd日 HH:mm:ss";
                  SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                  // add_time is in seconds, and appending "000" turns it into milliseconds; for
                  // example, "1700000000" becomes 1700000000000.
                  long millis = Long.parseLong(getNewsItem(position).addTime + "000");// 毫秒
                  Date date = new Date(millis);
                  holder.timeView.setText(sdf.format(date));
              } catch (Exception e) {
                  holder.timeView.setText("");
              }
        	}
            return convertView;
        }
        
        @Override
        public int getViewTypeCount() {
        	return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
        	if (position == 0) {
				return TYPE_HEADER;
			}
        	return TYPE_ITEM;
        }
        
        
        @Override
        public long getItemId(int position) {
            // Ids are newsList indexes, so the header gets -1.
            return position - 1;
        }

        class ViewHolder {
            TextView titleView = null;
            TextView timeView = null;
        }
    }

    /**
     * traceId holds the entry's trace_id, which is the value deleteJournalCache sends.
     */
    class NewsItem {
        String title = null;
        String link = null;
        String addTime = null;
        String traceId = null;
    }


}
