/*
 * A horizontal row of toggle buttons, one per tab, each tied to a content view that drops down
 * below the row in one shared PopupWindow. setTabs builds the buttons and wraps each content view
 * in a RelativeLayout of popup height; toggle then creates the popup on first use, shows or hides
 * the layout for selectedIndex and dims the activity window while it is open. Screen width and
 * popup height come from the display when the view is built, and the context must be an Activity.
 * Closing the popup by any route runs onDismiss, which unchecks the current button and restores
 * full window opacity.
 */
package com.ralvovan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ralvovan.android.liuxuebang.R;

import java.util.ArrayList;

/**
 * 顶部选择控件
 * @ClassName: ExpandTabView
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener
{
	private Context context;

    /**
     * The button whose checked state toggle reads; it and selectedIndex must be set before toggle
     * runs.
     */
    ToggleButton toggleButton;

    /** popupWindow 高度 */
	private int popupHeight;

    /** popupWindow 宽度 */
	private int screenWidth;

	private PopupWindow popupWindow;
	/**
	 * Tab titles, in the same order as the buttons and content layouts.
	 */
	private ArrayList titles = new ArrayList();
	int selectedIndex;
	/**
	 * Optional per-tab height weights, read by showPopup.
	 */
	private int[] heightWeights = null;
	
	/**
	 * Wrappers around each tab's content, indexed like toggleButtons.
	 */
	private ArrayList contentLayouts = new ArrayList();
	private ArrayList toggleButtons = new ArrayList();
	OnTabClickListener listener;
	/**
	 * Tag given to every content wrapper in setTabs.
	 */
	private final int defaultIndex = 0;

	public ExpandTabView(Context context)
	{
		super(context);
		// Reads the display size, so both constructors require an Activity context.
		initDisplay(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initDisplay(context);
	}

	public void setButtonText(String text,int position)
	{
		// Positions at or past the button count are ignored.
		if(position<toggleButtons.size()){
			((ToggleButton)toggleButtons.get(position)).setText(text);
		}
	}
	public void setTitle(String text)
	{
	}
	public String getButtonText(int position)
	{
		String buttonText = "";
		// Out-of-range positions and buttons without text give "".
		if(position<toggleButtons.size()){
			if(((ToggleButton)toggleButtons.get(position)).getText()!=null){
				buttonText = ((ToggleButton)toggleButtons.get(position)).getText().toString();
			}
		}
		
		return buttonText;
	}

    /**
     * 初始化控件
     */
	@SuppressWarnings("unchecked")
	public void setTabs(ArrayList titles, int []weights,ArrayList content)
	{
		if (context == null)
			return;
		heightWeights = weights;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.titles = titles;
		// content drives the loop, so titles needs at least as many entries; each pass adds one
		// wrapper and one button with the same index.
		for (int i = 0; i < content.size(); i++)
		{
			RelativeLayout wrapper = new RelativeLayout(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, popupHeight);

			// The content fills the wrapper's width at the full popupHeight.
			wrapper.addView((View)content.get(i),layoutParams);
			contentLayouts.add(wrapper);

			wrapper.setTag(defaultIndex);

			ToggleButton tButton = (ToggleButton) inflater.inflate(
					R.layout.toggle_button, ExpandTabView.this, false);
			addView(tButton);
			this.toggleButtons.add(tButton);

			// The button's tag holds its tab index.
			tButton.setTag(i);
			tButton.setText((CharSequence) titles.get(i));
			// A ViewLeft content can pass its text size and colour to the button; 0 counts as
			// unset and leaves the button's own style.
			if (content.get(i) instanceof ViewLeft) {
			    final ViewLeft leftView = (ViewLeft) content.get(i);
			    if (leftView.getTextSize() != 0) {
			        tButton.setTextSize(leftView.getTextSize());
			    }
			    if (leftView.getTextColor() != 0) {
			        tButton.setTextColor(leftView.getTextColor());
			    }
			}
			// Clicks on the wrapper and on the button go to separate listeners that get this view.
			wrapper.setOnClickListener(new TabContentClickListener(this));
			wrapper.setBackgroundColor(context.getResources().getColor(R.color.popup_main_background));
			tButton.setOnClickListener(new TabButtonClickListener(this));
		}

	}

	/**
	 * Builds the popup lazily from the selected tab's wrapper; after releasePopup the next call
	 * builds it again.
	 */
	final void toggle()
	{
		if (popupWindow == null)
		{
			popupWindow = new PopupWindow((View) contentLayouts.get(selectedIndex), screenWidth,
					popupHeight);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			// A focusable popup with a background takes the touches and can be dismissed with the
			// back key.
			popupWindow.setFocusable(true) ;
			popupWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setOnDismissListener(this);
		}

		// A checked button with a closed popup opens it and dims the window to half; any other
		// case closes the popup and calls hide on the tab content.
		if (toggleButton.isChecked() && !popupWindow.isShowing())
		{
			showPopup(selectedIndex);
			
			setWindowAlpha(0.5f);
		} 
		else
		{
			popupWindow.dismiss();
			resetContent();
		}
	}

	/**
	 * Calls show on the selected content if it is a TabContent, then swaps the popup's content to
	 * the requested tab when it differs.
	 */
	private void showPopup(int index)
	{
	    /** 获得popupWindow中显示的layout，拿出第一个view */
	    final View contentView = ((RelativeLayout)contentLayouts.get(selectedIndex)).getChildAt(0);
	    /** 如果第一个view是TabContent的子类，调用子类中show方法 */
		if (contentView instanceof TabContent)
		{
			((TabContent) contentView).show();
		}
		/** 如果popupWindow中的内容与index不一致，替换 */
		if(popupWindow.getContentView() != contentLayouts.get(index)){
			popupWindow.setContentView((View) contentLayouts.get(index));
		}
		/** 如果有高度设置，按比例显示 */
		if(heightWeights!=null && heightWeights.length>index && heightWeights[index]>0 && heightWeights[index]<4){
			// A weight from 1 to 3 gives that many quarters of popupHeight, using integer
			// division: with popupHeight 404, weight 2 gives 101 × 2 = 202 px. Missing, zero or
			// larger weights use the full popupHeight.
			popupWindow.setHeight((popupHeight / 4) * heightWeights[index]);
		}else{
			/** 默认高度 */
			popupWindow.setHeight(popupHeight);
		}

		// The popup opens directly under this row, flush with its left edge.
		popupWindow.showAsDropDown(this, 0, 0);
	}

	public boolean dismissPopup() {

	         // Returns true only when it actually closed a showing popup, so callers can tell
	         // whether a back press was used.
	         if (null != popupWindow && popupWindow.isShowing()) {

	              popupWindow.dismiss();

	              return true;
	         }
	         return false;

	    } 
	
	private void resetContent() {
	    /** 根据index找到下面的内容layout */
 			RelativeLayout layout = ((RelativeLayout)contentLayouts.get(selectedIndex));
 			View view = layout.getChildAt(0);
			if(view instanceof TabContent){
				((TabContent) view).hide();
			}
	}

	private void initDisplay(Context context)
	{
		this.context = context;
		screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth() ;
		// Popup height is a quarter of the display height plus 4: a 1600 px display gives 404.
		popupHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight() / 4 + 4;

		setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public void onDismiss()
	{
		// Dismissal by any route unchecks the button so its state matches the closed popup.
		if (toggleButton != null)
			toggleButton.setChecked(false);

		setWindowAlpha(1.0f);
	}

	public interface OnTabClickListener
	{
	    /**
	     * 选择顶上按钮的监听
	     * @param index 按钮的序号
	     */
		void onTabClick(int index);
	}

	public void setOnButtonClickListener(OnTabClickListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 关闭popupwindow
	 * @Title: releasePopup
	 */
	public void releasePopup() {
	    // Closing and dropping the popup means the next toggle builds a new one from the wrapper
	    // at the current selectedIndex.
	    if (this.popupWindow != null && this.popupWindow.isShowing()) {
	        this.popupWindow.dismiss();
	    }
        this.popupWindow = null;
    }
	
	/**
	 * 值设置范围是从 1.0f到0.0f
	 * @Title: setWindowAlpha
	 * @param level
	 */
	public void setWindowAlpha(float level) {
		// Changes the alpha of the whole activity window, not of this view; toggle dims it to 0.5
		// and onDismiss restores 1.0.
		WindowManager.LayoutParams lp=((Activity) getContext()).getWindow().getAttributes();
		lp.alpha= level;
		((Activity) getContext()).getWindow().setAttributes(lp);
	}
}
