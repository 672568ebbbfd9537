/*
 * Models a JK flip-flop with inputs J, T and K and outputs Q and NQ. update samples J and K on one
 * edge of T and applies them on the opposite edge. With up set, it samples on a falling T edge and
 * changes state on a rising one; with down set, the edges swap. The field to keeps T's previous
 * level between calls.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class JKFF extends FlipFlop {

	boolean b = false;
	boolean t = false;
	boolean to = false;
	boolean changed = false;
	boolean d0 = false;
	boolean d1 = false;

	@Override
	public boolean update() {
		changed = false;
		t = ((Pin) ins.elementAt(1)).getBValue().isOne();
		if (up && !t && to || down && t && !to) {
			d0 = ((Pin) ins.elementAt(0)).getBValue().isZero();
			d1 = ((Pin) ins.elementAt(2)).getBValue().isZero();
		}
		if (up && t && !to || down && !t && to) {
			// Flips only when J was one while the state is 0, or K was one while it is 1, so J and
			// K both one toggles; outputs change, and true is returned, only on a flip.
			if (!b && !d0 || b && !d1) {
				changed = true;
				b = !b;
				((Pin) outs.elementAt(0)).setValue(b);
				((Pin) outs.elementAt(1)).setValue(!b);
			}
		}
		to = t;

		return changed;
	}

	@Override
	public Image createOnPic(Color back) {
		Graphics gr = createBoxInBuffer(back, 45, 60);
		flipflopm(gr, up);
		gr.drawLine(0, 15, 7, 15);
		gr.drawLine(0, 30, 7, 30);
		gr.drawLine(0, 45, 7, 45);
		gr.drawLine(37, 15, 45, 15);
		gr.drawLine(37, 45, 45, 45);
		gr.drawString("J", 10, 18);
		gr.drawString("K", 9, 48);

		mediumLamp(gr, 22, 20, Color.yellow);

		return buffer;
	}

	@Override
	public void create(Color col, int x, int y) {
		setOnImage(createOnPic(col));
		setOffImage(createOffPic(col));
		setPrototype(true);
		setSize(45, 60);
		setGridPosxy(x, y);
		this.setName("JKFF");
		this.addIn("J", 0, 15);
		this.addIn("T", 0, 30);
		this.addIn("K", 0, 45);
		this.addOut("Q", 45, 15);
		this.addOut("NQ", 45, 45);
		this.setImageMaster(0);
	}

}
