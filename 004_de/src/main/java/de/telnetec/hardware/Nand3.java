/*
 * Three-input gate whose output is high when any input is low. update writes the output pin only
 * when the result differs from the value kept from the previous call, which starts false, and
 * returns true exactly then.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Nand3 extends Gate
{
	private boolean outNand;
	private boolean changed;

	public Nand3()
	{
		outNand = false;
		changed = false;
	}

	@Override
	public final boolean update()
	{
		boolean oldOutNand = outNand;
		changed = false;
		// All three terms are evaluated, since the non-short-circuit operator is used. Example:
		// inputs high, high, low give true, so the first call writes the pin high.
		outNand = (  ((Pin)inputs.elementAt(0)).getAttachedValue().isLow()
				   | ((Pin)inputs.elementAt(1)).getAttachedValue().isLow()
				   | ((Pin)inputs.elementAt(2)).getAttachedValue().isLow());
		if (outNand != oldOutNand)
		{
			changed = true;
			((Pin)outputs.elementAt(0)).setBoolValue(outNand);
		}
		return changed;
	}

	@Override
	public final Image createOnImage(Color color)
	{
		//       +-----------        
		//      <                     
		//       |             
		//      <  NAND       
		//       |      .----
		//      <            
		//       +-----------
		Graphics g = createImageGraphics(color, 45, 60);
	    drawAndShape(g);
		g.drawLine( 0, 15, 10, 15);
		// Middle input stub at y 30, between the two outer ones, matching the pin created for In2.
		g.drawLine( 0, 30, 10, 30);
		g.drawLine( 0, 45, 10, 45);
		g.drawLine(45-10, 30, 45-0, 30);
		drawDot(g, 34, 30);
		drawSmallLed(g, 22, 30, Color.yellow);
		return buffer;
	}

	@Override
	public final void initialize(Color color, int posX, int posY)
	{
		onImage   = createOnImage(color);
		offImage  = createOffImage(color);
		preview   = true;
		setSize(45,60);
		setPosition(posX, posY);
		name = "Nand3";
		addInput("In1",     0,  15);
		addInput("In2",     0,  30);
		addInput("In3",     0,  45);
		addOutput("Out1",  45,  30);
		stateIndex = 0;
	}
}
