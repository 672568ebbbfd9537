/*
 * Lightweight text label in the inspector font, plain or bold. Its preferred size and baseline are
 * recomputed from font metrics whenever the text changes, and its background is filled only after
 * setBackground has been called.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Fonts;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.ValueWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class AwtLabel extends Component implements ValueWidget {

	boolean bold = false;

    /**
     * The font changes on the next paint, but size metrics update only on the next setText.
     */
    public void setBold(boolean b) {
        bold = b;
    }

    public AwtLabel(String s) {
        setText(s);
    }

    String text;
    Dimension preferredSize = new Dimension();
	Point textOrigin = new Point();

    final int padding = 2;
    public void setText(String s) {
        text = s;
        updateMetrics();
    }

	private void updateMetrics() {
		if (text == null) return;
    
        FontMetrics fm = (!bold ?
                        Fonts.inspectorMetrics :
                        Fonts.inspectorBoldMetrics);

		int textWidth = fm.stringWidth(text);
		// With a text width of 30, ascent 10 and descent 3, the preferred size is 34 by 17 and the
		// text origin is (2, 12).
		preferredSize.width = textWidth + 2 * padding;
		preferredSize.height =
			fm.getMaxAscent() + fm.getMaxDescent() + 2 * padding;
		
		textOrigin.x = padding;
		textOrigin.y = fm.getMaxAscent() + padding;
		
		invalidate();	
	}

	public Dimension getPreferredSize() {
		return preferredSize;
	}

	private boolean backgroundSet;

	public void setBackground(Color c) {
		backgroundSet = true;
		super.setBackground(c);
	}

    public void paint(Graphics g) {
        if (backgroundSet) {
            Dimension dim = getSize();
            g.setColor(getBackground());
            g.fillRect(0, 0, dim.width, dim.height);            
        }
        g.setColor(getForeground());
        g.setFont(!bold ? 
                        Fonts.inspectorFont :
                        Fonts.inspectorBoldFont);

		if (text != null)
			g.drawString(text, textOrigin.x, textOrigin.y);
	}

	/**
	 * Listeners are ignored; the label only displays values.
	 */
	public void addAction(ValueListener action) {
	}

	/**
	 * Null shows as empty text.
	 */
	public void setValue(Object o) {
		if (o == null)
			setText("");
		else
			setText(o.toString());
	}
}
