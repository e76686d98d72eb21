/*
 * Shows a school ranking list. Each row has the school's rank on a colored badge, its logo, its
 * Chinese and English names, a world ranking line and a second line of text. Data comes from the
 * data list held by BaseListAdapter, each entry a SchoolInfo, and rows are reused through a
 * ViewHolder in each view's tag.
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
import com.ralvovan.pulllayout.BaseListAdapter;

import java.util.ArrayList;

public class SchoolRankingAdapter extends BaseListAdapter {
	
	protected String title = null;

	public SchoolRankingAdapter(ArrayList datas) {
		super(datas);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = View.inflate(App.getInstance(), R.layout.list_item_major_school, null);
			holder = new ViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.rank_text_view);
			holder.schoolLogo = (ImageView) convertView.findViewById(R.id.school_image_view);
			holder.chineseName = (TextView) convertView.findViewById(R.id.chinese_name_text_view);
			holder.englishName = (TextView) convertView.findViewById(R.id.english_name_text_view);
			holder.firstText = (TextView) convertView.findViewById(R.id.first_text_view);
			holder.secondText = (TextView) convertView.findViewById(R.id.second_text_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolInfo school = (SchoolInfo) data.get(position);
		// Passes school_logo_default as the fallback drawable for the logo.
		ImageHelper.getInstance().displayImageWithDefault(school.getLogoUrl(),holder.schoolLogo,R.drawable.school_logo_default);
		
		holder.rank.setText(school.getRank());
		String rank = school.getRank();
		// Ranks are compared as strings. "1", "2" and "3" each get their own badge color, and any
		// other value, including null or "10", gets the fourth. Every branch sets a color, so a
		// recycled row never keeps an earlier one.
		if("1".equals(rank))
		{
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_1));
		}else if("2".equals(rank))
		{
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_2));
		}else if ("3".equals(rank)) {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_3));
		}else
		{
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_4));
		}
		
		 
		holder.rank.setText(rank);
		holder.chineseName.setText(school.getName());
		holder.englishName.setText(school.getEnglishName());
		// An empty or null world rank shows a placeholder after the label instead of a blank. For
		// example, a world rank of "12" reads as the label followed by 12.
		holder.firstText.setText("世界综合排名"+(TextUtils.isEmpty(school.getWorldRank())?" 暂无":school.getWorldRank()));
		holder.secondText.setText(school.getSecondaryText());
		 
		return convertView;
	}
	
	public static class ViewHolder{
		 
		public TextView rank = null;
		public ImageView schoolLogo = null;
		public TextView chineseName = null;
		public TextView englishName = null;
		public TextView firstText = null;
		public TextView secondText = null;
	}
}
