/*
 * Lists question-and-answer pairs for the community feed, with a banner row and a row of five
 * category links at the top unless compact is set. The questions, answers and textEntities lists
 * are read in parallel by index, so index i of each belongs to the same row. getItemViewType
 * decides each row's kind, and getView inflates, caches and binds the row to match. Each bound
 * row's user is stored in users so the avatar click can find it. Click listeners open the
 * question, answer, topic and profile screens from the hosting activity.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.net.UserActions;
import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.TopicInformationActivity;
import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.image.ImageHelper;

import java.util.ArrayList;

/**
 * 问答列表适配器
 * 
 */
public class CommunityQuestionAdapter extends BaseAdapter {
	private ArrayList questions = null;
	private ArrayList answers = null;
	/**
	 * Grows as rows are bound: index i holds the user of question row i, and rows not yet bound
	 * are padded with null.
	 */
	private ArrayList users  =new ArrayList();
	ArrayList textEntities = null;
	Activity activity;
	private int selectedPosition = -1;

	public CommunityQuestionAdapter(Activity activity ,ArrayList questions, ArrayList answers,ArrayList textEntities,boolean compact) {
		super();
		this.activity=activity;
		this.questions = questions;
		this.answers = answers;
		this.textEntities = textEntities;
		// The field initializer for compact runs before this body, so the value passed here is the
		// one that stays.
		this.compact = compact;
	}

	public ArrayList getQuestions() {
		return questions;
	}

	public ArrayList getAnswers() {
		return answers;
	}
 public ArrayList getTextEntities (){
	 return textEntities;
 }
	/** Without the banner and category rows when true. */
	private boolean compact = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {

		// Two leading rows (banner and categories) are added unless compact. For example, not
		// compact with 5 questions and 4 answers gives 2 + 4 = 6 rows.
		int count = compact ? 0 : 2;
		if (questions != null && answers != null) {
			count += questions.size() < answers.size() ? questions.size()
					: answers.size();
		}
		
		return count;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getViewTypeCount() {

		// Must cover every value getItemViewType returns: only 0 when compact, otherwise 0, 1 and
		// 2.
		return compact ? 1 : 3;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		int type = getItemViewType(position);

		// The banner row ignores convertView and returns BannerManager's view for the first
		// activity in App's list.
		if (type == 2) {
			return com.ralvovan.notify.BannerManager.getInstance(
					(BaseActivity) App.getInstance().getActivities()
							.get(0)).getView();

		}

		if (convertView == null ) {
			switch (type) {
			
			case 0:
				view = LayoutInflater.from(activity)
				.inflate(R.layout.question_items_new, null);
				holder = new ViewHolder();
				holder.title = (TextView) view
						.findViewById(R.id.question_title);
				holder.content = (TextView) view
						.findViewById(R.id.anwser_content);
				holder.userName = (TextView) view
						.findViewById(R.id.answer_user_name);
				holder.agreeNumber = (TextView) view
						.findViewById(R.id.anwser_agree_number);
				holder.avatar = (ImageView) view.findViewById(R.id.head);
				holder.answerView = view.findViewById(R.id.answer_view);
				holder.tagText = (TextView) view.findViewById(R.id.tag_text_view);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(holder);
				break;
			case 1:
				view = LayoutInflater.from(activity)
						.inflate(R.layout.layout_community_5items, null);
				TextView itemOnTv = (TextView) view.findViewById(R.id.view_item_1);
				TextView itemTwoTv = (TextView) view.findViewById(R.id.view_item_2);
				TextView itemThreeTv = (TextView) view.findViewById(R.id.view_item_3);
				TextView itemFourTv = (TextView) view.findViewById(R.id.view_item_4);
				TextView itemFiveTv = (TextView) view.findViewById(R.id.view_item_5);
				
				// Each listener captures the label text at inflation time, and recycled category
				// rows are not rebound, so the layout's label is the topic name that gets opened.
				itemOnTv.setOnClickListener(new CategoryClickListener(itemOnTv.getText().toString()));
				itemTwoTv.setOnClickListener(new CategoryClickListener(itemTwoTv.getText().toString()));
				itemThreeTv.setOnClickListener(new CategoryClickListener(itemThreeTv.getText().toString()));
				itemFourTv.setOnClickListener(new CategoryClickListener(itemFourTv.getText().toString()));
				itemFiveTv.setOnClickListener(new CategoryClickListener(itemFiveTv.getText().toString()));
						
				break;
			}
		
		} else {
			view = convertView;
			switch (type) {
			case 0:
			// Only question rows carry a ViewHolder tag; a recycled category row is returned
			// unchanged.
			holder = (ViewHolder) view.getTag();
				break;
			}
		}

		
		switch (type) {
		case 0:
			// Skips the two leading rows; for example, position 3 reads index 1 of each list.
			int pos= compact ? position : position - 2;
			Question question = (Question) questions.get(pos);
			Answer answer = (Answer) answers.get(pos);

			// The avatar comes from the answer's author when the answer is non-empty and has a
			// user, and from the question's author otherwise.
			UserInfo user = !answer.isEmpty() && answer.getUser() != null ? answer
					.getUser() : question.getUser();
			String uri = user == null ? null : user.getHeadUrl();

			holder.title.setText(question.getTitle());
			holder.content.setText(answer.getContent());
			holder.agreeNumber.setText(answer.getAgreeCount());

			String username = "";
			// A row binds before the rows above it when the list opens further down.
			while (users.size() < pos) {
				users.add(null);
			}
			if (answer.isEmpty()) {
				username = (question.getUser() == null ? "" : question.getUser().getName()) + "   提出了问题";
				
				holder.answerView.setVisibility(View.GONE);
				
				// Replace rather than insert so users keeps one entry per index.
				if(users.size()>pos)
				{ 
					users.remove(pos);
				}
		
				// For example, with users empty and pos 3, users is padded to three nulls, then
				// this add puts the asker at index 3, giving size 4.
				users.add(pos, question.getUser());
				
				holder.time.setText(question.getTime());
				
			} else {
				username = (answer.getUser() == null ? "" : answer.getUser().getName()) + "   回答了该问题";
				
				holder.answerView.setVisibility(View.VISIBLE);
				
				if(users.size()>pos)
				{ 
					users.remove(pos);
				}
				
				users.add(pos, answer.getUser());
				
				holder.time.setText(answer.getTime());
			}
			holder.userName.setText(username);
			
			ImageHelper.getInstance().displayUserHead(uri,holder.avatar);
			// Uses the user just stored for pos, which can differ from the avatar's source. A
			// non-empty answer without a user shows the asker's picture, but the click receives
			// null and does nothing.
			holder.avatar.setOnClickListener(new UserClickListener((UserInfo) users.get(pos)));
			holder.title.setOnClickListener(new QuestionClickListener(question));
			holder.content.setOnClickListener(new AnswerClickListener(answer,question));
			// Passes the index, not the entry, so the topic is read from textEntities when the tag
			// is clicked.
			holder.tagText.setOnClickListener(new TopicClickListener(this, pos));

			// The tag shows only when this row's entry exists and has a non-empty key and text,
			// the id and name the topic click reads. textEntities must hold at least pos + 1
			// entries.
			if(textEntities.get(pos)!=null&&!TextUtils.isEmpty(((TextEntity)textEntities.get(pos)).getKey())&&!TextUtils.isEmpty(((TextEntity)textEntities.get(pos)).getText()))
			{
				 holder.tagText.setText(((TextEntity)textEntities.get(pos)).getText());
				 holder.tagText.setVisibility(View.VISIBLE);
			}else
			{
				holder.tagText.setVisibility(View.GONE);
			}
			break;
		}

		return view;
	}

	
	
	/**
	 * Opens, through UserActions, the profile of the user bound to the clicked avatar.
	 */
	class UserClickListener implements  View.OnClickListener {

		UserInfo user = null;
		UserClickListener(UserInfo user)
		{
			this.user = user;
		}
		@Override
		public void onClick(View v) {
			// a row without its user has no profile to open
			if (user == null) {
				return;
			}
			UserActions userActions = new UserActions(activity,user);
			userActions.openProfile();	
		}

		
	}
	/** The view holder. */
	class ViewHolder {

		public TextView title, content,userName,agreeNumber;
		public ImageView avatar = null;
		public View answerView = null;
		public TextView tagText = null; // 话题
		public TextView time = null;//时间
	}

	/**
	 * Opens the details of one question. Request code 14 lets the hosting activity tell this
	 * result apart from others when the result comes back.
	 */
	class QuestionClickListener implements  View.OnClickListener {

		Question question = null;
		QuestionClickListener(Question question)
		{
			this.question = question;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,QuestionDetailActivity.class);
			intent.putExtra("question_entity", question);
			activity.startActivityForResult(intent, 14);
		}

		
	}
	/**
	 * Sends an analytics event for each of the five known category labels, then opens the topic
	 * screen for any label, known or not.
	 */
	class CategoryClickListener implements View.OnClickListener{
		String topicName = null;
		CategoryClickListener(String name)
		{
			this.topicName = name;
		}
		
		@Override
		public void onClick(View v) {
				if("出国考试".equals(topicName))
				{
					com.umeng.analytics.MobclickAgent.onEvent(activity, "click_exam");
				
				}else if("留学申请".equals(topicName))
				{
					com.umeng.analytics.MobclickAgent.onEvent(activity, "click_application ");
				}else if("专业解析".equals(topicName))
				{
					com.umeng.analytics.MobclickAgent.onEvent(activity, "click_major \u00a0");
				}else if("申请总结".equals(topicName))
				{
					com.umeng.analytics.MobclickAgent.onEvent(activity, "click_summary");
				}else if("名企实习".equals(topicName))
				{
					com.umeng.analytics.MobclickAgent.onEvent(activity, "click_intern ");
				}
				TopicInformationActivity.open(topicName);
		}
		
	}
	
	
	/**
	 * Opens the answer details with the answer, its question and the answer's author.
	 */
	class AnswerClickListener implements View.OnClickListener {

		Answer answer = null;
		Question question = null;

		AnswerClickListener(Answer answer,Question question) {
			this.answer = answer;
			this.question = question;
		}

		@Override
		public void onClick(View v) {
			UserInfo user = answer.getUser();
			AnswerDetailActivity.start(question,answer, user, activity);

		}

	}
	

	public int getSelectedPosition() {
		return selectedPosition;
	}
	/**
	 * When not compact, position 0 is the banner (2), position 1 the categories (1), and every
	 * later position a question row (0).
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if(compact)return 0;
		switch(position)
		{
		case 0:
			type = 2;
			break;
		case 1:
			type = 1;
			break;
		}
		return type;
	}
}
