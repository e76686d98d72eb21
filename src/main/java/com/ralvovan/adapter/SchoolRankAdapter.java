/*
 * Binds SchoolInfo rows with a logo, the rank for the ranking chosen through setBigRank, the
 * Chinese and English names, and four summary lines. The rank text gets one of four background
 * colours: one each for "1", "2" and "3", and a shared colour for any other value. The rank is
 * hidden when it is empty or "0", and each summary line is hidden when its value is null. Every
 * visibility is set in both directions because rows are reused.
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

/**
 * Lists the schools of a ranking (US colleges, UK colleges, US high schools) with the rank of the
 * chosen ranking and up to four summary lines of the school type.
 */
public class SchoolRankAdapter extends DataListAdapter {

	/** 标题栏选中的排名 id，null 时使用学校的默认排名 */
	private String bigRank = null;

	/**
	 * @param list 存放 {@link SchoolInfo} 对象的数据列表
	 */
	public SchoolRankAdapter(ArrayList list) {
		// Each item must be a SchoolInfo; getView casts without checking.
		super(list);
	}

	public void setBigRank(String bigRank) {
		// This only stores the value and does not refresh the list itself; only rows bound after
		// the call use the new ranking.
		this.bigRank = bigRank;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		SchoolRankHolder holder = null;
		if (view == null) {
			view = View.inflate(App.getInstance(), R.layout.list_item_school, null);

			holder = new SchoolRankHolder();
			holder.rank = (TextView) view.findViewById(R.id.rank_text_view);
			holder.logo = (ImageView) view.findViewById(R.id.school_image_view);
			holder.chineseName = (TextView) view.findViewById(R.id.chinese_name_text_view);
			holder.englishName = (TextView) view.findViewById(R.id.english_name_text_view);
			holder.first = (TextView) view.findViewById(R.id.first_text_view);
			holder.second = (TextView) view.findViewById(R.id.second_text_view);
			holder.third = (TextView) view.findViewById(R.id.third_text_view);
			holder.forth = (TextView) view.findViewById(R.id.forth_text_view);

			view.setTag(holder);
		} else {
			holder = (SchoolRankHolder) view.getTag();
		}

		// Reads the list held by DataListAdapter directly rather than through getItem.
		SchoolInfo info = (SchoolInfo) data.get(position);

		ImageHelper.getInstance().displayImageWithDefault(info.getLogoUrl(), holder.logo, R.drawable.school_logo_default);

		String rank = info.findRankByTitle(bigRank);
		holder.rank.setText(rank);
		// The rank is compared as a string. "1" gets schoo_rank_1, while "12", "0" and null all
		// fall through to schoo_rank_4.
		if ("1".equals(rank)) {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_1));
		} else if ("2".equals(rank)) {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_2));
		} else if ("3".equals(rank)) {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_3));
		} else {
			holder.rank.setBackgroundColor(App.getInstance().getResources().getColor(R.color.schoo_rank_4));
		}
		// Runs after the colour is chosen. A null, "" or "0" rank hides the view, so an unranked
		// school shows no badge even though it was coloured.
		if (TextUtils.isEmpty(rank) || "0".equals(rank)) {
			holder.rank.setVisibility(View.GONE);
		} else {
			holder.rank.setVisibility(View.VISIBLE);
		}

		holder.chineseName.setText(info.getName());
		holder.englishName.setText(info.getEnglishName());

		// The four lines are filled in a fixed order: admission, SAT, cost, international.
		setSummary(holder.first, info.getAdmissionSummary());
		setSummary(holder.second, info.getSatSummary());
		setSummary(holder.third, info.getCostSummary());
		setSummary(holder.forth, info.getInternationalSummary());

		return view;
	}

	/**
	 * 学校类型没有的项（null）不显示
	 */
	private void setSummary(TextView textView, String summary) {
		// Only null hides the line; an empty string still shows the line with no text.
		if (summary == null) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(summary);
		}
	}

	/**
	 * 与 {@link SchoolInfo} 对象绑定的一个 Holder 类
	 */
	public static class SchoolRankHolder {
		public TextView rank = null;
		public ImageView logo = null;
		public TextView chineseName = null;
		public TextView englishName = null;
		public TextView first = null;
		public TextView second = null;
		public TextView third = null;
		public TextView forth = null;
	}
}
