/*
 * One tab of a component palette. Load creates a component for each listed class name in this
 * package, stacks them by their widths, and computes the outline of a tab header joined to a wide
 * panel. Collapse and expand hide or show the components by moving them off-screen or into the
 * panel, and paint draws background, tab, title and outline; load must run before paint.
 */
package de.telnetec.hardware;

import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public final class ToolPalette {
  private String title = "Palette";
  private Vector elements = new Vector();
  int panelX = 30, panelWidth = 70; 
  private int panelHeight = 60;
  private int unusedOffset = 0, nextItemY = 15;
  private int itemHeight = 30;
  private int[] polyX, polyY;
  private int pointCount;
  private boolean expanded = false;
  private Color panelColor;
  private CircuitCanvas owner;

  private CircuitComponent createElement(Class type, CindyController controller){
    try{
      CircuitComponent e = (CircuitComponent)type.newInstance();
      e.initialize(controller.appearance.getBackground(), nextItemY, itemHeight);
      // The start offset for the next component grows by this one's width plus 15: from 15, a
      // width of 30 gives 60.
      nextItemY += e.width+15;
      return e;
    }catch(Exception ex){
      System.err.println("Generate error: "+ex);
      Thread.dumpStack();
      return null;
    }
  }

  public final Vector load(CircuitCanvas owner, CindyController controller, 
      String[] items, String title, int tabIndex){
    this.title = title;
    // Tabs sit side by side 75 pixels apart: tab index 2 starts at 2*(70+5)+2 = 152.
    panelX = tabIndex*(panelWidth+5)+2;
    elements.removeAllElements();
    nextItemY = 15;
    for(int i=0; i<items.length; i++){
      try{
        // A name that does not resolve to a class, or a failing instantiation, is logged and
        // skipped, so the returned list can be shorter than items.
        CircuitComponent e = createElement(Class.forName("de.telnetec.hardware."+items[i]), controller); 
        if(e != null){
          elements.addElement(e);
        }
      }catch(Exception ex){
        System.err.println("Generate error: "+ex);
        Thread.dumpStack();
      }
    }
    panelColor = controller.appearance.getBackground();
    this.owner = owner;
    polyX = new int[]{0, panelX, panelX, panelX+panelWidth, panelX+panelWidth, 1000, 1000, 0, 0};
    polyY = new int[]{20, 20, 2, 2, 20, 20, panelHeight+40, panelHeight+40, 20};
    pointCount = polyX.length;
    collapse();
    return elements;
  }
  public final void collapse(){
    // -300 puts each component above the visible area; expand brings them back to 30.
    for(int i=0; i<elements.size(); ((CircuitComponent)elements.elementAt(i)).posY = -300, i++);
    expanded = false;
  }
  public final void expand(){
    for(int i=0; i<elements.size(); ((CircuitComponent)elements.elementAt(i)).posY = 30, i++);
    expanded = true;
  }
  public final void paint(Graphics g){
    g.setColor(panelColor);
    g.fillRect(0,20,owner.getWidth(),panelHeight+25);
    g.fillRect(panelX,0, panelWidth, 20);
    g.setColor(Color.black);
    g.drawString(title,panelX+5, 15);
    g.drawPolyline(polyX, polyY, pointCount);
    g.drawPolyline(polyX, polyY, pointCount);
    if (expanded){
      g.translate(1,1);
      g.drawPolyline(polyX, polyY, pointCount);
      g.drawLine(owner.getWidth()-2, 20, owner.getWidth()-2, panelHeight+40);
      g.drawLine(owner.getWidth()-3, 20, owner.getWidth()-3, panelHeight+40);
      g.translate(-1,-1);
    }
  }

}
