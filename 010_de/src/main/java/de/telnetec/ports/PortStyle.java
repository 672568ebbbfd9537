/*
 * Holds the drawing settings of a port: six colors, an opacity, line width, point size, grid
 * spacing, dash settings, line style, render mode and flags for visibility and antialiasing. The
 * no-argument constructor fills in defaults through the full constructor, copy rebuilds a style
 * from the current fields, and the getFaded methods combine a stored color with alpha. Values are
 * stored as given, without range checks.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;

/**
 * This class encapsulates the state that determines how to draw
 * on a Port.
 *
 */

public class PortStyle {

    private Color primaryColor;
    private Color secondaryColor;
    private Color backgroundColor;
    private Color foregroundColor;
    private Color outlineColor;
    private Color textColor;

    // opacity applied by the faded color getters
    private double alpha = 1;

    private double lineWidth;

    private double pointSize;

    private double gridSpacing;

    private boolean visible;

    private double dashOffset;

    /**
     * Starts as an empty array; the constructor and setDashPattern store the array reference they
     * are given.
     */
    private float[] dashPattern = new float[0];

    /**
     * Package-visible empty array that every default-constructed style uses as its dash pattern,
     * so those styles share one array instance.
     */
    static float[] emptyDashes = new float[0];

    private int lineStyle;

    private int renderMode;

    private boolean antialias;


    public PortStyle() {
        // Arguments follow the parameter order, not the field order: 1.0 is alpha, 3.0 line width,
        // 1.0 grid spacing, 12.0 point size, then visible, not antialiased, dash offset 0, line
        // style 0, no dashes, black outline and text, render mode 2.
        this(Color.blue,
                Color.green,
                Color.white,
                Color.black,
                1.0,
                3.0,
                1.0,
                12.0,
                true,
                false,
                0.0,
                0,
                emptyDashes,
                Color.black,
                Color.black,
                2);
    }

    /**
     * Callers must keep this exact order; alpha, lineWidth, gridSpacing and pointSize are all
     * doubles, so swapping two of them still compiles.
     */
    public PortStyle(Color primary,
                     Color secondary,
                     Color background,
                     Color foreground,
                     double alpha,
                     double lineWidth,
                     double gridSpacing,
                     double pointSize,
                     boolean visible,
                     boolean antialias,
                     double dashOffset,
                     int lineStyle,
                     float[] dashPattern,
                     Color outlineColor,
                     Color textColor,
                     int renderMode) {
        this.primaryColor = primary;
        this.secondaryColor = secondary;
        this.backgroundColor = background;
        this.foregroundColor = foreground;
        this.outlineColor = outlineColor;
        this.textColor = textColor;

        this.alpha = alpha;
        this.lineWidth = lineWidth;
        this.pointSize = pointSize;
        this.gridSpacing = gridSpacing;
        this.dashOffset = dashOffset;
        this.visible = visible;
        this.antialias = antialias;
        this.lineStyle = lineStyle;
        // The array reference is kept as passed, so later changes to the caller's array show up in
        // this style.
        this.dashPattern = dashPattern;
        this.renderMode = renderMode;
    }


    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setGridSpacing(double spacing) {
        this.gridSpacing = spacing;
    }

    public void setPointSize(double size) {
        this.pointSize = size;
    }

    public void setLineWidth(double width) {
        this.lineWidth = width;
    }

    /**
     * No clamping happens here; the value goes straight to ColorUtil.withAlpha in the faded
     * getters.
     */
    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * Colors and numbers are passed unchanged; the dash array is passed by reference, so the copy
     * and this style share it.
     */
    public PortStyle copy() {
        return new PortStyle(primaryColor, secondaryColor,
                backgroundColor, foregroundColor,
                alpha, lineWidth, gridSpacing, pointSize,
                visible, antialias, dashOffset, lineStyle,
                dashPattern, outlineColor, textColor, renderMode);
    }

    public Color getFadedSecondary(Color c) {
        // Built from the stored secondary color and the current alpha; the other faded getters
        // follow the same scheme with their own stored color.
        return ColorUtil.withAlpha(secondaryColor, alpha);
    }

    public Color getFadedForeground(Color c) {
        return ColorUtil.withAlpha(foregroundColor, alpha);
    }

    public Color getFadedBackground(Color c) {
        return ColorUtil.withAlpha(backgroundColor, alpha);
    }

    public Color getFadedBlack(Color c) {
        // Always starts from Color.black, independent of any stored color.
        return ColorUtil.withAlpha(Color.black, alpha);
    }

    public Color getFadedPrimary(Color c) {
        return ColorUtil.withAlpha(primaryColor, alpha);
    }

    public Color getFadedOutline(Color c) {
        return ColorUtil.withAlpha(outlineColor, alpha);
    }

    public Color getFadedText(Color c) {
        return ColorUtil.withAlpha(textColor, alpha);
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public double getPointSize() {
        return pointSize;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public double getGridSpacing() {
        return gridSpacing;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;

    }

    public void setDashOffset(double dashOffset) {
        this.dashOffset = dashOffset;
    }

    public double getDashOffset() {
        return dashOffset;
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public float[] getDashPattern() {
        return dashPattern;
    }

    public boolean isAntialias() {
        return antialias;
    }

    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public double getAlpha() {
        return alpha;
    }
}
