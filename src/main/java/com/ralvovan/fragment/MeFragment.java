/*
 * Shows the signed-in user's name, avatar, signature and plan summary, and sends taps on the
 * header and menu rows to other screens. onViewCreated builds the handler, looks up the views
 * under rootView and makes this fragment the click listener for each row. Each onResume then
 * reloads userInfo from the session, posts an asynchronous profile request, shows or hides the
 * question row and redraws the header. When no one is logged in, the header shows a placeholder
 * name with no signature or plan, and every bound row except settings and koubei stops at
 * checkLogin().
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.KeHuBaoActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.session.UserSession;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.notify.InterestTagDialog;
import com.ralvovan.setting.SettingActivity;
import com.ralvovan.userinfo.MyAnswerActivity;
import com.ralvovan.userinfo.MyFollowActivity;
import com.ralvovan.userinfo.MyRequestActivity;
import com.ralvovan.userinfo.NewsFensiDetailsActivity;

import java.util.HashMap;

/**
 * Profile tab: user header, plan summary and menu entries, refreshed through onResume().
 */
public class MeFragment extends BaseFragment {

	private View rootView = null;

	private TextView nameView = null;
	private TextView signatureView = null;

	TextView planView = null;
	private ImageView headView = null;

	/**
	 * Raw map handed to each ApiRequest; it is created lazily in requestProfile and stays null
	 * until the first logged-in onResume.
	 */
	HashMap responseData = null;

	/**
	 * Copy of the session user taken in onResume, null when logged out; updateUserView,
	 * requestProfile and openUserInfo all read it.
	 */
	UserInfo userInfo = null;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept because findViews and bindListeners look up views through it, not
		// through the view passed to onViewCreated(View, Bundle).
		rootView = inflater.inflate(R.layout.fragment_radio_btn_4, null);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The handler must exist before onResume() runs, because onResume() does nothing while the handler is
		// null.
		initHandler();
		findViews();
		bindListeners();

	}

	private void findViews() {
		nameView = (TextView) rootView.findViewById(R.id.text_view_name);
		signatureView = (TextView) rootView
				.findViewById(R.id.text_view_signature);
		headView = (ImageView) rootView.findViewById(R.id.image_view_user_head);
		planView = (TextView) rootView.findViewById(R.id.text_view_my_plan);

	}

	/**
	 * The fragment itself handles every click, so onClick dispatches by view id; a new row needs
	 * both a line here and a case there.
	 */
	private void bindListeners() {
		rootView.findViewById(R.id.layout_toptitle).setOnClickListener(this);

		rootView.findViewById(R.id.menu_my_answer).setOnClickListener(this);
		rootView.findViewById(R.id.menu_my_question).setOnClickListener(this);
		rootView.findViewById(R.id.menu_my_follow).setOnClickListener(this);
		rootView.findViewById(R.id.menu_setting).setOnClickListener(this);
		rootView.findViewById(R.id.menu_koubei).setOnClickListener(this);
		rootView.findViewById(R.id.menu_my_plan).setOnClickListener(this);

	}

	/**
	 * The full header needs both a login and a non-null userInfo; otherwise the logged-out branch
	 * runs and passes a null URL to displayUserHead for the avatar.
	 */
	final void updateUserView() {

		if (UserSession.isLoggedIn() && userInfo != null) {

			nameView.setText(userInfo.getName());

			ImageHelper.getInstance().displayUserHead(userInfo.getHeadUrl(),
					headView);

			// The plan line comes from the interest tags, not from userInfo.
			planView.setText(InterestTagDialog.getTagSummary());

			// An empty or null signature hides the line instead of leaving a blank row.
			if (TextUtils.isEmpty(userInfo.getSignature())) {

				signatureView.setVisibility(View.GONE);

			} else {
				signatureView.setText(userInfo.getSignature());
				signatureView.setVisibility(View.VISIBLE);
			}

		} else {

			nameView.setText(R.string.no_login);

			signatureView.setVisibility(View.GONE);
			ImageHelper.getInstance().displayUserHead(null,
					headView);

			planView.setText(null);

		}

	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {

		handler = new MeFragmentHandler(this);
	}

	private void requestProfile() {

		// This reads userInfo.getUid(), so userInfo must be set first; onResume() does this.
		if (UserSession.isLoggedIn()) {

			if (responseData == null) {

				responseData = new HashMap();

			} else {

				// Unlike ToolsFragment, the shared params map is cleared before each profile
				// request.
				responseData.clear();
			}

			// The post returns at once and the reply comes back later through handler, so the
			// header that onResume draws next still uses the session copy of userInfo.
			ApiRequest request = new ApiRequest(handler,
					responseData);

			request.setRequestCode(240);

			HashMap params = new HashMap();
			params.put("uid", userInfo.getUid());

			RequestClient.postAsync(getActivity()
					.getApplicationContext(), "https://api.studyabroad.example/account/api/get_profile/",
					params, request);

		}
	}

	@Override
	public void onClick(View v) {

		// Ids not listed here fall through to default and do nothing.
		switch (v.getId()) {

		case R.id.fans:

			openFans();

			break;

		case R.id.layout_toptitle:

			openUserInfo();

			break;

		case R.id.menu_my_follow:

			openMyFollow();

			break;

		case R.id.menu_koubei:

			openKeHuBao();

			break;

		case R.id.menu_my_question:

			openMyRequest();

			break;

		case R.id.menu_my_answer:

			openMyAnswer();

			break;

		case R.id.menu_my_plan:

			openPlan();

			break;

		case R.id.menu_setting:

			openSetting();

			break;

		default:
			break;
		}
	}

	/**
	 * Opens without a login check, as openSetting does.
	 */
	private void openKeHuBao() {

		Intent intent = new Intent(getActivity(), KeHuBaoActivity.class);
		startActivity(intent);

	}

	/**
	 * The listener is attached after show() and is given this fragment.
	 */
	private void openPlan() {

		if (checkLogin()) {

			InterestTagDialog dialog = new InterestTagDialog(
					(BaseActivity) getActivity());

			dialog.show();
			dialog.setListener(new PlanTextCallback(this));
		}
	}

	private void updateQuestionVisibility() {

		if (rootView != null
				&& rootView.findViewById(R.id.menu_my_question) != null) {

			// The && short-circuits, so isCounselor() is only read for a logged-in user;
			// counselors get the question row and its divider hidden, and everyone else,
			// logged-out users included, sees both.
			if (UserSession.isLoggedIn()
					&& UserSession.getUserInfo().isCounselor()) {

				rootView.findViewById(R.id.menu_my_question).setVisibility(
						View.GONE);
				rootView.findViewById(R.id.my_question_devider).setVisibility(
						View.GONE);

			} else {
				rootView.findViewById(R.id.menu_my_question).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.my_question_devider).setVisibility(
						View.VISIBLE);
			}
		}
	}

	private void openUserInfo() {

		// The event is logged before the login check, so taps by logged-out users are counted too.
		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_myinformation");

		if (checkLogin()) {

			UserActions.openProfileFromContext(getActivity(), userInfo);

		}

	}

	private void openMyRequest() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_myquestion");

		if (checkLogin()) {

			Intent intent = new Intent(getActivity(), MyRequestActivity.class);

			startActivity(intent);

		}

	}

	private void openMyAnswer() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_myanswer");

		if (checkLogin()) {

			Intent intent = new Intent(getActivity(), MyAnswerActivity.class);

			startActivity(intent);
		}

	}

	private void openSetting() {

		Intent intent = new Intent(getActivity(), SettingActivity.class);

		startActivity(intent);
	}

	private void openMyFollow() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_myattention");

		if (checkLogin()) {

			Intent intent = new Intent(getActivity(), MyFollowActivity.class);

			startActivity(intent);
		}

	}

	private void openFans() {

		if (checkLogin()) {

			Intent intent = new Intent(getActivity(), NewsFensiDetailsActivity.class);

			startActivity(intent);
		}

	}

	/**
	 * userInfo is set first because requestProfile and updateUserView both read it. While handler
	 * is null, none of this runs and only super.onResume() is called.
	 */
	@Override
	public void onResume() {

		if (handler != null) {

			if (UserSession.isLoggedIn()) {

				userInfo = UserSession.getUserInfo();

			} else {

				userInfo = null;
			}

			requestProfile();
			updateQuestionVisibility();
			updateUserView();
		}

		super.onResume();

	}

}
