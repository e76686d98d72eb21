/*
 * Renders one Notice as a feed item and opens detail screens when its parts are tapped. setData
 * stores the notice and updateView picks a layout by the notice type: question with answer,
 * question only, or a follow line with a user name. Each show method rebuilds the children from
 * dynamic_item_view before filling them, so the view holds no leftovers from an earlier notice.
 * Clicks on the question, answer and name go through onClick, and the context must be an Activity
 * because every opener casts it.
 */
package com.ralvovan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Notice;
import com.ralvovan.dal.Question;
import com.ralvovan.net.UserActions;

public class DynamicView extends LinearLayout implements View.OnClickListener{

	private TextView tipTextView = null;
	private TextView answerTextView = null;
	private TextView agreeNumberTextView = null;
	private TextView questionTextView = null;
	private TextView nameTextView = null;
	private TextView followTipTextView = null;
    /** 动态类型 */
	protected int type = -1;
	/**
	 * The notice being shown; null hides the whole view.
	 */
	private Notice item = null;

	public DynamicView(final Context context) {
		super (context);
	}

	public DynamicView(final Context context, final AttributeSet attrs) {
		super (context, attrs);
	}

	private void updateView() {
		// With no notice, GONE removes the item from its parent's layout.
		if (this.item == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);

		// Types 1, 3, 4 and 8 show question and answer, 2, 5 and 7 question only, 6 the follow
		// line. Any other type leaves the view visible with whatever children it already had, or
		// none before the first rebuild.
		switch (this.item.getType()) {
			case 1: {
				showQuestionAndAnswerAlt();
				break;
			}
			case 2: {
				showQuestionOnly();
				break;
			}
			case 3: {
				showQuestionAndAnswer();
				break;
			}
			case 4: {
				showAnswerCardAlt();
				break;
			}
			case 5: {
				showQuestionOnlyAlt();
				break;
			}
			case 6:{
				showFollowView();
				break;
			}
			case 7:{
				showQuestionOnlyAlt();
				break;
			}
			case 8:{
				showAnswerCardAlt();
				break;
			}
		}
	}

	private void initViews() {
		// Removing the old children first keeps a second inflate from stacking a new copy under
		// the old one.
		this.removeAllViews();
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.dynamic_item_view, this);
		this.tipTextView = (TextView)this.findViewById(R.id.tip_text_view);
		this.questionTextView = (TextView)this.findViewById(R.id.question_text_view);
		this.answerTextView = (TextView)this.findViewById(R.id.answer_text_view);
		this.agreeNumberTextView = (TextView)this.findViewById(R.id.anwser_agree_number_text_view);
		this.nameTextView = (TextView)this.findViewById(R.id.name_text_view);
		this.followTipTextView = (TextView)this.findViewById(R.id.follow_tip_text_view);
		
		// Listeners must be bound again after each inflate because the text views are new objects.
		bindClickListeners();
	}

	/**
	 * Only these three texts are clickable; onClick tells them apart by id.
	 */
	private void bindClickListeners() {
		this.questionTextView.setOnClickListener(this);
		this.answerTextView.setOnClickListener(this);
		this.nameTextView.setOnClickListener(this);
	}
	
	private void showFollowView(){
		initViews();
		this.tipTextView.setVisibility(View.GONE);
		this.tipTextView.setText("");

		this.questionTextView.setVisibility(View.GONE);
		this.questionTextView.setText("");

		this.findViewById(R.id.answer_linear_layout).setVisibility(View.GONE);
		this.answerTextView.setText("");
		this.agreeNumberTextView.setText("");
		
		// The follow block shows only when the notice has a user; its message goes in
		// followTipTextView and the user's name in nameTextView, which opens the profile when
		// tapped.
		if(this.item.getUser()!=null){
			this.findViewById(R.id.follow_linear_layout).setVisibility(View.VISIBLE);
			this.followTipTextView.setText(this.item.getMessage());
			this.nameTextView.setText(this.item.getUser().getName());
		}else{
			this.findViewById(R.id.follow_linear_layout).setVisibility(View.GONE);
			this.nameTextView.setText("");
		}
	}
	private void showQuestionOnlyAlt() {

		showQuestionOnly();
	}
	private void showAnswerCardAlt() {

		showQuestionAndAnswer();
	}
	private void showQuestionAndAnswer() {
		initViews();
		this.tipTextView.setVisibility(View.VISIBLE);
		this.tipTextView.setText(this.item.getMessage());

		// Without a question the title view is hidden and emptied rather than left with inflated
		// text.
		if (this.item.getQuestion() != null) {
			this.questionTextView.setVisibility(View.VISIBLE);
			this.questionTextView.setText(this.item
					.getQuestion().getTitle());
		} else {
			this.questionTextView.setVisibility(View.GONE);
			this.questionTextView.setText("");
		}

		// The answer block shows its content and agree count only when the notice has an answer;
		// otherwise both texts are hidden and cleared.
		if (this.item.getAnswer() != null) {
			this.findViewById(R.id.answer_linear_layout).setVisibility(View.VISIBLE);
			this.answerTextView.setVisibility(View.VISIBLE);
			this.agreeNumberTextView.setVisibility(View.VISIBLE);
			this.answerTextView.setText(this.item.getAnswer().getContent());
			this.agreeNumberTextView.setText(this.item.getAnswer().getAgreeCount());
		} else {
			this.answerTextView.setVisibility(View.GONE);
			this.agreeNumberTextView.setVisibility(View.GONE);
			this.answerTextView.setText("");
			this.agreeNumberTextView.setText("");
		}
		// The follow block is always hidden for this layout.
		this.findViewById(R.id.follow_linear_layout).setVisibility(View.GONE);
		this.nameTextView.setText("");
	}

	private void showQuestionOnly() {
		initViews();
		this.tipTextView.setVisibility(View.VISIBLE);
		this.tipTextView.setText(this.item.getMessage());

		if (this.item.getQuestion() != null) {
			this.questionTextView.setVisibility(View.VISIBLE);
			this.questionTextView.setText(this.item
					.getQuestion().getTitle());
		} else {
			this.questionTextView.setVisibility(View.GONE);
			this.questionTextView.setText("");
		}

		// The answer block and its texts are hidden and emptied even if the notice has an answer.
		this.answerTextView.setVisibility(View.GONE);
		findViewById(R.id.answer_linear_layout).setVisibility(View.GONE);
		this.agreeNumberTextView.setVisibility(View.GONE);
		this.answerTextView.setText("");
		this.agreeNumberTextView.setText("");
		
		this.findViewById(R.id.follow_linear_layout).setVisibility(View.GONE);
		this.nameTextView.setText("");
	}

	private void showQuestionAndAnswerAlt() {
		showQuestionAndAnswer();
	}

	@Override
	public void onClick(final View view) {
		// Dispatches on the id of the tapped view; any other id does nothing.
		switch (view.getId()) {
			case R.id.question_text_view: {
				openQuestionDetail();
				break;
			}
			case R.id.answer_text_view: {
				openAnswerDetail();
				break;
			}
			case R.id.name_text_view: {
				openUserProfile();
				break;
			}
		}
	}

	private void openUserProfile() {
		// The notice's user and the hosting Activity are handed to UserActions, which opens the
		// profile.
		new UserActions((Activity)this.getContext(),this.item.getUser()).openProfile();
	}

	private void openAnswerDetail() {
	    
		final Question question = this.item.getQuestion();
		final Answer answer = this.item.getAnswer();

		// Starts the answer screen with the notice's question, its answer and the answer's author,
		// reading the author from the answer.
		AnswerDetailActivity.start(question,answer,answer.getUser(),(Activity)this
			.getContext());
		
	}

	private void openQuestionDetail() {
		// The question goes in the "question_entity" extra; putExtra compiles only for a
		// Serializable or Parcelable Question.
		final Intent intent = new Intent(getContext(),
			QuestionDetailActivity.class);
		// Request code 14 identifies this launch when the result comes back to the host Activity's
		// onActivityResult.
		intent.putExtra("question_entity", this.item.getQuestion());
		((Activity)getContext()).startActivityForResult(intent, 14);
	}

	/**
	 * Every call rebuilds the view, even for the same notice.
	 */
	public void setData(final Notice entity) {
		this.item = entity;
		updateView();
	}

    public void setType(final int noticeType) {
        // Changes the stored notice's type without redrawing; it needs a notice from setData, and
        // the new layout appears only on the next setData.
        this.item.setType(noticeType);
    }

}
