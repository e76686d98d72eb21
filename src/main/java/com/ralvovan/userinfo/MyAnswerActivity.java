/*
 * Shows the current user's answers in a pull-to-refresh list, loaded page by page from the
 * user_answer endpoint. page and orderType are the shared state behind every request. The time and
 * order_by_zan buttons and pull-to-refresh reset page to 1, load-more works out the next page from
 * the adapter's size, and loadAnswers sends both values. handleAnswerResponse turns a reply into
 * parallel answer and question lists: page 1 replaces the adapter, and later pages merge into it.
 * Tapping a row opens the answer detail, and an edited answer that comes back replaces that row in
 * place.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.MyAnswerAdapter;
import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAnswerActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    PullToRefreshLayout refreshLayout = null;

    private ListView listView = null;

    private MyAnswerAdapter adapter = null;

    /**
     * A 1-based page number sent with every request.
     */
    private int page = 1;

    /**
     * "new" asks for time order. sortByZan sets it to null, which leaves the type parameter out
     * entirely.
     */
    private String orderType = "new";

    private TextView orderByTimeView;

    private TextView orderByZanView;

    /**
     * The row last tapped, so an edited answer can be put back at the same index. It is -1 until
     * the first tap.
     */
    private int selectedPosition = -1;

    private ArrayList answers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        bindViews();
        setListeners();
        initHandler();
        // Shows loading before the first request, so it stays up until a reply arrives.
        showLoading();
        loadAnswers();
    }

    private void setListeners() {
        orderByTimeView.setOnClickListener(this);
        orderByZanView.setOnClickListener(this);
        this.findViewById(R.id.view_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void bindViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        orderByTimeView = (TextView) findViewById(R.id.order_by_time);
        orderByZanView = (TextView) findViewById(R.id.order_by_zan);
    }

    @SuppressWarnings ("incomplete-switch")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_by_time:
                sortByTime();
                break;
            case R.id.order_by_zan:
                sortByZan();
                break;
            case R.id.view_back:
                finish();
                break;
        }

    }

    @SuppressLint ("HandlerLeak")
    private void initHandler() {
        handler = new MyAnswerHandler(this);
    }

    void handleAnswerResponse(Object obj) {
        answers = JsonUtils.toList(obj);
        ArrayList data = new ArrayList();
        ArrayList questions = new ArrayList();
        if (answers != null) {
            // Each item carries a question_info map and an answer_info map. The string arrays give
            // the key names the parsers are handed.
            for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) answers) {
                Question question = QuestionParser.parseQuestion(
                        JsonUtils.toMap(JsonUtils.getValue(item, "question_info")),
                        new String[] {
                                "question_content", "focus_count", "question_id", "title", "null",
                                "agree_count"
                        });
                questions.add(question);
                Answer answer = AnswerParser.parseAnswer(
                        JsonUtils.toMap(JsonUtils.getValue(item, "answer_info")),
                        new String[] {
                                "answer_content", "answer_id", "agree_count", "question_id", "null",
                                "add_time"
                        });
                // add_time is set from the outer item after parsing.
                answer.setAddTime(JsonUtils.getString(item, "add_time"));

                // questions and data grow in step, so index i in one list matches index i in the
                // other. onItemClick relies on this.
                data.add(answer);
            }
        }
        // Page 1 builds a new adapter. An empty first page hides the list and shows the no_data
        // view instead.
        if (page == 1) {
            if (data != null && data.size() > 0) {
                adapter = new MyAnswerAdapter(data, questions);
                listView.setAdapter(adapter);
                refreshLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }

        } else {
            // Emptiness is judged from the raw reply, so a later page with no items shows the
            // no_more toast.
            ArrayList list = JsonUtils.toList(obj);
            if (list != null && list.size() != 0) {

                Answer.merge(adapter.getAnswers(), data);
                Question.merge(adapter.getQuestions(), questions);
                adapter.notifyDataSetChanged();
            } else {
                this.showToast(R.string.no_more);
            }
        }
        // Stops the refresh or load-more indicator in every branch.
        refreshLayout.finishRefresh(0);
    }

    private void loadAnswers() {
        ApiRequest request = new ApiRequest(handler);
        request.setRequestCode(219);
        request.setApiName("user_answer");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));

        if (!TextUtils.isEmpty(orderType)) {
            params.put("type", orderType);
        }
        RequestClient.postAsync(getApplicationContext(), "https://api.service.example/people/api/user_answer/",
                params, request);
    }

    private void sortByZan() {
        showLoading();
        orderByZanView.setBackgroundResource(R.drawable.bg_btn_choose);
        orderByTimeView.setBackgroundResource(R.drawable.bg_btn_choosebar);
        // A switch of order starts again at page 1.
        this.page = 1;
        // With orderType null, loadAnswers sends no type, so the server applies its own order.
        this.orderType = null;
        loadAnswers();
    }

    private void sortByTime() {
        showLoading();
        orderByTimeView.setBackgroundResource(R.drawable.bg_btn_choose);
        orderByZanView.setBackgroundResource(R.drawable.bg_btn_choosebar);
        this.page = 1;
        this.orderType = "new";
        loadAnswers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.selectedPosition = position;

        // The same position indexes both adapter lists, because they were filled in step.
        Question question = (Question) adapter.getQuestions().get(position);
        Answer answer = (Answer) adapter.getAnswers().get(position);
        AnswerDetailActivity.start(question, answer, UserSession.getUserInfo(), this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        page = 1;
        loadAnswers();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // pages hold 10 answers; a partly filled last page means one more is skipped
        if (adapter != null) {
            // For example, 20 answers gives page 20/10+1 = 3, and 23 answers gives 23/10+2 = 4.
            // With no adapter yet, page keeps its current value.
            if (adapter.getAnswers().size() % 10 == 0) {
                page = adapter.getAnswers().size() / 10 + 1;
            } else {
                page = adapter.getAnswers().size() / 10 + 2;
            }
        }

        loadAnswers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 13:
                // Request code 13 carries the edited answer under answer_entity, and it replaces
                // the row at selectedPosition.
                if (data != null && data.getExtras() != null) {
                    Answer answer = (Answer) data.getExtras().getParcelable(
                            "answer_entity");
                    if (answer != null) {
                        adapter.getAnswers().remove(selectedPosition);
                        adapter.getAnswers().add(selectedPosition, answer);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
