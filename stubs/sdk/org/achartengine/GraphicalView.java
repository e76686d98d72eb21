package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PieChart;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Stand-in for the chart library's chart view, which no registry serves: a view that draws its pie
 * chart and zooms it in one step at a time.
 */
public class GraphicalView extends View {

	private final PieChart mChart;
	private final DefaultRenderer mRenderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float scale = 1;

	public GraphicalView(Context context, PieChart chart) {
		super(context);
		this.mChart = chart;
		this.mRenderer = chart.getRenderer();
	}

	/**
	 * Enlarges the pie by the renderer's zoom rate, when zoom and external zoom are enabled.
	 */
	public void zoomIn() {
		if (mRenderer.isZoomEnabled() && mRenderer.isExternalZoomEnabled()) {
			float rate = mRenderer.getZoomRate();
			if (rate > 0) {
				scale *= rate < 1 ? 1 / rate : rate;
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, getWidth(), getHeight(), scale, paint);
	}
}
