/*
 * Models an R-S flip-flop with outputs Q and NQ: update reads R and S, changes q on their edges,
 * writes both outputs and returns whether q changed.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/*** Flip-flop using boolean arithmetic.
*/

public class RSFF extends FlipFlop
{
  // Ausgang

  boolean q=false;

  // Eingänge

  boolean r=false;

  boolean oldR=false;

  boolean s=false;

  boolean oldS=false;

  boolean changed=false;

  boolean d0=false;

  boolean d1=false;

  public boolean update()
  {
    changed=false;
    r=((Pin)ins.elementAt(0)).getBValue().isOne();
    s=((Pin)ins.elementAt(1)).getBValue().isOne();

    // With up set, a rising R clears a set q, and with down set, a falling R clears q. Since &&
    // binds tighter than ||, the down case does not test q.
    if (q && up && r && !oldR || down && !r && oldR )
    {
      changed=true;
      q=false;
      ((Pin)outs.elementAt(0)).setValue(q);
      ((Pin)outs.elementAt(1)).setValue(!q);
    }

    // Set is checked after reset, so when R and S rise together with up set, q ends true.
    if (!q && up && s && !oldS || down && !s && oldS)
    {
      changed=true;
      q=true;
      ((Pin)outs.elementAt(0)).setValue(q);
      ((Pin)outs.elementAt(1)).setValue(!q);
    }
    
    // The old levels are stored only after both checks, so the next call compares against this
    // call's levels.
    oldR=r;
    oldS=s;

    return changed;
  }

 public Image createOnPic(Color back)
  {
    Graphics gr=createBoxInBuffer(back,45,60);
    flipflop(gr);
    gr.drawLine(0,15,7,15);
    gr.drawLine(0,45,7,45);
    gr.drawLine(37,15,45,15);
    gr.drawLine(37,45,45,45);
    gr.drawString("S",9,18);
    gr.drawString("R",9,48);
    mediumLamp(gr,22,20,Color.yellow);

    return buffer;
  }

   public void create(Color col, int x, int y)
   {
     setOnImage(createOnPic(col));
     setOffImage(createOffPic(col));
     setPrototype(true);

     setSize(45,60);
     setGridPosxy(x,y);

     setName("RSFF");

     // R is added first so that it is ins index 0, as update expects, even though it is drawn at
     // the lower input.
     addIn("R",   0,45);
     addIn("S",   0,15);

     addOut("Q",   45,15);
     addOut("NQ",   45,45);

     setImageMaster(0);
  }

}
