/*
 * Routes inputs x1 and x2 to two outputs under control of S. update reports whether either output
 * value changed, and draw picks one of two pictures from S on every paint.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class Multiplexer extends GraphicHardware {

	private boolean select;
	
	@Override
	public boolean update() {
		select = ((Pin)ins.elementAt(0)).getBValue().isOne();
		BValue x1 = ((Pin)ins.elementAt(1)).getBValue();
		BValue x2 = ((Pin)ins.elementAt(2)).getBValue();
		
		Pin out0 = (Pin)outs.elementAt(0);
		Pin out1 = (Pin)outs.elementAt(1);
		
		BValue old0 = out0.getBValue();
		BValue old1 = out1.getBValue();

		// Output 0 sits level with x2 at y 30 and output 1 level with x1 at y 15. So S one gives
		// straight paths, matching the on image, and S zero crosses them, matching the off image:
		// with S zero, x1 at the top reaches the bottom output.
		out0.setValue(select ? x2 : x1);
		out1.setValue(select ? x1 : x2);

		return !out1.getBValue().equals(old1) || !out0.getBValue().equals(old0);
	}
	
	@Override
	public Image createOnPic(Color back) {
		Graphics gr = createBoxInBuffer(back, 30, 45);
		gr.setColor(Color.black);
		gr.fillRect(7, 5, 15, 35);
		gr.setColor(Color.lightGray);
		gr.fillRect(9, 7, 11, 31);
		gr.setColor(Color.black);

		gr.drawLine(0, 15, 7, 15);
		gr.drawLine(0, 30, 7, 30);
		gr.drawLine(15, 37, 15, 45);
		gr.drawLine(22, 30, 30, 30);
		gr.drawLine(22, 15, 30, 15);

		gr.drawLine(7, 30, 22, 30);
		gr.drawLine(7, 15, 22, 15);

		return buffer;
	}

	@Override
	public Image createOffPic(Color back) {
		Graphics gr = createBoxInBuffer(back, 30, 45);
		gr.setColor(Color.black);
		gr.fillRect(7, 5, 15, 35);
		gr.setColor(Color.lightGray);
		gr.fillRect(9, 7, 11, 31);
		gr.setColor(Color.black);

		gr.drawLine(0, 15, 7, 15);
		gr.drawLine(0, 30, 7, 30);
		gr.drawLine(15, 37, 15, 45);
		gr.drawLine(22, 30, 30, 30);
		gr.drawLine(22, 15, 30, 15);

		gr.drawLine(7, 15, 22, 30);
		gr.drawLine(7, 30, 22, 15);
		return buffer;
	}

	@Override
	public void create(Color col, int x, int y) {
		setOnImage(createOnPic(col));
		setOffImage(createOffPic(col));
		setPrototype(true);
		setSize(30, 45);
		setGridPosxy(x, y);
		this.setName("MX");

		this.addIn("S", 15, 45);

		this.addIn("x1", 0, 15);
		this.addIn("x2", 0, 30);

		this.addOut("S1", 30, 30);
		this.addOut("S2", 30, 15);

		this.setImageMaster(-1);

	}

	@Override
	public void draw(Graphics g, Component c) {
		drawSelected(g);
		select = ((Pin)ins.elementAt(0)).getBValue().isOne();
		if (select)
			g.drawImage(onImage, posx, posy, c);
		else
			g.drawImage(offImage, posx, posy, c);
	}
}
