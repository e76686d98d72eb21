package com.ralvovan.android.liuxuebang;

import static com.ralvovan.TestBackend.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.TestBackend;
import com.ralvovan.adapter.AnswerListAdapter;
import com.ralvovan.adapter.QuestionAnswerAdapter;
import com.ralvovan.adapter.CommunityQuestionAdapter;
import com.ralvovan.counselor.ChooseTeacherActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.fragment.CommunityQuestionListFragment;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;
import com.ralvovan.userinfo.StudentInfoActivity;
import com.ralvovan.view.TagGroup;
import com.ralvovan.view.TagGroupCreate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The community tab and the question-and-answer screens, driven as a user would, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * The one instance TestBackend keeps for the whole run, so its tables grow across tests and
	 * checks read only their newest row.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Called before each test so the proxy properties and the Wi-Fi setting are applied again,
		// though the server itself starts only once.
		server = TestBackend.start();
	}

	/**
	 * Stops the countdowns that the question screens of unanswered questions started: they would go on updating
	 * those screens from their threads during later tests.
	 */
	@After
	public void stopCountdowns() throws InterruptedException {
		// Every live thread of the process is scanned, and only countdown threads are touched.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof QuestionCountdownThread) {
				QuestionDetailActivity detail = ((QuestionCountdownThread) thread).activity;
				// Zero surplus time is set first so the thread has cause to end, because the join
				// below waits with no timeout.
				detail.question.setSurplusTime("0");
				thread.join();
				// After the thread has stopped, messages with what 20 still queued on the screen's
				// handler are dropped so a later test's looper idling does not run them.
				detail.handler.removeMessages(20);
			}
		}
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first requests are sent when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(View view, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and
		// NullPointerException if no such view is under this view.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searching the decor view covers every view in the activity's window.
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void toast(String text) {
		// Waits up to thirty seconds for the latest toast to carry this exact text; a toast with
		// the same text shown earlier also satisfies it at once.
		TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The title of each question row of a list (rows without a question_title are skipped). */
	static String titles(ListView list) {
		// Each title ends in a newline, so for rows "A" and "B" the result is "A\nB\n" and
		// startsWith(content + "\n") matches a whole first title, not only its start.
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no view to reuse, so it reflects the adapter's data and
			// not an earlier binding.
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.question_title) != null) {
				titles.append(text(row, R.id.question_title)).append('\n');
			}
		}
		return titles.toString();
	}

	/** Opens the community tab of the main screen. */
	static CommunityQuestionListFragment communityTab(MainAcitity main) {
		// radio_btn_3 is the community tab; idling the main looper runs the fragment transaction
		// the click queued.
		main.findViewById(R.id.radio_btn_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Read only after the idle, as the fragment is not in the container before its transaction
		// runs.
		return (CommunityQuestionListFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
	}

	/** Publishes a question on the tag screen with the first hot topic; returns the question screen it opens. */
	static QuestionDetailActivity ask(String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTagActivity.class);
		intent.putExtra("question_content", content);
		ChooseTagActivity choose = open(ChooseTagActivity.class, intent);
		TagGroupCreate tags = (TagGroupCreate) choose.findViewById(R.id.tags);
		// More than one child means at least one topic has arrived next to the last child, which
		// opens topic creation.
		TestBackend.idleUntil(() -> tags.getChildCount() > 1);
		// The first child is the first topic the tag screen shows.
		tags.getChildAt(0).performClick();
		choose.findViewById(R.id.text_view_submit).performClick();
		// The tag screen finishes only after the publish request has been answered.
		TestBackend.idleUntil(choose::isFinishing);
		// Opens the question screen the tag screen asked for and waits for its answer list.
		return loaded(open(QuestionDetailActivity.class, started(choose, QuestionDetailActivity.class)));
	}

	static QuestionDetailActivity loaded(QuestionDetailActivity detail) {
		// answers stays null until the question screen's answers have loaded, so it serves as the
		// ready signal.
		TestBackend.idleUntil(() -> detail.answers != null);
		return detail;
	}

	/** Writes an answer from the question screen and comes back to it. */
	static void answer(QuestionDetailActivity detail, String content) {
		// add_answer starts the writing screen, whose title "添加回答" tells the add mode apart from
		// the edit mode "修改回答".
		detail.findViewById(R.id.add_answer).performClick();
		Intent intent = started(detail, ModifyAnswerActivity.class);
		ModifyAnswerActivity write = open(ModifyAnswerActivity.class, intent);
		assertEquals("添加回答", text(write, R.id.text_view_title));
		type(write, R.id.modify_answer_edit_text, content);
		write.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(write::isFinishing);
		// The count is taken before the result is delivered, so the wait below needs a reload that
		// adds an answer; with 0 answers before, it waits for 1.
		int before = detail.answers.size();
		// Results are not passed between activities built separately, so the writer's result code
		// is handed back with the intent that started it.
		shadowOf(detail).receiveResult(intent, shadowOf(write).getResultCode(), null);
		TestBackend.idleUntil(() -> detail.answers.size() > before);
	}

	/** Opens the answer at the row of the question screen's list. */
	static AnswerDetailActivity openAnswer(QuestionDetailActivity detail, int row) {
		ListView list = (ListView) detail.findViewById(R.id.content_view);
		// The row view comes from the adapter, and the same row number serves as position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AnswerDetailActivity answer = open(AnswerDetailActivity.class, started(detail, AnswerDetailActivity.class));
		// The answer screen counts as loaded once the latest dialog shown is no longer showing.
		TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return answer;
	}

	/** Clicks an item of the question screen's "more" menu. */
	static void more(QuestionDetailActivity detail, int item) {
		// The menu items are not in the activity's layout: they are looked up in the content view
		// of the app's latest popup window.
		detail.findViewById(R.id.question_more_operation).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
	}

	@Test
	public void askedQuestionIsInTheCommunityList() {
		// The asker account; later parts sign in as other accounts to answer, vote or invite.
		TestBackend.login("13800000010", "123456");
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		CommunityQuestionListFragment tab = communityTab(main);
		ListView list = (ListView) tab.getView().findViewById(R.id.content_view);
		// The first page holds 12 rows; onLoadMore with no view asks for the next page, which must
		// add rows.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);
		tab.onLoadMore(null);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() > 12);

		tab.getView().findViewById(R.id.btn_quest).performClick();
		UserRequestActivity request = open(UserRequestActivity.class, started(main, UserRequestActivity.class));
		request.findViewById(R.id.btn_request_for_teacher).performClick();
		Intent choose = started(request, ChooseTeacherActivity.class);
		ChooseTeacherActivity teachers = open(ChooseTeacherActivity.class, choose);
		ListView teacherList = (ListView) teachers.findViewById(R.id.search_teacher_view);
		TestBackend.idleUntil(() -> teacherList.getAdapter() != null);
		// A null view is enough for the item click; position 0 picks the first teacher.
		teacherList.performItemClick(null, 0, 0);
		// The teacher list's result is handed to the request screen, which then titles itself with
		// the teacher's name.
		shadowOf(request).receiveResult(choose, Activity.RESULT_OK, shadowOf(teachers).getResultIntent());
		String counselor = shadowOf(teachers).getResultIntent().getStringExtra("uid");
		assertEquals("向" + shadowOf(teachers).getResultIntent().getStringExtra("user_name") + "提问",
				text(request, R.id.text_view_title));
		// The nanoTime suffix makes this content unique, so after the refresh the first row must
		// be this run's question.
		String content = "托福和雅思应该先考哪个？" + System.nanoTime();
		type(request, R.id.input_request_content, content);
		request.findViewById(R.id.text_view_submit).performClick();

		Intent tagIntent = started(request, ChooseTagActivity.class);
		ChooseTagActivity tags = open(ChooseTagActivity.class, tagIntent);
		TagGroupCreate group = (TagGroupCreate) tags.findViewById(R.id.tags);
		TestBackend.idleUntil(() -> group.getChildCount() > 1);
		// Submit stays disabled until a topic is chosen.
		assertFalse(tags.submitView.isEnabled());
		// The last child opens the screen that creates a new topic.
		group.getChildAt(group.getChildCount() - 1).performClick();
		Intent createIntent = started(tags, CreateTopicActivity.class);
		CreateTopicActivity create = open(CreateTopicActivity.class, createIntent);
		ListView suggestions = (ListView) create.findViewById(R.id.search_view);
		// A common word must bring suggestions, so the unique name typed next shows that the list
		// is emptied when nothing matches.
		type(create, R.id.input_topic_edit_text, "托福");
		TestBackend.idleUntil(() -> suggestions.getCount() > 0);
		String topic = "语言考试" + System.nanoTime();
		type(create, R.id.input_topic_edit_text, topic);
		TestBackend.idleUntil(() -> suggestions.getCount() == 0); // nothing found: no earlier row stays
		create.findViewById(R.id.text_view_submit).performClick();
		// Handing back the created topic adds it to the tag group.
		shadowOf(tags).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
		// The child just before the last is expected to hold the created topic; the check on the
		// question screen's first tag confirms it.
		group.getChildAt(group.getChildCount() - 2).performClick();
		tags.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(tags::isFinishing);
		QuestionDetailActivity detail = loaded(
				open(QuestionDetailActivity.class, started(tags, QuestionDetailActivity.class)));
		TagGroup.TagView tagView = (TagGroup.TagView) ((TagGroup) detail.findViewById(R.id.tags)).getChildAt(0);
		assertEquals(topic, tagView.getTag().getText());
		// The newest action row must carry code 106 and, as target, the uid of the teacher chosen
		// above.
		assertEquals("106", lastAction(server).get("associate_action"));
		assertEquals(counselor, lastAction(server).get("target_uid"));
		// The tag screen's OK result makes the request screen finish, as after a real publish.
		shadowOf(request).receiveResult(tagIntent, Activity.RESULT_OK, null);
		assertTrue(request.isFinishing());

		tab.onRefresh(null);
		// Refresh reloads page one, which must start with the question just asked.
		TestBackend.idleUntil(() -> titles(list).startsWith(content + "\n"));
	}

	@Test
	public void aCategoryShowsItsQuestionsAndArticles() {
		// Logged out: category lists load without an account.
		UserSession.clear();
		MainAcitity main = Robolectric.buildActivity(MainAcitity.class).setup().get();
		ListView list = (ListView) communityTab(main).getView().findViewById(R.id.content_view);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() > 2);
		// Row 1 holds category entries; view_item_1 opens the category titled "出国考试".
		list.getAdapter().getView(1, null, list).findViewById(R.id.view_item_1).performClick();
		TopicInformationActivity topic = open(TopicInformationActivity.class, started(main, TopicInformationActivity.class));
		assertEquals("出国考试", text(topic, R.id.text_view_title));
		ListView questions = (ListView) topic.findViewById(R.id.content_view);
		TestBackend.idleUntil(() -> questions.getAdapter() != null);
		// 还没有回答的问题也在列表里，只显示提问的人
		assertTrue(titles(questions).contains("托福首考只有85分，还有三个月，怎么安排复习比较好？"));
		assertFalse(titles(questions).contains("F1签证面签被check了怎么办，大概要等多久？"));

		topic.findViewById(R.id.tv_information).performClick();
		// Switching to the articles tab is applied only when the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		ListView articles = (ListView) topic.findViewById(R.id.comunity_information_view);
		TestBackend.idleUntil(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > 0);
		articles.performItemClick(articles.getAdapter().getView(0, null, articles), 0, 0);
		Intent page = started(topic, CommunityDetailsActivity.class);
		// The article page gets its address as the linkurl extra, which must not be empty.
		assertTrue(page.getStringExtra("linkurl").length() > 0);
		open(CommunityDetailsActivity.class, page);
	}

	@Test
	public void rowsWithoutTheirUserOrBoundOutOfOrderShowAndTheirAvatarOpensNothing() {
		// A bare activity and hand-built lists: the adapters are tested with no server involved.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(screen);
		UserInfo asker = new UserInfo();
		asker.setUserName("小王");
		ArrayList<Object> questions = new ArrayList<Object>();
		ArrayList<Object> answers = new ArrayList<Object>();
		ArrayList<Object> tags = new ArrayList<Object>();
		// The three lists are kept parallel by index: a question, an answer with no id and an
		// empty tag for each row.
		for (int i = 0; i < 3; i++) {
			Question question = new Question();
			question.setContent("问题" + i);
			questions.add(question);
			answers.add(new Answer()); // no answer yet
			tags.add(new TextEntity());
		}
		((Question) questions.get(2)).setUser(asker); // the others came without their asker
		((Answer) answers.get(1)).setAnswerId("9"); // and this answer without its answerer

		CommunityQuestionAdapter community = new CommunityQuestionAdapter(screen, questions, answers, tags, true);
		View last = community.getView(2, null, list); // bound first, as a list opened further down binds
		// The label is the asker's name, three spaces and the verb, so a missing user leaves only
		// the spaces and the verb.
		assertEquals("小王   提出了问题", text(last, R.id.answer_user_name));
		View asked = community.getView(0, null, list);
		assertEquals("   提出了问题", text(asked, R.id.answer_user_name));
		View answered = community.getView(1, null, list);
		// An answer with an id makes the row an answered one, with the answer verb instead of the
		// question verb.
		assertEquals("   回答了该问题", text(answered, R.id.answer_user_name));
		asked.findViewById(R.id.head).performClick();
		answered.findViewById(R.id.head).performClick();
		// Avatars of rows without a user start nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
		last.findViewById(R.id.head).performClick();
		// The row with its asker opens the student profile.
		started(screen, StudentInfoActivity.class);

		QuestionAnswerAdapter topic = new QuestionAnswerAdapter(screen, questions, answers);
		topic.getView(2, null, list);
		// The second adapter gets the same out-of-order binding and the same click on a row with
		// no user.
		topic.getView(0, null, list).findViewById(R.id.head).performClick();
		ArrayList<Object> gap = new ArrayList<Object>();
		// A null item stands for a row whose data is missing.
		gap.add(null);
		new AnswerListAdapter(screen, gap).getView(0, null, list).findViewById(R.id.logo).performClick();
		// Covers both the question-answer adapter's avatar and the answer list's logo.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void answerFollowAndVote() throws InterruptedException {
		TestBackend.login("13800000011", "123456");
		QuestionDetailActivity asked = ask("申请美国研究生需要公证成绩单吗？" + System.nanoTime());
		String questionId = asked.questionId;
		// An unanswered question shows its countdown.
		assertEquals(View.VISIBLE, asked.findViewById(R.id.time_left).getVisibility());
		// 24 hours to answer, shown as 24 until the countdown's first tick
		assertTrue(text(asked, R.id.left_time_hour).matches("2[34]"));
		// Asked with content only, the question has no description, so that view is hidden.
		assertEquals(View.GONE, asked.findViewById(R.id.question_content_detail).getVisibility()); // no description
		asked.onRefresh(asked.refreshLayout); // pulled down: still one countdown
		// settle waits until no request thread is left, so the refresh's reply has run before
		// threads are counted.
		TestBackend.settle();
		// Refreshing must not start a second countdown for the same screen.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof QuestionCountdownThread && ((QuestionCountdownThread) t).activity == asked).count());
		// A controller is kept so this second screen can be taken through pause, stop and destroy.
		ActivityController<QuestionDetailActivity> again = Robolectric.buildActivity(QuestionDetailActivity.class,
				asked.getIntent()).setup();
		loaded(again.get());
		// The countdown that belongs to the second screen, picked out by its activity field.
		Thread countdown = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof QuestionCountdownThread && ((QuestionCountdownThread) t).activity == again.get())
				.findFirst().get();
		again.pause().stop().destroy(); // left: its countdown ends with it
		// Waits at most five seconds; the thread must have ended by then.
		countdown.join(5000);
		assertFalse(countdown.isAlive());

		// A different account follows and answers, since the asker's own answer is not what is
		// tested.
		TestBackend.login("13800000013", "123456");
		QuestionDetailActivity detail = loaded(open(QuestionDetailActivity.class, asked.getIntent()));
		detail.findViewById(R.id.follow_question).performClick();
		toast("关注成功");
		// After following, the button offers to unfollow.
		assertEquals("取消关注", text(detail, R.id.text_view_follow));
		answer(detail, "一般需要学校盖章的中英文成绩单，部分学校要求公证件。");
		assertEquals("共1个回答", text(detail, R.id.text_view_title));
		// Once answered, the countdown is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.time_left).getVisibility());
		// Answering records an action with code 208.
		assertEquals("208", lastAction(server).get("associate_action"));

		TestBackend.login("13800000011", "123456");
		AnswerDetailActivity answer = openAnswer(loaded(open(QuestionDetailActivity.class, asked.getIntent())), 0);
		assertEquals("一般需要学校盖章的中英文成绩单，部分学校要求公证件。", text(answer, R.id.content));
		// The asker did not write this answer, so the edit button is hidden.
		assertEquals(View.GONE, answer.findViewById(R.id.modify).getVisibility());
		// A second click takes the vote back, so the count goes 0, 1, 0.
		answer.findViewById(R.id.agree_answer).performClick();
		toast("点赞成功");
		assertEquals("1", text(answer, R.id.count));
		answer.findViewById(R.id.agree_answer).performClick();
		toast("取消点赞成功");
		assertEquals("0", text(answer, R.id.count));
		answer.findViewById(R.id.share).performClick();
		Intent share = shadowOf(answer).getNextStartedActivity();
		// The share starts a chooser whose wrapped intent, under EXTRA_INTENT, carries a text with
		// this question's path.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains("/a/q" + questionId));
	}

	@Test
	public void askerEditsTheQuestionAndTheAnswererTheAnswer() {
		TestBackend.login("13800000011", "123456");
		QuestionDetailActivity detail = ask("英国硕士的入学时间一般是几月？" + System.nanoTime());
		// Edit is an item of the "more" popup, not a button on the screen.
		more(detail, R.id.modify_question_text_view);
		Intent intent = started(detail, ModifyQuestionActivity.class);
		ModifyQuestionActivity modify = open(ModifyQuestionActivity.class, intent);
		String changed = "英国硕士一般几月入学，有春季入学吗？" + System.nanoTime();
		type(modify, R.id.modify_answer_edit_text, changed);
		modify.findViewById(R.id.text_view_submit).performClick();
		TestBackend.idleUntil(modify::isFinishing);
		// The OK result makes the question screen reload and show the changed text.
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
		TestBackend.idleUntil(() -> changed.equals(text(detail, R.id.question_detail)));

		// Another account answers, so this account is the author when the answer is opened.
		TestBackend.login("13800000010", "123456");
		QuestionDetailActivity other = loaded(open(QuestionDetailActivity.class, detail.getIntent()));
		answer(other, "大部分是九月入学，少数专业有一月入学。");
		AnswerDetailActivity answer = openAnswer(other, 0);
		// Its author sees the edit button.
		answer.findViewById(R.id.modify).performClick();
		Intent edit = started(answer, ModifyAnswerActivity.class);
		ModifyAnswerActivity write = open(ModifyAnswerActivity.class, edit);
		assertEquals("修改回答", text(write, R.id.text_view_title));
		// In edit mode the writing screen opens with the current answer text.
		assertEquals("大部分是九月入学，少数专业有一月入学。", text(write, R.id.modify_answer_edit_text));
		type(write, R.id.modify_answer_edit_text, "大部分是九月入学，商科和教育类有一月入学。");
		write.findViewById(R.id.text_view_submit).performClick();
		toast("修改成功");
		// The OK result makes the answer screen reload its content.
		shadowOf(answer).receiveResult(edit, Activity.RESULT_OK, null);
		TestBackend.idleUntil(() -> text(answer, R.id.content).contains("商科"));
	}

	@Test
	public void inviteAUserToAnswer() {
		TestBackend.login("13800000010", "123456");
		QuestionDetailActivity detail = ask("美国高中转学需要准备什么材料？" + System.nanoTime());
		detail.findViewById(R.id.invite_answer).performClick();
		InviteAnswerActivity invite = open(InviteAnswerActivity.class, started(detail, InviteAnswerActivity.class));
		assertEquals("邀请回答", text(invite, R.id.text_view_title));
		ListView users = (ListView) invite.findViewById(R.id.search_teacher_view);
		// More than one user must be listed before the next page is asked for.
		TestBackend.idleUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() > 1);
		invite.onLoadMore(null); // page 2, then a search: its page 1
		// The second page is appended, so more than ten rows are shown.
		TestBackend.idleUntil(() -> users.getAdapter().getCount() > 10);
		type(invite, R.id.input_search_teacher, "周敏");
		// onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
		invite.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search replaces the list with its own first page, here a single match.
		TestBackend.idleUntil(() -> users.getAdapter().getCount() == 1);
		// Inviting the only match sends the request and closes the screen on success.
		users.performItemClick(null, 0, 0);
		toast("邀请成功");
		assertTrue(invite.isFinishing());
		// The invite is recorded as an action with code 202, the invited uid and this question's
		// id.
		assertEquals("202", lastAction(server).get("associate_action"));
		assertEquals("12", lastAction(server).get("target_uid"));
		assertEquals(detail.questionId, lastAction(server).get("question_id"));
	}

	@Test
	public void searchFindsQuestionsUsersAndTopicsAndKeepsTheHistory() {
		TestBackend.login("13800000013", "123456");
		String word = "搜索" + System.nanoTime();
		// The unique word is placed mid-sentence so the search must match inside the title.
		ask("这个问题用来" + word + "，会被找到吗？");
		// The stored history is cleared so the history checks below depend only on this test's
		// searches.
		UserSession.putString("search_key_word_cache", null);
		HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
		type(search, R.id.input_search, word);
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView questions = (ListView) search.findViewById(R.id.search_question_view);
		TestBackend.idleUntil(() -> questions.getAdapter() != null);
		// Exactly one question contains the unique word.
		assertEquals(1, questions.getAdapter().getCount());
		questions.performItemClick(null, 0, 0);
		QuestionDetailActivity found = loaded(
				open(QuestionDetailActivity.class, started(search, QuestionDetailActivity.class)));
		assertTrue(found.question.getTitle().contains(word));

		type(search, R.id.input_search, "托福");
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView topics = (ListView) search.findViewById(R.id.search_topic_view);
		TestBackend.idleUntil(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 1);
		// search_by_topic switches to the topic results before the click.
		search.findViewById(R.id.search_by_topic).performClick();
		topics.performItemClick(null, 0, 0);
		// The topic screen receives the topic as a parcelable under "text_entity".
		assertEquals("托福", ((TopicInfo) started(search, TopicActivity.class)
				.getParcelableExtra("text_entity")).getName());

		// The two arrays are parallel: the quick word at index i fills the list at index i.
		int[] words = { R.id.hot_topic, R.id.school_rank, R.id.find_counselor };
		int[] lists = { R.id.search_topic_view, R.id.search_question_view, R.id.search_user_view };
		for (int i = 0; i < words.length; i++) { // the quick words find a hot topic, ranked schools, counselors
			HomeSearchActivity quick = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
			quick.findViewById(words[i]).performClick();
			ListView results = (ListView) quick.findViewById(lists[i]);
			TestBackend.idleUntil(() -> results.getAdapter() != null);
			assertTrue(results.getAdapter().getCount() > 0);
		}

		HomeSearchActivity again = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.history_list_view);
		// Newest first: "托福" and then the unique word; the quick-word searches are expected not to
		// be in it.
		assertEquals("托福", history.getAdapter().getItem(0));
		assertEquals(word, history.getAdapter().getItem(1));
		again.findViewById(R.id.clear_history_btn).performClick();
		// Clearing empties the adapter at once, with no reload.
		assertEquals(0, history.getAdapter().getCount());

		UserSearchActivity users = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
		type(users, R.id.input_search, "周敏");
		users.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView people = (ListView) users.findViewById(R.id.search_user_view);
		TestBackend.idleUntil(() -> people.getAdapter() != null);
		assertEquals(1, people.getAdapter().getCount());
		// The user list is shown once it has a result.
		assertEquals(View.VISIBLE, people.getVisibility());
	}

	@Test
	public void aTopicShowsItsQuestionsAndCanBeFollowed() {
		TestBackend.login("13800000010", "123456");
		QuestionDetailActivity detail = ask("托福口语怎么从20提到24？" + System.nanoTime());
		TagGroup tags = (TagGroup) detail.findViewById(R.id.tags);
		// The first tag is the topic the question was asked with and opens its topic screen.
		tags.getChildAt(0).performClick();
		TopicActivity topic = open(TopicActivity.class, started(detail, TopicActivity.class));
		ListView questions = (ListView) topic.findViewById(R.id.content_view);
		TestBackend.idleUntil(() -> questions.getAdapter() != null);
		// The topic's list must start with the question just asked.
		assertTrue(titles(questions).startsWith(detail.question.getTitle() + "\n"));
		// scrolled down and back up: a lower row's avatar opens that row's person, told apart from the row above
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < questions.getAdapter().getCount(); i++) {
			names.add(text(questions.getAdapter().getView(i, null, questions), R.id.answer_user_name));
		}
		// Walks up from the last row while the row above has the same label, e.g. labels [A, B, B]
		// give 1; at least two different labels are needed, as with all labels equal the index
		// reaches 0 and get(-1) throws.
		int lower = names.size() - 1;
		while (names.get(lower - 1).equals(names.get(lower))) {
			lower--;
		}
		// The lower row is bound first and row 0 after it, as scrolling back up would, before the
		// lower row's avatar is clicked.
		View row = questions.getAdapter().getView(lower, null, questions);
		questions.getAdapter().getView(0, null, questions);
		row.findViewById(R.id.head).performClick();
		// The started profile's name followed by a space must begin the lower row's label, so its
		// avatar still points to its own row's person.
		assertTrue(names.get(lower).startsWith(shadowOf(topic).getNextStartedActivity().getStringExtra("name") + " "));
		TextView follow = (TextView) topic.findViewById(R.id.text_view_submit);
		// The follow button reads "关注" once the topic's follow state has loaded.
		TestBackend.idleUntil(() -> "关注".equals(follow.getText().toString()));
		follow.performClick();
		toast("关注成功");
		assertEquals("已关注", follow.getText().toString());
		// A new screen for the same topic must show it as followed, so the follow is kept by the
		// server.
		TextView again = (TextView) open(TopicActivity.class, topic.getIntent()).findViewById(R.id.text_view_submit);
		TestBackend.idleUntil(() -> "已关注".equals(again.getText().toString()));
	}

	@Test
	public void reportAQuestion() {
		TestBackend.login("13800000013", "123456");
		// Question 5 is opened as a list would open it, with only its id.
		QuestionDetailActivity detail = loaded(open(QuestionDetailActivity.class, questionIntent("5")));
		detail.findViewById(R.id.share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text carries the question's page path.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/a/q5.html"));
		more(detail, R.id.report_question_text_view);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定举报该问题?", shadowOf(confirm).getMessage().toString());
		// Reporting needs the confirm dialog's positive button.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("举报成功,我们会尽快处理");
		// The newest reports row must name question 5 and the uid the test expects for this
		// account.
		Map<String, Object> report = server.rows("reports").get(server.rows("reports").size() - 1);
		assertEquals("5", report.get("question_id"));
		assertEquals("13", report.get("uid"));
	}

	@Test
	public void whatTheScreensCheckBeforeSending() {
		// Logged out, so each action below must send the user to the login screen instead.
		UserSession.clear();
		QuestionDetailActivity detail = loaded(open(QuestionDetailActivity.class, questionIntent("1")));
		// Loaded from the id alone, the question shows its description from the server.
		assertEquals("目前高二，GPA 3.7，想申请明年秋季入学。", text(detail, R.id.question_content_detail));
		detail.findViewById(R.id.add_answer).performClick();
		started(detail, UserLoginActivity.class);
		detail.findViewById(R.id.follow_question).performClick();
		started(detail, UserLoginActivity.class);
		AnswerDetailActivity answer = openAnswer(detail, 0);
		answer.findViewById(R.id.agree_answer).performClick();
		started(answer, UserLoginActivity.class);
		UserRequestActivity request = Robolectric.buildActivity(UserRequestActivity.class).setup().get();
		type(request, R.id.input_request_content, "托福多少分够用？");
		request.findViewById(R.id.text_view_submit).performClick();
		started(request, UserLoginActivity.class);

		// This account gets the counselor refusal, with no request sent.
		TestBackend.login("13800000012", "123456");
		request.findViewById(R.id.text_view_submit).performClick();
		assertEquals("顾问不能提问", ShadowToast.getTextOfLatestToast());
		TestBackend.login("13800000010", "123456");
		// Three characters, below the five required, so a dialog is shown instead of the tag
		// screen.
		type(request, R.id.input_request_content, "托福？");
		request.findViewById(R.id.text_view_submit).performClick();
		assertEquals("发布问题内容不少于5个字",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Opened directly with only a question id, as the question screen would open it for a new
		// answer.
		Intent intent = new Intent(detail, ModifyAnswerActivity.class);
		intent.putExtra("question_id", "1");
		ModifyAnswerActivity write = open(ModifyAnswerActivity.class, intent);
		write.findViewById(R.id.text_view_submit).performClick();
		// Submitting with no text shows a toast at once.
		assertEquals("不能提交空答案", ShadowToast.getTextOfLatestToast());
		type(write, R.id.modify_answer_edit_text, "   ");
		write.findViewById(R.id.text_view_submit).performClick();
		// Text of spaces only gets the same message as a dialog, and the screen stays open.
		TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "不能提交空答案".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(write.isFinishing());
	}

	/** What a list hands the question screen: the question with its id. */
	static Intent questionIntent(String questionId) {
		// Only the id is set; the question screen loads the rest from the server.
		Question question = new Question();
		question.setQuestionId(questionId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
		intent.putExtra("question_entity", question);
		return intent;
	}

	private static Map<String, Object> lastAction(BackendServer server) {
		// The newest row of the server's actions table; with no rows, get(-1) throws.
		return server.rows("actions").get(server.rows("actions").size() - 1);
	}
}
