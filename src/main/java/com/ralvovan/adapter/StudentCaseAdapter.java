/*
 * Shows AdmissionCase entries from the DataListAdapter list as rows. Each row has the applicant
 * summary, the school detail, the country, a result icon, a school logo and an optional divider
 * coloured by result. setShowDivider only affects getView calls made after it, so rows already
 * bound keep their divider.
 */
package com.ralvovan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.dal.AdmissionCase;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.List;

public class StudentCaseAdapter extends DataListAdapter {

	/**
	 * Defaults to true. When false, the divider is hidden instead of coloured.
	 */
	private boolean showDivider = true;
	
	/**
	 * 创建一个 {@link StudentCaseAdapter} 对象<br>
	 * @param list 存放 {@link AdmissionCase} 对象的数据列表
	 */
	public StudentCaseAdapter(List list) {
		super(list);
	}
	
	/**
	 * 设置是否显示按结果分类颜色的分割线
	 */
	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup group) {
		StudentCaseHolder holder = null;
		
		if (view == null) {
			view = View.inflate(App.getInstance(), R.layout.list_item_student_case_first_page, null);
			
			holder = new StudentCaseHolder();
			holder.name = (TextView)view.findViewById(R.id.text_view_name);
			holder.school = (TextView)view.findViewById(R.id.text_view_school);
			holder.background = (TextView)view.findViewById(R.id.text_view_background);
			holder.resultImage = (ImageView)view.findViewById(R.id.image_view_result);
			holder.logo = (ImageView)view.findViewById(R.id.logo);
			holder.divider = view.findViewById(R.id.view_divider);
			holder.successView=view.findViewById(R.id.text_view_success);
			view.setTag(holder);
		}else {
			holder = (StudentCaseHolder)view.getTag();
		}
		
		AdmissionCase item = (AdmissionCase)getItem(position);
		
		// The success marker is hidden for every row, so its state never depends on the case.
		holder.successView.setVisibility(View.GONE);
		
		holder.school.setText(item.getDetail());
		// Built by concatenation: the name, two spaces, "申请", then the Chinese name, result and
		// education summary with no separators between them.
		holder.name.setText(item.getName()+"  申请"+item.getChineseName()+item.getResult()+item.getEducationSummary());
		holder.background.setText(item.getCountry());
		holder.resultImage.setBackgroundResource(item.getResultIcon());
		
		// Visibility is only changed in the false branch; the true branch keeps the divider's
		// current visibility and paints it with the case's result colour.
		if (showDivider) {
			holder.divider.setBackgroundColor(item.getResultColor());
		}else {
			holder.divider.setVisibility(View.GONE);
		}
		ImageHelper.getInstance().displaySchoolLogo(item.getImage(), holder.logo);
		return view;
	}

	/**
	 * 与 {@link AdmissionCase} 数据绑定的一个 Holder 类
	 *
	 */
	class StudentCaseHolder {
		
		/** 姓名及申请信息*/
		TextView name = null;
		
		/** 申请院校*/
		TextView school = null;
		
		/** 申请背景*/
		TextView background = null;
		
		/** 申请结果图标*/
		ImageView resultImage = null;
		
		/** 按申请结果着色的分割线*/
		View divider = null;
		
		// 成功标记  
		View successView = null;
		
	    // 学校标志图标
		ImageView logo = null;
	}
}
