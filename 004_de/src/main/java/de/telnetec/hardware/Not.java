/*
 * Inverts one input. update sets the output high when the input is not high, writes the pin only
 * when that differs from the value kept from the previous call, and returns true exactly then. The
 * kept value starts false, so a first input that is not high writes the pin high.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Not extends Gate
{
	private boolean outNot;
	private boolean changed;

	public Not()
	{
		outNot = false;
		changed = false;
	}

	@Override
	public final boolean update()
	{
		boolean oldOutNot = outNot;
		changed = false;
		outNot = !(((Pin)inputs.elementAt(0)).getAttachedValue().isHigh());
		if (outNot != oldOutNot)
		{
			changed = true;
			((Pin)outputs.elementAt(0)).setBoolValue(outNot);
		}
		return changed;
	}

	@Override
	public final Image createOnImage(Color color)
	{
		//             /-----------.    
		//          --/           <  
		//             \           ( ____ 
		//              \-----------

		Graphics ga  = createImageGraphics(color, 30, 30);
		// gb and ga refer to the same Graphics object, so a colour set through either applies to
		// both.
		Graphics gb = ga;
		ga.setColor(Color.black);
		gb.fillArc(-7, 0, 30, 30, 270, 180);
		gb.setColor(Color.lightGray);
		gb.fillArc(-7+2, 2, 30-4, 30-4, 270, 180);
		gb.setColor(Color.black);
		// Three adjacent one-pixel lines form a three-pixel-wide bar at x 7 to 9 for the flat side
		// of the body.
		gb.drawLine( 30/4, 0, 30/4, 30);
		gb.drawLine( 30/4+1, 0, 30/4+1, 30);
		gb.drawLine( 30/4+2, 0, 30/4+2, 30);
		gb.drawArc(-7, 0, 30, 30, 270, 180);
		ga.drawLine(0, 15, 30/4, 15); // in
		ga.drawLine(30-7, 15, 30, 15); // out
		// Filled circle at the output end; drawDot is then applied at its centre, x 23 and y 15.
		ga.fillArc(19, 12, 7,7, 0, 360);
		ga.drawArc(19, 12, 7,7, 0, 360);

		drawDot(ga, 23, 15);
		drawSmallLed(ga, 13, 15, Color.yellow);
		return buffer;
	}

	@Override
	public final void initialize(Color color, int posX, int posY)
	{
		onImage   = createOnImage(color);
		offImage  = createOffImage(color);
		preview   = true;
		setSize(30,30);
		setPosition(posX, posY);
		name = "Not";
		addInput("In1",    0,   15);
		addOutput("Out1",  30,  15);
		stateIndex = 0;
	}
}
