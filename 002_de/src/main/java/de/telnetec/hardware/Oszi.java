/*
 * Records three input levels in a ring of 100 sample slots and draws them as traces. Each update
 * call ORs the current levels into the current slot, and every speed calls it moves on to the next
 * slot. A slot can therefore show low, high or both. draw renders the ring with the newest
 * finished slot on the right.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/*** Oscilloscope with 3 input channels. 
*/

public class Oszi extends GraphicHardware
{
  int count=0;
  /**
   * The a arrays mark that a low level was seen in a slot, and the b arrays that a high level was
   * seen; only indices 0 to 99 are used because count wraps at 100.
   */
  boolean in1a[]=new boolean[102];
  boolean in2a[]=new boolean[102];
  boolean in3a[]=new boolean[102];
  boolean in1b[]=new boolean[102];
  boolean in2b[]=new boolean[102];
  boolean in3b[]=new boolean[102];

  long time=0;
  long oldTime=0;
  int delta=10;

  int subCount=0;
  int speed=3;

  /*** Getter for property speed. 
       @return Current Value of property speed.
   */
  public int getSpeed() {
    return speed;
  }

  /*** Setter for property speed. 
       @param speed new Value of property speed.
   */
  public void setSpeed(int speed) {
    this.speed = speed;
  }


  public boolean update()
  {
    boolean b1=((Pin)ins.elementAt(0)).getBValue().isOne();
    boolean b2=((Pin)ins.elementAt(1)).getBValue().isOne();
    boolean b3=((Pin)ins.elementAt(2)).getBValue().isOne();

    // collect every level seen during the current sample slot
    in1a[count]|=!b1;
    in2a[count]|=!b2;
    in3a[count]|=!b3;
    in1b[count]|=b1;
    in2b[count]|=b2;
    in3b[count]|=b3;
    subCount++;

    // With speed 3 the first two calls return false and the third advances. A speed of 1 or less
    // advances on every call, and true is returned only when a new slot starts.
    if (subCount<speed) return false;
    count++;
    if (count==100) count=0;

    // The new slot is seeded with the current levels, which replaces what it held 100 slots
    // earlier.
    in1a[count]=!b1;
    in2a[count]=!b2;
    in3a[count]=!b3;
    in1b[count]=b1;
    in2b[count]=b2;
    in3b[count]=b3;
    subCount=0;
    return true;
  }


  public boolean updateX()
  {
    return false;
  }

  public Image createOnPic(Color back)
  {
    Graphics gr=createBoxInBuffer(back,120,60);
    drawBigBox(gr,120,60);

    // die Eingänge
    gr.drawLine(0,15,7,15);
    gr.drawLine(0,30,7,30);
    gr.drawLine(0,45,7,45);

    return buffer;
  }

   public void create(Color col, int x, int y)
   {
     // Every slot starts as low only, so each trace shows a flat low line until samples arrive.
     for (int i=0;i<100;i++)
     {
       in1a[i]=true;
       in2a[i]=true;
       in3a[i]=true;
       in1b[i]=false;
       in2b[i]=false;
       in3b[i]=false;
     }

     setOnImage(createOnPic(col));
     setPrototype(true);
     setSize(120,60);
     setGridPosxy(x,y);

     // Name setzen
     setName("Oszi");

     // die Eingänge
     addIn("In1",   0,15);
     addIn("In2",   0,30);
     addIn("In3",   0,45);

     setImageMaster(0);
  }

  Font font=new Font("sansserif",Font.BOLD,16);

  Color col1=new Color(100,0,0);
  Color col2=new Color(0,100,0);
  Color col3=new Color(0,0,100);

  public int levelOffset(boolean on)
  {
     return (on?0:10);
  }

  public void draw(Graphics g, Component c)
  {
    time = System.currentTimeMillis()/delta;
    oldTime=time;

    drawSelected(g);
    g.drawImage(getOnImage(),getPosx(),getPosy(),c);

    int j,xi,yi;
    for (int i=0;i<100;i++)
    {
       // j is the age of slot i: count 5 and i 3 give 98. The slot being filled, of age 0, is
       // skipped, and age 99 is drawn at posx+10 while age 1 is drawn at posx+108.
       j=(i-count+200)%100;
       if (j==0) continue;

       xi=posx+9+100-j;
       yi=posy+5;

       g.setColor(col1);
       // A low-only slot puts both ends on the baseline, a high-only slot puts both 10 pixels up,
       // and a slot with both levels draws a 10-pixel edge. The baselines at posy+20, 35 and 50
       // line up with the inputs.
       g.drawLine(xi,-levelOffset(in1a[i])+yi+15, xi,-levelOffset(!in1b[i])+yi+15);
       g.setColor(col2);
       g.drawLine(xi,-levelOffset(in2a[i])+yi+30, xi,-levelOffset(!in2b[i])+yi+30);
       g.setColor(col3);
       g.drawLine(xi,-levelOffset(in3a[i])+yi+45, xi,-levelOffset(!in3b[i])+yi+45);
       g.setColor(Color.black);
    }

  }

}
