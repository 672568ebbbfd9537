/*
 * Holds the look of strokes in a port: colours for lines, points, polygons, text and borders, plus
 * sizes, an alpha, border flags and dashing settings. The colour getters combine the stored colour
 * with alpha through MixColor.alphaColor. copy builds a new appearance from the same values.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.MixColor;

import java.awt.Color;

public class PortStrokeAppearance {
	private Color awtColorLine;

	private Color awtColorPoint;

	private Color awtColorPoly;

	private Color awtColorText;

	private Color awtColorPointBorder;

	private Color awtColorLineBorder;

	private double alpha = 1.0;

	private double pointSize;

	private double textSize;

	private double lineSize;

	private boolean borderP;

	private double linedashing;

	private float[] dashPattern = new float[0];
	/**
	 * A single empty array shared by every appearance built with the default constructor.
	 */
	static float defPattern[] = new float[0];
	private int dashtype;

	private boolean borderL;

	/**
	 * Defaults: blue lines, green points, white polygons, black text and borders, alpha 1, point
	 * size 3, line size 1, text size 12, point border on, line border off, and no dashing.
	 */
	public PortStrokeAppearance() {
		this(Color.blue, Color.green, Color.white, Color.black, 1.0, 3.0,
				1.0, 12.0, true, false, 0.0, 0, defPattern,
				Color.black, Color.black);
	}

	public PortStrokeAppearance(Color linecolor, Color pointcolor,
			Color polycolor, Color textcolor, double alpha,
			double pointSize, double linesize, double textSize,
			boolean pointBorder, boolean lineBorder,
			double linedashing, int dashtype, float dashPattern[],
			Color pointbordercolor, Color linebordercolor) {
		awtColorLine = linecolor;
		awtColorPoint = pointcolor;
		awtColorPoly = polycolor;
		awtColorText = textcolor;
		awtColorPointBorder = pointbordercolor;
		awtColorLineBorder = linebordercolor;
		this.alpha = alpha;
		this.pointSize = pointSize;
		this.textSize = textSize;
		lineSize = linesize;
		this.linedashing = linedashing;
		borderP = pointBorder;
		borderL = lineBorder;
		this.dashtype = dashtype;
		// The array reference is kept as given, so changes to the caller's array change this
		// appearance too.
		this.dashPattern = dashPattern;

	}

	public void setLineSize(double lineSize) {
		this.lineSize = lineSize;
	}

	public void setTextSize(double textSize) {
		this.textSize = textSize;
	}

	public void setPointSize(double pointSize) {
		this.pointSize = pointSize;
	}

	public void setAWTAlpha(double alpha) {
		this.alpha = alpha;
	}

	public void setAwtColorLine(Color awtColorLine) {
		this.awtColorLine = awtColorLine;
	}

	public Color getAwtColorPoint() {
		return awtColorPoint;
	}

	public void setAwtColorPoint(Color awtColorPoint) {
		this.awtColorPoint = awtColorPoint;
	}

	public Color getAwtColorPoly() {
		return awtColorPoly;
	}

	public void setAwtColorPoly(Color awtColorPoly) {
		this.awtColorPoly = awtColorPoly;
	}

	public Color getAwtColorText() {
		return awtColorText;
	}

	public void setAwtColorText(Color awtColorText) {
		this.awtColorText = awtColorText;
	}

	/**
	 * The new appearance shares the dashPattern array with this one, so changing that array's
	 * entries affects both.
	 */
	public PortStrokeAppearance copy() {
		return new PortStrokeAppearance(awtColorLine, awtColorPoint,
				awtColorPoly, awtColorText, alpha, pointSize, lineSize,
				textSize, borderP, borderL, linedashing, dashtype,
				dashPattern, awtColorPointBorder, awtColorLineBorder);
	}

	/**
	 * The background argument is not used. The result depends only on the point colour and alpha,
	 * and the same holds for the other colour getters below.
	 */
	public Color getPointColor(Color background) {
		return MixColor.alphaColor(awtColorPoint, alpha);
	}

	public Color getTextColor(Color background) {
		return MixColor.alphaColor(awtColorText, alpha);
	}

	public Color getPolyColor(Color background) {
		return MixColor.alphaColor(awtColorPoly, alpha);
	}

	/**
	 * Black with the current alpha, whatever the stored colours are.
	 */
	public Color getBlackColor(Color background) {
		return MixColor.alphaColor(Color.black, alpha);
	}

	public Color getLineColor(Color background) {
		return MixColor.alphaColor(awtColorLine, alpha);
	}

	public Color getPointBorderColor(Color background) {
		return MixColor.alphaColor(awtColorPointBorder, alpha);
	}

	public Color getLineBorderColor(Color background) {
		return MixColor.alphaColor(awtColorLineBorder, alpha);
	}

	public void setAwtColorPointBorder(Color color) {
		awtColorPointBorder = color;
	}

	public double getTextSize() {
		return textSize;
	}

	public double getPointSize() {
		return pointSize;
	}

	public double getLineSize() {
		return lineSize;
	}

	public boolean getBorderP() {
		return borderP;
	}

	public void setBorderP(boolean border) {
		this.borderP = border;
	}

	public int getDashtype() {
		return dashtype;
	}

	public void setDashtype(int dashtype) {
		this.dashtype = dashtype;
	}

	public void setLinedashing(double data) {
		linedashing = data;
	}

	public double getLinedashing() {
		return this.linedashing;
	}

	public void setDashPattern(float[] data) {
		this.dashPattern = data;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public float[] getDashPattern() {
		return dashPattern;
	}

	public boolean getBorderL() {
		return this.borderL;
	}

	public void setLineBorder(boolean borderL) {
		this.borderL = borderL;
	}

	public void setAwtColorLineBorder(Color color) {
		awtColorLineBorder = color;
	}

	public double getAlpha() {
		return alpha;
	}

}
