/*
 * Gutter panel that draws line numbers beside a JTextPane. On every caret move,
 * LineNumberCaretListener calls updateWidth, which recomputes the width from the number of digits
 * in the document's line count. Painting walks the text one visual row at a time. It numbers each
 * row that starts a document line and marks each soft-wrapped continuation row with a middle dot.
 * The font and its metrics are taken from the pane once, at construction.
 */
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

@SuppressWarnings("serial")
public final class LineNumberView extends JPanel {
    
    /**
     * The internal formatted text pane.
     */
    private JTextPane textPane;
    
    /**
     * The backing document.
     */
    private Document doc;
    
    /**
     * A cached copy of the font in the editor.
     */
    private Font font;
    
    /**
     * The metrics of the cached font.
     */
    private FontMetrics metrics;
    
    /**
     * Creates a new {@link LineNumberView} instance.
     * Use this instance to watch the cursor position.
     * 
     * @param pane
     *        The editor to observe.
     */
    public LineNumberView(JTextPane pane) {
        super();
        pane.addCaretListener(new LineNumberCaretListener(this));
        this.doc = pane.getDocument();
        this.font = pane.getFont();
        this.metrics = pane.getFontMetrics(this.font);
        this.textPane = pane;
        // Sizes the gutter before the first caret event arrives.
        updateWidth();
    }
    
    final void updateWidth() {
        // Each child of the default root element is one line. A 120-line document gives "120", so
        // the width is the pixel width of that string plus 5 pixels of padding on each side.
        String str = String.valueOf(this.doc.getDefaultRootElement().getElementCount());
        setPreferredSize(new Dimension(5 + this.metrics.stringWidth(str) + 5,
                Integer.MAX_VALUE - 1000));
        revalidate();
        repaint();
    }
    
    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(font);
        
        int end = doc.getDefaultRootElement().getEndOffset();
        
        // line is a document offset, not a line index. Each pass jumps to the offset just past the
        // end of the current visual row.
        for (int line = 0; line < end; ) {
            try {
                Element rootElement;
                // Example: the first line wraps after offset 39. The row starting at offset 0
                // matches the line start 0, so it prints "1". The next row starts at offset 40,
                // which still has element index 0 but start offset 0, so it gets a dot.
                int lineNumber = (rootElement = doc.getDefaultRootElement()).getElementIndex(line);
                int lastOffset = (rootElement = rootElement.getElement(lineNumber)).getStartOffset();
                
                // wrapped rows get a dot instead of a line number
                String linenum = 
                        (lastOffset == line) ? String.valueOf(lineNumber + 1) :
                                                               "\u00B7";
                                                               
                Rectangle r = textPane.modelToView(line);
                // Right-aligns the label with a 5-pixel margin and puts its baseline at the bottom
                // of the row minus the font descent.
                g2.drawString(linenum, getWidth() - metrics.stringWidth(linenum) - 5,
                        r.y + r.height - metrics.getDescent());

                line = Utilities.getRowEnd(textPane, line) + 1;
            } catch (BadLocationException ex) {

            }
        }
    }
}
