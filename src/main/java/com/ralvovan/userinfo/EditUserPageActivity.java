/*
 * Lets the signed-in user view and edit a profile. Values come from UserSession, or from a
 * get_profile request whose response map is saved to the session and then shown. Text fields are
 * edited in other activities started for a result, while sex, birthday and region use dialogs
 * here. A new avatar goes from camera or gallery through an optional EXIF rotation and a square
 * crop to onAvatarCropped, which shows it, saves it under Pa, Base64-encodes it and sets
 * avatarPending. submitProfile posts the avatar and picker values and clears that flag.
 */
package com.ralvovan.userinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.json.DeviceUtils;
import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.Logger;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.ButtonLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Both the province and the city wheel register this activity as their change listener, so
 * onChanged must tell them apart by reference.
 */
public class EditUserPageActivity extends BaseActivity implements OnWheelChangedListener {
	/** Local copy of the cropped avatar */
	private File avatarFile = null;
	
	/**
	 * Camera output file, named by the user's uid alone. It is read again when result 3021
	 * arrives, so it must survive between openCamera and onActivityResult.
	 */
	private File photoFile;
	/**
	 * Shared by the static helpers and by instance methods. It is built from the external storage
	 * root once, when the class loads.
	 */
	private static final File avatarDir = new File(Environment.getExternalStorageDirectory() + "/Pa/");
	
	/** Output URI of the image crop */
	private static Uri tempImageUri;

	/**
	 * Rows for the text fields. Except for sex, birthday and region, each is edited through
	 * openDetailsEditor or openEducationPage and refreshed in onActivityResult.
	 */
	private ButtonLayout layoutUsername, layoutUsersignal,
			 layoutCounselorIntroduce,
			 layoutUserQq, layoutUserEmail,
			 layoutUserEducation;
	ButtonLayout layoutUsersex, layoutUserBirth, layoutUserAddress;
	
	private ImageView imgHead;
	private TextView btnFinish;
	private DatePickerDialog datePicker;

	/** Holds the fetched profile response */
	private HashMap pageData = null;
	
	private HashMap userInfoMap;
	private ArrayList educationList;
	
	private WheelView wheelProvince, wheelCity;
	private int screenWidth, screenHeight;
	AlertDialog cityDialog;
	/**
	 * Not read by fillUserInfo, which shows its own prompt when sex is empty.
	 */
	String genderHint = "请选择您的性别";

	/**
	 * The avatar file name is formed as prefix + user_id. For example, if the user_id is 2,
	 * then the file name of the avatar is faknferf2.
	 */
	public static Bitmap loadAvatar(String userId) {
		// Stays null unless the file exists and decodes.
		Bitmap image = null;
		
		try {
			// The uid is appended directly, so uid 2 gives faknferf2 in avatarDir. This is the
			// same main file that saveAvatarBitmap, finalizeAvatarFile and rollbackAvatarFile
			// manage.
			File avatarFile = new File(avatarDir, "faknferf" + userId);
			
			if (avatarFile.exists()) {
				image = decodeUri(Uri.fromFile(avatarFile));
			} 
		} catch (Exception e) {
			
		}
		
		return image;
	}
	
	/** This can be used to check if the user has synced the image yet with the server */
	int avatarPending = 0;
	/**
	 * Base64 JPEG of the last cropped avatar. It stays null until a crop succeeds, and
	 * submitProfile sends it only when it is non-empty.
	 */
	private String avatarBase64 = null;
	/**
	 * Replaced by the session object in fillUserInfo. Until then this empty instance is what
	 * submitProfile reads the sex from.
	 */
	UserInfo userInfo = new UserInfo(); 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.log("UserInfoActivity", "onConfigurationChanged");
		
		int orientation = newConfig.orientation;
		
		// A landscape configuration is relabelled as portrait before it is passed to the
		// superclass. Any other orientation is passed on unchanged.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
			newConfig.setTo(newConfig);
		} else {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}

		super.onConfigurationChanged(newConfig);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews has to run before setTitles and fillUserInfo, because both write to the rows
		// it looks up.
		setContentView(R.layout.activity_edit_mypage);
		bindViews();
		
		// The handler must exist before loadProfile, since each ApiRequest is built around it.
		initHandler();
		setTitles();

		// A cached session profile is shown at once. Otherwise the fields stay empty until the
		// profile request is answered.
		if (UserSession.getUserInfo() != null) {
			fillUserInfo();
		} else {
			loadProfile();
		}
		
		// The width read here decides the city dialog's size in showCityPicker.
		readScreenSize();
		setListeners();
	}

	private void readScreenSize() {
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	private void initHandler() {
		handler = new EditUserPageHandler(this);
	}
	
	final void rollbackAvatarFile() {
		try {
			// Paths use the same faknferf + uid scheme as saveAvatarBitmap, which only creates _1
			// and _2 when a main file already existed.
			File file = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" + UserSession.getUserInfo().getUid());
			File file1 = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" + UserSession.getUserInfo().getUid() + "_1");
			File file2 = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" + UserSession.getUserInfo().getUid() + "_2");
			
			// This undoes saveAvatarBitmap. If both siblings exist, the new image in _2 is dropped
			// and the previous image in _1 goes back to the main name. Otherwise the main file
			// holds the only new image and is deleted. Any exception, such as a null session user,
			// is ignored.
			if (!file2.exists() || !file1.exists()) {
				file.delete();
			}else{
				file2.delete();
				file1.renameTo(file);
			}
		}catch(Exception e){}
	}

	private void bindViews() {
		layoutUsername = (ButtonLayout) findViewById(R.id.layout_username);
		layoutUsersignal = (ButtonLayout) findViewById(R.id.layout_usersignal);
		layoutCounselorIntroduce = (ButtonLayout) findViewById(R.id.layout_counselor_introduce);
		layoutUsersex = (ButtonLayout) findViewById(R.id.layout_usersex);
		layoutUserQq = (ButtonLayout) findViewById(R.id.layout_userqq);
		layoutUserEmail = (ButtonLayout) findViewById(R.id.layout_useremail);
		layoutUserBirth = (ButtonLayout) findViewById(R.id.layout_userbirth);
		layoutUserAddress = (ButtonLayout) findViewById(R.id.layout_useraddress);
		layoutUserEducation = (ButtonLayout) findViewById(R.id.layout_usereducation);
		imgHead = (ImageView) findViewById(R.id.img_head);
		
		layoutUsersex.setDividerVisible(false);
		layoutUserEmail.setDividerVisible(false);
		layoutUserEducation.setDividerVisible(false);
	}

	private void setTitles() {
		layoutUsername.setTextTitle(getResources().getString(R.string.layout_username));
		layoutUsersignal.setTextTitle(getResources().getString(R.string.layout_usersignal));
		layoutCounselorIntroduce.setTextTitle(getResources().getString(R.string.layout_counselor_introduce));
		layoutUsersex.setTextTitle(getResources().getString(R.string.layout_usersex));
		layoutUserQq.setTextTitle(getResources().getString(R.string.layout_userqq));
		layoutUserEmail.setTextTitle(getResources().getString(R.string.layout_useremail));
		layoutUserBirth.setTextTitle(getResources().getString(R.string.layout_userbirth));
		layoutUserAddress.setTextTitle(getResources().getString(R.string.layout_useraddress));
		layoutUserEducation.setTextTitle(getResources().getString(R.string.layout_education));
	}

	
	private void fillUserInfo() {
		if (UserSession.getUserInfo() != null) {
			userInfo = UserSession.getUserInfo();

			// Every row is filled only when its value is non-empty, so an empty value leaves the
			// row's current text.
			if (!TextUtils.isEmpty(userInfo.getHeadUrl())){
				ImageHelper.getInstance().displayUserHead(userInfo.getHeadUrl(), imgHead);
			}
			if (!TextUtils.isEmpty(userInfo.getName())){
				layoutUsername.setTextContent(userInfo.getName());
			}
			if (!TextUtils.isEmpty(userInfo.getSignature())){
				layoutUsersignal.setTextContent(userInfo.getSignature());
			}
			// The introduction row is shown only to counselors. For anyone else it is hidden, not
			// cleared.
			if (userInfo.isCounselor()) {
				if (!TextUtils.isEmpty(userInfo.getCounselorIntroduce()))
					layoutCounselorIntroduce.setTextContent(userInfo.getCounselorIntroduce());
			} else {
				layoutCounselorIntroduce.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(userInfo.getSex())) {
				// Sex code 1 and 2 map to their labels, and any other non-empty code gets a third
				// label.
				switch (userInfo.getSex()) {
				case "1":
					layoutUsersex.setTextContent("男");
					break;
				case "2":
					layoutUsersex.setTextContent("女");
					break;
				default:
					layoutUsersex.setTextContent("保密");
					break;
				}
			}else{
				layoutUsersex.setTextContent("选择您的性别");
			}
			
			if (!TextUtils.isEmpty(userInfo.getQq())){
				layoutUserQq.setTextContent(userInfo.getQq());
			}
			if (!TextUtils.isEmpty(userInfo.getEmail())){
				layoutUserEmail.setTextContent(userInfo.getEmail());
			}
			if (!TextUtils.isEmpty(userInfo.getBirthday())){
				layoutUserBirth.setTextContent(userInfo.getBirthday());
			}else{
				// submitProfile compares against this exact prompt to decide whether a birthday
				// was chosen, so the two strings must match.
				layoutUserBirth.setTextContent("选择您的出生日期");
			}
			if (!TextUtils.isEmpty(userInfo.getAddress())){
				layoutUserAddress.setTextContent(userInfo.getAddress());
			}else{
				// Likewise matched in submitProfile before a region is sent.
				layoutUserAddress.setTextContent("选择您的地址");
			}
			if (!TextUtils.isEmpty(userInfo.getEducation())){
				layoutUserEducation.setTextContent(userInfo.getEducation());
				
			}
		}
		
		// This is the only place the shared crop target is set. Until it has run, buildPickIntent
		// and buildCropIntent put a null output URI into their intents.
		tempImageUri = Uri.parse("file:///sdcard/temp.jpg");
	}

	/** Retrieve the key user and education information and put in static resource for global access */
	@SuppressWarnings("rawtypes")
	final void parseUserInfo() {
		// If a key is missing, the field keeps its value from an earlier parse, which is null the
		// first time.
		if (JsonUtils.hasKey(pageData, "user_info")) {
			userInfoMap = JsonUtils.toMap(JsonUtils.getString(pageData, "user_info"));
		}

		if (JsonUtils.hasKey(pageData, "education_experience_list")) {
			educationList = JsonUtils.toList(JsonUtils.getString(pageData, "education_experience_list"));
		} 

		// Only the first education entry is stored in the session. An empty or missing list stores
		// null.
		if (educationList != null && educationList.size() > 0) {
			UserSession.saveUserInfo(userInfoMap, (HashMap) educationList.get(0));
		} else {
			UserSession.saveUserInfo(userInfoMap, null);
		}
		
		// The screen is redrawn from what was just saved to the session.
		fillUserInfo();
	}

	private void setListeners() {
		layoutUsername.setOnClickListener(this);
		layoutUsersignal.setOnClickListener(this);
		layoutCounselorIntroduce.setOnClickListener(this);
		layoutUsersex.setOnClickListener(this);
		layoutUserQq.setOnClickListener(this);
		layoutUserEmail.setOnClickListener(this);
		layoutUserBirth.setOnClickListener(this);
		layoutUserAddress.setOnClickListener(this);
		layoutUserEducation.setOnClickListener(this);
		imgHead.setOnClickListener(this);
		findViewById(R.id.text_view_submit).setOnClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first, before it is dispatched here by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.text_view_submit:
			submitProfile();
			break;
		case R.id.img_head: showAvatarPicker(); 	break;
		case R.id.layout_username:		
			openDetailsEditor(getResources().getString(R.string.layout_username), layoutUsername.getTextContent(), "layout_username");
			break;
		case R.id.layout_usersignal:
			openDetailsEditor(getResources().getString(R.string.layout_usersignal), layoutUsersignal.getTextContent(), "layout_usersignal");
			break;
		case R.id.layout_counselor_introduce:
			openDetailsEditor(getResources().getString(R.string.layout_counselor_introduce), layoutCounselorIntroduce.getTextContent(), "layout_counselor_introduce");
			break;
		case R.id.layout_usersex: 		showGenderPicker();	break;
		case R.id.layout_userqq: 
			openDetailsEditor(getResources().getString(R.string.layout_userqq), layoutUserQq.getTextContent(), "layout_userqq");
			break;
		case R.id.layout_useremail:
			openDetailsEditor(getResources().getString(R.string.layout_useremail), layoutUserEmail.getTextContent(), "layout_useremail");
			break;
		case R.id.layout_userbirth:	  showDatePicker(); break;
		case R.id.layout_useraddress:  showCityPicker(); break;
		case R.id.layout_usereducation: 
			openEducationPage();
			break;
		case R.id.view_back: 		confirmExit(); break;
		}
	}

	public void confirmExit() {
		if(avatarPending == 1){
			dismissMessageDialog(); 
			messageDialog = DialogUtils.createConfirmDialog(this,"您的头像还没保存，是否放弃？",new ExitConfirmClickListener(this),new ExitCancelClickListener(this));
		  	messageDialog.show();
		}else{
			// With no unsaved avatar the screen closes at once and reports RESULT_OK.
			this.setResult(RESULT_OK);
			this.finish();
		}	  
	}
	
	private void openEducationPage() {
		Intent intent = new Intent(this, EditUserEducationActivity.class);
		// Request code 8 is also the one onActivityResult uses to update the education row.
		this.startActivityForResult(intent, 8);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed child activity changes nothing.
		if (resultCode == RESULT_OK) {
			// Receive up to date information after changing the information
			String result = null;
			if (data != null && data.getExtras() != null) {
				// Stays null when the child returns no extras, and the matched row is then given
				// null.
				result = data.getExtras().getString("editContent");
			}
			// Codes 2 to 8 match openDetailsEditor and openEducationPage. Except for 2, each also
			// reloads the profile. 3021 is the camera, and 3025 is any crop, whether it comes from
			// the gallery or after a photo.
			switch (requestCode) {
			case 2:  layoutUsername.setTextContent(result); break;
			case 3:  loadProfile();
				layoutUsersignal.setTextContent(result); break;
			case 4:  loadProfile();
				layoutCounselorIntroduce.setTextContent(result); break;
			case 5:  loadProfile();
				layoutUserQq.setTextContent(result); break;
			case 6:  loadProfile();
				layoutUserEmail.setTextContent(result); break;
			case 7:  loadProfile();
				layoutUserAddress.setTextContent(result); break;
			case 8:  loadProfile();
				layoutUserEducation.setTextContent(result); break;
			// The photo is first rewritten upright, then sent to the crop activity, whose result
			// comes back as 3025.
			case 3021: fixImageOrientation(photoFile.toString()); cropPickedFile(photoFile); break;
			case 3025: onAvatarCropped();  break;
			}
		}
	}

	private void onAvatarCropped() {
		if (tempImageUri != null) {
			Bitmap portrait = decodeUri(tempImageUri);
			// no cropped picture came back: the avatar stays as it is
			if (portrait == null) {
				return;
			}
			// On SDK 14 and later the avatar view is switched to software layer rendering before
			// the new bitmap is set.
			if (DeviceUtils.getSdkVersion() >= 14) {
				imgHead.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			imgHead.setImageBitmap(portrait);

			try {
				// On an IOException the image is still shown and encoded, but avatarFile keeps its
				// earlier value.
				avatarFile = saveAvatarBitmap(portrait);
			} catch (IOException e) {
				e.printStackTrace();
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The upload copy uses JPEG quality 50, while the file on disk uses quality 100
			// through writeBitmap.
			portrait.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			avatarBase64 = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			UserSession.setUserInfoValue("avatar", avatarBase64);
			avatarPending  = 1;
		}
	}
	
	private void showAvatarPicker() {
		// The list dialog is styled with the light platform theme instead of the activity's own
		// theme.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String cancelStr = getString(R.string.cancel).toString();

		String[] options =  { getString(R.string.take_photo), getString(R.string.pick_photo) };

		ArrayAdapter adapter = new ArrayAdapter<String>(contextThemeWrapper, android.R.layout.simple_list_item_1, options);

		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		builder.setTitle(R.string.pickapicture);
		// No item is preselected (-1). AvatarSourceDialogListener receives the chosen index among
		// the two options.
		builder.setSingleChoiceItems(adapter, -1,new AvatarSourceDialogListener(this));
		builder.setNegativeButton(cancelStr, new DismissDialogListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	protected void openCamera() {
		try {
			avatarDir.mkdirs();
			// Needs a session user. The camera writes its full-size image to this file through
			// EXTRA_OUTPUT.
			photoFile = new File(avatarDir,UserSession.getUserInfo().getUid());
			Intent intent = buildCameraIntent(photoFile);
			intent.putExtra("editContent", "");
			// The editContent extra is empty here. This flow's result is read from photoFile, not
			// from extras.
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_SHORT).show();
		}
	}

	public static Intent buildCameraIntent(File output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		return intent;
	}

	protected void openGallery() {
		try {
			Intent intent = buildPickIntent();
			intent.putExtra("editContent", "");
			// The pick intent already asks for a crop, so its result is handled like a crop under
			// 3025.
			startActivityForResult(intent, 3025);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_SHORT).show();
		}

	}

	public static Intent buildPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// These extras ask for a 1:1 crop scaled to 500 by 500. With return-data false, the image
		// goes to EXTRA_OUTPUT and is not returned in the intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX, outputY: the width and height of the output image.
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// save output image in my own URI
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
		// save output image in uri as compressed JPEG
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		return intent;
	}

	private static Bitmap decodeUri(Uri selectedImage) {
		Bitmap bitmap = null;
		try {
			// The application's content resolver is used, so this works from static callers too.
			// If the stream cannot be opened, the method returns null, and decodeStream also gives
			// null for data it cannot decode.
			bitmap = BitmapFactory.decodeStream(App.getInstance().getContentResolver().openInputStream(selectedImage));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Rotates versions so the previous avatar can be restored. If a main file exists, it is
	 * renamed to _1 and the new image is written to _2. Otherwise the new image becomes the main
	 * file directly. It returns whichever file was written.
	 */
	public File saveAvatarBitmap(Bitmap avatarBitmap) throws IOException {
		avatarDir.mkdirs();
		File tempFile = null;
		File file = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" +  UserSession.getUserInfo().getUid());
		File file2 = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" +  UserSession.getUserInfo().getUid() + "_2");
		
		if (file.exists()) {
			File file1 = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" +  UserSession.getUserInfo().getUid() +  "_1");
			file.renameTo(file1);
			file2.createNewFile();
			tempFile = file2;
			writeBitmap(tempFile, avatarBitmap);
		}else{
			file.createNewFile();
			tempFile = file;
			writeBitmap(tempFile, avatarBitmap);
		}
		
		return tempFile;
	}
	
	/**
	 * Commits a saveAvatarBitmap that made both siblings: _2 becomes the main file and the old
	 * image in _1 is deleted. With either sibling missing it does nothing.
	 */
	final void finalizeAvatarFile() {
		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" +  UserSession.getUserInfo().getUid());
			File file1 = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" +  UserSession.getUserInfo().getUid() +  "_1");
			File file2 = new File(Environment.getExternalStorageDirectory() + "/Pa/faknferf" +  UserSession.getUserInfo().getUid() +  "_2");

			if (file2.exists() && file1.exists()) {
				file2.renameTo(file);
				file1.delete();
			} 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes JPEG at quality 100, replacing the file's contents. Stream errors are printed and not
	 * rethrown.
	 */
	private void writeBitmap(File targetFile, Bitmap avatarBitmap) {
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(targetFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// write the compressed bitmap at the destination specified by filename.
		avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看图片文件是否使用了Exif格式的旋转
	 */
	public void fixImageOrientation(String filePath) {
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    // Decoding at sample size 2 halves each side. For example, a 4000 by 3000 photo rotated 90
	    // degrees is rewritten as 1500 by 2000.
	    opt.inSampleSize = 2;
	    String absolutePath = new File(filePath).getAbsolutePath();
	    int rotation = readExifRotation(absolutePath);
	    // the photo is turned upright in its file, which the crop then reads
	    if (rotation != 0) {
	        writeBitmap(new File(filePath), rotateBitmap(rotation, BitmapFactory.decodeFile(filePath, opt)));
	    }

	}
	
	protected void cropPickedFile(File tempFile) {
		try {
			// The source file is decoded once and released before the crop is started. Any
			// exception here, including a file that does not decode, ends in the picker-not-found
			// toast.
			Bitmap bm = decodeUri(Uri.fromFile(tempFile));
			Intent intent = buildCropIntent(Uri.fromFile(tempFile));
			bm.recycle();
			intent.putExtra("editContent", "");
			startActivityForResult(intent, 3025);
		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,Toast.LENGTH_SHORT).show();
		}
	}
	
	public static Bitmap rotateBitmap(int orientationDegree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(orientationDegree);
		// The matrix rotates the whole bitmap with filtering. For 90 or 270 degrees, createBitmap
		// swaps the width and height in the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * 在本地读取保存的Rotation信息
	 **/
	public static int readExifRotation(String filePath) {
		// The default when the tag is missing, unreadable or any value other than the three
		// rotations, including mirrored orientations.
		int orientationDegree = 0;

		final ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(filePath);
			final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientationDegree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientationDegree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientationDegree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return orientationDegree;
	}
	
	public static Intent buildCropIntent(Uri source) {
		// Uses the same crop extras as buildPickIntent. The output goes to the shared
		// tempImageUri, which onAvatarCropped reads back.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX, outputY: the width and height of the output image.
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// save output image in my own uri
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
		// save output image in uri as compressed JPEG
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		return intent;
	}

	private void showCityPicker() {
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_city_style, null);

		btnFinish = (TextView) view.findViewById(R.id.btn_finish);
		wheelProvince = (WheelView) view.findViewById(R.id.id_province);
		wheelCity = (WheelView) view.findViewById(R.id.id_city);

		addWheelListeners();
		setupCityWheels();

		// The listener on the finish button reads the selection that updateProvince and updateCity
		// keep current.
		btnFinish.setOnClickListener(new RegionSelectClickListener(this));

		cityDialog = new AlertDialog.Builder(this).create();
		cityDialog.setView(getLayoutInflater().inflate(R.layout.alert_dialog_city_style,null));
		cityDialog.show();

		// The wheel view replaces the dialog's content only after show(), since the window content
		// is set at that point.
		cityDialog.getWindow().setContentView(view);
		// The dialog is 840 by 640 for screens at least 1080 pixels wide, 560 by 480 for widths
		// from 720 to 1079, and keeps its default size below 720.
		if (screenWidth >= 1080) {
			cityDialog.getWindow().setLayout(840, 640);
		} else if(screenWidth >= 720 && screenWidth < 1080) {
			cityDialog.getWindow().setLayout(560, 480);
		}
	}

	private void setupCityWheels() {
		// Province data must be loaded before the adapter is built from provinceNames.
		loadProvinceData();
		wheelProvince.setViewAdapter(new ArrayWheelAdapter( EditUserPageActivity.this, provinceNames));
		wheelProvince.setVisibleItems(5);
		wheelCity.setVisibleItems(5);
		// Fills the city wheel for the first province and records the starting selection before
		// the user scrolls.
		updateProvince();
		updateCity();
	}

	private void addWheelListeners() {
		wheelProvince.addChangingListener(this);
		wheelCity.addChangingListener(this);
	}

	private void showDatePicker() {
		// date picker dialog
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickedListener listener = new DatePickedListener(this);
		datePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, day);
		datePicker.show();
	}

	private void openDetailsEditor(String title, String content, String tag) {
		Intent intent = new Intent(this, EditUserInfoDetailsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		
		// The tag selects the request code that onActivityResult maps back to the row. An unknown
		// tag starts nothing.
		switch (tag) {
		case "layout_username":
			startActivityForResult(intent, 2);
			break;
		case "layout_usersignal":
			startActivityForResult(intent, 3);
			break;
		case "layout_counselor_introduce":
			startActivityForResult(intent,4);
			break;
		case "layout_userqq":
			startActivityForResult(intent, 5);
			break;
		case "layout_useremail":
			startActivityForResult(intent, 6);
			break;
		case "layout_useraddress":
			startActivityForResult(intent, 7);
			break;
		case "layout_education":
			startActivityForResult(intent, 8);
			break;
		default:
			break;
		}
		
	}
	
	private void showGenderPicker() {
		UserActions userAction = new UserActions(this, handler);
		userAction.showSexDialog();
	}

	/**
	 *  提交用户资料.
	 */
	private void submitProfile() {
		showLoading();
		// The pending flag is cleared as soon as the request is sent, before any reply arrives.
		avatarPending  = 0;
		ApiRequest req = new ApiRequest(handler);
		// Code 246 lets the shared handler tell this reply apart from the profile load, which uses
		// 253.
		req.setRequestCode(246);
		HashMap postData = new HashMap<>();
		// The avatar is included only after a successful crop, and birthday and region only when
		// they are no longer the prompt text.
		if (!TextUtils.isEmpty(avatarBase64))
			postData.put("aws_upload_file", avatarBase64);
		postData.put("sex", userInfo.getSex());
		// a picker still showing its prompt has no value to send
		if (!"选择您的出生日期".equals(layoutUserBirth.getTextContent()))
			postData.put("birthday", layoutUserBirth.getTextContent());
		if (!"选择您的地址".equals(layoutUserAddress.getTextContent()))
			postData.put("region", layoutUserAddress.getTextContent());
		RequestClient.postAsync(this.getApplicationContext(), "https://api.studyabroad.example/account/api/profile_setting/", postData, req);
	}

	/**
	 *  加载用户资料.
	 */
	@SuppressWarnings("unchecked")
	final void loadProfile() {
		// Created once and reused, so each reload writes into the same map that parseUserInfo
		// reads.
		if (pageData == null) {
			pageData = new HashMap<>();
		}
		ApiRequest req = new ApiRequest(handler, pageData);
		req.setRequestCode(253);
		HashMap params = new HashMap<>();
		RequestClient.postAsync(this.getApplicationContext(),"https://api.studyabroad.example/account/api/get_profile/", params, req);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are compared by reference, and the change values themselves are not used.
		if (wheel == wheelProvince) {
			updateProvince();
		} else if (wheel == wheelCity) {
			updateCity();
		}
	}

	private void updateCity() {
		int cityIndex = wheelCity.getCurrentItem();
		// The index is the city wheel's current position within the current province's list, which
		// updateProvince resets to 0.
		String[] cities = (String[]) cityMap.get(defaultProvince);
		// provinces without a city list fall back to an empty city
		defaultCity = cities == null ? "" : cities[cityIndex];
	}

	private void updateProvince() {
		int provinceIndex = wheelProvince.getCurrentItem();
		// A province change rebuilds the city wheel from cityMap. A province with no entry gets a
		// one-item list holding an empty string, and the city selection goes back to the first
		// item.
		defaultProvince = provinceNames[provinceIndex];
		String[] cities = (String[]) cityMap.get(defaultProvince);
		if (cities == null) {
			cities = new String[] { "" };
		}
		wheelCity.setViewAdapter(new ArrayWheelAdapter(this, cities));
		wheelCity.setCurrentItem(0);
		updateCity();
	}

}
