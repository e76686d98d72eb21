/*
 * Shows a full-screen dialog of country and project checkboxes and keeps the choices in
 * UserSession as JSON array strings. show builds the view once, collects the checkboxes from the
 * layout and restores earlier choices. On confirm, both groups must have a selection; the choices
 * are then stored, posted to the server if the user is logged in, passed to the listener, and the
 * dialog closes. The static getters let other screens read the stored choices back as raw strings,
 * decoded lists or a short summary.
 */
package com.ralvovan.notify;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralvovan.session.UserSession;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.PayloadDecoder;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestTagDialog implements View.OnClickListener{
	
	BaseActivity activity = null;
	private Dialog dialog = null;
	private View dialogView = null;
	private TagDialogListener listener = null;
	private LinearLayout countryGroup = null;
	@SuppressWarnings("rawtypes")
	private ArrayList typeCheckBoxes = null;
	@SuppressWarnings("rawtypes")
	private ArrayList countryCheckBoxes = null;
	private Handler handler = null;
    /**
     * Response container reused across submissions and cleared before each request.
     */
    private HashMap responseData = null;
	
	@SuppressWarnings("rawtypes")
	public InterestTagDialog(BaseActivity activity){
		this.activity = activity;
		typeCheckBoxes = new ArrayList();
		countryCheckBoxes = new ArrayList();
		initHandler();
	}
	
	/**
	 * Each group is expected to hold rows of LinearLayout, each holding CheckBoxes. Scanning stops
	 * at the first child that is not a row, and within a row at the first child that is not a
	 * CheckBox, so views after such a child are ignored.
	 */
	private void bindCheckBoxes() {
		countryGroup=(LinearLayout) dialogView.findViewById(R.id.group_check_boxes_1);
		LinearLayout typeGroup=(LinearLayout) dialogView.findViewById(R.id.group_check_boxes_2);
		for(int i = 0;i < typeGroup.getChildCount(); i++){
			if(!(typeGroup.getChildAt(i) instanceof LinearLayout)){
				break;
			}
			LinearLayout linearLayout=(LinearLayout)typeGroup.getChildAt(i);
			for(int j = 0;j < linearLayout.getChildCount(); j++){
				if(!(linearLayout.getChildAt(j) instanceof CheckBox)){
					break;
				}
				this.typeCheckBoxes.add((CheckBox)linearLayout.getChildAt(j));
			}
		}
		for(int i = 0;i < countryGroup.getChildCount(); i++){
			if(!(countryGroup.getChildAt(i) instanceof LinearLayout)){
				break;
			}
			LinearLayout linearLayout=(LinearLayout)countryGroup.getChildAt(i);
			for(int j = 0;j < linearLayout.getChildCount(); j++){
				if(!(linearLayout.getChildAt(j) instanceof CheckBox)){
					break;
				}
				this.countryCheckBoxes.add((CheckBox)linearLayout.getChildAt(j));
			}
		}
	}
	
	private void bindButtons(){
		dialogView.findViewById(R.id.confirm).setOnClickListener(this);
		dialogView.findViewById(R.id.cancel).setOnClickListener(this);
	}
	
	public void show(){
		// The view, checkbox lists and restored selections are set up only on the first call, so
		// the lists never gain duplicates and later calls keep the current checked states.
		if(this.dialog == null){
			this.dialogView=View.inflate(activity,R.layout.dialog_choose_insterested_tag, null);
			bindCheckBoxes();
			bindButtons();
			this.dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
			restoreSelections();
		}
		this.dialog.show();
		this.dialog.setContentView(this.dialogView);
	}
	
	@SuppressLint("HandlerLeak") 
	private void initHandler(){
		this.handler = new TagDialogHandler(this);
	}
	
	/**
	 * Must run after show, since dialogView is created there. An Integer is taken as a string
	 * resource id; any other value is cast to String.
	 */
	public void setCancelText(Object text){
		Button button = (Button)dialogView.findViewById(R.id.cancel);
		if(text instanceof Integer){
			button.setText((Integer)text);
		}else{
			button.setText((String)text);
		}
	}
	
	public void setCancelDefault(){
		setCancelText(R.string.btn_no_decision);
	}
	
	public void setListener(TagDialogListener listener){
		this.listener = listener;
	}
	
			/**
			 * Sends the values already saved in the session, so it must run after the save calls;
			 * the reply reaches TagDialogHandler under code 262.
			 */
			private void submitTags(){
				if(this.responseData == null){
					this.responseData = new HashMap();
				}else{
					this.responseData.clear();
				}
				ApiRequest request = new ApiRequest(handler, this.responseData);
				request.setRequestCode(262);
				HashMap params = new HashMap();
				params.put("identity", getTagType());
				params.put("interest_country", getCountry());
				params.put("project",getProject());
				RequestClient.postAsync(this.activity.getApplicationContext(),
						"http://api.app.example/account/api/user_add_tag/", params, request);
			}
	
	private void saveSelectedTags(){
		// The identity tag is always stored as "1", whatever is checked.
		saveTagType("1");
		
		String countryStr = "";
		String countryJson ="";
		// Each checked label is quoted and comma-joined; with A and B checked, the stored value is
		// ["A","B"].
		for(int i = 0; i < this.countryCheckBoxes.size(); i++) {
			if(((CheckBox)this.countryCheckBoxes.get(i)).isChecked()){
				String text = ((CheckBox)this.countryCheckBoxes.get(i)).getText().toString();
				if(TextUtils.isEmpty(countryJson)){
					countryJson = "\"" + text + "\"";
					countryStr += text;
				}else{
					countryJson += "," + "\"" + text + "\"";
					countryStr += "、" + text;
				}
			}
		}
		
		saveTagCountry("[" + countryJson + "]");
		
		
		String projectStr = "";
		String projectJson ="";
		for(int i = 0; i < this.typeCheckBoxes.size(); i++) {
			if(((CheckBox)this.typeCheckBoxes.get(i)).isChecked()){
				String text = ((CheckBox)this.typeCheckBoxes.get(i)).getText().toString();
				if(TextUtils.isEmpty(projectJson)){
					projectJson = "\"" + text + "\"";
					projectStr += "等/" + text;
				}else{
					projectJson += "," + "\"" + text + "\"";
					projectStr += "、" + text;
				}
			}
		}
		if (!TextUtils.isEmpty(countryStr)) {
			countryStr +="等";
		}
		saveTagProject("["+projectJson+"]");
		
		if(UserSession.isLoggedIn()){
			submitTags();
		}
	}

	/**
	 * A box counts as selected when its label text occurs in the stored JSON string. performClick
	 * toggles the state, which checks the box here because show calls this once, right after
	 * inflating, while every box is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private void restoreSelections() {
		String selectedCountry = this.getCountry();
		String selectedProject = this.getProject();

		if(!TextUtils.isEmpty(selectedCountry)){
			for(CheckBox checkBox : (ArrayList<CheckBox>)this.countryCheckBoxes){
				if(selectedCountry.contains(checkBox.getText().toString())){
					checkBox.performClick();
				}
			}
		}
		if(!TextUtils.isEmpty(selectedProject)){
			for(CheckBox checkBox : (ArrayList<CheckBox>)this.typeCheckBoxes){
				if(selectedProject.contains(checkBox.getText().toString())){
					checkBox.performClick();
				}
			}
		}
	}
	
	/**
	 * Requires at least one country and one type. Countries are checked first, so with both groups
	 * empty only the country toast appears and nothing is saved.
	 */
	private boolean validateSelection(){
		
		int selectCountry = 0;
		for(int i = 0; i < this.countryCheckBoxes.size(); i++){
			if(((CheckBox)this.countryCheckBoxes.get(i)).isChecked()){
				selectCountry=1;
				break;
			}
		}
		
		if(selectCountry==0){
			this.activity.showToast("请选择意向国家");
			return false;
		}
		
		int selected = 0;
		for(int i = 0; i < this.typeCheckBoxes.size(); i++){
			if(((CheckBox)this.typeCheckBoxes.get(i)).isChecked()){
				selected = 1;
				break;
			}
		}
		if(selected == 0){
			this.activity.showToast("请选择申请学历");
			return false;
		}
		
		return true;
	}
	
	private static void saveTagType(String identity){
		UserSession.putString("local_user_selected_tag_type", identity);
	}

	public static String getTagType(){
		return UserSession.getString("local_user_selected_tag_type");
	}

	private static void saveTagCountry(String country){
		UserSession.putString("local_user_selected_tag_country", country);
	}
	
	private static void saveTagProject(String project){
		UserSession.putString("local_user_selected_tag_project", project);
	}
		
	/**
	 * Decodes the stored project JSON into a list; any exception yields null, so callers must
	 * handle null. getCountryTags does the same for countries.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList getTypeTags(){
		ArrayList array = null;
		try{
			array = (ArrayList)PayloadDecoder.decode(getProject());
		}catch(Exception ex){
		}
		return array;
	}
	
	@SuppressWarnings("rawtypes")
	public static ArrayList getCountryTags(){
		ArrayList array = null;
		try{
			array=(ArrayList)PayloadDecoder.decode(getCountry());
		}catch(Exception ex){
		}
		return array;
	}
	
	public static String getCountry(){
		return UserSession.getString("local_user_selected_tag_country");
	}
	
	public static String getProject(){
		return UserSession.getString("local_user_selected_tag_project");
	}
	
	/**
	 * Lists at most two countries, then "/" if any were listed, then at most two projects; a group
	 * with more than two items gets a suffix after its second item. Example: countries
	 * ["A","B","C"] and projects ["X"] give A、B等/X. On an exception, the text built so far is
	 * returned.
	 */
	public static String getTagSummary(){
		StringBuffer buffer = new StringBuffer();
		try{
			@SuppressWarnings("rawtypes")
			ArrayList array=(ArrayList)PayloadDecoder.decode(getCountry());
			for(int i=0;i<array.size()&&i<2;i++){
				if(i == 1){
					buffer.append("、");
				}
				buffer.append((String)array.get(i));
				if(i == 1 && array.size()>2){
					buffer.append("等");
				}
			}
			if(!TextUtils.isEmpty(buffer.toString())) {
				buffer.append("/");
			}
			array = (ArrayList)PayloadDecoder.decode(getProject());
			for(int i=0;i<array.size()&&i<2;i++){
				if(i == 1){
					buffer.append("、");
				}
				buffer.append((String)array.get(i));
				if(i == 1 && array.size()>2){
					buffer.append("等");
				}
			}
		}catch(Exception ex){
		}
		return buffer.toString();
	}
	
	/**
	 * Does nothing when the dialog was never built or is already hidden.
	 */
	private void dismissDialog(){
		if(this.dialog != null && this.dialog.isShowing()){
			this.dialog.dismiss();
		}
	}
	
	/**
	 * Callback for the dialog's two buttons; onConfirm runs only after a valid selection has been
	 * saved.
	 */
	public interface TagDialogListener{
		public void onConfirm();
		public void onCancel();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm:
			// Invalid input keeps the dialog open. On success, the choices are saved before the
			// listener runs, so onConfirm can read them through the static getters.
			if(validateSelection()){
				saveSelectedTags();
				if(this.listener != null){
					listener.onConfirm();
				}
				dismissDialog();
			}
			break;
		case R.id.cancel:
			// Cancel saves nothing and leaves the current checkbox states in the reused view.
			dismissDialog();
			if(this.listener != null){
				listener.onCancel();
			}
			break;
		default:
			break;
		}
	}
}
