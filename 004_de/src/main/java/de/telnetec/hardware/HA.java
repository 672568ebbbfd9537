/*
 * Computes two outputs from two inputs on each update: S is the exclusive OR of the input levels
 * and C is their AND. update returns whether either output changed. initialize draws the 45 by 60
 * symbol and creates the pins in the index order update reads them: x0 and x1, then S and C.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class HA extends Gate {

	@Override
	public final boolean update() {
      	boolean x0 = ((Pin)inputs.elementAt(0)).getAttachedValue().isHigh(),
      			x1 = ((Pin)inputs.elementAt(1)).getAttachedValue().isHigh();

      	Pin s = (Pin) outputs.elementAt(0);
      	Pin c = (Pin) outputs.elementAt(1);
      	// The output levels are captured before the writes so that the method returns true only
      	// when a write altered S or C. For example, x0 and x1 both high give S low and C high.
      	LogicLevel s_old = s.getAttachedValue();
      	LogicLevel c_old = c.getAttachedValue();
		s.setBoolValue(x0 ^ x1);
		c.setBoolValue(x0 && x1);
		if (s.getAttachedValue().equals(s_old) && 
				c.getAttachedValue().equals(c_old))
			return false;
      	return true;
	}

	@Override
	public final Image createOnImage(Color color)   
	{  
		//																 	 
		// +-----------+														
		// |           +----------											
		// |   HA      |														
		// |           +----------											
		// +-----------+														
		Graphics g = createImageGraphics(color, 45, 60);
		g.setColor(Color.black);
		g.fillRect(7, 5, 30, 50);
		g.setColor(Color.lightGray);
		g.fillRect(9, 7, 26, 46);
		g.setColor(Color.black);
		g.drawLine(0, 15, 7, 15);
		g.drawLine(0, 45, 7, 45);
		g.drawLine(45-8, 15, 45-0, 15);
		g.drawLine(45-8, 45, 45-0, 45);
		g.drawString("HA", 15, 18);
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
		name = "HA";
		addInput("x0",    0,  15);
		addInput("x1",    0,  45);
		addOutput("S",   45,  15);
		addOutput("C",   45,  45);
		stateIndex = 0;
	}
}
