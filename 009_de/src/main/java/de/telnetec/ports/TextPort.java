/*
 * A tabular text view that lists each element as a row with label, algorithm and coordinate
 * columns under a fixed header, with a vertical scrollbar on the right. renderFrame chains the
 * column x positions from startX and the widths before the base render runs. drawOverlay paints
 * the header, the column rules and the scrollbar. updateScrollRange recalculates scrollTop after
 * each addElement, and swapBuffers resets it. printPage draws the rows itself and restarts y after
 * each page's worth of rows.
 */
package de.telnetec.ports;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.print.PageFormat;

public class TextPort extends de.telnetec.ports.ViewPort {

    public TextPort() {
        super();

        layoutManager = new NullPortListener();
        minimumSize = new Dimension(400, 400);
        // Instance field initialisers have run by this point, so clearAll sees the column widths
        // and the factory.
        clearAll();
    }

    /**
     * Registers a TextPortListener for mouse and key input and returns it.
     */
    public InputHandler attachListeners(
        Dispatcher ref) {
        // One listener object takes mouse, motion and key events and is returned to the caller as
        // the input handler.
        TextPortListener listener = new TextPortListener(ref);

        addMouseListener(listener);
        addMouseMotionListener(listener);
        addKeyListener(listener);
        return listener;
    }

    protected DrawingPort createRootNode() {
        return new PortRenderer(this);
    }

    PortFactory getRenderContext() {
        return interaction;
    }

    private PortFactory interaction = new TextPortFactory(this);

    public boolean isPrintable() {
        return true;
    }

    public void onResize() {
        super.onResize();
        // The layout is rebuilt only while the panel has a positive size.
        if (getWidth() <= 0 || getHeight() <= 0)
            return;
        resetLayout();
    }

    public void resetLayout() {
        elements.rebuild();
    }

    /**
     * Column widths in pixels; renderFrame derives labelX, algorithmX, coordX and endX from these.
     */
    public int startX = 20;
    public int labelWidth = 50;
    public int algorithmWidth = 150;
    public int coordWidth = 1000;
    public int labelX, algorithmX, coordX, endX;

    public double scrollRatio;

    public int scrollOffset = 0;

    /**
     * Font and metrics are static, read once when the class initialises, so a later preference
     * change does not alter them.
     */
    public static Font textFont =
        de.telnetec.controls.Preferences.getFont(
            "cinderella.textview.font");

    public static FontMetrics fontMetrics =
        Toolkit.getDefaultToolkit().getFontMetrics(textFont);

    public static int ascent = fontMetrics.getAscent();

    public static int descent = fontMetrics.getDescent();

    /**
     * Row pitch is ascent plus descent plus 3 pixels, e.g. 12 + 3 + 3 = 18; drawScrollbar and
     * updateScrollRange repeat the same formula.
     */
    public static int rowHeight = ascent + descent + 3;

    public static int columnGap = 15;
    public static int textInset = 10;
    public static int borderWidth = 4;

    public int headerHeight = ascent + descent + 10;

    /**
     * scrollTop equal to headerHeight is the unscrolled state; smaller values make scrollDelta
     * positive.
     */
    public int scrollTop = headerHeight;

    private Color scrollTrackColor = Color.gray;
    private Color scrollThumbColor = Color.white;
    private Color borderColor = Color.black;

    Color textColor = Color.black;
    Color headerColor = de.telnetec.toolkit.ColorUtil.getColor(168, 176, 192);

    /**
        The y-coordinate of the top of the scrollbar thumb. 
        (Calculated in drawScrollbar)
    */
    public int thumbTop = 0;

    /**
        The y-coordinate at the end of the scrollbar thumb. 
        (Calculated in drawScrollbar)
    */
    public int thumbBottom = 0;

    /**
        This dimension is 0 if the text is not scrolled.
        (Calculated in drawScrollbar)
    */
    public int scrollDelta = 0;

    /**
        The scrolled offset of the lower end of the visible area.
        (Calculated in drawScrollbar)
    */
    public int totalSpan = 0;

    /**
        The length of the vertical scrollbar track.
        (Calculated in drawScrollbar)
    */
    public int trackHeight = 0;

    /**
        The total height in pixels of all text rows.
    */
    public int totalRows = 0;

    /**
     * The thumb takes the visible window's share of the total row height: 100 rows of 18 give
     * 1800, so a 400-pixel track with scrollDelta 180 spans header + 40 to header + 128. Both ends
     * are clamped to the header and the panel bottom.
     */
    public void drawScrollbar(Graphics g) {
        totalRows = elements.size() * (descent + ascent + 3);
        trackHeight = getHeight() - headerHeight - 1;
        scrollDelta = headerHeight - scrollTop;
        totalSpan = scrollDelta + trackHeight;

        double startRatio = (double)scrollDelta / (double)totalRows;
        double endRatio = (double)totalSpan / (double)totalRows;

        // Kept in a field as track pixels per content pixel, 400 / 1800 ≈ 0.22 in that example.
        scrollRatio = (double)trackHeight / (double)totalRows;
        thumbTop =
            Math.max(
                headerHeight,
                headerHeight + (int)(trackHeight * startRatio));
        thumbBottom =
            Math.min(getHeight(), headerHeight + (int)(trackHeight * endRatio));
        int thumbLength = thumbBottom - thumbTop;

        // The track is a 10-pixel strip on the right edge below the header; the thumb's border is
        // inset by one pixel.
        g.setColor(scrollTrackColor);
        g.fillRect(
            getWidth() - 10,
            headerHeight,
            10,
            getHeight() - headerHeight - 1);

        g.setColor(scrollThumbColor);
        g.fillRect(
            getWidth() - 10,
            thumbTop,
            10,
            thumbLength);

        g.setColor(borderColor);
        g.drawRect(
            getWidth() - 9,
            thumbTop,
            8,
            thumbLength);
    }

    public void drawOverlay(Graphics g) {
        // Header titles sit on a baseline 10 pixels above the header's bottom edge.
        int libaseline = -10;
        int labelInset = 5;
        g.setColor(headerColor);

        g.fillRect(0, 0, getWidth(), headerHeight);
        g.setColor(textColor);

        // label
        g.drawString(
            Intl.getText("TextPortLabel"),
            labelInset + labelX + scrollOffset,
            libaseline + headerHeight);

        // Before each title is drawn, the cell behind it is refilled with the header colour, one
        // pixel inside the column rule.
        g.setColor(headerColor);
        g.fillRect(
            algorithmX + 1 + scrollOffset,
            libaseline + headerHeight - ascent,
            algorithmWidth - 1,
            descent + ascent);

        g.setColor(textColor);
        // algorithm
        g.drawString(
            Intl.getText("TextPortAlgorithm"),
            labelInset + algorithmX,
            libaseline + headerHeight);

        g.setColor(headerColor);
        g.fillRect(
            coordX + 1 + scrollOffset,
            libaseline + headerHeight - ascent,
            coordWidth - 1,
            descent + ascent);

        g.setColor(textColor);
        // coordinates
        g.drawString(
            Intl.getText("TextPortCoord"),
            labelInset + coordX,
            libaseline + headerHeight);

        // A double line two pixels apart closes the header, then full-height rules mark each
        // column's left edge.
        g.setColor(borderColor);
        g.drawLine(0, headerHeight - 2, getWidth(), headerHeight - 2);

        g.drawLine(0, headerHeight, getWidth(), headerHeight);

        g.drawLine(labelX, 0, labelX, getHeight());
        g.drawLine(algorithmX, 0, algorithmX, getHeight());
        g.drawLine(coordX, 0, coordX, getHeight());

        // The scrollbar is painted last, over the column rules.
        drawScrollbar(g);

    }

    /**
     * Left empty, so no overlays are painted on this view.
     */
    protected void paintOverlays(Graphics g) {
    }

    public void applyFont(Graphics g) {
        g.setFont(textFont);
    }

    /**
     * Positions chain from startX, so the defaults give 20, 70, 220 and 1220; they are set before
     * the base render runs.
     */
    public void renderFrame() {
        labelX = startX;
        algorithmX = labelX + labelWidth;
        coordX = algorithmX + algorithmWidth;
        endX = coordX + coordWidth;

        super.renderFrame();
    }

    /**
     * Fills the whole port with the header colour, then paints the backdrop colour over the strip
     * left of the label column, below the header.
     */
    public void paintTop(Graphics g) {
        g.setColor(headerColor);
        g.fillRect(0, 0, portWidth, portHeight);

        g.setColor(renderer.getBackdropColor());
        g.fillRect(
            0,
            headerHeight + 1,
            labelX + scrollOffset,
            this.getHeight());

    }

    public String getViewName() {
        return "TextPort";
    }

    /**
     * Keeps headerHeight while every row fits, otherwise takes the panel height less 4 less the
     * rows; 400 high with 30 rows of 18 gives 400 - 4 - 540 = -144.
     */
    public void updateScrollRange() {
        totalRows = elements.size() * (descent + ascent + 3);
        int minScroll = getHeight() - 4 - totalRows;
        scrollTop = minScroll > headerHeight ? headerHeight : minScroll;
    }

    /**
     * Each buffer swap returns scrolling to the top.
     */
    public void swapBuffers() {
        scrollTop = headerHeight;
    }

    public void removeElement(PGElement e) {
    }

    /**
     * The text view shows no port buttons.
     */
    public void addPortButton(final PGElement e, final Dispatcher id) {
    }

    /**
     * The scroll range is recomputed after each addition, so scrollTop matches the new row count.
     */
    public void addElement(PGElement el) {
        super.addElement(el);

        updateScrollRange();
    }

    public void printPage(Graphics g, PageFormat f) {

        // The font comes from preferences rather than the static textFont, and the row pitch below
        // uses the metrics of the print graphics.
        g.setFont(
            de.telnetec.controls.Preferences.getFont(
                "cinderella.textview.font"));

        int pageTop = 0;
        int pageLeft = 30;

        g.translate(pageLeft, pageTop);

        FontMetrics fm = g.getFontMetrics();
        int asc = fm.getAscent();
        int desc = fm.getDescent();
        int rowH = asc + desc + 3;

        // Rows per page are rounded down to whole rows, e.g. (700 - 70) / 18 = 35.0; y restarts
        // after that many elements.
        double rows = Math.floor((f.getImageableHeight() - 70) / rowH);
        for (int i = 0; i < elements.size(); i++) {
            int textInset = 10;
            // y counts one leading row plus the position within the page, so i = 0 gives 2 × rowH;
            // headerHeight is added when drawing.
            double y = (1 + (i % rows)) * rowH + rowH;
            PGElement e = elements.get(i).getElement();
            String title = "";
            String algo = "", coord = "";

            // An element without an algorithm prints as a blank row, showing only the white cell
            // backgrounds.
            if (e.algorithm != null) {
                title = e.getNameOrPlaceholder();
                algo =
                    e.algorithm.getName()
                        + "("
                        + e.algorithm.getDescription(displayContext)
                        + ")";
                coord = e.getDefaultString(displayContext);
            }

            // Each cell is blanked in white inside its column before its text is drawn in black.
            g.setColor(Color.white);
            g.fillRect(labelX + 1 + scrollOffset, (int)(y + headerHeight - asc),
                labelWidth - 1, asc + desc);

            g.setColor(Color.black);
            g.drawString(title, textInset + labelX + scrollOffset,
                (int)(y + headerHeight));

            g.setColor(Color.white);
            g.fillRect(algorithmX + 1 + scrollOffset, (int)(y + headerHeight - asc),
                algorithmWidth - 1, asc + desc);

            g.setColor(Color.black);
            g.drawString(algo, textInset + algorithmX,
                (int)(y + headerHeight));

            g.setColor(Color.white);

            g.fillRect(
                coordX + 1 + scrollOffset,
                (int)(y + headerHeight - asc),
                coordWidth - 1,
                asc + desc);
            g.setColor(Color.black);
            g.drawString(coord, textInset + coordX, 
            (int)(y + headerHeight));

            // True on the last row of each page, e.g. i = 34 when rows is 35; the print font is
            // then set and the origin moves right by pageLeft.
            if (1 + (i % rows) == rows) {
                g.setFont(
                    de.telnetec.controls.Preferences.getFont(
                        "cinderella.textprint.font"));
                g.translate(pageLeft, 0);
            }

        }
    }

}
