package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Three-input gate whose output is high only when none of its three inputs is high. update writes
 * the output pin only when the result differs from the value kept from the previous call, which
 * starts false, and returns true exactly then.
 */
public class Nor3 extends Gate
{
    private boolean outNor;
    private boolean changed;

    public Nor3()
    {
      outNor = false;
      changed = false;
    }

    @Override
    public final boolean update()
    {
      boolean oldOutNor = outNor;
      changed = false;
      // Any single high input makes the result false. Example: inputs low, high, low give false,
      // which equals the starting value, so nothing is written on a first call.
      outNor = !(((Pin)inputs.elementAt(0)).getAttachedValue().isHigh()
                | ((Pin)inputs.elementAt(1)).getAttachedValue().isHigh()
                | ((Pin)inputs.elementAt(2)).getAttachedValue().isHigh());
      if (outNor != oldOutNor)
      {
        changed = true;
        ((Pin)outputs.elementAt(0)).setBoolValue(outNor);
      }
      return changed;
    }

    @Override
    public final Image createOnImage(Color color)
    {
      //       +-----------
      //      <         
      //       |     
      //               
      //      <  NOR
      //       |      .----
      //      <
      //       +-----------
      Graphics g = createImageGraphics(color, 45, 60);
      drawAndShape(g);
      g.drawLine( 0, 15, 29, 15);
      // The middle stub reaches x 32, three pixels past the outer stubs at 29.
      g.drawLine( 0, 30, 32, 30);
      g.drawLine( 0, 45, 29, 45);
      g.drawLine(45-10, 30, 45-0, 30);
      drawDot(g, 34, 30);
      drawSmallLed(g, 22, 30, Color.yellow);
      return buffer;
    }

    @Override
    public final void initialize(Color color,
                int posX,
                int posY)
    {
      onImage   = createOnImage(color);
      offImage  = createOffImage(color);
      preview   = true;
      setSize(45,60);
      setPosition(posX, posY);
      name = "Nor3";
      addInput("In1",     0,  15);
      addInput("In2",     0,  30);
      addInput("In3",     0,  45);
      addOutput("Out1",  45,  30);
      stateIndex = 0;
    }
}
