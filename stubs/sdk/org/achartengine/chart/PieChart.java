package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Stand-in for the chart library's pie chart, which no registry serves: one slice per category of
 * the series, sized by its share of the total, in the colour of the series renderer at the same
 * index, with the category as its label.
 */
public class PieChart {

	private final CategorySeries dataset;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Draws inside width x height less the renderer's margins. At scale 1 the pie's radius is a
	 * quarter of the room; scale grows it up to the room's edge.
	 */
	public void draw(Canvas canvas, int width, int height, float scale, Paint paint) {
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = width - margins[3];
		float bottom = height - margins[2];
		float room = Math.min(right - left, bottom - top);
		if (room <= 0) {
			return;
		}
		float radius = Math.min(room / 2, room / 4 * scale);
		float centerX = (left + right) / 2;
		float centerY = (top + bottom) / 2;
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius,
				centerY + radius);

		int count = dataset.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += dataset.getValue(i);
		}
		if (total <= 0 || renderer.getSeriesRendererCount() == 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		float angle = -90;
		float[] middles = new float[count];
		for (int i = 0; i < count; i++) {
			float sweep = (float) (dataset.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			middles[i] = angle + sweep / 2;
			angle += sweep;
		}
		if (renderer.isShowLabels()) {
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(renderer.getLabelsTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			// Labels sit inside the slices here, unlike the chart library, which draws them
			// outside the pie.
			for (int i = 0; i < count; i++) {
				double radians = Math.toRadians(middles[i]);
				float x = (float) (centerX + Math.cos(radians) * radius * 0.6);
				float y = (float) (centerY + Math.sin(radians) * radius * 0.6);
				canvas.drawText(dataset.getCategory(i), x, y, paint);
			}
		}
	}
}
