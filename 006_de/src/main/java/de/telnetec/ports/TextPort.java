/*
 * A tabular view of the construction with three columns (label, algorithm with arguments,
 * coordinates) under a header row, and a 10-pixel scrollbar along the right edge. paintContent
 * fixes the three column x positions before the base class paints. drawForeground draws the header
 * and derives the scrollbar thumb from the element count and scrollStartY. addElement moves
 * scrollStartY so the newest rows stay in view. printPage lays the same columns out on paper in
 * pages of whole rows.
 */
package de.telnetec.ports;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyList;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.ColorScheme;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.print.PageFormat;

@Applet
public class TextPort
    extends ViewPort {
  /**
   * Column layout: the first column starts 20 pixels in, and each later column starts where the
   * previous one ends, so the x positions become 20, 70 and 220.
   */
  public int firstColumnOffset = 20;
  public int firstColumnWidth = 50;
  public int secondColumnWidth = 150;
  public int thirdColumnWidth = 1000;

  public int firstColumnX;
  public int secondColumnX;
  public int thirdColumnX;

  /**
   * Visible track height divided by the total content height; it is recomputed on every
   * drawForeground.
   */
  public double scrollRatio;

  public int rowOffset = 0;
  /**
   * Instance initializers run after the static font metrics below are set at class load, so the
   * header is one text line plus 10 pixels; ascent 12 and descent 3 give 25.
   */
  public int headerHeight = fontAscent + fontDescent + 10;
  /**
   * y where the first row starts; it equals headerHeight while all rows fit and drops below it,
   * even below 0, once they overflow.
   */
  public int scrollStartY = headerHeight;
  public int thumbTop = 0;
  public int thumbBottom = 0;

  @Override
public final boolean usesDoubleBuffering() {
    return true;
  }

  @Override
public final boolean isBufferable() {
    return false;
  }

  @Override
public final boolean hasPendingWork() {
    return false;
  }

  private int scrollPixels = 0;
  private int scrollSpan = 0;
  private int trackHeight = 0;
  public int contentHeight = 0;

  /**
   * The font is loaded once per class, and every TextPort shares its metrics; rowSpacing adds 3
   * pixels to a text line, so ascent 12 and descent 3 give 18.
   */
  private static Font textFont = Settings.getFont("cinderella.textview.font");
  private static FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);

  public static int fontAscent = fontMetrics.getAscent();
  public static int fontDescent = fontMetrics.getDescent();
  public static final int rowSpacing = fontAscent + fontDescent + 3;

  /** Variables for the scrollbar: */
  private Color headerBackground = Color.gray;
  private Color thumbColor = Color.white;
  private Color lineColor = Color.black;

  Color textColor = Color.black;
  Color backgroundColor = ColorScheme.rgb(168, 176, 192);

  public TextPort() {
    viewTransform = new PortModel();
    clearAll();
  }

  private ElementDrawerFactory eventHandler = new PortControllerImpl(this);

    @Override
    final ElementDrawerFactory createFactory() {
    return eventHandler;
  }

  @Override
public final void relayout() {
    super.relayout();
    // A port that is not yet sized leaves its element list unrefreshed.
    if (getWidth() > 0 && getHeight() > 0) {
      elements.refresh();
    }
  }

  @Override
public final PortInputHandler createInputHandler(Dispatcher dispatcher) {
    // Each call creates a new handler and registers it for mouse, motion, key and wheel events,
    // alongside any handlers registered before.
    TextPortInputHandler handler = new TextPortInputHandler(dispatcher);
    addMouseListener(handler);
    addMouseMotionListener(handler);
    addKeyListener(handler);
    addMouseWheelListener(handler);
    return handler;
  }

  @Override
public final void applyFormula(CindyList formula) {
    //don't do a thing here
  }

  @Override
protected final PortRenderer createRenderContext() {
    return new PortViewImpl(this);
  }

  @Override
public final void drawForeground(Graphics graphics) {
    graphics.setColor(backgroundColor);
    graphics.fillRect(0, 0, getWidth(), headerHeight);
    graphics.setColor(textColor);
    // Header titles sit on a baseline 10 pixels above the header's bottom; the second and third
    // titles first get a cell filled one text line tall behind them.
    graphics.drawString(Messages.getString("TextPortLabel"), 5 + firstColumnX,
                             -10 + headerHeight);

    graphics.setColor(backgroundColor);
    graphics.fillRect(1 + secondColumnX,
                          -10 + headerHeight - fontAscent, secondColumnWidth - 1,
                          fontDescent + fontAscent);
    graphics.setColor(textColor);
    graphics.drawString(Messages.getString("TextPortAlgorithm"), 5 + secondColumnX,
                             -10 + headerHeight);

    graphics.setColor(backgroundColor);
    graphics.fillRect(1 + thirdColumnX,
                          -10 + headerHeight - fontAscent, thirdColumnWidth - 1,
                          fontDescent + fontAscent);
    graphics.setColor(textColor);
    graphics.drawString(Messages.getString("TextPortCoord"), 5 + thirdColumnX,
                             -10 + headerHeight);


    graphics.setColor(lineColor);
    // The two horizontal lines form a double rule under the header, and the column dividers run
    // the full height of the view.
    graphics.drawLine(0, headerHeight - 2, getWidth(), headerHeight - 2);
    graphics.drawLine(0, headerHeight, getWidth(), headerHeight);
    graphics.drawLine(firstColumnX, 0, firstColumnX, getHeight());
    graphics.drawLine(secondColumnX, 0, secondColumnX, getHeight());
    graphics.drawLine(thirdColumnX, 0, thirdColumnX, getHeight());

    // Draw the scrollbar
    Graphics barGraphics = graphics;

    TextPort port = this;
    // The scrollbar works in content pixels: scrollPixels is how far the rows are scrolled up past
    // the header, and scrollSpan is where the visible window ends.
    port.contentHeight = port.elements.size() *
        rowSpacing;

    port.trackHeight = port.getHeight() -
        port.headerHeight - 1;

    port.scrollPixels = port.headerHeight -
        port.scrollStartY;

    port.scrollSpan = port.scrollPixels +
        port.trackHeight;

    int i = port.scrollSpan;
    double d1 = (double) port.scrollPixels / port.contentHeight;
    double d2 = (double) i / port.contentHeight;
    port.scrollRatio = (double) port.trackHeight /
        port.contentHeight;

    // Example with height 300, header 25, rowSpacing 18 and 20 rows: content 360, track 274,
    // scrollStartY -64, scrollPixels 89 and span 363; the thumb top is 25 + (int)(274 * 89 / 360)
    // = 92, and the bottom is min(300, 25 + 276) = 300.
    port.thumbTop = Math.max(port.headerHeight,
                                       port.headerHeight + (int)
                                       (port.trackHeight * d1));

    port.thumbBottom = Math.min(port.getHeight(),
                                          port.headerHeight + (int)
                                          (port.trackHeight * d2));

    i = port.thumbBottom - port.thumbTop;
    barGraphics.setColor(port.headerBackground);
    // The grey track fills the 10-pixel strip below the header; the white thumb and its outline
    // are drawn over it between thumbTop and thumbBottom.
    barGraphics.fillRect(port.getWidth() - 10,
                            port.headerHeight, 10,
                            port.getHeight() -
                            port.headerHeight - 1);

    barGraphics.setColor(port.thumbColor);
    barGraphics.fillRect(port.getWidth() - 10,
                            port.thumbTop, 10, i);

    barGraphics.setColor(port.lineColor);
    barGraphics.drawRect(port.getWidth() - 9,
                            port.thumbTop, 8, i);

  }

  @Override
public final void paintContent(Graphics2D g2) {
    // The column x positions are refreshed before each paint, so changes to the width fields show
    // on the next paint; drawForeground and printPage read these values.
    this.firstColumnX = this.firstColumnOffset;
    this.secondColumnX = (this.firstColumnX + this.firstColumnWidth);
    this.thirdColumnX = (this.secondColumnX + this.secondColumnWidth);
    super.paintContent(g2);
  }

  @Override
public final void paintBackground(Graphics2D g2) {

    g2.setColor(backgroundColor);
    g2.fillRect(0, 0, getWidth(), getHeight());
    // Below the header, the strip left of the first column uses the background's own color;
    // firstColumnX is whatever the latest paintContent set, 0 before the first one.
    g2.setColor(this.background.backgroundColor);
    g2.fillRect(0, this.headerHeight + 1,
                             this.firstColumnX, getHeight());
  }

  @Override
protected final void paintOverlay(Graphics graphics) {
  }

  @Override
public final String getPortName() {
    return "TextPort";
  }

  @Override
public final void addPortButton(PGElement element, Dispatcher dispatcher) {
  }

  @Override
public final void refreshElement(PGElement element) {
  }

  @Override
public final void addElement(PGElement element) {
    super.addElement(element);
    TextPort port = this;
    port.contentHeight = port.elements.size() * rowSpacing;

    // While the rows fit with a 4-pixel margin, scrolling stays at the header; otherwise rows
    // start at height - 4 - contentHeight, so the last row ends 4 pixels above the bottom. For
    // example, height 300 with 20 rows of 18 gives -64, and the last row ends at 296.
    int i = port.getHeight() - 4 - port.contentHeight;

    if (i > port.headerHeight) {
      port.scrollStartY = port.headerHeight;
    }
    else {
      port.scrollStartY = i;
    }
  }

  @Override
public final void printPage(Graphics graphics, PageFormat format,
                        double zoom) {
    graphics.setFont(Settings.getFont("cinderella.textview.font"));

    // The whole printout is shifted 30 pixels right; the print font's metrics set the row height,
    // independent of the on-screen rowSpacing.
    graphics.translate(30, 0);

    FontMetrics metrics = graphics.getFontMetrics();
    int i = metrics.getAscent();
    int j = metrics.getDescent();

    int deltaY = i + j + 3;

    // Rows per page are rounded down to whole rows; for example, a 700-high printable area with
    // deltaY 18 gives 630/18 = 35.0.
    double tempHeight = format.getImageableHeight() - 70.0D;

    double elementPerPage = Math.floor(tempHeight / deltaY);

    for (int index = 0; index < elements.size(); index++) {
      // Rows restart on each page, and the extra deltaY puts the first baseline two rows down;
      // with deltaY 18 and 35 rows per page, index 0 and index 35 both get 36, and index 34 gets
      // 648.
      double annoff = (1 + index % elementPerPage) * deltaY;
      annoff += deltaY;

      ElementPortBase entry = elements.get(index);
      PGElement element = entry.element;
      String label = "";
      String definition = "";
      String coordinates = "";

      // An element without an algorithm prints as a blank row: all three strings stay empty, but
      // the white cells are still filled.
      if (element.algorithm != null) {
        label = element.getLabel();
        definition = element.algorithm.getName() + "(" +
            element.algorithm.getArgumentString(
            this.transform) + ")";
        coordinates = element.getCoordinates(this.transform);
      }
      graphics.setColor(Color.white);

      // Each cell is cleared to white from the baseline minus the ascent, one text line tall,
      // before its string is drawn 10 pixels into the column; the on-screen scrollStartY is added
      // to every printed y.
      graphics.fillRect(1 + this.firstColumnX,
                             (int) (annoff + this.scrollStartY -
                                    i), this.firstColumnWidth - 1,
                             i + j);
      graphics.setColor(Color.black);
      graphics.drawString(label,
                               10 + this.firstColumnX,
                               (int) (annoff + this.scrollStartY));

      graphics.setColor(Color.white);

      graphics.fillRect(1 + this.secondColumnX,
                             (int) (annoff + this.scrollStartY - i
                                    ), this.secondColumnWidth - 1,
                             i + j);
      graphics.setColor(Color.black);
      graphics.drawString(definition,
                               10 + this.secondColumnX,
                               (int) (annoff + this.scrollStartY));

      graphics.setColor(Color.white);

      graphics.fillRect(1 + this.thirdColumnX,
                             (int) (annoff + this.scrollStartY - i
                                    ), this.thirdColumnWidth - 1,
                             i + j);
      graphics.setColor(Color.black);
      graphics.drawString(coordinates,
                               10 + this.thirdColumnX,
                               (int) (annoff + this.scrollStartY));
      // After the last row that fits on a page, the font switches to the print font and the origin
      // moves another 30 pixels right, while the modulo above sends the next row back to the top.
      if ( (1 + index % elementPerPage) == elementPerPage) {
        graphics.setFont(Settings.getFont("cinderella.textprint.font"));

        graphics.translate(30, 0);
      }
    }
  }

}
