/*
 * Hosts the notice screen by placing one list fragment inside a frame container through a fragment
 * transaction, and closes itself when the back view is tapped. The fragment array and the current
 * fragment reference are the state that switchFragment reads and updates.
 */
package com.ralvovan.userinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.fragment.MyNewsFragment;

/**
 * 
 * 消息页面
 * 
 */
public class MyNewsActivity extends BaseActivity {
	private FrameLayout frameContainer;
	
	private BaseFragment currentFragment = null;
	private BaseFragment[] fragments = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records an analytics event before the activity is set up, so the event fires each time
		// onCreate runs.
		com.umeng.analytics.MobclickAgent.onEvent(this, "click_notice");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news);
		findViews();
		initListeners();
		frameContainer.removeAllViews();
		fragments = new BaseFragment[] { new MyNewsFragment() };
		if (currentFragment == null) {
			switchFragment(fragments[0]);
		}
	}

	private void initListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
	}

	private void findViews() {
		frameContainer = (FrameLayout) findViewById(R.id.news_frame_container);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换碎片
	 */
	private void switchFragment(BaseFragment fragment) {
		if (fragment == null) {
			fragment = fragments[0];
		}
		// Skips the transaction when the requested fragment is already current; on the first call
		// currentFragment is null, so the fragment is added and then shown.
		if (!fragment.equals(currentFragment)) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!fragment.isAdded()) {
				transaction.add(R.id.news_frame_container, fragment);
			} else {
				transaction.hide(currentFragment);
			}
			currentFragment = fragment;
			transaction.show(currentFragment);
			currentFragment.onShow();
			transaction.commitAllowingStateLoss();
		}
	}

}
