package com.ralvovan.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.a.a.b.c.b;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.ralvovan.account.UserSession;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.userinfo.EditUserPageActivity;

public class ImageHelper {
	
	private static ImageHelper instance = null;
	
	private ImageHelper() {
		
	}
	
	public static ImageHelper getInstance() {
		if (instance == null) {
			instance = new ImageHelper();
		}
		return instance;
	}

	public void displayImage(String uri, ImageView imageView, c_2 imageOptions, com.a.a.b.f.a_2 loadListener) {
		if (matchesCurrentUrl(uri)) {
			if (null == EditUserPageActivity.loadAvatar(UserSession.getCurrentUser().getUserId()) || null == EditUserPageActivity.loadAvatar(UserSession.getCurrentUser().getUserId())) {
				uri = uri!=null?uri.replaceAll("mi[dn]", "max"):uri;
				d_2.a().a(uri, imageView, imageOptions, loadListener);
			} else {
				imageView.setImageDrawable(new b.a_2(EditUserPageActivity.loadAvatar(UserSession.getCurrentUser().getUserId()), 0, 0));
			}
		} else {
			// swap the "mid"/"min" size marker in the url for "max"
			uri = uri!=null?uri.replaceAll("mi[dn]", "max"):uri;
			d_2.a().a(uri, imageView, imageOptions, loadListener);
		}
	}
	
	public void displayImageWithDefault(String uri, ImageView imageView, int defaultResId) {
		c_2 imageOptions = new c_2.a_2()
		.a(defaultResId)
		.b(defaultResId)
		.c(defaultResId)
		.a(true)
		.b(true)
		.c(true)
		.a();
		displayImage(uri, imageView, imageOptions, null);
	}
	
	public void displayImageRounded(String uri, ImageView imageView, int defaultResId) {
		c_2 imageOptions = new c_2.a_2()
		.a(defaultResId)
		.b(defaultResId)
		.c(defaultResId)
		.a(true)
		.b(true)
		.c(true)
		.a(new b(0, 0.0F))
		.a();
		displayImage(uri, imageView, imageOptions, null);
	}
	

	public void displayUserHead(String uri, ImageView imageView) {
		displayImageRounded(uri, imageView, R.drawable.user_head);
	}
	
	public void displaySchoolLogo(String uri, ImageView imageView) {
		displayImageRounded(uri, imageView, R.drawable.school_logo_default_square);
	}
	
	public static boolean matchesCurrentUrl(String url) {
		boolean matches = false;
		if (!TextUtils.isEmpty(url) && UserSession.getCurrentUser() != null && !TextUtils.isEmpty(UserSession.getCurrentUser().getAvatarUrl())) {
			String currentUrl = url.replaceAll("mi[dn]", "max");
			String loadingUrl = UserSession.getCurrentUser().getAvatarUrl().replaceAll("mi[dn]", "max");
			if (currentUrl.contains(loadingUrl)
					|| loadingUrl.contains(currentUrl)) {
				matches = true;
			}
		}
		return matches;
	}
}
