/*
 * Keeps one stored bit, drives it to Q and its inverse to NQ, and flips the bit on a triggering
 * clock edge depending on J and K. J and K are latched on the clock edge opposite to the
 * triggering one, so they must settle before the trigger arrives. The inherited risingEdge and
 * fallingEdge flags select which edge triggers.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class JKFF extends FlipFlop
{
	private boolean actualState  = false;
	private boolean actualClock  = false;
	/**
	 * Clock level seen by the previous update. Edges are found by comparing it with the current
	 * level, so it is refreshed at the end of every call.
	 */
	private boolean oldClock     = false;
	private boolean result       = false;
	private boolean inputJ       = false;
	private boolean inputK       = false;

	@Override
	public final boolean update()
	{
		result = false;

		actualClock = ((Pin)inputs.elementAt(1)).getAttachedValue().isHigh();

		// sample J and K on the clock edge opposite to the triggering one
		if (   (risingEdge && !actualClock && oldClock)
			|| (fallingEdge && actualClock && !oldClock))
		{
			// inputJ and inputK are true when the pin is low. The bit therefore flips when it is
			// false and J was not low, or when it is true and K was not low. Example: bit false
			// with J high and K low latched; a triggering edge sets Q high and NQ low, and a later
			// trigger with K still low leaves the bit set.
			inputJ = ((Pin)inputs.elementAt(0)).getAttachedValue().isLow();
			inputK = ((Pin)inputs.elementAt(2)).getAttachedValue().isLow();
		}

		if (   (risingEdge && actualClock && !oldClock)
			|| (fallingEdge && !actualClock && oldClock))
			if (  (!actualState && !inputJ)
				|| (actualState && !inputK))
			{
				// Only a flip writes the outputs and makes update return true.
				result = true;
				actualState = !actualState;
				((Pin)outputs.elementAt(0)).setBoolValue(actualState);
				((Pin)outputs.elementAt(1)).setBoolValue(!actualState);
			}

		oldClock = actualClock;
		return result;
	}

	@Override
	public final Image createOnImage(Color color)
	{
		//
		//      __    +------------+
		// J >Q |     |            +------------
		//      |  >  | JKFF (T)   |
		// K ~Q |__   |            +------------
		//      |  =  +------------+
		//  T >-|__
		Graphics g = createImageGraphics(color, 45, 60);
		drawClockEdgeTop(g, risingEdge);
		g.drawLine( 0, 15, 7, 15);
		g.drawLine( 0, 30, 7, 30); // T
		g.drawLine( 0, 45, 7, 45);
		g.drawLine(45-8, 15, 45-0, 15);
		g.drawLine(45-8, 45, 45-0, 45);
		g.drawString("J", 10, 18);
		g.drawString("K"  , 9,     48);
		drawSmallLed(g, 22, 20, Color.yellow);
		return buffer;
	}

	@Override
	public final void initialize(
				Color color,
		        int posX,
		        int posY)
	{
		onImage   = createOnImage(color);
		offImage  = createOffImage(color);
		preview   = true;
		setSize(45,60);
		setPosition(posX, posY);
		name      = "JKFF";
		addInput("J",   0, 15);
		addInput("T",   0, 30);
		addInput("K",   0, 45);
		addOutput("Q", 45, 15);
		addOutput("NQ",45, 45);
		stateIndex = 0;
	}
}
