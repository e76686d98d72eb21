/*
 * Shows a list of ImageInfo as swipeable ViewPager pages, with one dot per image at the bottom.
 * setStaticData or setData fill images, and initViews rebuilds the pager, pages and dots from that
 * list, so the three lists share the same indices. After startAutoPlay, a Handler runs nextPage
 * every 5 seconds and wraps from the last page back to the first. Detaching from the window
 * cancels it, and reattaching resumes it.
 */
package com.ralvovan.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.image.ImageHelper;

import java.util.ArrayList;

/**
 * 轮播图：先显示内置的图片，再显示服务器的图片；每5秒自动翻页，下方的圆点标出当前页
 */
public class SlideShowView extends FrameLayout implements ViewPager.OnPageChangeListener {

	private ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<ImageView> dotViews = new ArrayList<ImageView>();
	private ViewPager viewPager;
	private OnViewClickListener listener;
	private boolean playing = false;
	private Handler handler = new Handler();
	/**
	 * Reposts itself on each run, so a single postDelayed keeps it going until removeCallbacks.
	 * With one image or none it only waits. With 3 pages, from page 2, (2 + 1) % 3 gives page 0.
	 */
	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			handler.postDelayed(this, 5000);
		}
	};

	public SlideShowView(Context context) {
		super(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnViewClickListener(OnViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 内置的图片，initViews 之前设置
	 */
	public void setStaticData(ArrayList<ImageInfo> staticImages) {
		// Keeps a copy, so later changes to the caller's list do not affect the slides; the pages
		// themselves change only on the next initViews.
		this.images = new ArrayList<ImageInfo>(staticImages);
	}

	/**
	 * 内置的图片在前，服务器的图片在后，重新生成各页
	 */
	public void setData(ArrayList<ImageInfo> staticImages, ArrayList<ImageInfo> serverImages) {
		// Static images take indices 0 to n-1 and server images follow them; this is the pos later
		// passed to onBannerClick.
		this.images = new ArrayList<ImageInfo>(staticImages);
		this.images.addAll(serverImages);
		initViews();
	}

	/**
	 * 每张图片一页、一个圆点
	 */
	public void initViews() {
		// The old pager and dot row are removed and rebuilt, so calling this again still leaves
		// only one of each.
		removeAllViews();
		imageViews.clear();
		dotViews.clear();
		viewPager = new ViewPager(getContext());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout dotLayout = new LinearLayout(getContext());
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 6 dp in pixels. It is the dot row's bottom margin and, split in half on each side of a
		// dot, the gap between dots.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		dotParams.bottomMargin = margin;
		addView(dotLayout, dotParams);
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each page's listener keeps its index i, which is looked up in images when the page
			// is clicked.
			imageView.setOnClickListener(new PageClickListener(i));
			ImageHelper.getInstance().displayImageWithDefault(images.get(i).imageUrl, imageView,
					R.color.banner_no_pic_bg);
			imageViews.add(imageView);

			ImageView dotView = new ImageView(getContext());
			dotView.setPadding(margin / 2, 0, margin / 2, 0);
			// Only the first dot starts focused, matching the pager's initial page 0.
			dotView.setImageResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
			dotLayout.addView(dotView);
			dotViews.add(dotView);
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 开始自动翻页
	 */
	public void startAutoPlay() {
		// Removing any pending run first stops repeated calls from stacking runnables, which would
		// make the pages turn faster.
		handler.removeCallbacks(nextPage);
		playing = true;
		handler.postDelayed(nextPage, 5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// playing is only ever set to true, so once auto play has started it resumes on every
		// reattach.
		if (playing) {
			startAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the self-reposting runnable so no page turns are posted while the view is
		// detached.
		handler.removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageSelected(int position) {
		// Repaints every dot so that only the one at position is focused.
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 一张图片：图片地址、点击打开的地址和标题
	 */
	public static class ImageInfo {
		public String imageUrl;
		public String linkUrl;
		public String title;

		public ImageInfo() {
		}
	}

	public interface OnViewClickListener {
		/**
		 * 点击了第 pos 张图片（内置的图片在前）
		 */
		void onBannerClick(ImageView imageView, int pos, ImageInfo imageInfo);
	}

	private class PageClickListener implements View.OnClickListener {
		private final int position;

		PageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onBannerClick((ImageView) v, position, images.get(position));
			}
		}
	}

	/**
	 * Each page is one of the prebuilt ImageViews, so the page object is the view itself and
	 * isViewFromObject compares identity. destroyItem only takes the view out of the container, so
	 * instantiateItem can add the same view again later.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
