/*
 * Groups hardware elements created by class name under a named tab, places them side by side, and
 * shows or hides the whole group. setup fills the group and computes the outline, hide and show
 * move every element off or on screen, draw paints the band and tab, and isHot detects clicks on
 * the tab. setup must run before draw, which reads the view and the outline that setup sets.
 */
package de.telnetec.hardware;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class Palette
{
  String name="Palette";
  Vector elements=new Vector();
  int posx=30;
  int posy=0;

  /**
   * This is the position for the next created element. x grows by the element width plus 15 after
   * each creation and is not reset by setup.
   */
  int x=15;
  int y=30;


  int [] xs,ys;
  int pointCount;

  boolean front=false;
  Color col;
  HardwareView view;
  int w=70;
  int maxh=60;

  public HardwareElement createElement(Class type, Dispatcher kernel)
  {
    try
    {
      // Any failure, from instantiation through create, is printed and yields null. This overload
      // does not add the element to elements.
      HardwareElement h=(HardwareElement)type.newInstance();
      h.create(kernel.colorSpace.getBackground(),x,y);

      x=x+h.getW()+15;

      return h;
    }
    catch(Exception e)
    {
      System.err.println("Generate error: "+e);
      Thread.dumpStack();
      return null;
    }
  }

  public HardwareElement createElement(String t,HardwareView hv,
                                       Dispatcher kernel)
  {
    try
    {
      Class type=Class.forName("de.telnetec.hardware."+t);
      HardwareElement h=createElement(type,kernel);
      if (h==null) return null;
      elements.addElement(h);
      return h;
    }
    catch(Exception e)
    {
      System.err.println("Generate error: "+e);
      Thread.dumpStack();
      return null;
    }
  }


  public Vector setup(HardwareView view, Dispatcher kernel,
                       String types[], String name, int place)
  {
    this.name=name;
    // Tabs sit side by side at 75 pixels each, so place 2 gives posx 152.
    this.posx=place*(w+5)+2;

    elements.removeAllElements();

    for (int i=0; i<types.length; i++)
    {
      try
      {
        Class type=Class.forName("de.telnetec.hardware."+types[i]);
        HardwareElement h=createElement(type,kernel);
        // Types that fail to load or build are skipped, so elements can hold fewer entries than
        // types.
        if (h!=null) elements.addElement(h);
      }
      catch(Exception e)
      {
        System.err.println("Generate error: "+e);
        Thread.dumpStack();
      }
    }

   col=kernel.colorSpace.getBackground();
   this.view=view;

   // The outline runs from the left edge along height 20 to the tab, around its top at height 2,
   // on to x 1000, down to maxh+40 and back to the start.
   xs=new int [] {  0, posx,posx, posx+w,posx+w,1000,1000,0,0 };
   ys=new int [] { 20, 20,2,     2,     20,      20,  maxh+40,maxh+40,20 };
   pointCount=9;

   // A freshly set up palette starts hidden, with its elements moved to height -300.
   hide();

   return elements;
  }


  public void updateHide()
  {
    if (front)
    {
      show();
    }
    else
    {
      hide();
    }
  }

  public void hide()
  {
    // aus dem sichtbaren Bereich schieben
    HardwareElement element;

    for (int i=0; i<elements.size(); i++)
    {
      element=(HardwareElement)elements.elementAt(i);
      element.setPosy(-300);
    }

    front=false;
  }

  public void show()
  {
    // in den sichtbaren Bereich schieben
    HardwareElement element;

    for (int i=0; i<elements.size(); i++)
    {
      element=(HardwareElement)elements.elementAt(i);
      element.setPosy(30);
    }
    front=true;
  }


  public void draw(Graphics g)
  {
   g.setColor(col);

   g.fillRect(0,20,view.getWidth(),maxh+25);
   g.fillRect(posx,0,w,20);

   g.setColor(Color.black);
   g.drawString(name,posx+5,posy+15);

   g.drawPolyline(xs,ys,pointCount);

   g.drawPolyline(xs,ys,pointCount);

   if (front)
   {
     // The front palette gets a second outline shifted by one pixel to make a heavier border;
     // translating back keeps later drawing unshifted.
     g.translate(1,1);
     g.drawPolyline(xs,ys,pointCount);
     g.drawLine(view.getWidth()-2,20,view.getWidth()-2,maxh+40);
     g.drawLine(view.getWidth()-3,20,view.getWidth()-3,maxh+40);

     g.translate(-1,-1);
   }

  }

  /**  @param x X-position to be tested
       @param y Y-position to be tested
       @return This Object, if it is near the position, null otherwise
  */

  public Object isHot(int x, int y)
  {
     // Only the tab counts as a hit: the point must lie above height 20 and strictly between posx
     // and posx+w.
     if (y>=20 || x<=posx || x>=posx+w) return null;
     return this;
  }

}
