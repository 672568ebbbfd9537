/*
 * Wraps one geometric element together with the Dispatcher used to repaint and move it. Most
 * setters change the element's appearance, then bump its algorithm's serial number and
 * recalculate. flash toggles the appearance and sleeps on the calling thread. Coordinates are read
 * by parsing the element's "x" and "y" field strings, and are written by moving the element
 * through the construction. Equality and hashing both delegate to the element.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

public class CindyObject
{

   private PGElement pge;
   private Dispatcher dispatcher;
   private int oldIndexColor;

   public CindyObject(Dispatcher dispatcher, PGElement pge)
   {
      // Only a null dispatcher is rejected; pge is not checked.
      if (dispatcher == null)
         throw new NullPointerException("I need a dispatcher!");
      this.dispatcher = dispatcher;

      this.pge = pge;
   }

   public int hashCode()
   {
      // Matches equals, which also compares only the wrapped elements.
      return pge.hashCode();
   }

   /**
     *  Make the object flash a number of times
     *  with a color also replacing the original
     *  color.
     *
     *
     * @param pColor the flashing color
     * @param totalMilliSecs the time the flashing takes
     * @param numberOfFlashes number of times to flash
     */
   public void flash(Color pColor, long totalMilliSecs, int  numberOfFlashes)
   {
      Appearance appearance = pge.appearance;
      // The original colour and sizes are saved so each flash can restore them.
      int oldColor = appearance.getColor();
      Color oldAWTColor = appearance.getAWTColor();
      int oldSize = appearance.getPointSize();
      int oldLineSize = appearance.getLineSize();
      // With zero flashes the loop is skipped, so the divisions inside never run with a zero
      // divisor.
      for (int i=0; i<numberOfFlashes;i++)
      {
         appearance.setAWTColor(pColor);
         if (pge instanceof PGPoint)
            appearance.setPointSize(oldSize*2);
         appearance.setLineSize(oldLineSize+1);
         pge.algorithm.increaseSerialNumber();
         dispatcher.repaint();
         try
         {
            // Each flash has an "on" half and an "off" half, each lasting total/2/n milliseconds;
            // for example, 1000 ms with 5 flashes gives 100 ms each. An interrupt is swallowed and
            // the loop goes on.
            Thread.sleep(totalMilliSecs/2/numberOfFlashes);
         }
         catch (InterruptedException e)
         {
         }
         pge.algorithm.increaseSerialNumber();
         appearance.setAWTColor(oldAWTColor);
         appearance.setColor(oldColor);
         if (pge instanceof PGPoint)
            appearance.setPointSize(oldSize);
         appearance.setLineSize(oldLineSize);
         dispatcher.repaint();
         try
         {
            Thread.sleep(totalMilliSecs/2/numberOfFlashes);
         }
         catch (InterruptedException e)
         {
         }
      }
      // The indexed colour and point size are restored once more after the loop; the line size was
      // already reset inside it.
      appearance.setColor(oldColor);
      appearance.setPointSize(oldSize);
      dispatcher.repaint();
   }

   public Color getColor()
   {
      return pge.appearance.getAWTColor();
   }

   public void setColor(Color pColor)
   {

      int color = pge.appearance.getColor();
      // A value of -1 is treated as "no indexed colour"; only other values are remembered. If none
      // is ever stored, resetColorToIndexed uses the field's default of 0.
      if (color != -1)
      {
         System.out.println("color = " + color);
         oldIndexColor = color;
      }
      pge.appearance.setAWTColor(pColor);
      pge.algorithm.increaseSerialNumber();
      pge.algorithm.recalc();
   }

   public void resetColorToIndexed()
   {
      System.out.println("oldIndexColor = " + oldIndexColor);
      pge.appearance.setColor(oldIndexColor);
      pge.algorithm.increaseSerialNumber();
      pge.algorithm.recalc();
   }

   public void setLineSize(int lineSize)
   {
      pge.appearance.setLineSize(lineSize);
      pge.algorithm.increaseSerialNumber();
      pge.algorithm.increaseSerialNumber();
      pge.algorithm.recalc();
   }

   public void setPointSize(int pointSize)
   {
      pge.appearance.setPointSize(pointSize);
      pge.algorithm.increaseSerialNumber();
      pge.algorithm.increaseSerialNumber();
      pge.algorithm.recalc();
   }

   public int getLineSize()
   {
      return pge.appearance.getLineSize();
   }

   public Point getPointPosition()
   {
      if (pge instanceof PGPoint)
         return ((PGPoint)pge).coord.toPoint();
      // Non-points return (0,0), which cannot be told apart from a point at the origin.
      return new Point(0,0);
   }

   public Point2D getDPointPosition()
   {
      if (pge instanceof PGPoint)
      {
         Point2D p = ((PGPoint)pge).coord.toPoint2D();
         return p;
      }
      return new Point2D.Double(0,0);
   }

   public void setAttributeLabel(String label)
   {
      pge.setAttributeLabel(label);
   }

   public boolean equals(Object obj)
   {
      return (obj instanceof CindyObject) &&
              (pge.equals(((CindyObject)obj).pge));
   }

   public boolean isPoint()
   {
      return (pge instanceof PGPoint);
   }

   /**
     * @return the label of the element
     */
   public String getLabel()
   {
      return pge.getLabel();
   }

   /**
     * @return the name of the element (i.e. the
     * internal name Cinderella uses for this
     * element).
     */
   public String getName()
   {
      return pge.getID();
   }

   /**
     * @return true if the element is pinned, false if it is free
     */
   public boolean getPinning()
   {
      return pge.appearance.getPinned();
   }

   /**
     * set the element pinning to b
     * @param b true means pinned, false = free
     */
   public void setPinning(boolean b)
   {
      pge.appearance.setPinned(b);
   }

   public void setUserAttribute(String pKey, String pEntry)
   {
      pge.setUserAttribute(pKey,pEntry);
   }

   public String getUserAttribute(String pKey)
   {
      return pge.getUserAttribute(pKey);
   }

   public PGElement getPGE()
   {
      return pge;
   }

   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append("CindyObject [").append(pge.toString()).append(",");
      stringBuffer.append(pge.algorithm.toString());
      Iterator it = pge.getUserAttributeKeyIterator();
      while (it.hasNext())
      {
         String s = (String)it.next();
         stringBuffer.append(",").append(s).append(" -> ").append(getUserAttribute(s));
      }
      stringBuffer.append("]");
      return stringBuffer.toString();
   }

   public void setXY(double x, double y)
   {
      // The y value is negated when the target vector is built: setXY(2,3) moves the element to
      // (2,-3,1).
      dispatcher.construction.simulateMoveThreadSafe(pge, new Vec(x,-y,1));
      dispatcher.repaint();
   }

   public double getX()
   {
      int i = pge.offersField("x");
      // A field id of 0 means the element offers no "x" field. Otherwise the field text is parsed,
      // which throws if it is not a number.
      if (i == 0)
         return Double.NaN;
      String s = pge.getFieldValue(i);
      return Double.parseDouble(s);
   }

   public void setX(double x)
   {
      // The current y is read first, so a NaN from getY is passed on unchanged.
      setXY(x,getY());
   }

   public void setY(double y)
   {
      setXY(getX(),y);
   }

   public double getY() {
      int i = pge.offersField("y");
      if (i == 0)
         return Double.NaN;
      String s = pge.getFieldValue(i);
      return Double.parseDouble(s);
   }

   public void setLabelAppendix(String appendix)
   {
      pge.setLabelAppendix(appendix);
   }

   public String getID()
   {
      return pge.getID();
   }
}
