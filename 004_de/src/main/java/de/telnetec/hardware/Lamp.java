/*
 * Shows one input as a lamp drawn as a 30 by 30 box with a large yellow LED. update samples
 * whether the input is high and returns true only when that differs from the previous sample. Only
 * one input pin is created and no outputs.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Lamp extends Gate
{
	private boolean state;
	private boolean changed;

	public Lamp()
	{
		state   = false;
		changed = false;
	}

	@Override
	public final boolean update()
	{
		boolean oldState = state;
		changed = false;
		// state starts false, so a first sample that is not high reports no change.
		state = ((Pin)inputs.elementAt(0)).getAttachedValue().isHigh();
		if (state != oldState)
			changed = true;
		return changed;
	}

	@Override
	public final Image createOnImage(Color color)
	{
		//     +------------    
		//     |              
		//    ( L )	
		//     |              
		//     +------------    
		Graphics  g = createImageGraphics(color, 30, 30);
		g.setColor(Color.black);
		g.fillRect(5, 5, 21, 21);
		g.setColor(Color.lightGray);
		g.fillRect(7, 7, 17, 17);
		g.setColor(Color.black);
		g.drawLine(0,15, 5,15);
		drawLargeLed(g, 15,15, Color.yellow);
		return buffer;
	}

	@Override
	public final void initialize(Color color, int posX, int posY)
	{
		onImage   = createOnImage(color);
		offImage  = createOffImage(color);
		setPosition(posX, posY);
		preview   = true;
		setSize(30,30);
		name = "mediumLamp";
		addInput("In",    0,   15);
	}
}
