package org.achartengine.renderer;

/**
 * Stand-in for the chart library's series renderer, which no registry serves: the colour of one
 * slice.
 */
public class SimpleSeriesRenderer {

	private int color = 0xff0000ff;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
