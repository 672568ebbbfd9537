package de.telnetec.hardware;

import de.telnetec.geometry.PGBoolean;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A switch driven by the construction: its output Q follows a geometric element. A boolean
 * element gives its value; any other element is on while it is real. HardwareView.newGeo puts
 * one on the "Geometry" palette for an element.
 */
public class Geo extends GraphicHardware {

	private PGElement pge;
	boolean on = false;

	public void setPge(PGElement pge) {
		this.pge = pge;
		if (pge != null && pge.label != null)
			setName(pge.label);
	}

	/**
	 * Reads the element on every call and rewrites the output pin; reports a change only when
	 * the value flips.
	 */
	public boolean update() {
		boolean old = on;
		if (pge instanceof PGBoolean)
			on = ((PGBoolean) pge).bool.b;
		else
			on = pge != null && pge.real;
		((Pin) outs.elementAt(0)).setValue(on);
		return on != old;
	}

	public Image createOnPic(Color back) {
		Graphics gr = createBoxInBuffer(back, 45, 45);
		drawBigBox(gr, 45, 45);
		gr.drawLine(45, 30, 37, 30);

		largeLamp(gr, 22, 22, Color.green);
		return buffer;
	}

	public Image createOffPic(Color back) {
		Graphics gr = createBoxInBuffer(back, 45, 45);
		drawBigBox(gr, 45, 45);
		gr.drawLine(45, 30, 37, 30);

		largeLamp(gr, 22, 22, Color.red);
		return buffer;
	}

	public void create(Color col, int x, int y) {
		setOnImage(createOnPic(col));
		setOffImage(createOffPic(col));
		setPrototype(true);
		setSize(45, 45);
		setGridPosxy(x, y);
		addOut("Q", 45, 30);
		setImageMaster(0);
	}

}
