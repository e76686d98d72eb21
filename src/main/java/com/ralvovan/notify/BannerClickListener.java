/*
 * Opens a destination page when a carousel banner is tapped. The position is compared with the
 * size of the static banner list to choose the screen, and the screen is started from the
 * manager's activity.
 */
package com.ralvovan.notify;

import android.content.Intent;
import android.widget.ImageView;

import com.ralvovan.data.BannerData;
import com.ralvovan.android.liuxuebang.BrowserActivity;
import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;
import com.ralvovan.view.SlideShowView;

class BannerClickListener implements SlideShowView.OnViewClickListener {
    final BannerManager manager;
    
    BannerClickListener(BannerManager manager){
        this.manager = manager;
    }
    
    @Override
    public void onBannerClick(ImageView imageView, int pos, SlideShowView.ImageInfo imageInfo){
    	Intent intent = null;
    	// banners after the static ones come from the server
    	if(pos >= BannerData.getStaticBanners().size()){
    		// Example: with two static banners, positions 0 and 1 open the browser screen, and
    		// position 2 opens the details screen with that banner's title and link.
    		intent = new Intent(BannerClickListener.this.manager.activity, CommunityDetailsActivity.class);  
    		intent.putExtra("linktitle", imageInfo.title);
    		intent.putExtra("linkurl", imageInfo.linkUrl);
    	}else{
    		intent =new Intent(BannerClickListener.this.manager.activity, BrowserActivity.class);
    		intent.putExtra("access_url", imageInfo.linkUrl);  
    	}
    	BannerClickListener.this.manager.activity.startActivity(intent);
    }
}
