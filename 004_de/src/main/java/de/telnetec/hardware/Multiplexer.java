/*
 * Routes two inputs to two outputs and swaps them while the select input is high, painting one of
 * two images to show the routing. Pins are read by index, so initialize must create them in this
 * order: inputs select, x1, x2, then outputs S1 and S2.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class Multiplexer extends Gate
{
	/**
	 * Select level, refreshed by both update and paint.
	 */
	private boolean s;

	@Override
	public final boolean update() {
		s = ((Pin)inputs.elementAt(0)).getAttachedValue().isHigh();
		LogicLevel x1 = ((Pin)inputs.elementAt(1)).getAttachedValue();
		LogicLevel x2 = ((Pin)inputs.elementAt(2)).getAttachedValue();
		Pin s1 = (Pin)outputs.elementAt(0);
		Pin s2 = (Pin)outputs.elementAt(1);
		LogicLevel old_s1 = s1.getAttachedValue();
		LogicLevel old_s2 = s2.getAttachedValue();
		
		// With select high, S1 takes x2 and S2 takes x1; with select low, each input passes
		// straight through. The LogicLevel values are passed as they are, rather than reduced to a
		// boolean.
		s1.setValue(s ? x2 : x1);
		s2.setValue(s ? x1 : x2);
		
		if (s2.getAttachedValue().equals(old_s2) && s1.getAttachedValue().equals(old_s1))
			return false;

		return true;
	}

	@Override
	public final Image createOnImage(Color color)
	{
		//     +------------    
		//     | X1           
		//    <
		//     | X2        S1
		//     +-----------@---
		//     | S ____      |S2
		//     +----/__/-----
		Graphics g = createImageGraphics(color, 30, 45);
		g.setColor(Color.black);
		g.fillRect(7, 5, 15, 35);
		g.setColor(Color.lightGray);
		g.fillRect(9, 7, 11, 31);
		g.setColor(Color.black);
		g.drawLine(0,15, 7,15);
		g.drawLine(0,30, 7,30);
		g.drawLine(30/2,45-8, 30/2,45-0);

		g.drawLine(30-8, 30, 30-0, 30);
		g.drawLine(30-8, 15, 30-0, 15);

		// Straight paths for select high: S1 sits at y 30 beside x2, and S2 at y 15 beside x1,
		// matching update.
		g.drawLine( 7,30, 22,30);
		g.drawLine( 7,15, 22,15);
		
		return buffer;
	}

	@Override
	public final Image createOffImage(Color color) {
		//
		//     +------------    
		//     | X1           
		//    <
		//     | X2        S1
		//     +-----------@---
		//     | S ____      |S2
		//     +----/__/-----
		Graphics g = createImageGraphics(color, 30, 45);
		g.setColor(Color.black);
		g.fillRect(7, 5, 15, 35);
		g.setColor(Color.lightGray);
		g.fillRect(9, 7, 11, 31);
		g.setColor(Color.black);
		g.drawLine(0,15, 7,15);
		g.drawLine(0,30, 7,30);
		g.drawLine(30/2,45-8, 30/2,45-0);

		g.drawLine(30-8, 30, 30-0, 30);
		g.drawLine(30-8, 15, 30-0, 15);

		// Crossed paths for select low: x1 at y 15 to S1 at y 30, and x2 at y 30 to S2 at y 15.
		g.drawLine( 7,15, 22,30); // S1
		g.drawLine( 7,30, 22,15); // S2
		return buffer;
	}

	@Override
	public final void initialize(Color color, int posX, int posY)
	{
		onImage   = createOnImage(color);
		offImage  = createOffImage(color);
		preview   = true;
		setSize(30,45);
		setPosition(posX, posY);
		name = "MX";
		addInput("S",    15,  45);
		addInput("x1",    0,  15);
		addInput("x2",    0,  30);
		addOutput("S1",  30,  30);
		addOutput("S2",  30,  15);
		stateIndex = -1;
	}

	@Override
	public final void paint(Graphics g, Component target) {
		paintSelection(g);
		// Select is read again here so the painted image follows the pin level at paint time.
		s = ((Pin)inputs.elementAt(0)).getAttachedValue().isHigh();
		if (s) {
			g.drawImage(onImage, posX, posY, target);
		}
		else {
			g.drawImage(offImage, posX, posY, target);
		}
	}

}
