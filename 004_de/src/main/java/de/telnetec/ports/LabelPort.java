/*
 * Lays out and paints one row of a TextPort. layout places the row's baseline from its index in
 * port.rows; when the row lies in the scrolled viewport, it refreshes the name, algorithm and
 * coordinate strings. paint clears and redraws three column cells, shifted by the port's scroll
 * offset. The shown subclasses call super.layout and super.paint and then draw a small icon from
 * labelX, labelY, shiftX and offsetY, so layout must run before those fields are read.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class LabelPort extends DrawableElement {

	// true once the row has been laid out inside the visible part of the text port
	private boolean visible;

	private String nameText = "Label";
	private String coordText = "Coord";
	private String algorithmText = "Algorithm";

	/**
	 * Row anchor in unscrolled text-port coordinates. offsetY is copied from the scroll offset in
	 * paint, and shiftX is reset to 0 there.
	 */
	protected int labelX, labelY, shiftX, offsetY;

	public LabelPort(PGElement pgel, Port port) {
		super(pgel, port);
	}

	public void layout() {
		TextPort textPort = (TextPort) port;
		labelX = 10;
		int index = port.rows.indexOf(this);
		visible = false;
		// Row index i gets baseline (i+1)*rowHeight. With rowHeight 20, index 2 sits at y=60. A
		// row not in the list gets index -1 and labelY 0, and stays invisible.
		labelY = index * TextPort.rowHeight + TextPort.rowHeight;
		// The scrolled baseline must lie strictly between 0 and one row below the port's height,
		// so a partly shown last row still counts as visible.
		if (index >= 0
				&& labelY + textPort.scrollOffset > 0
				&& labelY + textPort.scrollOffset < textPort.getHeight() + TextPort.rowHeight) {
			visible = true;

			// Texts are refreshed only for elements with an algorithm. Otherwise the earlier
			// strings, at first the placeholders, stay as they are.
			if (element.algorithm != null) {
				this.nameText = element.getName();
			}

			if (element.algorithm != null) {
				algorithmText = element.algorithm.getName3() + "("
						+ element.algorithm.describeInputs(port.formatter) + ")";
			}

			if (element.algorithm != null) {
				coordText = element.getCoordinates(port.formatter);
			}

			if (element.algorithm != null) {
				Algorithm algorithm = element.algorithm;
				GeometryFormatter formatter = port.formatter;
				algorithm.toShortString();
			}
		}
	}

	protected final boolean isTextual() {
		return true;
	}

	public final void prepare() {
	}

	public void paint(Graphics2D g2) {
		TextPort textPort = (TextPort) port;
		shiftX = 0;
		offsetY = textPort.scrollOffset;
		boolean inRange = labelY + textPort.scrollOffset > 0
				&& labelY + textPort.scrollOffset < textPort.getHeight() + TextPort.rowHeight;
		// A row that was hidden at its last layout but has since scrolled into range is laid out
		// now, before it is drawn.
		if (!visible && inRange)
			layout();

		if (visible && inRange) {
			Color fg = textPort.foreground;
			Color bg = textPort.background;

			if (isSelected()) {
				fg = port.colors.selectionColor();
			}

			// Each cell is cleared in the background colour over ascent+descent, from ascent above
			// the baseline, before its text is drawn in the foreground colour.
			int h = TextPort.descent + TextPort.ascent;
			int y = TextPort.ascent;

			g2.setColor(bg);
			g2.fillRect(1 + textPort.nameColumnX + shiftX, labelY + offsetY - y,
					textPort.nameColumnWidth - 1, h);
			g2.setColor(fg);
			g2.drawString(nameText, labelX + textPort.nameColumnX + shiftX, labelY
					+ offsetY);
			g2.setColor(bg);
			g2.fillRect(1 + textPort.algorithmColumnX + shiftX, labelY + offsetY - y,
					textPort.algorithmColumnWidth - 1, h);
			g2.setColor(fg);
			g2.drawString(algorithmText, labelX + textPort.algorithmColumnX, labelY + offsetY);
			g2.setColor(bg);
			g2.fillRect(1 + textPort.coordColumnX + shiftX, labelY + offsetY - y,
					textPort.coordColumnWidth - 1, h);
			g2.setColor(fg);
			g2.drawString(coordText, labelX + textPort.coordColumnX, labelY + offsetY);
		}
	}

	public final int getCategory() {
		return 3;
	}

	public final boolean contains(int x, int y) {
		// Hit test on y only: true when y lies less than descent below or ascent above the
		// scrolled baseline. x is ignored.
		if (y - offsetY - labelY < TextPort.descent && labelY - y + offsetY < TextPort.ascent)
			return true;

		return false;
	}

	public final Color getOutlineColor() {
		// Alpha is floored at 0.1, so the outline keeps some opacity even for a fully transparent
		// element.
		return port.colors.outlineColor(Math.max(element.getAlpha(element.getStyle()), 0.100000000000000005));
	}

	public final Color getStyleColor() {
		ElementStyle es = element.getStyle();
		return element.colorFor(es, port.getMode());
	}
}
