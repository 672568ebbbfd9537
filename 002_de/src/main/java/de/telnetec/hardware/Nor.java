/*
 * Models a two-input NOR gate: update drives the output from both input pins, and the picture and
 * pin layout use a 45 by 60 box with inputs at heights 15 and 45.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/*** Boolean operation: NOR
*/

public class Nor extends GraphicHardware
{
  boolean out=false;
  boolean changed=false;

  public boolean update()
  {
    boolean old=out;
    changed=false;
    // True only when neither input reports one, so 0 and 0 give true while 1 and 0 give false. The
    // pin is rewritten, and true returned, only on a change.
    out=!(((Pin)ins.elementAt(0)).getBValue().isOne() | 
         ((Pin)ins.elementAt(1)).getBValue().isOne());
    if (out!=old)
    {
      changed=true;
      ((Pin)outs.elementAt(0)).setValue(out);
    }
    return changed;
  }

/**
* Creates the image.
*   @param back Background color.
*/

  public Image createOnPic(Color back)
  {
    Graphics gr=createBoxInBuffer(back,45,60);
    mediumGate(gr);

    // die Eingänge
    gr.drawLine(0,15,29,15);
    gr.drawLine(0,45,29,45);
    
    // der Ausgang
    gr.drawLine(35,30,45,30);
    dot(gr,34,30);

    // die Lampe
    mediumLamp(gr,22,30,Color.yellow);

    return buffer;
  }

   public void create(Color col, int x, int y)
   {
     setOnImage(createOnPic(col));
     setOffImage(createOffPic(col));
     setPrototype(true);
     setSize(45,60);
     setGridPosxy(x,y);

     setName("Nor");

     addIn("In1",  0,15);
     addIn("In2",  0,45);

     addOut("Out1", 45,30);
    
     setImageMaster(0);
  }

}
