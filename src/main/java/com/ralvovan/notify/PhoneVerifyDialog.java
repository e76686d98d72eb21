/*
 * Runs a two-step phone binding dialog whose state is shared with its listener and handler classes
 * through package-private fields. The user enters a phone number, PhoneConfirmListener validates
 * it and calls sendCode, and PhoneVerifyHandler switches to the code step when the request
 * succeeds under code 204. Confirming again hands the phone and code to OnVerifiedListener.
 */
package com.ralvovan.notify;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

public class PhoneVerifyDialog {
	private Handler handler = null;
	BaseActivity activity = null;
	AlertDialog dialog = null;
	EditText inputField = null;
	private TextView finishButton = null;
	private HashMap responseData = null;
	private TextView titleView = null;
    /**
     * Is 1 while collecting the phone number and 2 after switchToCodeStep while collecting the
     * code; PhoneConfirmListener branches on it.
     */
    int step = 1;
    String phone = null;
    String code = null;
    OnVerifiedListener listener = null;
	
	public PhoneVerifyDialog(BaseActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Each call builds a new handler and a new dialog; step and phone are not reset.
	 */
	public void show(){
		initHandler();
		buildDialog();
	}
	
	@SuppressLint("HandlerLeak") 
	private void initHandler(){
		this.handler = new PhoneVerifyHandler(this);
	}
	
	/**
	 * The loading indicator shown here is hidden by the handler for each code it handles. The
	 * response map is reused and cleared, and the request posts this.phone, so phone must be set
	 * first.
	 */
	final void sendCode(){
	    this.activity.showLoading();
	    if(this.responseData == null){
	    	this.responseData = new HashMap();
	    }
	    this.responseData.clear();
	    ApiRequest request = new ApiRequest(handler, this.responseData);
	    request.setRequestCode(204);
	    HashMap params = new HashMap();
	    params.put("user_phone", this.phone);
	    params.put("pollcode_type", "bind");
		RequestClient.postAsync(this.activity.getApplicationContext(),
				"http://api.app.example/account/api/send_sms/", params, request);
	}
	
	@SuppressLint("InflateParams")
	private void buildDialog(){
		View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_custom_style, null);
        inputField = (EditText) dialogLayout.findViewById(R.id.alertdialog_edittext);
        ImageView cancelIcon = (ImageView)dialogLayout.findViewById(R.id.alertdialog_cancel);
        TextView cancelButton = (TextView)dialogLayout.findViewById(R.id.btn_cancel);
        this.finishButton = (TextView)dialogLayout.findViewById(R.id.btn_finish);
        this.titleView = (TextView)dialogLayout.findViewById(R.id.alertdialog_title);

        inputField.setOnFocusChangeListener(new InputFocusListener(this));
        inputField.setOnFocusChangeListener(new InputFocusChangeListener(this));
        cancelIcon.setOnClickListener(new PhoneClearListener(this));
        cancelButton.setOnClickListener(new PhoneCancelListener(this));
        finishButton.setOnClickListener(new PhoneConfirmListener(this));

        dialog = new AlertDialog.Builder(this.activity).create();

        // The custom layout is set on the window after show, replacing the alert's own content.
        dialog.show();
        dialog.getWindow().setContentView(dialogLayout);

        // lets the soft keyboard appear for the input field
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
       
        // The dialog takes 77.8% of screen width and 29% of screen height, truncated to ints; on a
        // 1080 by 1920 screen that is 840 by 556 pixels.
        int width=(int) (this.activity.getResources().getDisplayMetrics().widthPixels*0.778); 
        int height=(int) (this.activity.getResources().getDisplayMetrics().heightPixels*0.29); 
        dialog.getWindow().setLayout(width, height);
	}
	
	/**
	 * Called from the handler once the code request succeeds; clearing the field lets it be reused
	 * for the code.
	 */
	final void switchToCodeStep(){
		this.step = 2;
		this.finishButton.setText("完成");
		this.inputField.setText("");
		this.titleView.setText("输入验证码");
	}
	
	public void setListener(OnVerifiedListener listener){
		this.listener = listener;
	}

	public interface OnVerifiedListener{
		public void onVerified(String phone, String code);
	}
}
