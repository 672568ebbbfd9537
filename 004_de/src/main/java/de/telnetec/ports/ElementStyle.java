/*
 * Holds the drawing settings of an element: line and fill colours, alpha, width and type, zoom,
 * font, flags such as visible, filled and locked, and an arc-segment count that ElementIndex also
 * uses to pick a layer slot. A colour is kept either as a palette index or as an explicit Color,
 * with index -1 marking the explicit case, and the colour setters keep both fields in step.
 * copyFrom is the one copying path, used by the copy constructor, copyTo, assignFrom and
 * duplicate, while isSameAs compares only part of the fields. Component getters and setters work
 * with colour channels as fractions from 0 to 1.
 */
package de.telnetec.ports;

import common.Copyable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Objects;

public class ElementStyle implements Copyable, Cloneable {
  /**
   * Palette index of the line colour; -1 means lineColor holds an explicit colour instead.
   * fillColorIndex follows the same rule.
   */
  public int lineColorIndex;
  public int lineWidth = 1;
  public int fillColorIndex = 5;
  public double zoom;
  public float inverseZoom;
  public int lineType;
  public int fillType;
  private boolean clipped;
  public int labelIndex;
  private boolean visible = true;
  private boolean filled;
  private boolean dashed;
  public boolean highlighted;
  private boolean locked;
  /**
   * Feeds the layer slot in ElementIndex as this value times four plus an offset, and that slot
   * must stay below 256; the default 32 gives slot 128 plus the offset.
   */
  private int arcSegments = 32;
  public boolean connected;
  public boolean closed;
  private Color lineColor;
  private Color fillColor;
  private double lineAlpha = 1.0;
  /**
   * Starts fully transparent, while lineAlpha starts opaque.
   */
  private double fillAlpha = 0.0;
  private boolean selected;
  /**
   * A single static instance; a change made through it is seen by every user of the field.
   */
  public static ElementStyle defaultStyle = new DefaultElementStyle();
  /**
   * The four font fields start from the bold, italic, family and size of GraphicsUtil.labelFont at
   * construction time.
   */
  private boolean bold = GraphicsUtil.labelFont.isBold();
  private boolean italic = GraphicsUtil.labelFont.isItalic();
  private String fontFamily = GraphicsUtil.labelFont.getFamily();
  private double fontSize = GraphicsUtil.labelFont.getSize2D();
  public BufferedImage image;
  private double angle;
  private ImageResource format;


  public final boolean isBold() {
    return bold;
  }


  public final void setBold(boolean b) {
    bold = b;
  }


  public final boolean isItalic() {
    return italic;
  }


  public final void setItalic(boolean b) {
    italic = b;
  }


  /**
   * Stores the whole-number size as a double; the double overload stores its argument unchanged.
   */
  public final void setFontSize(int foo) {
    fontSize = (double) foo;
  }


  public ElementStyle() {
  }

  /**
   * Only the listed fields are set; the rest keep their declared defaults. A line index of -1 also
   * sets the line colour to red through setLineColor. The integer inverse zoom is widened to
   * float.
   */
  public ElementStyle(int lineName, int z, int iZ, int lt, int fillTyp,
                      double lalpha, boolean isHighlighted,
                      boolean isLocked, int aS) {
    lineColorIndex = lineName;
    if (lineColorIndex == -1) {
      setLineColor(Color.red);
    }
    zoom = (double) z;
    inverseZoom = iZ;
    lineType = lt;
    highlighted = isHighlighted;
    locked = isLocked;
    fillType = fillTyp;
    arcSegments = aS;
    lineAlpha = lalpha;
  }


  /**
   * Copies field by field. Colors, format and image are shared by reference, not duplicated.
   */
  public final void copyFrom(ElementStyle s) {
    lineColorIndex = s.lineColorIndex;
    lineWidth = s.lineWidth;
    fillColorIndex = s.fillColorIndex;
    zoom = s.zoom;
    inverseZoom = s.inverseZoom;
    lineType = s.lineType;
    locked = s.locked;
    fillType = s.fillType;
    arcSegments = s.arcSegments;
    this.connected = s.connected;
    this.closed = s.closed;
    lineAlpha = s.lineAlpha;
    fillAlpha = s.fillAlpha;
    lineColor = s.lineColor;
    fillColor = s.fillColor;
    visible = s.visible;
    filled = s.filled;
    selected = s.selected;
    highlighted = s.highlighted;
    bold = s.bold;
    italic = s.italic;
    fontSize = s.fontSize;
    fontFamily = s.fontFamily;
    format = s.format;
    image = s.image;
    clipped = s.clipped;
    labelIndex = s.labelIndex;
    dashed = s.dashed;
    angle = s.angle;
  }


  public ElementStyle(ElementStyle s) {
    this.copyFrom(s);
  }


  /**
   * The cast comes first, so an argument that is not an ElementStyle throws ClassCastException,
   * while null yields false. highlighted, selected, dashed, angle, image and format are not
   * compared, so styles that differ only in those count as the same. This style's fontFamily must
   * not be null here.
   */
  @Override
  public final boolean isSameAs(Object _s) {
    ElementStyle s = (ElementStyle) _s;
    return _s != null &&
            lineColorIndex == s.lineColorIndex &&
            fillColorIndex == s.fillColorIndex &&
            lineWidth == s.lineWidth &&
            Objects.equals(lineColor, s.lineColor) &&
            Objects.equals(fillColor, s.fillColor) &&
            filled == s.filled &&
            visible == s.visible &&
            zoom == s.zoom &&
            inverseZoom == s.inverseZoom &&
            lineType == s.lineType &&
            fillType == s.fillType &&
            lineAlpha == s.lineAlpha &&
            fillAlpha == s.fillAlpha &&
            locked == s.locked &&
            arcSegments == s.arcSegments &&
            connected == s.connected &&
            closed == s.closed &&
            bold == s.bold &&
            italic == s.italic &&
            fontSize == s.fontSize &&
            clipped == s.clipped &&
            labelIndex == s.labelIndex &&
            fontFamily.equals(s.fontFamily);
  }


  /**
   * Works opposite to assignFrom: the argument receives this style's values.
   */
  @Override
  public final void copyTo(Object os) {
    ElementStyle s = (ElementStyle) os;
    s.copyFrom(this);
  }


  @Override
  public final void assignFrom(Object s) {
    copyFrom((ElementStyle) s);
  }


  public final boolean isSelected() {
    return selected;
  }


  public final void setSelected(boolean b) {
    selected = b;
  }


  /**
   * An index of -1 keeps an existing explicit colour or falls back to red. Any other index drops
   * the explicit colour so that the index alone applies.
   */
  public final void setLineColorIndex(int i) {
    lineColorIndex = i;
    if (lineColorIndex == -1) {
      if (lineColor == null) {
        lineColor = Color.red;
      }
    } else {
      lineColor = null;
    }
  }


  public final int getLineColorIndex() {
    return lineColorIndex;
  }


  public final int getLineWidth() {
    return lineWidth;
  }


  public final void setLineWidth(int i) {
    lineWidth = i;
  }


  public final int getFillColorIndex() {
    return fillColorIndex;
  }


  /**
   * Same -1 rule as setLineColorIndex, applied to the fill colour.
   */
  public final void setFillColorIndex(int i) {
    fillColorIndex = i;
    if (fillColorIndex == -1) {
      if (fillColor == null) {
        fillColor = Color.red;
      }
    } else {
      fillColor = null;
    }
  }


  public final void setLineType(int lt) {
    lineType = lt;
  }


  public final int getLineType() {
    return lineType;
  }


  public final boolean isVisible() {
    return visible;
  }


  public final void setVisible(boolean b) {
    visible = b;
  }


  public final boolean isDashed() {
    return dashed;
  }


  public final void setDashed(boolean b) {
    dashed = b;
  }


  public final boolean isFilled() {
    return filled;
  }


  public final void setFilled(boolean b) {
    filled = b;
  }


  public final void setFillType(int ft) {
    fillType = ft;
  }


  public final int getFillType() {
    return fillType;
  }


  public final void setZoom(double z) {
    zoom = z;
  }


  public final double getZoom() {
    return zoom;
  }


  public final void setInverseZoom(float iZ) {
    inverseZoom = iZ;
  }


  /**
   * Truncates toward zero and turns negative values into 0; for example 2.7 gives 2 and -0.5 gives
   * 0.
   */
  public final int getInverseZoom() {
    return inverseZoom >= 0 ? (int) inverseZoom : 0;
  }


  public final int getArcSegments() {
    return arcSegments;
  }


  public final void setArcSegments(int aS) {
    arcSegments = aS;
  }


  public final void setHighlighted(boolean b) {
    highlighted = b;
  }


  public final boolean isHighlighted() {
    return highlighted;
  }


  public final void setLocked(boolean b) {
    locked = b;
  }


  public boolean isLocked() {
    return locked;
  }


  /**
   * 999 leaves the value unchanged; other values count in tenths, so 7 gives 0.7. Unlike
   * setFillAlpha(double), no clamping to 0..1 is applied.
   */
  public final void setFillAlpha(int a) {
    if (a != 999) {
      fillAlpha = ((float) a) / 10.0f;
    }
  }


  /**
   * Same tenths rule and 999 case, applied to the line alpha.
   */
  public final void setLineAlpha(int a) {
    if (a != 999) {
      lineAlpha = ((float) a) / 10.0f;
    }
  }


  public final boolean isConnected() {
    return connected;
  }


  public final void setConnected(boolean b) {
    connected = b;
  }


  public final int getLabelIndex() {
    return labelIndex;
  }


  public final void setLabelIndex(int i) {
    labelIndex = i;
  }


  public final boolean isClipped() {
    return clipped;
  }


  public final void setClipped(boolean b) {
    clipped = b;
  }


  /**
   * Lists the line index, zoom, inverse zoom, line type, fill type, the constant 10, highlighted
   * and locked, in that order.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append('(');
    sb.append(lineColorIndex);
    sb.append(',');
    sb.append(zoom);
    sb.append(',');
    sb.append(inverseZoom);
    sb.append(',');
    sb.append(lineType);
    sb.append(',');
    sb.append(fillType);
    sb.append(',');
    sb.append(10);
    sb.append(',');
    sb.append(highlighted);
    sb.append(',');
    sb.append(locked);
    sb.append(')');

    return sb.toString();
  }

  // clonable

  @Override
  public final Copyable duplicate() {
    return new ElementStyle(this);
  }


  /**
   * A non-null colour switches the index to -1; null clears the colour but leaves the index as it
   * was.
   */
  public final void setLineColor(Color c) {
    lineColor = c;
    if (c != null)
      lineColorIndex = -1;
  }


  public final void setFillColor(Color c) {
    fillColor = c;
    if (c != null)
      fillColorIndex = -1;
  }


  public final Color getLineColor() {
    return lineColor;
  }


  public final Color getFillColor() {
    return fillColor;
  }


  /**
   * Clamps to 0..1: -0.2 stores 0 and 1.5 stores 1.
   */
  public final void setLineAlpha(double a) {
    lineAlpha = a < 0 ? 0 : a > 1 ? 1 : a;
  }


  public final double getLineAlpha() {
    return lineAlpha;
  }


  public final double getFillAlpha() {
    return fillAlpha;
  }


  public final void setFillAlpha(double a) {
    fillAlpha = a < 0 ? 0 : a > 1 ? 1 : a;
  }


  /**
   * Returns the same flag as isLocked.
   */
  public final boolean isFixed() {
    return locked;
  }


  public final double getFontSize() {
    return fontSize;
  }


  public final void setFontSize(double foo) {
    fontSize = foo;
  }


  public final void setFontFamily(String s) {
    fontFamily = s;
  }


  public final String getFontFamily() {
    return fontFamily;
  }


  public final void setAngle(double a) {
    angle = a;
  }


  public final double getAngle() {
    return angle;
  }


  public final void setFormat(ImageResource fmt) {
    format = fmt;
  }


  public final ImageResource getFormat() {
    return format;
  }

  // expects rgb-values in the range 0-1


  public final void setLineRed(double r) {
    // A negative component is ignored, which matches the -1 the getters return when there is no
    // colour. The value is scaled to 0..255 and truncated, so 0.5 gives 127. lineColor must
    // already be set, and values above 1 exceed 255, which the Color constructor rejects. The
    // other channels and the alpha are kept.
    if (r < 0)
      return;
    lineColor = new Color((int) (r * 255),
            lineColor.getGreen(),
            lineColor.getBlue(),
            lineColor.getAlpha());
  }


  public final void setLineGreen(double g) {
    if (g < 0)
      return;
    lineColor = new Color(lineColor.getRed(),
            (int) (g * 255),
            lineColor.getBlue(),
            lineColor.getAlpha());
  }


  public final void setLineBlue(double b) {
    if (b < 0)
      return;
    lineColor = new Color(lineColor.getRed(),
            lineColor.getGreen(),
            (int) (b * 255),
            lineColor.getAlpha());
  }


  /**
   * Fill components follow the same rules as the line ones, but work on fillColor.
   */
  public final void setFillRed(double r) {
    if (r < 0)
      return;
    fillColor = new Color((int) (r * 255),
            fillColor.getGreen(),
            fillColor.getBlue(),
            fillColor.getAlpha());
  }


  public final void setFillGreen(double g) {
    if (g < 0)
      return;
    fillColor = new Color(fillColor.getRed(),
            (int) (g * 255),
            fillColor.getBlue(),
            fillColor.getAlpha());
  }


  public final void setFillBlue(double b) {
    if (b < 0)
      return;
    fillColor = new Color(fillColor.getRed(),
            fillColor.getGreen(),
            (int) (b * 255),
            fillColor.getAlpha());
  }


  /**
   * Returns -1 when no explicit colour is set; otherwise returns the channel divided by 255, so
   * 255 gives 1.0 and 127 gives about 0.498.
   */
  public final double getLineRed() {
    if (lineColor == null)
      return -1;
    return (double) lineColor.getRed() / 255.0;
  }


  public final double getLineBlue() {
    if (lineColor == null)
      return -1;
    return (double) lineColor.getBlue() / 255.0;
  }


  public final double getLineGreen() {
    if (lineColor == null)
      return -1;
    return (double) lineColor.getGreen() / 255.0;
  }


  public final double getFillRed() {
    if (fillColor == null)
      return -1;
    return (double) fillColor.getRed() / 255.0;
  }


  public final double getFillBlue() {
    if (fillColor == null)
      return -1;
    return (double) fillColor.getBlue() / 255.0;
  }


  public final double getFillGreen() {
    if (fillColor == null)
      return -1;
    return (double) fillColor.getGreen() / 255.0;
  }
}
