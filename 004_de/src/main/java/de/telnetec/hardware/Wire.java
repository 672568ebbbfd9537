/*
 * A wire drawn as a straight segment between two nodes, coloured by the logic level reached
 * through its attached pin, selectable by clicking near the segment, and written out as a script
 * entry with its end coordinates and marks.
 */
package de.telnetec.hardware;

import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

public final class Wire extends CircuitItem{

  Node from, to;
  private Pin attachedPin = null;
  private int unusedFlag = 0;
  public static Color[] wireColors = {Color.white, Color.black, Color.blue, Color.red, Color.lightGray};

  public final Pin getAttachedPin() {return attachedPin;}
  public final void setAttachedPin(Pin pin) {attachedPin = pin;}

  public final String toString(){
    return from+"<-->"+to;
  }
  public final void paintSelection(Graphics graphics){
    if (selected){
      graphics.setColor(Color.white);
      // Redraws the line shifted left, up, right and down by one pixel; the translations add up to
      // zero, so the origin ends where it started.
      graphics.translate(-1, 0);
      graphics.drawLine(from.getX(), from.getY(), to.getX(), to.getY());
      graphics.translate(1,-1);
      graphics.drawLine(from.getX(), from.getY(), to.getX(), to.getY());
      graphics.translate(1,1);
      graphics.drawLine(from.getX(), from.getY(), to.getX(), to.getY());
      graphics.translate(-1,1);
      graphics.drawLine(from.getX(), from.getY(), to.getX(), to.getY());
      graphics.translate(0,-1);
    }
  }
  public final void drawColored(Graphics graphics){
    // No attached pin gives white, a non-LogicLevel root value black, and a LogicLevel the colour
    // at its value's index.
    if (attachedPin != null){
      Object value = attachedPin.getRootValue();
      if (value instanceof LogicLevel){
        graphics.setColor(wireColors[((LogicLevel)value).getValue()]);
      }else
        graphics.setColor(Color.black);
    }else
      graphics.setColor(wireColors[0]);
    graphics.drawLine(from.getX(), from.getY(), to.getX(), to.getY());
  }

  public final Object hitTest(int eventX, int eventY){
    // (wireDx, wireDy) is perpendicular to the wire, so the dot product below is the distance from
    // the line times the wire length; e.g. from (0,0) to (10,0), a click at (5,3) gives |-30| <
    // 60, a hit.
    double wireDx = to.getY()-from.getY();
    double wireDy = -(to.getX()-from.getX());
    double wireLen = Math.sqrt(wireDx*wireDx+wireDy*wireDy);
    double hitValue = wireDx*(eventX-from.getX())+wireDy*(eventY-from.getY());
    if (hitValue < 0) hitValue = -hitValue;
    // The box test keeps hits within 6 pixels of the segment's ends; a zero-length wire never
    // hits, since 0 < 0 fails.
    return (hitValue < 6*wireLen && eventX > Math.min(from.getX(), to.getX())-6  &&  eventX < Math.max(from.getX(), to.getX())+6 &&
      eventY > Math.min(from.getY(), to.getY())-6  &&  eventY < Math.max(from.getY(), to.getY())+6
      ) ? (Object)this : null;
  }
  public final void writeScript(PrintWriter writer){
    String className = getClass().getName();
    className = className.substring(className.lastIndexOf(".")+1, className.length());
    writer.println("hardware { "+className+"();");
    writer.println("   setPos("+from.getX()+","+from.getY()+","+to.getX()+","+to.getY()+","+
      from.getMark()+","+to.getMark()+");");
    writer.println("   }");
  }

  public final void addToCircuit(CindyController c){
    CircuitCanvas ci = c.canvas;
  }

}
