/*
 * Shows a second-level page for a US college whose data arrives entirely through Intent extras.
 * The static start() packs id, English name, logo URL, introduction and the majors list under
 * fixed keys, and loadIntentData reads the same keys back into a new College. onCreate must look
 * up views before bindData fills them, and must call loadIntentData before bindData and the chart,
 * because collegeInfo is created there. The majors are drawn as a pie chart: each one is a map
 * whose "level" string becomes both the slice value and its percent label.
 */
package com.ralvovan.school.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.College;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.image.ImageHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONObject;

public class AmericaCollegeMoreDetailActivity extends BaseActivity {
	/**
	 * Stays null until loadIntentData runs; every later step in onCreate reads it.
	 */
	private College collegeInfo = null;
	private TextView titleView = null;
	private TextView chineseDescriptionView = null;
	private ImageView schoolImageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail_america_college_more);
		bindViews();
		setListeners();
		loadIntentData();
		bindData();
		// The majors may be null when the extras are missing, in which case showMajorChart returns
		// without adding a chart.
		showMajorChart(collegeInfo.getMajors());
	}

	/**
	 * 获取大学的数据。
	 */
	private void loadIntentData() {
		// Creates the college even when there are no extras, so bindData and the chart still have
		// an object to read; its fields then stay as constructed.
		if (collegeInfo == null) {
			collegeInfo = new College(SchoolInfo.SchoolType.AMERICA_COLLEGE);
		}
		// 从Intent获取大学数据。
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			collegeInfo.setId(bundle.getString("id"));
			collegeInfo.setEnglishName(bundle.getString("englishName"));
			collegeInfo.setLogoUrl(bundle.getString("url"));
			collegeInfo.setIntroduce(bundle.getString("introduce"));
			collegeInfo.setMajors(bundle.getParcelableArrayList("majors"));
		}
	}

	/**
	 * 查找页面的控件。
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.text_view_title);
		chineseDescriptionView = (TextView) findViewById(R.id.text_view_chinese_description);
		schoolImageView = (ImageView) findViewById(R.id.iamge_view_school);
	}

	/**
	 * 为控件添加事件监听器。
	 */
	private void setListeners() {
		View backButton = findViewById(R.id.view_back);
		// The activity itself is the listener; onClick picks the action by view id.
		backButton.setOnClickListener(this);
	}

	/**
	 * 显示专业。
	 */
	@SuppressWarnings("unchecked")
	private void showMajorChart(ArrayList majorChart) {
		if (majorChart == null || majorChart.size() == 0) {
			return;
		}
		// Five colors are supplied for the series renderers, one per slice in order; more slices
		// take them again from the first.
		int[] colors = new int[] { 0xffc468ff, 0xff6db9ff, 0xff4ddec4, 0xffffc619, 0xffff612c };
		// With 7 majors the array has 7 entries, and slices 6 and 7 reuse the first two colors.
		// With 2 majors the array still holds all five colors, because its length is never below
		// five.
		int[] sliceColors = new int[Math.max(colors.length, majorChart.size())];
		for (int i = 0; i < sliceColors.length; i++) {
			sliceColors[i] = colors[i % colors.length];
		}
		DefaultRenderer renderer = buildRenderer(sliceColors);
		final String title = "Vehicles Chart";
		CategorySeries series = new CategorySeries(title);
		for (int i = 0; i < majorChart.size(); i++) {
			StringBuilder label = new StringBuilder();
			// The cast truncates, so a level of "37.5" with major "Biology" gives the label "37%:
			// Biology" while the slice value stays 37.5. A missing or non-numeric level shows as
			// 0%.
			label.append((int) getFloatValue(
					(HashMap) majorChart.get(i), "level"));
			label.append("%");
			label.append(": ");
			label.append(getStringValue((HashMap) majorChart.get(i),
					"major"));
			float level = getFloatValue((HashMap) majorChart.get(i), "level");
			series.add(label.toString(), level);
		}
		PieChart chart = new PieChart(series, renderer);
		GraphicalView view = new GraphicalView(this, chart);
		// Makes a square view whose side is the screen width minus 80 raw pixels, not
		// density-independent units.
		int width = getResources().getDisplayMetrics().widthPixels - 80;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout layout = (LinearLayout) findViewById(R.id.container);
		layout.addView(view, params);

		// 为使圆饼图填满层，放大圆饼图。
		for (int i = 0; i < 22; i++) {
			// Each step uses the zoom rate set in buildRenderer, so changing either the loop count
			// or that rate changes the final size of the chart.
			view.zoomIn();
		}

		// 消除触摸缩放功能。
		try {
			// Reads GraphicalView's private renderer field by reflection. If the lookup or access
			// fails, the exception is only printed and the chart keeps the pan and zoom-button
			// settings from buildRenderer.
			Field field = GraphicalView.class.getDeclaredField("mRenderer");
			field.setAccessible(true);
			DefaultRenderer defaultRenderer = (DefaultRenderer) field.get(view);
			defaultRenderer.setZoomButtonsVisible(false);
			defaultRenderer.setPanEnabled(false);
			// Redraws the chart so the changed renderer settings show.
			view.invalidate();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为控件绑定数据。
	 */
	private void bindData() {
		// Reads only collegeInfo, so it depends on loadIntentData having run first.
		titleView.setText(collegeInfo.getEnglishName());
		chineseDescriptionView.setText(collegeInfo.getIntroduce());
		ImageHelper
				.getInstance()
				.displayImageWithDefault(collegeInfo.getLogoUrl(), schoolImageView,
						R.drawable.school_logo_default);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds one series renderer per color, in order, so renderer i colors slice i. Text sizes are
	 * converted from sp and the margin from dp into pixels for the current display.
	 */
	protected DefaultRenderer buildRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer simpleSeriesRenderer = new SimpleSeriesRenderer();
			simpleSeriesRenderer.setColor(color);
			renderer.addSeriesRenderer(simpleSeriesRenderer);
		}

		renderer.setShowLabels(true);
		renderer.setShowLegend(false);
		renderer.setZoomButtonsVisible(false);
		renderer.setLabelsTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				15,
				getResources().getDisplayMetrics()));

		renderer.setLegendTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				14,
				getResources().getDisplayMetrics()));

		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				15,
				getResources().getDisplayMetrics());
		renderer.setMargins(new int[] { margin, margin, margin, margin });

		renderer.setLabelsColor(0xffe63214);
		// Zoom is enabled here so the zoomIn calls in showMajorChart have an effect. Of the two
		// zoom-button calls, the later one is in effect when this method returns, and
		// showMajorChart hides the buttons again afterwards.
		renderer.setZoomEnabled(true);
		renderer.setPanEnabled(true);
		renderer.setZoomButtonsVisible(true);
		renderer.setZoomRate(0.9729622F);
		renderer.setExternalZoomEnabled(true);
		return renderer;
	}

	/**
	 * 显示美国大学更多数据Activity。
	 * @param activity 启动活动的Activity。
	 * @param collegeInfo 要显示的大学的数据。
	 */
	public static void start(Activity activity, College collegeInfo) {
		// These extra keys must match the ones read in loadIntentData.
		Intent intent = new Intent(activity,
				AmericaCollegeMoreDetailActivity.class);
		intent.putExtra("id", collegeInfo.getId());
		intent.putExtra("englishName", collegeInfo.getEnglishName());
		intent.putExtra("url", collegeInfo.getLogoUrl());
		intent.putExtra("introduce", collegeInfo.getIntroduce());
		intent.putExtra("majors", collegeInfo.getMajors());
		activity.startActivity(intent);
	}

	/**
	 * 返回给定字符串表示的数值对应的数字。如果给定字符串为空或无法解析，返回0。
	 * @param value 要解析的数值。
	 * @return 给定字符串表示的数值对应的数字。
	 */
	private static float parseFloatOrZero(String value) {
		// Null or empty input returns 0 without parsing. Unparseable text such as "abc" prints the
		// exception and also returns 0, while "12.5" returns 12.5.
		float result = 0;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static String getStringValue(HashMap map, String key) {
		// Returns null when the map is null or lacks the key. A value that is present must be a
		// non-null String, or the cast or the toString call throws.
		return map != null && map != JSONObject.NULL && map.containsKey(key) ? ((String) map
				.get(key)).toString() : null;
	}

	private static float getFloatValue(HashMap map, String key) {
		// A missing key becomes null here and then 0 in parseFloatOrZero.
		return parseFloatOrZero(getStringValue(map, key));
	}

}
