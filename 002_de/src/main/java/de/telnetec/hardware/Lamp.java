/*
 * Single-input display element: update reads the input as lit when it is one, and returns true
 * only when that level differs from the last call, so the view repaints only on a change.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Lamp extends GraphicHardware {

	boolean b = false;
	boolean changed = false;

	@Override
	public boolean update() {
		boolean bo = b;
		changed = false;
		b = ((Pin) ins.elementAt(0)).getBValue().isOne();
		if (b != bo)
			changed = true;
		return changed;
	}

	@Override
	public Image createOnPic(Color back) {
		Graphics gr;

		smallBox(gr = createBoxInBuffer(back, 30, 30));
		gr.setColor(Color.black);

		gr.drawLine(0, 15, 5, 15);
		largeLamp(gr, 15, 15, Color.yellow);
		return buffer;
	}

	@Override
	public void create(Color col, int x, int y) {
		setOnImage(createOnPic(col));
		setOffImage(createOffPic(col));
		setGridPosxy(x, y);
		setPrototype(true);
		setSize(30, 30);
		this.setName("mediumLamp");
		this.addIn("In", 0, 15);
	}

}
