/*
 * Models a three-input NAND gate with the same update and drawing scheme as the two-input gate,
 * adding a middle input at height 30.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/*** Boolean operation: NAND 3 inputs
Same as Nand but with 3 entries.
*/

public class Nand3 extends GraphicHardware
{
  boolean out=false;
  boolean changed=false;

  public boolean update()
  {
    boolean old=out;
    changed=false;
    // True if any of the three inputs reports zero, so 1, 1, 0 gives true and only 1, 1, 1 gives
    // false.
    out=((Pin)ins.elementAt(0)).getBValue().isZero() | 
         ((Pin)ins.elementAt(1)).getBValue().isZero()|
         ((Pin)ins.elementAt(2)).getBValue().isZero();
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
    gr.drawLine(0,15,10,15);
    gr.drawLine(0,30,10,30);
    gr.drawLine(0,45,10,45);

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

     setName("Nand3");

     // Pins are added in the order In1, In2, In3, so indices 0 to 2 match the ins.elementAt calls
     // in update, and the heights 15, 30 and 45 match the drawn stubs.
     addIn("In1",   0,15);
     addIn("In2",   0,30);
     addIn("In3",   0,45);

     addOut("Out1", 45,30);
    
     setImageMaster(0);
  }

}
