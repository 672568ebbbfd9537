/*
 * Part with inputs x0 and x1 and outputs S and C: update sets S to their XOR and C to their AND,
 * and the drawn box has wire stubs at the pin points.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class HA extends GraphicHardware {
	public boolean update() {
		boolean x0 = ((Pin)ins.elementAt(0)).getBValue().isOne();
		boolean x1 = ((Pin)ins.elementAt(1)).getBValue().isOne();
		Pin out0 = (Pin)outs.elementAt(0);
		Pin out1 = (Pin)outs.elementAt(1);
		BValue old0 = out0.getBValue();
		BValue old1 = out1.getBValue();
		out0.setValue(x0^x1);
		out1.setValue(x0&&x1);
		// Returns true if either output now differs from before; for example, inputs 1,1 after 0,0
		// give S 0 and C 1, so C changed.
		return !out0.getBValue().equals(old0) || !out1.getBValue().equals(old1);
	}
	public Image createOnPic(Color back) {
		Graphics gr = createBoxInBuffer(back,45,60);
		gr.setColor(Color.black);
		gr.fillRect(7,5,30,50);
		gr.setColor(Color.lightGray);
		gr.fillRect(9,7,26,46);
		gr.setColor(Color.black);
		gr.drawLine(0,15,7,15);
		gr.drawLine(0,45,7,45);
		gr.drawLine(37,15,45,15);
		gr.drawLine(37,45,45,45);
		gr.drawString("HA",15,18);
		return buffer;
	}

	public void create(Color col,int x,int y) {
		setOnImage(createOnPic(col));
		setOffImage(createOffPic(col));
		setPrototype(true);
		setSize(45,60);
		setGridPosxy(x,y);
		setName("HA");
		addIn("x0",0,15);
		addIn("x1",0,45);
		addOut("S",45,15);
		addOut("C",45,45);
		// Output 0, which is S, decides whether the on or off image is drawn.
		setImageMaster(0);
	}
}
