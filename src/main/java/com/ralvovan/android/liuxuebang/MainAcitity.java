package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.igexin.sdk.PushManager;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.fragment.CommunityQuestionListFragment;
import com.ralvovan.fragment.FirstPageFragment;
import com.ralvovan.fragment.ToolsFragment;
import com.ralvovan.fragment.MeFragment;
import com.ralvovan.init.AppInitializer;
import com.ralvovan.notify.MessageCountManager;
import com.ralvovan.userinfo.MyNewsActivity;
import com.ralvovan.util.Logger;

import java.util.Timer;

/**
 * Main screen with four tabs whose fragments are created once and then hidden or shown, never
 * replaced, so each tab keeps its state.
 */
public class MainAcitity extends BaseActivity {
    private BaseFragment currentFragment = null;
    private BaseFragment[] fragments = null;
    boolean exitPending = false;

    private Timer exitTimer = new Timer();
    private int selectedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are made anew in initLayout, so none is restored from the saved state.
        super.onCreate(null);

        // Restores the tab chosen before the activity was recreated; -1 means none was saved, and
        // initLayout then falls back to the first tab.
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getInt("id", -1);
        }

        initLayout();
        new AppInitializer().init();
        Logger.info(tag, PushManager.getInstance().getClientid(this));

        IntentFilter intentFilter = new IntentFilter("com.ralvovan.UPDATE_MSG_COUNT");
        registerReceiver(messageReceiver, intentFilter);
    }

    private void initLayout() {
        setContentView(R.layout.activity_main);
        // 绑定按钮点击事件
        bindClickListeners();
        initHandler();
        // 初始化 fragment 并切换到选中的标签
        fragments = new BaseFragment[]{new FirstPageFragment(), new ToolsFragment(), new CommunityQuestionListFragment(),
                new MeFragment()};
        // performClick needs a real view id, so the default must be set before it; the click goes
        // through handleClick and so also sends the tab's analytics event.
        if (selectedId == -1)
            selectedId = R.id.radio_btn_1;
        findViewById(selectedId).performClick();
    }

    private void bindClickListeners() {
        findViewById(R.id.radio_btn_1).setOnClickListener(this);
        findViewById(R.id.radio_btn_2).setOnClickListener(this);
        findViewById(R.id.radio_btn_3).setOnClickListener(this);
        findViewById(R.id.radio_btn_4).setOnClickListener(this);
        findViewById(R.id.btn_message).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    /**
     * A null target falls back to the first tab. Reselecting the current tab does nothing, so
     * onShow is not repeated.
     */
    private void switchFragment(BaseFragment targetFragment) {
        if (targetFragment == null) {
            targetFragment = fragments[0];
        }
        if (!targetFragment.equals(currentFragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // First visit to a tab adds its fragment; later visits only show it. currentFragment
            // is null on the very first add, so it is hidden only when present.
            if (!targetFragment.isAdded()) {
                if (currentFragment != null && currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                }
                ft.add(R.id.fragment_container, targetFragment).commit();
            } else {
                // Reaching this branch means the target was added earlier, which only happens
                // after a switch, so currentFragment is not null here.
                ft.hide(currentFragment).show(targetFragment).commit();
            }
            currentFragment = targetFragment;
            currentFragment.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        handleClick(v.getId());
    }

    /**
     * Only the four tab buttons update selectedId; the message and search buttons open other
     * screens and leave the saved tab unchanged.
     */
    public void handleClick(int id) {
        switch (id) {
            case R.id.radio_btn_1:
                selectedId = id;
                MobclickAgent.onEvent(this, "click_home");
                switchFragment(fragments[0]);
                break;
            case R.id.radio_btn_2:
                selectedId = id;
                MobclickAgent.onEvent(this, "click_find");
                switchFragment(fragments[1]);
                break;
            case R.id.radio_btn_3:
                selectedId = id;
                MobclickAgent.onEvent(this, "click_QA");
                switchFragment(fragments[2]);
                break;
            case R.id.radio_btn_4:
                selectedId = id;
                MobclickAgent.onEvent(this, "click_me");
                switchFragment(fragments[3]);
                break;

            case R.id.btn_message:
                this.openMessages();
                break;
            case R.id.btn_search:
                this.openSearch();
                break;
            default:
                break;
        }
    }

    private void openMessages() {
        if (checkLogin()) {
            Intent intent = new Intent(this, MyNewsActivity.class);
            startActivity(intent);
        }
    }

    private void openSearch() {
        MobclickAgent.onEvent(this, "click_home_search");
        Intent intent = new Intent(this, HomeSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Two back presses within 2000 ms exit: the first sets exitPending and shows a toast, and
     * MainResetTask is scheduled to run after that delay.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 监控/拦截back键的按键动作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 监听返回键点击事件
            if (exitPending == false) {
                exitPending = true;
                Toast.makeText(getBaseContext(), "再按一次返回键退出应用", Toast.LENGTH_SHORT)
                        .show();
                MainResetTask timeTask = new MainResetTask(this);
                exitTimer.schedule(timeTask, 2000);
            } else {
                finish();
            }
        }
        // Returning false leaves the key event unconsumed; the exit logic above runs regardless.
        return false;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new MainHandler(this);
    }

    @Override
    protected void onResume() {
        // Fragments hidden by the activity get no resume of their own, so the visible one is told
        // to refresh here.
        refreshMessageCount();
        if (currentFragment != null) {
            currentFragment.onShow();
        }

        // 根据 activity_type 跳转
        if (this.getIntent() != null && this.getIntent().getExtras() != null
                && this.getIntent().getExtras().containsKey("activity_type")) {
            this.handleIntent(this.getIntent());
            // The key is removed from the intent itself so the same intent does not
            // redirect again on the next resume.
            this.getIntent().removeExtra("activity_type");
        }

        // Requests fresh unread counts; refreshMessageCount is expected to run when
        // MainUpdateReceiver gets the update broadcast.
        MessageCountManager.getInstance().requestCounts();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("id", selectedId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; messageReceiver is created once per activity
        // instance, so the same object is unregistered.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver messageReceiver = new MainUpdateReceiver(this);

    /**
     * Badge rule: 0 or less hides it, 1 to 9 single-digit background, 10 to 99 two-digit
     * background, above 99 shows "99+", e.g. 150 becomes "99+".
     */
    final void refreshMessageCount() {
        TextView msgCount = (TextView) findViewById(R.id.tv_msg_count);
        if (MessageCountManager.getInstance().getTotalCount() > 0) {
            msgCount.setVisibility(View.VISIBLE);
            if (MessageCountManager.getInstance().getTotalCount() > 9) {
                if (MessageCountManager.getInstance().getTotalCount() > 99) {
                    msgCount.setText("99+");
                    msgCount.setBackgroundResource(R.drawable.bg_msg_count_99);
                } else {
                    msgCount.setText(String.valueOf(MessageCountManager
                            .getInstance().getTotalCount()));
                    msgCount.setBackgroundResource(R.drawable.bg_msg_count_double);
                }
            } else {
                msgCount.setText(String.valueOf(MessageCountManager
                        .getInstance().getTotalCount()));
                msgCount.setBackgroundResource(R.drawable.bg_msg_count_single);
            }
        } else {
            msgCount.setVisibility(View.GONE);
        }
    }
}
