/*
 * Fragment counterpart of BaseActivity, with the same loading dialog, toasts and message dialog,
 * each tied to the host activity, plus empty hooks for subclasses to override. checkLogin
 * delegates to the host, which must be a BaseActivity or the cast fails. onDestroy dismisses and
 * drops both dialogs before the fragment goes.
 */
package com.ralvovan.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;

public class BaseFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected String tag = this.getClass().getSimpleName();
	/**
	 * Typed as ProgressDialog because showLoading calls setMessage on it, so createLoadingDialog
	 * has to return one here.
	 */
	protected ProgressDialog loadingDialog = null;
	protected Dialog messageDialog = null;
	protected Handler handler = null;

	protected boolean checkLogin() {
		return ((BaseActivity) getActivity()).checkLogin();
	}
	
	@Override
	public void onClick(View v) {

	}

	public void showLoading() {
		if (this.loadingDialog == null) {
			this.loadingDialog = JsonUtils.createLoadingDialog(getActivity());
		}
		// Any dialog already showing is dismissed before the message is set and the dialog is
		// shown again.
		this.hideLoading();
		this.loadingDialog.setMessage("loading");
		this.loadingDialog.show();
	}

	public void hideLoading() {
		if ((this.loadingDialog != null) && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	public void showToast(int messageId) {
		Toast.makeText(App.getInstance(), messageId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String message) {
		Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	public void showMessageDialog(String message) {
		// The previous dialog is closed before the field is replaced, leaving at most one on
		// screen.
		if ((this.messageDialog != null) && this.messageDialog.isShowing()) {
			this.messageDialog.dismiss();
		}
		this.messageDialog = DialogUtils.createMessageDialog(getActivity(), message);
		this.messageDialog.show();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDestroy() {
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
		super.onDestroy();
	}

	/**
	 * These are empty hooks that subclasses override to react to errors, load requests or received
	 * data.
	 */
	public void onDataError(Object entity) {
	}

	/** A shown tab refreshes as its onResume does; one not resumed yet gets its own resume. */
	public void onShow() {
		if (isResumed()) {
			onResume();
		}
	}

	public void loadData() {
	}

	public void onDataReceived(Object result) {
	}
}
