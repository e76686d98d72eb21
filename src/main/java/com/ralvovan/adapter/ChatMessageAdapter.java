/*
 * Shows a list of chat messages, one row per ChatInfo in the supplied list, and picks which of two
 * text views a row uses from the message's type. getView inflates a row only when no recycled view
 * is given. It keeps the row's two text views in a ViewHolder stored as the view's tag, then binds
 * the message at that position.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.ChatInfo;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList messages;
	private ViewHolder holder;
	
	public ChatMessageAdapter(Context context,ArrayList messages){
		this.context = context;
		this.messages = messages;
	}
	
	public ArrayList getMessages(){
		return messages;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return messages == null?0:messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ChatInfo; callers that need the message read it
		// from getMessages().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_sixin_chat_items, null);
			holder = new ViewHolder();
			holder.textToMe = (TextView)convertView.findViewById(R.id.text_to_me);
			holder.textToOther = (TextView)convertView.findViewById(R.id.text_to_other);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ChatInfo chat = (ChatInfo)messages.get(position);
		
		// The type is compared ignoring case, so "Sender" matches too. Each branch hides one view
		// and shows the other, so a recycled row never shows both.
		if("sender".equalsIgnoreCase(chat.getType())){
			holder.textToOther.setVisibility(View.GONE);
			holder.textToMe.setVisibility(View.VISIBLE);
			holder.textToMe.setText(chat.getMessage());
		}else if("recipient".equalsIgnoreCase(chat.getType())){
			holder.textToMe.setVisibility(View.GONE);
			holder.textToOther.setVisibility(View.VISIBLE);
			holder.textToOther.setText(chat.getMessage());
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView textToMe;
		public TextView textToOther;
	}
}
