/*
 * Loads images into views through the shared image loader, rewriting the size marker in each url
 * so the largest size is requested. displayImageWithDefault and displayImageRounded build options
 * that show a placeholder while loading, for an empty url and on failure, and the rounded one
 * draws a circle; both end in displayImage. When the url matches the signed-in user's own head
 * image and a locally stored avatar exists, that avatar is drawn instead.
 */
package com.ralvovan.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvovan.session.UserSession;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.userinfo.EditUserPageActivity;

public class ImageHelper {
	
	private static ImageHelper instance = null;
	
	private ImageHelper() {
		
	}
	
	/**
	 * Created lazily on the first call, with no locking.
	 */
	public static ImageHelper getInstance() {
		if (instance == null) {
			instance = new ImageHelper();
		}
		return instance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions imageOptions, com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener) {
		if (matchesCurrentUserHead(uri)) {
			// A null from loadAvatar means there is no local avatar, so the remote image is loaded
			// as in the other branch.
			if (null == EditUserPageActivity.loadAvatar(UserSession.getUserInfo().getUid())) {
				uri = uri!=null?uri.replaceAll("mi[dn]", "max"):uri;
				ImageLoader.getInstance().displayImage(uri, imageView, imageOptions, loadListener);
			} else {
				imageView.setImageDrawable(new CircleBitmapDisplayer.CircleDrawable(EditUserPageActivity.loadAvatar(UserSession.getUserInfo().getUid()), 0, 0));
			}
		} else {
			// swap the "mid"/"min" size marker in the url for "max"
			uri = uri!=null?uri.replaceAll("mi[dn]", "max"):uri;
			ImageLoader.getInstance().displayImage(uri, imageView, imageOptions, loadListener);
		}
	}
	
	public void displayImageWithDefault(String uri, ImageView imageView, int defaultResId) {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(defaultResId)
		.showImageForEmptyUri(defaultResId)
		.showImageOnFail(defaultResId)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		displayImage(uri, imageView, imageOptions, null);
	}
	
	public void displayImageRounded(String uri, ImageView imageView, int defaultResId) {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(defaultResId)
		.showImageForEmptyUri(defaultResId)
		.showImageOnFail(defaultResId)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new CircleBitmapDisplayer(0, 0.0F))
		.build();
		displayImage(uri, imageView, imageOptions, null);
	}
	

	public void displayUserHead(String uri, ImageView imageView) {
		displayImageRounded(uri, imageView, R.drawable.user_head);
	}
	
	public void displaySchoolLogo(String uri, ImageView imageView) {
		displayImageRounded(uri, imageView, R.drawable.school_logo_default_square);
	}
	
	public static boolean matchesCurrentUserHead(String url) {
		boolean matches = false;
		// Returns false for an empty url, for missing user info, or for an empty head url.
		if (!TextUtils.isEmpty(url) && UserSession.getUserInfo() != null && !TextUtils.isEmpty(UserSession.getUserInfo().getHeadUrl())) {
			// Both sides are rewritten the same way and then matched by containment in either
			// direction; for example, "avatar_mid.jpg" and "avatar_min.jpg" both become
			// "avatar_max.jpg" and so match.
			String imageUrl = url.replaceAll("mi[dn]", "max");
			String headUrl = UserSession.getUserInfo().getHeadUrl().replaceAll("mi[dn]", "max");
			if (imageUrl.contains(headUrl)
					|| headUrl.contains(imageUrl)) {
				matches = true;
			}
		}
		return matches;
	}
}
