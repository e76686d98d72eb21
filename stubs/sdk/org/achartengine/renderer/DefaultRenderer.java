package org.achartengine.renderer;

import java.util.ArrayList;

/**
 * Stand-in for the chart library's renderer, which no registry serves: the slice colours (one
 * series renderer per slice, in order), the labels, the margins and the zoom settings of a pie.
 * The pie draws no legend, has no zoom buttons and does not pan; it zooms only through
 * GraphicalView.zoomIn().
 */
public class DefaultRenderer {

	private final ArrayList<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean showLabels = true;
	private float labelsTextSize = 10;
	private int labelsColor = 0xff888888;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private boolean zoomEnabled = true;
	private boolean externalZoomEnabled = true;
	private float zoomRate = 1.5f;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLegend(boolean showLegend) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setLabelsTextSize(float textSize) {
		this.labelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	/**
	 * top, left, bottom, right, in px.
	 */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setExternalZoomEnabled(boolean enabled) {
		this.externalZoomEnabled = enabled;
	}

	public boolean isExternalZoomEnabled() {
		return externalZoomEnabled;
	}

	/**
	 * The ratio of sizes between two zoom steps; 0.8 and 1.25 are the same step.
	 */
	public void setZoomRate(float rate) {
		this.zoomRate = rate;
	}

	public float getZoomRate() {
		return zoomRate;
	}
}
