/*
 * Mutable set of drawing attributes: five colours, alpha, line width, font size, scale and
 * visibility. The constructor sets the defaults: blue primary, green secondary, white background,
 * black foreground, alpha 1, width 3, font 12, scale 1 and visible. copy returns a new Style2 with
 * all ten fields copied and the Color objects shared. Each *Blend method ignores its argument and
 * returns the matching stored colour with its alpha scaled by the style's alpha through
 * ColorUtil.scaleAlpha.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;

public class Style2 {
    private Color primaryColor;
    private Color secondaryColor;
    private Color backgroundColor;
    private Color foregroundColor = Color.black;
    /**
     * The constructor never sets the label colour, so it stays black unless setLabelColor is
     * called.
     */
    private Color labelColor = Color.black;
    private double alpha = 1;
    private double lineWidth;
    private double fontSize;
    private double scale;

    /**
     * The field starts false, but the constructor sets it to true.
     */
    private boolean visible;

    public Style2() {
        setPrimaryColor(Color.blue);
        setSecondaryColor(Color.green);
        setBackgroundColor(Color.white);
        setForegroundColor(Color.black);
        setAlpha(1);
        setLineWidth(3);
        setFontSize(12);
        setScale(1);
        visible=true;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Takes an int but stores a double, so a fractional font size cannot be set from outside.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Takes an int, like setFontSize, although the width is stored and returned as a double.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public Color getPrimaryColor() {
        return primaryColor;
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

    public Style2 copy()
    {
        // The constructor runs first and sets the defaults, and every field is then overwritten,
        // so the copy matches this style in all ten fields.
        Style2 r=new Style2();
        r.alpha=alpha;
        r.lineWidth=lineWidth;
        r.scale=scale;
        r.fontSize=fontSize;
        r.primaryColor=primaryColor;
        r.secondaryColor=secondaryColor;
        r.backgroundColor=backgroundColor;
        r.foregroundColor=foregroundColor;
        r.labelColor=labelColor;
        r.visible=visible;
        return r;
    }

    /**
     * The argument is not used; only the secondary colour and alpha decide the result.
     */
    public Color secondaryBlend(Color paint) {
        return ColorUtil.scaleAlpha(getSecondaryColor(), getAlpha());
    }


    public Color foregroundBlend(Color paint) {
        return ColorUtil.scaleAlpha(getForegroundColor(), getAlpha());
    }

    public Color backgroundBlend(Color paint) {
        return ColorUtil.scaleAlpha(getBackgroundColor(), getAlpha());
    }

    public Color primaryBlend(Color fg) {
        return ColorUtil.scaleAlpha(getPrimaryColor(), getAlpha());
    }

    public Color labelBlend(Color white) {
        return ColorUtil.scaleAlpha(getLabelColor(),getAlpha());
    }

    /**
     * Private, so callers see alpha only through the blend methods.
     */
    private double getAlpha() {
        return alpha;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public double getFontSize() {
        return fontSize;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public double getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
