/*
 * Wraps one selected element and produces a single InfluenceBlocker output whose boolean state
 * drives a small painted marker. createOutput must run before paint2, because it binds shape to
 * that output's state, and setElements takes the first input as the watched element. updateState
 * copies the element's fixed status into isFixed.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.InfluenceBlocker;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BoolValue;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class ConicPointMarker extends ElementAlgorithm implements Definable,
		Paintable {

	BoolValue shape;
	PGElement element;
	InfluenceBlocker pointElement;
	boolean isFixed;

	public void updateResult() {
	}

	public void updateState() {
		isFixed = element.isFixed();
		// When the watched element is itself an InfluenceBlocker, its state value replaces the
		// result of isFixed().
		if (element instanceof InfluenceBlocker)
			isFixed = ((InfluenceBlocker)element).state.value;
	}

	public void setElements(PGElement[] input) {
		this.input = input.clone();
		try {
			// An empty input array throws here; the exception is only printed and element keeps
			// its previous value.
			element = this.input[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[] { new InfluenceBlocker() };
		pointElement = (InfluenceBlocker)output[0];
		shape = ((InfluenceBlocker)output[0]).state;
		output[0].algorithm = this;
		return output;
	}

	public void initFromSelection(ElementList es) {
		setElements(es.toArray());
	}

	public boolean isValidSelection(ElementList es) {
		return es.size() == 1;
	}

	public int getCreationStage(ElementList es) {
		return 0;
	}

	private void drawLabel(int x, int y, PGElement el, ViewPort vp, Graphics g) {
		Font old = g.getFont();
		g.setFont(Fonts.tinyFont);
		g.setColor(vp.renderer.getColor());
		// The label is placed 8 px left of and 14 px below the given point.
		g.drawString(el.name, x - 8, y + 14);
		g.setFont(old);
	}

	public void drawExtra(Graphics g, int x, int y, ViewPort v) {
	}

	public void paint2(Graphics g, int x, int y, ViewPort v) {
		g.setColor(v.renderer.getShade(0.8));
		g.getFont();
		g.setFont(Fonts.tiny2Font);
		drawExtra(g, x, y, v);
		drawLabel(x + 9, y + 5, input[0], v, g);
		
		// The 6 px marker at offset (41, 12) is filled yellow while shape is true and with a light
		// tint otherwise, then always outlined in the renderer color.
		if (this.shape.value)
			g.setColor(Color.yellow);
		else
			g.setColor(v.renderer.getTint(0.1));
		g.fillOval(x + 41, y + 12, 6, 6);
		g.setColor(v.renderer.getColor());
		g.drawOval(x + 41, y + 12, 6, 6);
	}
}
