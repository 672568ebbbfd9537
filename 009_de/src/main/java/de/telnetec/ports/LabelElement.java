/*
 * Draws a text label either as plain text with an optional backdrop and frame, or as a 3D push
 * button that toggles when clicked. update sets the shared precision and modulo settings before
 * refreshing the label text, then reloads the font and measures the text width. The drawing and
 * hit-test code use that width, or the label's type value if it is larger. The mouse handlers
 * track a pending selection that drawLabelBox shows while dragging, and that is applied and passed
 * to the label's script on release.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.controls.Fonts;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

// port for element labels
public class LabelElement extends DockablePort {
	@Override
	public void update() {
		super.update();

		// These setters are static and shared, so they must be set from this port's context before
		// the text algorithm refreshes the display text.
		Attribute.setPrecisionX(context.precisionX);
		Attribute.setPrecisionY(context.precisionY);
		Attribute.setModuloIndex(context.moduloIndex);
		((TextAlgorithm) element
			.algorithm).refresh(
			context.displayContext);

		labelX = (int) scratch.x();
		labelY = (int) scratch.y();

		int length = (int) element.appearance.getDashLength();

		// A new font is built only when the wanted size changes, so repeated updates at the same
		// size reuse it.
		if (font == null || font.getSize() != length) {
			font =
				new Font("sansserif", Font.PLAIN, (int) (length));
		}

		metrics = Fonts.getFontMetrics2(font);
		textWidth = metrics.stringWidth(((TextPG) element).displayText);
	}

	public void drawOutline(Graphics2D graphics) {
		TextPG label = (TextPG) element;
		int l1 = textWidth;
		int l2 = label.getType();
		// The box width is the wider of the measured text and the label's type value.
		int z = Math.max(l1, l2);

		if (!active)
			return;

		// set font
		graphics.setFont(font);
		FontMetrics metrics = graphics.getFontMetrics();
		int ascent = metrics.getAscent();
		int descent = metrics.getDescent();

		if (label.isPressed()) {
			drawLabelBox(graphics, labelX, labelY, ascent, descent, z, label.displayText);
		} else {

			// Line-like labels get an outer highlight rectangle one pixel larger when the frame is
			// enabled, so the highlight stays outside the frame.
			if (isLineLike()) {
				if (label.appearance.isEnabled()) {
					graphics.setColor(getFallbackColor());
					graphics.drawRect(
						labelX - 4,
						labelY - ascent - 4,
						z + 8,
						ascent + descent + 7);
				} else {
					graphics.setColor(getFallbackColor());
					graphics.drawRect(
						labelX - 3,
						labelY - ascent - 3,
						z + 6,
						ascent + descent + 5);
				}
			}

			if (label.appearance.getOrder() > 0) {
				// render backdrop
				graphics.setColor(getFadedEffective());
				graphics.fillRect(
					labelX - 3,
					labelY - ascent - 3,
					z + 6,
					ascent + descent + 5);
			}

			if (label.appearance.isEnabled()) {
				// render frame
				graphics.setColor(getShadeColor());
				graphics.drawRect(
					labelX - 3,
					labelY - ascent - 3,
					z + 6,
					ascent + descent + 5);
			}

			// render text
			graphics.setColor(getFadedBase());
			graphics.drawString(label.displayText, labelX, labelY);

			// restore default font
			graphics.setFont(Fonts.labelFont);
		}
	}

	// draw a 3D button box for the label
	private void drawLabelBox(Graphics2D graphics, int x, int y, int ascent, int descent,
							  int width, String displayText) {

		if (isLineLike()) {
			graphics.setColor(getFallbackColor());
			graphics.fillRect(x - 7, y - 18, width + 15, 26);
		}

		// Showing the button raises the element's appearance order to at least 3 as a side effect.
		element.appearance.setOrder(
			Math.max(
				3,
				element.appearance.getOrder()));

		// while dragging show the pending state, otherwise the current one
		boolean selected =
			dragging
				? newSelection
				: ((TextPG) element)
				.isEnabled();

		if (selected) {
			// sunken box
			graphics.setColor((getFadedEffective().darker()));
			graphics.fillRect(x - 5, y - 16, width + 10, 21);
			graphics.draw3DRect(x - 5, y - 16, width + 10, 21, false);
			graphics.draw3DRect(x - 6, y - 17, width + 12, 23, false);
		} else {
			// raised box
			graphics.setColor((getFadedEffective()));
			graphics.fillRect(x - 5, y - 16, width + 10, 21);
			graphics.draw3DRect(x - 5, y - 16, width + 10, 21, true);
			graphics.draw3DRect(x - 6, y - 17, width + 12, 23, true);
		}
		graphics.setColor(getFadedBase());

		graphics.drawString(displayText, x, y);
		graphics.setFont(Fonts.labelFont);
	}

	public boolean hitTest(int ox, int oy, boolean narrow) {
		TextPG label = (TextPG) element;
		int l1 = textWidth;
		int l2 = label.getType();
		int z = Math.max(l1, l2);

		// A hit must lie to the right of the anchor when z is positive, within z + 3 pixels, and
		// within 3 pixels beyond the shared ascent and descent. For example, anchor x 100 and z 50
		// accept ox from 100 up to 152.
		return Math.abs(ox - scratch.x())
			< Math.abs(z + 3)
			&& (ox - scratch.x()) * z >= 0.0
			&& oy - scratch.y() - 3 < Fonts.textDescent
			&& scratch.y() - oy - 3 < Fonts.textAscent;
	}

	public boolean hitAny(int ox, int oy) {
		return
			hitTest(ox, oy, true)
				&& element.appearance.level > context.viewMode;
	}

	int getSegments() {
		TextPG label = (TextPG) element;
		int a = textWidth;
		int b = label.getType();
		return Math.max(a, b);
	}

	private void updateHover(MouseEvent e) {
		// Pressing over the label shows the opposite of the old state. Moving off the label
		// restores the old state, so releasing outside cancels the toggle.
		if (hitAny(e.getX(), e.getY()))
			newSelection = !wasSelected;
		else
			newSelection = wasSelected;
	}

	public void onMousePressed(MouseEvent e) {
		wasSelected = ((TextPG) element).isEnabled();
		dragging = true;

		updateHover(e);
	}

	public void onMouseDragged(MouseEvent e) {
		updateHover(e);
	}

	public void onMouseReleased(MouseEvent e) {
		updateHover(e);

		dragging = false;

		// A reset label runs its script with the pending state and then switches itself back off.
		// Other labels store the new state first, so their script sees it.
		if (((TextPG) element).isReset()) {
			((TextPG) element).runScript(newSelection, context);
			((TextPG) element).setEnabled(false);
		} else {
			((TextPG) element).setEnabled(newSelection);
			((TextPG) element).runScript(newSelection, context);
		}
	}

	public LabelElement(PGElement element, ViewPort context) {
		super(element, context);

		context.layoutManager.snapTo(
			((TextPG) element)
				.position,
			scratch);
	}

	// label position on screen
	protected int labelX;
	protected int labelY;

	// text metrics
	protected int textWidth;

	// label font
	private FontMetrics metrics;
	private Font font;

	// user interaction state
	boolean wasSelected = false;
	boolean dragging = false;
	boolean newSelection = false;
}
