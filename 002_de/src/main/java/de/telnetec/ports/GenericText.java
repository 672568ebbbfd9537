/*
 * Draws a text element at its screen reference point, optionally framed, filled or shown as a push
 * or toggle button, and handles button clicks. recalc refreshes the number formatting settings,
 * the text, the anchor px/py and the font; drawLabel then draws there and keeps the ascent,
 * descent and width of the last drawn text, which isAt, getWidth and the button frame read. press,
 * drag and released come in that order: press saves the pressed state and starts shading, released
 * ends it and applies the result.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.CTeXBoxMetrics;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;

public class GenericText extends DockableViewPortElement {
	protected int px, py;
	/**
	 * -1 until the text is first measured; afterwards drawLabel keeps the last drawn width.
	 */
	protected int width = -1;
	protected int asc, desc;

	private Font font;

	public GenericText(PGElement pe, ViewPort po) {
		super(pe, po);
		po
				.toPoint(((AbstractDockablePG) idea).floatingCoord,
						referencePoint);
	}

	public void recalc() {
		super.recalc();
		CindyFormatter.setdigits(viewport.measure_precision);
		CindyFormatter.setdigitsang(viewport.angle_precision);
		CindyFormatter.setangmodulo(viewport.angle_modulo);
		((TextAlgorithm) idea.algorithm).recalcText(viewport.formatter);

		px = (int) referencePoint.getX();
		py = (int) referencePoint.getY();

		double size = idea.appearance.getTextSize();
		// Bold adds 1, the value of Font.BOLD, and italic adds Font.ITALIC.
		int t = 0;
		if (idea.appearance.getTextBold()) {
			t++;
		}
		if (idea.appearance.getTextItalics()) {
			t += Font.ITALIC;
		}

		font = new Font(idea.appearance.getFontFamily(), t, (int) size);
		FontData.getTextFontMetric(font);
	}

	@Override
	public boolean isText() {
		return true;
	}

	public void drawLabel(Graphics2D g) {
		PGText idea = (PGText) this.idea;
		if (width == -1) {
			// measure the text once by drawing it invisibly
			g.setColor(MixColor.TRANSPARENT);
			CTeXBoxMetrics box = CGraphics.drawNobleString(idea.text, px, py,
					0, font, g);
			asc = (int) (box.getAsc());
			desc = (int) (box.getDesc());
			width = (int) (box.getWidth());
		}
		// Frames and hit tests never use less than the element's minimum width.
		int width = Math.max(this.width, idea.getMinwidth());
		if (valid) {
			g.setFont(font);
			g.getFontMetrics();
			int a = asc;
			int d = desc;
			int height = d + a;

			if (idea.isButton()) {
				drawButton(g, px, py, a, d, width, idea.text);
				return;
			}

			// With a border, the selection frame sits one pixel outside it so both stay visible.
			if (ideaSelOrHigh()) {
				if (idea.appearance.getBorderT()) {
					// damit es gut aussieht
					g.setColor(viewport.colorSpace.getSelectionColor());
					g.drawRect(px - 4, py - a - 4, width + 8, a + d + 7);
				} else {
					g.setColor(viewport.colorSpace.getSelectionColor());
					g.drawRect(px - 3, py - a - 3, width + 6, a + d + 5);
				}
			}
			if (idea.appearance.getFillAlpha() > 0) {
				g.setColor(proposedFillColor());
				g.fillRect(px - 3, py - a - 3, width + 6, a + d + 5);
			}
			if (idea.appearance.getBorderT()) {
				g.setColor(proposedBlack());
				g.drawRect(px - 3, py - a - 3, width + 6, a + d + 5);
			}

			// Drawing refreshes the metrics, so changed text resizes frames on the next draw; the
			// label font is then restored.
			g.setColor(proposedMainColor());
			CTeXBoxMetrics box = CGraphics.drawNobleString(idea.text, px, py,
					0, font, g);
			asc = (int) (box.getAsc());
			desc = (int) (box.getDesc());
			this.width = (int) (box.getWidth());
			g.setFont(FontData.labelfont);
		}
	}

	private void drawButton(Graphics2D g, int px, int py, int a, int d,
			int width, String text) {
		int height = a + d;
		if (ideaSelOrHigh()) {
			g.setColor(viewport.colorSpace.getSelectionColor());
			g.fillRect(px - 7, py - a - 6, width + 13, height + 11);
		}
		// Raises the stored fill alpha to at least 3/11 so a button always shows a fill.
		idea.appearance.setFillAlpha(Math.max(3f / 11,
				idea.appearance.getFillAlpha()));
		// While the mouse is held the preview state mystate decides the look, otherwise the
		// pressed flag; a hidden button draws no face but still its text.
		boolean raised = shading ? mystate : // shading raised
				((PGText) idea).isPressed(); // global state
		if (!idea.isVisible())
			;
		else if (!raised) {
			Color col = proposedFillColor();
			g.setColor(col);
			g.fillRect(px - 5, py - a - 4, width + 8, height + 6);
			g.draw3DRect(px - 5, py - a - 4, width + 8, height + 6, true);
			g.draw3DRect(px - 6, py - a - 5, width + 10, height + 8, true);

		} else {
			Color col = proposedFillColor().darker();
			g.setColor(col);
			g.fillRect(px - 5, py - a - 4, width + 8, height + 6);
			g.draw3DRect(px - 5, py - a - 4, width + 8, height + 6, false);
			g.draw3DRect(px - 6, py - a - 5, width + 10, height + 8, false);
		}
		g.setColor(proposedMainColor());
		CTeXBoxMetrics box = CGraphics.drawNobleString(text, px, py, 0, font, g);
		asc = (int) (box.getAsc());
		desc = (int) (box.getDesc());
		this.width = (int) (box.getWidth());
		g.setFont(FontData.labelfont);
	}

	public boolean isAt(int x, int y, boolean far) {
		PGText idea = (PGText) this.idea;
		int width = Math.max(this.width, idea.getMinwidth());
		// Box runs from the reference point width plus 3 in the width's direction, and ascent plus
		// 3 above to descent plus 3 below the baseline.
		return Math.abs(x - referencePoint.getX()) < Math.abs(width + 3)
				&& (x - referencePoint.getX()) * width >= 0
				&& y - referencePoint.getY() - 3 < desc
				&& referencePoint.getY() - y - 3 < asc;

	}

	public boolean isHotAll(int x, int y) {
		return isAt(x, y, true) && idea.appearance.getAlpha() > viewport.hotVisibility;
	}

	int getHeight() {
		return FontData.textA + FontData.textD;
	}

	int getWidth() {
		PGText idea = (PGText) this.idea;
		return Math.max(this.width, idea.getMinwidth());
	}

	boolean oldstate = false;
	boolean shading = false;
	boolean mystate = false;

	/**
	 * Shows the flipped state only while the pointer is over the element, so dragging off cancels
	 * the toggle.
	 */
	private void togglestate(Point evt) {
		if (isHotAll(evt.x, evt.y))
			mystate = !oldstate;
		else
			mystate = oldstate;
	}

	public void press(Point evt) {
		oldstate = ((PGText) idea).isPressed();
		shading = true;
		togglestate(evt);
	}

	public void drag(Point evt) {
		togglestate(evt);

	}

	public void released(Point evt) {
		togglestate(evt);
		shading = false;
		// A click button runs its script and drops back to unpressed; a toggle button stores its
		// new state first so the script sees it.
		if (((PGText) idea).isClickbutton()) {
			((PGText) idea).doScript(viewport);
			((PGText) idea).setPressed(false);
		} else {
			((PGText) idea).setPressed(mystate);
			((PGText) idea).doScript(viewport);
		}
	}

}
