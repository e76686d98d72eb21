/*
 * Shows SchoolInfo entries as ranked school rows with a logo, a rank badge, Chinese and English
 * names, an introduction, the country and a rating split into integer and decimal parts. The rank
 * shown is looked up in each school by rankKey, which is set through setRankKey; a new key only
 * affects rows bound afterwards. Ranks 1 to 3 each get their own badge colour, and every other
 * rank gets a fourth.
 */
package com.ralvovan.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.ArrayList;

public class WorldSchoolAdapter extends DataListAdapter {

	/**
	 * Null until setRankKey is called, in which case findRankByTitle receives null.
	 */
	private String rankKey = null;
	
	/**
	 * 创建一个 {@link WorldSchoolAdapter} 对象<br>
	 * @param list 存放 {@link SchoolInfo} 对象的数据列表
	 */
	public WorldSchoolAdapter(ArrayList list) {
		super(list);
	}

	/**
	 * 如果 convertView 为 null，则会在函数内部使用 {@link R#layout#list_item_world_school} 布局创建，并使用 
	 * {@link WorldSchoolHolder} 初始化<br><br>
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View view, ViewGroup group) {
		WorldSchoolHolder holder = null;
		if (view == null) {
			view = View.inflate(App.getInstance(), R.layout.list_item_world_school, null);
            
			holder = new WorldSchoolHolder();
			holder.rank = (TextView)view.findViewById(R.id.rank_text_view);
			holder.logo = (ImageView)view.findViewById(R.id.school_image_view);
			holder.chineseName = (TextView)view.findViewById(R.id.chinese_name_text_view);
			holder.englishName = (TextView)view.findViewById(R.id.english_name_text_view);
			holder.introduction = (TextView)view.findViewById(R.id.introduction_text_view);
			holder.country = (TextView)view.findViewById(R.id.country_text_view);
			holder.ratingInteger = (TextView)view.findViewById(R.id.rating_1_text_view);
			holder.ratingDecimal = (TextView)view.findViewById(R.id.rating_2_text_view);
			
			view.setTag(holder);
		}else {
			holder = (WorldSchoolHolder)view.getTag();
		}
		
		SchoolInfo info = (SchoolInfo)data.get(position);
		
		// The logo falls back to the default logo drawable.
		ImageHelper.getInstance().displayImageWithDefault(info.getLogoUrl(), holder.logo, R.drawable.school_logo_default);
		
		// The rank is looked up again for each comparison below rather than stored once.
		holder.rank.setText(info.findRankByTitle(rankKey));
		if ("1".equals(info.findRankByTitle(rankKey))) {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_1));
		}else if ("2".equals(info.findRankByTitle(rankKey))) {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_2));
		}else if ("3".equals(info.findRankByTitle(rankKey))) {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_3));
		}else {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_4));
		}
		
		// An empty rank or "0" hides the badge entirely, after it has already been given the
		// fourth colour above.
		if (TextUtils.isEmpty(info.findRankByTitle(rankKey)) || "0".equals(info.findRankByTitle(rankKey)) ) {
			holder.rank.setVisibility(View.GONE);
		}else {
			holder.rank.setVisibility(View.VISIBLE);
		}
		
		holder.chineseName.setText(info.getName());
		holder.englishName.setText(info.getEnglishName());
		holder.introduction.setText(info.getIntroduction());
		holder.country.setText(info.getCountryName());
		
		// With no rating, the integer view shows "暂无" and the decimal part is hidden.
		if (TextUtils.isEmpty(info.getRating())) {
			holder.ratingDecimal.setVisibility(View.GONE);
			holder.ratingInteger.setText("暂无");
		}else {
			String rating = info.getRating();
			// Splits on a literal dot. Example: "4.5" shows "4" and ".5"; "4" shows "4" with the
			// decimal view hidden; "4.5.6" uses only "4" and ".5".
			String[] parts = rating.split("\\.");
			
			holder.ratingInteger.setText(parts[0]);
			if (parts.length > 1) {
				holder.ratingDecimal.setVisibility(View.VISIBLE);
				holder.ratingDecimal.setText("." + parts[1]);
			}else {
				holder.ratingDecimal.setVisibility(View.GONE);
			}
		}
		
		return view;
	}

	/**
	 * Affects only rows bound after the call, so it must be set before the list is shown for every
	 * row to use the key.
	 */
	public void setRankKey(String rankKey) {
		this.rankKey = rankKey;
	}
	
	/**
	 * 与 {@link SchoolInfo} 对象绑定的一个 Holder 类
	 *
	 */
	public static class WorldSchoolHolder {
		
		/** 世界大学排名 */
		public TextView rank = null;
		
		/** 学校 logo */
		public ImageView logo = null;
		
		/** 中文名 */
		public TextView chineseName = null;
		
		/** 英文名 */
		public TextView englishName = null;
		
		/** 学校简介 */
		public TextView introduction = null;
		
		/** 国家地区*/
		public TextView country = null;
		
		/** 留学指数--整数部分 */
		public TextView ratingInteger = null;
		
		/** 留学指数--小数部分 */
		public TextView ratingDecimal = null;
		  
	}
}
