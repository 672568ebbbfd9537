/*
 * Models a three-input NOR gate with the same update and drawing scheme as the two-input NOR,
 * adding a middle input at height 30.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/*** Boolean operation NOR, 3 inputs. 
Same as Nor but with 3 entries.
*/

public class Nor3 extends GraphicHardware
{
  boolean out=false;
  boolean changed=false;

  public boolean update()
  {
    boolean old=out;
    changed=false;
    // True only when none of the three inputs reports one, so 0, 0, 0 gives true and any single 1
    // gives false.
    out=!(((Pin)ins.elementAt(0)).getBValue().isOne() |
         ((Pin)ins.elementAt(1)).getBValue().isOne() |
         ((Pin)ins.elementAt(2)).getBValue().isOne());
    if (out!=old)
    {
      changed=true;
      ((Pin)outs.elementAt(0)).setValue(out);
    }
    return changed;
  }


  public Image createOnPic(Color back)
  {
    Graphics gr=createBoxInBuffer(back,45,60);
    mediumGate(gr);

    // die Eingänge
    gr.drawLine(0,15,29,15);
    gr.drawLine(0,30,32,30);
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

     setName("Nor3");

     // Pins are added in the order In1, In2, In3, so indices 0 to 2 match the reads in update, and
     // the heights match the stubs drawn in createOnPic.
     addIn("In1",  0,15);
     addIn("In2",  0,30);
     addIn("In3",  0,45);

     addOut("Out1", 45,30);
    
     setImageMaster(0);
  }

}
