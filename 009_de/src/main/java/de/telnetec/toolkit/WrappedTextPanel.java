/*
 * Splits text into word-wrapped lines once, in setText, and paints them with the stored alignment.
 * The width comes from the constructor: 560 pixels, or 80 percent of the screen width on narrower
 * screens. setText recomputes the height from the line count. The preferred, minimum and maximum
 * sizes all return that same Dimension.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Fonts;
import de.telnetec.controls.Preferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public class WrappedTextPanel extends java.awt.Component implements
	ComponentWrapper {

	private Insets margins = new Insets(10, 10, 10, 10);

	/**
	 * Paint reads 0 as left or top, 1 as centered and 2 as right or bottom; both start at 0.
	 */
	int horizontalAlign = 0;
	int verticalAlign = 0;

	Dimension size;
	String text;

	Vector lines;
	int lineCount;
	FontMetrics metrics;

	int lineHeight;

	public WrappedTextPanel(String text) {
		int preferredWidth = 560;
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		// e.g. a 480-pixel-wide screen gives a width of 384.
		if (preferredWidth > screenWidth)
			preferredWidth = screenWidth * 8 / 10;
		size = new Dimension(preferredWidth, 120);
		setText(text);
		setBackground(new Color(192, 192, 192));
		setForeground(Color.black);

	}

	public Insets getMargins() {
		return margins;
	}

	public void setText(String text) {
		this.text = text;

		// Works on a copy, so subtracting the margins leaves the stored width intact; the default
		// wrap width is 560 - 20 = 540.
		Dimension size = this.size.getSize();
		size.width -= this.getMargins().left + getMargins().right;
		metrics = Fonts.dialogMetrics;

		// Delimiters come back as tokens, so forced breaks (bars and separator characters) can be
		// told apart from spaces, which are then skipped.
		StringTokenizer tok = new StringTokenizer(this.text, " |"
			+ GuiFactory.lineSeparator, true);

		lines = new Vector(5);

		StringBuffer line = null;
		String token;
		while (tok.hasMoreTokens()) {
			token = tok.nextToken();
			// A forced break ends the open line, or adds an empty line when none is open, so two
			// breaks in a row leave a blank line.
			if (token.equals("|") || token.equals(GuiFactory.lineSeparator)) {
				if (line != null)
					lines.addElement(line.toString());
				else
					lines.addElement("");
				line = null;
			} else if (!token.equals(" ")) {
				// Starts a new line when none is open or the next word would exceed the wrap
				// width; a single word wider than the width still gets its own line.
				if(line == null || metrics.stringWidth(line.toString()+" "+token) > size.width){ //we've got a fresh line or too long line anyway
					if(line != null)lines.addElement(line.toString());
					line = new StringBuffer(80);
				}else{
					line.append(" ");
				}
				line.append(token);
			}
		}

		if (line != null)
			lines.addElement(line.toString());

		lineCount = lines.size();
		lineHeight = metrics.getAscent() + metrics.getDescent() + 4;
		// Reserves one extra line and rounds up to a multiple of 4; e.g. a line height of 17 with
		// 2 lines gives 51, rounded to 52.
		this.size.height = ((lineHeight * (lineCount + 1) + 3) / 4) * 4;
	}

	public Dimension getPreferredSize() {
		return size;
	}

	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getMaximumSize() {
		return size;
	}

	public void paint(java.awt.Graphics g) {

		// Wrapping and x positions use Fonts.dialogMetrics captured in setText, not the font set
		// here.
		g.setFont(Preferences.getFont("cinderella.dialog.font"));

		g.setColor(Color.black);

		for (int i = 0; i < lineCount; i++) {
			String next = (String) lines.elementAt(i);
			int w = metrics.stringWidth(next);
			// Offsets the line within the wrap width, then adds the left margin.
			int x = ((horizontalAlign == 1)
				? (size.width - w) / 2
				: (horizontalAlign == 2) ? (size.width - w) : 0)
				+ getMargins().left;
			// Gives the first baseline: 1 roughly centers the block, 2 starts from the bottom
			// margin, and anything else uses the top margin plus the ascent.
			int y = (verticalAlign == 1)
				? ((size.height - lineCount * lineHeight) / 2) - 2 - metrics.getDescent()
				: (verticalAlign == 2) ? (size.height
					- getMargins().bottom - metrics.getDescent())
					: (getMargins().top + metrics.getAscent());
			y += i * lineHeight;
			g.drawString(next, x, y);
		}
	}

	public void update(java.awt.Graphics g) {
		if (PaintMode.directUpdate)
			paint(g);
		else
			super.update(g);
	}
}
