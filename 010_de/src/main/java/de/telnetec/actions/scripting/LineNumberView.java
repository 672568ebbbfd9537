package de.telnetec.actions.scripting;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Utilities;

/**
 * Renders the line numbers for a JTextPane in a JPanel.
 * Font family of the pane is also used for the numbers.
 */
public class LineNumberView extends JPanel {

    /**
     * Padding between the numbers and the left border.
     */
    private static final int LEFT_PADDING = 5;

    /**
     * Padding between the number and the vertical line separator.
     */
    private static final int RIGHT_PADDING = 5;

    private final Document document;

    private Font font;
    private FontMetrics fontMetrics;

    private final JTextPane textPane;

    /**
     * Creates an instance, connected to the given JTextPane
     */
    public LineNumberView(JTextPane textPane) {
        // Every caret move calls updateSize, keeping the width and height in step with the line
        // count and the pane's font.
        textPane.addCaretListener(new CaretUpdateListener(this));

        document = textPane.getDocument();

        // Update fonts
        font = textPane.getFont();
        fontMetrics = textPane.getFontMetrics(font);

        this.textPane = textPane;

        updateSize();
    }

    /**
     * The widest label is the line count itself. For example, 120 lines size the view for "120"
     * plus 10 pixels of padding.
     */
    void updateSize() {
        // Find the longest label
        final String longestLabel = String.valueOf(getLineCount());

        // Update fonts
        font = textPane.getFont();
        fontMetrics = textPane.getFontMetrics(font);

        // Calculate needed width
        final int width = LEFT_PADDING + fontMetrics.stringWidth(longestLabel) + RIGHT_PADDING;

        // The extra 3 pixels leave room for the separator drawn at width - 2. The height counts
        // paragraph lines only, not wrapped rows.
        setPreferredSize(new Dimension(width + 3, getLineCount() * fontMetrics.getHeight()));

        revalidate();
        repaint();
    }

    private int getLineCount() {
        return document.getDefaultRootElement().getElementCount();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setFont(font);

        // Fill background
        g2d.setColor(getBackground());
        g2d.fillRect(0, 0, getWidth(), getHeight());

        // Draw a vertical line
        g2d.setColor(getForeground().brighter());
        g2d.drawLine(getWidth() - 2, 0, getWidth() - 2, getHeight());

        // Draw the line numbers

        for (int i = 0, n = document.getDefaultRootElement().getEndOffset(); i < n; ) {
            try {
                String str = getLineLabel(i);
                Rectangle r = textPane.modelToView(i);
                // Labels are right-aligned, ending RIGHT_PADDING before the edge. The baseline is
                // the row bottom minus the descent.
                g2d.drawString(str, getWidth() - fontMetrics.stringWidth(str) - RIGHT_PADDING, r.y + r.height - fontMetrics.getDescent());
                i = Utilities.getRowEnd(textPane, i) + 1;
            } catch (BadLocationException e) {
                // Ignore
            }
        }
    }

    /**
     * Gives the 1-based line number when offset i starts a line element, and a middle dot for a
     * wrapped continuation row.
     */
    private String getLineLabel(int i) {
        // Get the root of the document (text pane) -- offers mapping for offsets to lines
        final Element root = document.getDefaultRootElement();

        final int lineIndex = root.getElementIndex(i);
        final Element line = root.getElement(lineIndex);

        if (line.getStartOffset() == i) {
            // Beginning of a line.
            return String.valueOf(lineIndex + 1);
        }

        // Wrapped line.
        return "·";
    }

}
