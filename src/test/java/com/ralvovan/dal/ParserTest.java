/*
 * Checks the dal parsers on maps and lists that JsonUtils builds from JSON in the server's shape,
 * and the helpers that add later pages to a shown list. The parsers are called with the key arrays
 * the screens pass, since a key's position in the array decides which field it fills. Missing keys
 * leave fields null or false rather than failing. Runs under Robolectric with a plain Application,
 * so the app's own application class is not created.
 */
package com.ralvovan.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The parsers as the screens call them, on replies in the server's shape, and the merge of later pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserTest {

	/** The key list of QuestionDetailActivity's answer list. */
	private static final String[] DETAIL_KEYS = { "answer_content", "answer_id", "agree_count", "question_id",
			"agree_status", "add_time" };

	@Test
	public void answerKeysAndMissingKeys() {
		// The first row is complete; the second holds only agree_status "0", to show how absent
		// keys are read.
		ArrayList list = JsonUtils.toList("[{\"answer_content\":\"先考托福\",\"answer_id\":\"7\",\"agree_count\":3,"
				+ "\"question_id\":\"2\",\"agree_status\":\"1\",\"add_time\":\"0\"},{\"agree_status\":\"0\"}]");
		Answer answer = AnswerParser.parseAnswer((HashMap) list.get(0), DETAIL_KEYS);
		assertEquals("先考托福", answer.getContent());
		assertEquals("7", answer.getAnswerId());
		// The numeric agree_count 3 comes back as the string "3".
		assertEquals("3", answer.getAgreeCount());
		assertTrue(answer.isAgreed());
		assertFalse(answer.isEmpty());

		Answer bare = AnswerParser.parseAnswer((HashMap) list.get(1), DETAIL_KEYS);
		// Absent keys leave fields null; with no content the answer counts as empty and has no
		// user.
		assertNull(bare.getContent());
		assertNull(bare.getAgreeCount());
		assertFalse(bare.isAgreed());
		assertTrue(bare.isEmpty());
		assertNull(bare.getUser());

		// Other screens pass "null" in the agree slot: the answer then never reads as agreed.
		String[] listKeys = DETAIL_KEYS.clone();
		listKeys[4] = "null";
		assertFalse(AnswerParser.parseAnswer((HashMap) list.get(0), listKeys).isAgreed());
	}

	@Test
	public void defaultAnswerKeysReadTheNestedUser() {
		HashMap map = JsonUtils.toMap("{\"answer_content\":\"可以\",\"answer_id\":\"9\",\"agree_status\":\"1\","
				+ "\"user_info\":{\"uid\":\"5\",\"user_name\":\"王老师\",\"user_type\":\"2\"}}");
		// The one-argument form uses the default keys, which also read the nested user_info;
		// user_type "2" marks a counselor.
		Answer answer = AnswerParser.parseAnswer(map);
		assertEquals("可以", answer.getContent());
		assertTrue(answer.isAgreed());
		assertEquals("5", answer.getUser().getUid());
		assertEquals("王老师", answer.getUser().getName());
		assertTrue(answer.getUser().isCounselor());

		// NoticeParser hands in the maps of absent keys.
		assertTrue(AnswerParser.parseAnswer(null).isEmpty());
	}

	@Test
	public void userKeysAndMissingKeys() {
		HashMap student = JsonUtils.toMap("{\"uid\":\"3\",\"user_name\":\"小明\",\"avatar_file\":\"http://h/a.jpg\","
				+ "\"sex\":\"2\",\"user_type\":\"1\",\"follow_status\":\"1\",\"region\":\"广东 广州\",\"mobile\":\"\","
				+ "\"agree_count\":\"4\",\"fans_count\":\"6\",\"views_count\":\"8\"}");
		HashMap education = JsonUtils.toMap("{\"education_id\":\"11\",\"school_name\":\"中山大学\",\"departments\":\"数学\"}");
		// The second map fills the education fields; school_name and departments are joined with a
		// space.
		UserInfo user = UserInfoParser.parseUserInfo(student, education);
		assertEquals("3", user.getUid());
		assertEquals("小明", user.getName());
		assertEquals("http://h/a.jpg", user.getHeadUrl());
		assertEquals("2", user.getSex());
		assertTrue(user.isStudent());
		assertTrue(user.isFollowed());
		assertEquals("广东 广州", user.getAddress());
		// An empty mobile means the user still needs to bind a phone.
		assertTrue(user.needsPhoneBinding());
		assertEquals("4", user.getLikeCount());
		assertEquals("6", user.getFollowCount());
		assertEquals("8", user.getVisitCount());
		assertEquals("11", user.getEducationId());
		assertEquals("中山大学 数学", user.getEducation());

		// A counselor's address is address_province and address_city joined with a space; a
		// non-empty mobile means no binding is needed.
		HashMap counselor = JsonUtils.toMap("{\"uid\":\"5\",\"user_type\":\"2\",\"address_province\":\"北京\","
				+ "\"address_city\":\"海淀\",\"service_years\":\"6\",\"offer_count\":\"120\",\"mobile\":\"13800000000\"}");
		UserInfo advisor = UserInfoParser.parseUserInfo(counselor);
		assertTrue(advisor.isCounselor());
		assertEquals("北京 海淀", advisor.getAddress());
		assertEquals("6", advisor.getWorkYear());
		assertEquals("120", advisor.getHelpStudentNum());
		assertFalse(advisor.needsPhoneBinding());
		assertFalse(advisor.isFollowed());
		// Absent user_name, follow_status and education leave name null, followed false and
		// education null.
		assertNull(advisor.getName());
		assertNull(advisor.getEducation());

		// An absent user_info shows as "匿名用户" in the notices.
		assertNull(UserInfoParser.parseUserInfo(null));
		// parseUserList gives one user for each element of the list.
		assertEquals(2, UserInfoParser.parseUserList(JsonUtils.toList("[{\"uid\":\"1\"},{\"uid\":\"2\"}]")).size());
	}

	@Test
	public void questionKeysAndCountdown() {
		HashMap map = JsonUtils.toMap("{\"question_content\":\"如何选校\",\"question_id\":\"2\",\"follow_status\":\"1\","
				+ "\"answer_count\":\"0\",\"surplus_time\":\"3725\",\"spacingtime\":\"3小时前\"}");
		Question question = QuestionParser.parseQuestion(map);
		assertEquals("如何选校", question.getTitle());
		assertEquals("2", question.getQuestionId());
		assertTrue(question.isFollowed());
		assertEquals("3小时前", question.getTime());
		// 3725 seconds is 3600 + 120 + 5: one hour, two minutes, five seconds, each part
		// zero-padded to two digits.
		assertEquals(3725, question.getRemainingSeconds());
		assertEquals("01", question.getLeftHour());
		assertEquals("02", question.getLeftMinute());
		assertEquals("05", question.getLeftSecond());

		Question bare = QuestionParser.parseQuestion(new HashMap());
		assertNull(bare.getTitle());
		assertFalse(bare.isFollowed());
		// An empty map gives a zero countdown and no title.
		assertEquals(0, bare.getRemainingSeconds());

		ArrayList topics = TextEntity.fromList(JsonUtils.toList("[{\"topic_id\":\"4\",\"topic_title\":\"美国\"}]"),
				new String[] { "topic_id", "topic_title" });
		assertEquals("4", ((TextEntity) topics.get(0)).getKey());
		assertEquals("美国", ((TextEntity) topics.get(0)).getText());

		TopicInfo topic = TopicInfo.fromMap(JsonUtils.toMap("{\"topic_id\":\"4\",\"topic_title\":\"美国\",\"focus_status\":\"1\"}"),
				new String[] { "topic_id", "topic_title", "question_count", "topic_pic", "setFollowCount" });
		assertEquals("4", topic.getTopicId());
		assertEquals("美国", topic.getName());
		// The followed flag comes from focus_status, a key the array does not name.
		assertTrue(topic.isFollowed());
	}

	@Test
	public void laterPagesMergeIntoTheList() {
		// A row without an answer keeps a null so questions and answers stay aligned.
		ArrayList questions = new ArrayList(Arrays.asList(new Question()));
		// merge appends the later page: [null] plus [null, second] gives [null, null, second].
		ArrayList answers = new ArrayList(Arrays.asList((Object) null));
		Answer second = new Answer();
		Question.merge(questions, new ArrayList(Arrays.asList(new Question(), new Question())));
		Answer.merge(answers, new ArrayList(Arrays.asList(null, second)));
		assertEquals(3, questions.size());
		assertEquals(3, answers.size());
		assertNull(answers.get(1));
		assertEquals(second, answers.get(2));

		// Chat pages come newest first: an older page goes in front of what is shown.
		ArrayList<ChatInfo> shown = ChatInfo.parseList(JsonUtils.toList("[{\"type\":\"sender\",\"message\":\"c\"}]"),
				new String[] { "type", "message" });
		// mergePage puts the older page in front: [c] plus [a, b] gives [a, b, c]; appendAll then
		// adds d at the end.
		ChatInfo.mergePage(shown, ChatInfo.parseList(JsonUtils.toList(
				"[{\"type\":\"sender\",\"message\":\"a\"},{\"type\":\"recipient\",\"message\":\"b\"}]"),
				new String[] { "type", "message" }));
		ChatInfo own = new ChatInfo();
		own.setMessage("d");
		ChatInfo.appendAll(shown, new ArrayList(Arrays.asList(own)));
		assertEquals("a", shown.get(0).getMessage());
		assertEquals("recipient", shown.get(1).getType());
		assertEquals("c", shown.get(2).getMessage());
		assertEquals("d", shown.get(3).getMessage());

		ArrayList fans = UserInfoParser.parseUserList(JsonUtils.toList("[{\"uid\":\"1\"}]"));
		// UserInfo.addAll appends the later page after the users already in the list.
		UserInfo.addAll(fans, UserInfoParser.parseUserList(JsonUtils.toList("[{\"uid\":\"2\"}]")));
		assertEquals("2", ((UserInfo) fans.get(1)).getUid());
	}
}
