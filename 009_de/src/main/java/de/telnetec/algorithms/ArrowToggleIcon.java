/*
 * Draws a small right-pointing arrow followed by a round indicator, and mirrors the on/off state
 * of an attached draggable hardware object in its point element. updateResult copies the state of
 * the draggable's first part into pointElement's marked flag, or clears it when no draggable is
 * set. paint2 fills the indicator yellow when shape is marked and with a faint tint otherwise. The
 * interactive hooks do nothing, and accepts rejects every constructible.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.DraggableObject;
import de.telnetec.hardware.HardwareButton;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics;

public class ArrowToggleIcon extends ConicPointMarker implements Interactive {

	DraggableObject draggable;

	public void setDraggable(DraggableObject dao) {
		draggable = dao;
	}

	public void finish() {}

	public void applyTo (PGElement el, Vec pa) {}
	public void commit() {}
	public void reset() {}
	public void setPosition(Complex proj) {}
	public boolean accepts(Constructible c) { return false; }

	public void updateResult() {
		if (draggable != null) {
			// Assumes the first part is a HardwareButton; any other type there throws
			// ClassCastException.
			HardwareButton hb = (HardwareButton)draggable.parts.elementAt(0);
			boolean val = hb.getState().isOn();
			pointElement.setMarked(val);
		} else
			pointElement.setMarked(false);
	}

	public void drawExtra (Graphics g, int x, int y, ViewPort pi) {
		x -= 3;
		g.drawLine(x+27, y+15, x+38, y+15);
		g.drawLine(x+37, y+15, x+32, y+12);
		g.drawLine(x+37, y+15, x+32, y+18);
		x += 3;
	}

	public void setElements(PGElement[] inputs) {
		// The array is cloned, so later changes to the caller's array do not reach input.
		input = inputs.clone();
	}

	public void setFromSelection(ElementList sel) {
		setElements(new PGElement[] {});
	}

	public void paint2(Graphics g, int x, int y, ViewPort pi) {
		g.setColor(pi.renderer.shade(0.8));
		g.getFont();
		g.setFont(Fonts.tiny2Font);
		drawExtra (g,x,y,pi);

		if (shape.marked)
			g.setColor(Color.yellow);
		else
			g.setColor(pi.renderer.tint(0.1));
		g.fillOval(x+41, y+12, 6,6);
		g.setColor(pi.renderer.foreground());
		g.drawOval(x+41,y+12, 6,6);
	}
}
