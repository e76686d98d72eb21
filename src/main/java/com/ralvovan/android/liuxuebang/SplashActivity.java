/*
 * Decides at start between the guide pages and the splash screen by comparing the stored
 * last_version with the running version name. A changed or first version saves the new name and
 * shows four guide layouts in a ViewPager; otherwise it checks for updates, shows the splash
 * layout and runs SplashDelayTask. enterMain stores a false first-launch flag, opens MainAcitity
 * and closes this screen, and onDestroy releases the update manager.
 */
package com.ralvovan.android.liuxuebang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.ralvovan.adapter.ViewPagerAdapter;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.UpdateManager;
import com.ralvovan.notify.InterestTagDialog;
import com.ralvovan.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页，新版本首次运行时显示引导页
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Guide layouts in the order they are paged; the last one holds the start control.
	 */
	public static int[] layoutIds = new int[] { R.layout.start_view_item1,
			R.layout.start_view_item2, R.layout.start_view_item3,
			R.layout.start_view_item4 };
	boolean firstLaunch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/**
		 * 首先判断当前版本， 判断该版本是否是第一次运行
		 */
		firstLaunch = UserSession.isFirstLaunch();
		String lastVersion = UserSession.getString("last_version");
		String version = JsonUtils.getVersionName();
		if (version.equals(lastVersion)) // 本次版本号跟上次一致
			firstLaunch = false;
		else {
			firstLaunch = true;
			// The version is saved as soon as the guide is chosen, so the guide shows once per
			// version even if the user leaves it early.
			UserSession.putString("last_version", version);
		} // 保存当前版本号
		
		if (firstLaunch) {
			showGuidePages();
		} else {
			showSplash(); // 显示启动页
		}
	}

	private void showGuidePages() {
		setContentView(R.layout.start_view);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		List views = new ArrayList();
		for (int id : layoutIds) {
			View view = View.inflate(getApplicationContext(), id, null);
			views.add(view);
			// Only the last guide page gets the listener, on both its start button and the page
			// itself.
			if (id == layoutIds[layoutIds.length - 1]) { // 添加最后一页的事件
				SplashClickListener listener = new SplashClickListener(
						this);
				view.findViewById(R.id.start).setOnClickListener(listener);
				view.setOnClickListener(listener);
			}
		}
		pager.setAdapter(new ViewPagerAdapter(views));
	}

	private void showSplash() {
		checkForUpdate();
		setContentView(R.layout.activity_splash);
		new SplashDelayTask(this).execute();
	}

	private void checkForUpdate() {
		UpdateManager.getInstance(this).checkUpdate();
	}

	/**
	 * 展示兴趣
	 */
	final void showInterestDialog() {
		InterestTagDialog dialog = new InterestTagDialog(this);
		dialog.show();
		dialog.setCancelDefault();
		dialog.setListener(new SplashTagDialogListener(this));
	}

	final void enterMain() {
		firstLaunch = false;
		// Saves the false flag in the session before the main screen opens; finish removes this
		// screen from the back stack.
		UserSession.setFirstLaunch(firstLaunch);
		startActivity(new Intent(this, MainAcitity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the update manager used by checkForUpdate; this runs on the guide path too,
		// where no update check was made.
		UpdateManager.getInstance(this).release();
		super.onDestroy();
	}

}
