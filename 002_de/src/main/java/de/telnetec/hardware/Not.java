/*
 * Models an inverter in a 30 by 30 box: update reads one input pin, writes the negated level to
 * one output pin and reports whether the output changed.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/*** Boolean operation NOT.
*/

public class Not extends GraphicHardware
{
  boolean out=false;
  boolean changed=false;

  public boolean update()
  {
    boolean old=out;
    changed=false;
    // An input reporting one gives false, and any other input level gives true.
    out=!(((Pin)ins.elementAt(0)).getBValue().isOne());
    if (out!=old)
    {
      changed=true;
      ((Pin)outs.elementAt(0)).setValue(out);
    }
    return changed;
  }

  public Image createOnPic(Color back)
  {
    Graphics gr=createBoxInBuffer(back,30,30);
    smallGate(gr);

    // die Eingänge
    gr.drawLine(0,15,7,15);

    // der Ausgang
    gr.drawLine(23,15,30,15);

    // A small circle, filled and then outlined, sits just before the output line at x 19 to 26
    // around height 15.
    gr.fillArc(19,12,7,7,0,360);
    gr.drawArc(19,12,7,7,0,360);
    dot(gr,23,15);

    // die Lampe
    mediumLamp(gr,13,15,Color.yellow);

    return buffer;
  }

   public void create(Color col, int x, int y)
   {
     setOnImage(createOnPic(col));
     setOffImage(createOffPic(col));
     setPrototype(true);
     setSize(30,30);
     setGridPosxy(x,y);

     setName("Not");

     addIn("In1",  0,15);

     addOut("Out1", 30,15);

     setImageMaster(0);
  }

}
