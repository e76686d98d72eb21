/*
 * Base screen for the app's activities, holding the behaviour they share. Each instance locks to
 * portrait, registers itself with App and registers a receiver for two push actions, and undoes
 * both registrations and dismisses its dialogs on destroy. It provides loading, toast and message
 * dialogs, a login check, keyboard hiding on finish, and province and city lists read from an
 * asset XML file. handleIntent acts on the two push actions only when this activity is the top
 * entry in App's list: it either opens the target screen or hands the data to the top screen.
 */
package com.ralvovan.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralvovan.session.UserSession;
import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;
import com.ralvovan.dal.City;
import com.ralvovan.dal.ProvinceModel;
import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.Logger;
import com.ralvovan.util.ProvinceXmlHandler;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.push.notification.NotificationFactory;
import com.ralvovan.push.notification.PushNotification;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	
	/**
	 * Holds the subclass's simple name, since getClass returns the runtime type; it is used as the
	 * log tag.
	 */
	protected String tag = this.getClass().getSimpleName();
	protected Dialog loadingDialog = null;
	protected Dialog messageDialog = null;
	public Handler handler = null;
	protected String[] provinceNames;
	public String defaultProvince;
	public String defaultCity;
	protected static Handler sharedHandler = null;

	private EditText currentEditText = null;

	/**
	 * A receiver is created for each instance and registered in onCreate, and onDestroy
	 * unregisters it, so the two calls must stay paired.
	 */
	private BroadcastReceiver pushReceiver = new PushBroadcastReceiver(this);

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Adding here and removing in onDestroy keeps App's list ordered from oldest to newest,
		// and getTopActivity relies on that order.
		App.getInstance().addActivity(this);
		
		IntentFilter pushFilter = new IntentFilter("com.ralvovan.START_ACTIVITY");
		pushFilter.addAction("com.ralvovan.RECEIVE_NEWS_PUSH");
		registerReceiver(pushReceiver, pushFilter);
	}
	
	public void hideKeyboard(EditText edt) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (imm.isActive()) {
			// There is nothing to hide for a null field or for one not attached to a window.
			if (edt != null && edt.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
			}
		}
	}
	
	public void setCurrentEditText(EditText et) {
		currentEditText = et;
	}
	
	@Override
	public void finish() {
		// Hides the keyboard for the field last passed to setCurrentEditText before the window
		// goes away.
		hideKeyboard(currentEditText);
		super.finish();
	}
	
	public boolean checkLogin() {
		// On false the login screen has already been started, so callers only need to stop.
		if (!UserSession.isLoggedIn()) {
			gotoLogin();
			return false;
		}
		return true;
	}
	
	public void gotoLogin() {
		startActivity(new Intent(this, UserLoginActivity.class));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		if (this.loadingDialog != null) {
			if (this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
			this.loadingDialog = null;
		}

		if (this.messageDialog != null) {
			if (this.messageDialog.isShowing()) {
				this.messageDialog.dismiss();
			}
			this.messageDialog = null;
		}
		if (handler != null) {
			handler.removeCallbacks(null);
		}
		App.getInstance().removeActivity(this);
		
		unregisterReceiver(pushReceiver);

		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release: onKeyDown swallows the press, and the screen finishes
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the press, so the default back handling doesn't also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void showLoading() {
		if (this.loadingDialog == null) {
			this.loadingDialog = JsonUtils.createLoadingDialog(this);
		}
		// The dialog is dismissed first so one that is already showing isn't shown twice, and the
		// null check covers a factory that returns null.
		this.hideLoading();
		if (this.loadingDialog != null) {
			if (!this.loadingDialog.isShowing()) {
				this.loadingDialog.show();
			}
		}
	}

	public void hideLoading() {
		if ((this.loadingDialog != null) && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	public void showToast(int messageId) {
		// Uses the application context, so the toast isn't tied to this activity's lifetime.
		Toast.makeText(App.getInstance(), messageId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String message) {
		Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	public void showConfirmDialog(String title, String confirmMessage) {
		// Only one message dialog is kept: the one showing is closed before the field is replaced.
		dismissMessageDialog();
		this.messageDialog = DialogUtils.createConfirmDialog(this, title, confirmMessage);
		this.messageDialog.show();
	}

	public void showMessageDialog(String message) {
		dismissMessageDialog();
		this.messageDialog = DialogUtils.createMessageDialog(this, message);
		this.messageDialog.show();
	}

	public void dismissMessageDialog() {
		if (this.messageDialog != null && this.messageDialog.isShowing()) {
			this.messageDialog.dismiss();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onDataLoaded() {
	}

	protected Map cityMap = new HashMap();
	
	protected void loadProvinceData()
	{
		 AssetManager assets = getAssets();
		try {
			InputStream stream = assets.open("province_data.xml");
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();  
			SAXParser parser = saxParserFactory.newSAXParser();  
			ProvinceXmlHandler provinceXmlHandler = new ProvinceXmlHandler();  
			parser.parse(stream, provinceXmlHandler);
			stream.close();
			
			List<ProvinceModel> provinces = provinceXmlHandler.getProvinceList();
			// The defaults are the first province and its first city, and they stay unchanged when
			// the list or its cities are empty.
			if (provinces != null && !provinces.isEmpty()) {
				defaultProvince = provinces.get(0).getName();
				List<City> cities = provinces.get(0).getCityList();
				if (cities != null && !cities.isEmpty()) {
					defaultCity = cities.get(0).getName();
				}
			}
			
			// provinceNames keeps the order of the file, and cityMap maps each province name to
			// its city names; a repeated province name overwrites the earlier entry.
			provinceNames = new String[provinces.size()];
			for(int i=0, l=provinces.size(); i<l; i++){
				provinceNames[i] = provinces.get(i).getName();
				List<City> cities = provinces.get(i).getCityList();
				
				String cityNames[] = new String[cities.size()];
				for (int j = 0; j < cities.size(); j++) {
					cityNames[j] = cities.get(j).getName();
				}
				cityMap.put(provinces.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {		
	        e.printStackTrace();  
		}
	}

	protected void onRestoreState(Bundle savedInstanceState) {
		
	}
	
	private void handlePushBundle(Bundle bundle) {
		if (bundle != null) {
			PushNotification push = NotificationFactory.createNotification(bundle.getInt("activity_type"));
			if (push != null) {
				// Compares by simple class name: if the top screen already is the target, the push
				// data goes to its handleIntent instead of starting a second copy.
				Class<?> activityClass = App.getInstance().getTopActivity().getClass();
				if (!activityClass.getSimpleName().equals(push.getTargetActivity().getSimpleName())) {
					Intent intent = new Intent(this, push.getTargetActivity());
					Set<String> pushKeys = bundle.keySet();
					if (pushKeys != null) {
						for (String pushKey : pushKeys) {
							// activity_type only selects the notification kind, so it isn't
							// copied; every other value is read as a string.
							if (!"activity_type".equals(pushKey)) {
								intent.putExtra(pushKey, bundle.getString(pushKey));
							}
						}
					}
					startActivity(intent);
				} else {
					App.getInstance().getTopActivity().handleIntent(new Intent().putExtras(bundle));
				}
			}
		}
	}
	
	protected void handleIntent(Intent intent) {
		if (intent != null) {
			Logger.log(tag, "onReceive", intent.getAction());
			if ("com.ralvovan.START_ACTIVITY".equalsIgnoreCase(intent.getAction())) {
				// equals is object identity unless overridden, so only the topmost activity acts,
				// even though each live instance registers for these actions.
				if (equals(App.getInstance().getTopActivity())) {
					handlePushBundle(intent.getExtras());
				}
			} else if ("com.ralvovan.RECEIVE_NEWS_PUSH".equalsIgnoreCase(intent.getAction())) {
				if (equals(App.getInstance().getTopActivity())) {
					CommunityDetailsActivity.start(this, intent.getExtras().getString("title"),
							intent.getExtras().getString("link"));
				} 
			}
		}
	}
	
	public void onStateChanged(int state) {
		
	}
	
	public void onReady() {
		
	}
	
	protected void resetFontScale() {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		// Pins the font scale to 1.0 so the system font size setting doesn't scale this screen's
		// text.
		configuration.fontScale = 1.0f;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
