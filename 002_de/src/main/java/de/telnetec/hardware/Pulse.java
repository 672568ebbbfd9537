package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/*** Pulse-element.
*/

public class Pulse extends GraphicHardware
{
  boolean blink=false;
  boolean oldBlink=false;
  long pressTime;
  long now;
  boolean changed;

  public boolean update()
  {
    // Puls nach 75 ms beenden
    now=System.currentTimeMillis();
    // The pulse ends 75 ms after the last press, whether or not the button is still held.
    if (now>pressTime+75) blink=false;

    // Ausgang auf Wert setzen, damit immer sinnvoll initialisiert
    ((Pin)outs.elementAt(0)).setValue(blink);
    // Reports a change only on the transitions in and out of the pulse.
    changed=blink!=oldBlink;
    oldBlink=blink;
    return changed;
  }
  
  public boolean isActive(int x, int y)
  {
    // Active area is the box shrunk by a 10 pixel margin on each side, with strict bounds.
    return x-10>posx && y-10>posy && posx+w>x+10 && posy+h>y+10;
  }

  public void press()
  {
    // Pressing again during a pulse restarts the 75 ms window.
    blink=true;
    pressTime=System.currentTimeMillis();
  }
  
  public void release()
  {
  }

  public Image createOnPic(Color back)
  {
    Graphics gr=createBoxInBuffer(back,45,45);
    drawBigBox(gr,45,45);

    // der Ausgang
    gr.drawLine(45,30,37,30);

    // die Lampe

    gr.drawLine(22,18,22,28);
    largeLamp(gr,22,22,Color.green);
    gr.setColor(Color.black);
    gr.drawLine(22,17,22,26);
    gr.drawLine(20,22,22,26);
    gr.drawLine(25,22,23,26);


    return buffer;
  }

  public Image createOffPic(Color back)
  {
    Graphics gr=createBoxInBuffer(back,45,45);
    drawBigBox(gr,45,45);

    // der Ausgang
    gr.drawLine(45,30,37,30);

    // die Lampe
    largeLamp(gr,22,22,Color.red);
    gr.setColor(Color.black);
    gr.drawLine(22,17,22,26);
    gr.drawLine(20,22,22,26);
    gr.drawLine(25,22,23,26);

    return buffer;
  }

  /*** Create the given element at the given position.
       @param col Color for the element.
       @param x X-position of the element.
       @param y Y-position of the element.
   */

   public void create(Color col, int x, int y)
   {
     setOnImage(createOnPic(col));
     setOffImage(createOffPic(col));

     // das ist ein Urbild (keine Kopie)
     setPrototype(true);

     setSize(45,45);
     setGridPosxy(x,y);

     addOut("Q",45,30);

     setImageMaster(0);
  }


}
