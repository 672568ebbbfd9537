package de.telnetec.ports;

import java.awt.Color;

import util.ColorUtil;

/**
 * Describes the visual styling of drawn elements. Contains attributes like
 * colors, alpha, widths and dash settings.
 */
public final class DrawStyle {
	/**
	 * Color to use for filling
	 */
	private Color fillColor;

	/**
	 * Color to use for drawing strokes
	 */
	private Color strokeColor;

	/**
	 * Color to use in hover state
	 */
	private Color hoverColor;

	/**
	 * Shadow color
	 */
	private Color shadowColor;

	/**
	 * Label color
	 */
	private Color labelColor;

	/**
	 * Text color
	 */
	private Color textColor;

	/**
	 * Global alpha value, applied to all colors returned by the getters
	 */
	private double alpha = 1.0d;
	/**
	 * The stroke width in hover state
	 */
	private double hoverWidth;
	/**
	 * The shadow offset
	 */
	private double shadowOffset;
	/**
	 * The line spacing
	 */
	private double lineSpacing;
	/**
	 * Indicates whether dashes should be used
	 */
	private boolean dashed;
	/**
	 * The dash length
	 */
	private double dashLength;
	/**
	 * The dash pattern to use
	 */
	private float[] dashPattern = new float[] {};
	/**
	 * Predefined empty dash pattern
	 */
	private static float[] emptyDashPattern = new float[] {};
	/**
	 * Number of dashes to use
	 */
	private int dashCount;
	/**
	 * The page size
	 */
	private int pageSize;
	/**
	 * Whether drawing should be done filled
	 */
	private boolean filled;

	/**
	 * Creates a DrawStyle object with default settings
	 */
	public DrawStyle() {
		// Defaults in argument order: blue fill, green stroke, white hover, black shadow, alpha 1,
		// hover width 3, line spacing 1, shadow offset 12, dashed true, filled false, dash length
		// 0, dash count 0, empty pattern, black label and text, page size 1. dashed is true even
		// though the pattern is empty.
		this(Color.blue, Color.green, Color.white, Color.black, 1.0d, 3.0d, 1.0d, 12.0d, true, false, 0.0d, 0, emptyDashPattern, Color.black, Color.black, 1);
	}

	/**
	 * Main ctor for a style definition
	 * 
	 * @param fillColor
	 *            Fill color
	 * @param strokeColor
	 *            Stroke color
	 * @param hoverColor
	 *            Color to use for hover state
	 * @param shadowColor
	 *            Shadow color
	 * @param alpha
	 *            Alpha value
	 * @param hoverWidth
	 *            The stroke width for hover state
	 * @param lineSpacing
	 *            The line spacing
	 * @param shadowOffset
	 *            The shadow offset
	 * @param dashed
	 *            Indicates whether the stroke should be dashed
	 * @param filled
	 *            States whether drawing should be filled
	 * @param dashLength
	 *            The dash length to use
	 * @param dashCount
	 *            The number of dashes
	 * @param dashPattern
	 *            The dash pattern to use
	 * @param labelColor
	 *            The label color
	 * @param textColor
	 *            The text color
	 * @param pageSize
	 *            The page size
	 */
	private DrawStyle(final Color fillColor, final Color strokeColor, final Color hoverColor, final Color shadowColor,
			final double alpha, final double hoverWidth, final double lineSpacing, final double shadowOffset,
			final boolean dashed, final boolean filled, final double dashLength, final int dashCount,
			final float[] dashPattern, final Color labelColor, final Color textColor, final int pageSize) {
		// The parameter order is not the field order. lineSpacing comes before shadowOffset, and
		// dashed comes before filled. Both the default constructor and copy depend on this order,
		// and swapping two doubles or two booleans would still compile.
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.hoverColor = hoverColor;
		this.shadowColor = shadowColor;
		this.labelColor = labelColor;
		this.textColor = textColor;
		this.alpha = alpha;
		this.hoverWidth = hoverWidth;
		this.shadowOffset = shadowOffset;
		this.lineSpacing = lineSpacing;
		this.dashLength = dashLength;
		this.dashed = dashed;
		this.filled = filled;
		this.dashCount = dashCount;
		// The array is stored by reference, and setDashPattern and getDashPattern pass it through
		// unchanged. Writing into it changes every style holding it, including the shared static
		// emptyDashPattern.
		this.dashPattern = dashPattern;
		this.pageSize = pageSize;
	}

	/**
	 * Sets the page size
	 * 
	 * @param pageSize
	 *            The pageSize to set
	 */
	public final void setPageSize(final int pageSize) {
		this.pageSize = pageSize;
	}

	public final int getPageSize() {
		return this.pageSize;
	}

	/**
	 * Sets the line spacing
	 * 
	 * @param lineSpacing
	 *            The lineSpacing to set
	 */
	public final void setLineSpacing(final double lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	/**
	 * Sets the shadow offset
	 * 
	 * @param shadowOffset
	 *            The shadowOffset to set
	 */
	public final void setShadowOffset(final double shadowOffset) {
		this.shadowOffset = shadowOffset;
	}

	/**
	 * Sets the hover width
	 * 
	 * @param hoverWidth
	 *            The hoverWidth to set
	 */
	public final void setHoverWidth(final double hoverWidth) {
		this.hoverWidth = hoverWidth;
	}

	/**
	 * Sets the alpha value
	 * 
	 * @param alpha
	 *            The alpha to set
	 */
	public final void setAlpha(final double alpha) {
		// Not clamped here; the value is handed as is to ColorUtil.withAlpha on every color
		// getter.
		this.alpha = alpha;
	}

	/**
	 * Sets the fill color
	 * 
	 * @param fillColor
	 *            The fillColor to set
	 */
	public final void setFillColor(final Color fillColor) {
		// None of the color setters check for null. The default constructor is the only place that
		// guarantees non-null colors.
		this.fillColor = fillColor;
	}

	/**
	 * Sets the stroke color
	 * 
	 * @param strokeColor
	 *            The strokeColor to set
	 */
	public final void setStrokeColor(final Color strokeColor) {
		this.strokeColor = strokeColor;
	}

	/**
	 * Sets the hover color
	 * 
	 * @param hoverColor
	 *            The hoverColor to set
	 */
	public final void setHoverColor(final Color hoverColor) {
		this.hoverColor = hoverColor;
	}

	/**
	 * Sets the shadow color
	 * 
	 * @param shadowColor
	 *            The shadowColor to set
	 */
	public final void setShadowColor(final Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	/**
	 * Creates a copy of this DrawStyle object
	 * 
	 * @return the copied object
	 */
	public final DrawStyle copy() {
		// Shallow copy. java.awt.Color is immutable, so sharing colors is harmless, but the dash
		// pattern array is shared with the original.
		final DrawStyle copy = new DrawStyle(this.fillColor, this.strokeColor,
				this.hoverColor, this.shadowColor, this.alpha, this.hoverWidth,
				this.lineSpacing, this.shadowOffset, this.dashed, this.filled,
				this.dashLength, this.dashCount, this.dashPattern,
				this.labelColor, this.textColor, this.pageSize);
		return copy;
	}

	/**
	 * Built from strokeColor. hoverColor is only reached through getHoverStroke.
	 */
	public final Color getHoverFill() {
		return ColorUtil.withAlpha(this.strokeColor, this.alpha);
	}

	public final Color getShadowFill() {
		return ColorUtil.withAlpha(this.shadowColor, this.alpha);
	}

	public final Color getHoverStroke() {
		return ColorUtil.withAlpha(this.hoverColor, this.alpha);
	}

	/**
	 * The color getters apply alpha when called. A later setAlpha affects colors fetched
	 * afterwards, not Color objects already returned.
	 */
	public final Color getFillFill() {
		return ColorUtil.withAlpha(this.fillColor, this.alpha);
	}

	/**
	 * Gets the label color
	 * 
	 * @return The label color
	 */
	public final Color getLabelFill() {
		return ColorUtil.withAlpha(this.labelColor, this.alpha);
	}

	/**
	 * Gets the text color
	 * 
	 * @return The text color
	 */
	public final Color getTextFill() {
		return ColorUtil.withAlpha(this.textColor, this.alpha);
	}

	/**
	 * Sets the label color
	 * 
	 * @param labelColor
	 *            The label color to set
	 */
	public final void setLabelColor(final Color labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * Gets the shadow offset
	 * 
	 * @return The shadow offset
	 */
	public final double getShadowOffset() {
		return this.shadowOffset;
	}

	/**
	 * Gets the hover width
	 * 
	 * @return The hover width
	 */
	public final double getHoverWidth() {
		return this.hoverWidth;
	}

	/**
	 * Gets the line spacing
	 * 
	 * @return The line spacing
	 */
	public final double getLineSpacing() {
		return this.lineSpacing;
	}

	/**
	 * Gets whether dashes should be used
	 * 
	 * @return Whether the stroke is dashed
	 */
	public final boolean isDashed() {
		return this.dashed;
	}

	/**
	 * Sets whether dashes should be used
	 * 
	 * @param dashed
	 *            Whether the stroke is dashed
	 */
	public final void setDashed(final boolean dashed) {
		// Only toggles the flag. The dash pattern, length and count stay as they were.
		this.dashed = dashed;
	}

	/**
	 * Gets the number of dashes to use
	 * 
	 * @return The number of dashes
	 */
	public final int getDashCount() {
		return this.dashCount;
	}

	/**
	 * Sets the number of dashes to use
	 * 
	 * @param dashCount
	 *            The number of dashes
	 */
	public final void setDashCount(final int dashCount) {
		// Stored without any check against the length of the dash pattern.
		this.dashCount = dashCount;
	}

	/**
	 * Sets the dash length
	 * 
	 * @param dashLength
	 *            the dash length
	 */
	public final void setDashLength(final double dashLength) {
		this.dashLength = dashLength;
	}

	/**
	 * Gets the dash length
	 * 
	 * @return The dash length
	 */
	public final double getDashLength() {
		return this.dashLength;
	}

	/**
	 * Sets the dash pattern
	 * 
	 * @param pattern
	 *            the pattern
	 */
	public final void setDashPattern(final float[] pattern) {
		this.dashPattern = pattern;
	}

	/**
	 * Gets the dash pattern
	 * 
	 * @return The dash pattern
	 */
	public final float[] getDashPattern() {
		return this.dashPattern;
	}

	/**
	 * True, if drawing should be done filled
	 * 
	 * @return Whether drawing should be done filled
	 */
	public final boolean isFilled() {
		return this.filled;
	}

	/**
	 * Set filledness
	 * 
	 * @param filled
	 *            The filledness to set
	 */
	public final void setFilled(final boolean filled) {
		this.filled = filled;
	}

	/**
	 * Sets the text color
	 * 
	 * @param footerColor
	 *            The text color to use
	 */
	public final void setFooterColor(final Color footerColor) {
		// Writes textColor, which getTextFill reads back. There is no separate footer field.
		this.textColor = footerColor;
	}

	/**
	 * Gets the alpha value
	 * 
	 * @return The alpha value
	 */
	public final double getAlphaValue() {
		return this.alpha;
	}
}
