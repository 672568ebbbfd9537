/*
 * Draws a point element as a small filled and outlined circle, whose size and position update
 * derives from the element's appearance and the inherited anchor.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;

import java.awt.Graphics2D;

public class CirclePort2 extends ElementPortBase  {
   	int radius;
   	int centerX, centerY;
    
    public CirclePort2(PGElement el, ViewPort vp) {
        super(el, vp);
    }  
      
  public void update() {
  	super.update();
  	radius = ((Point2)element).appearance.size;
  	radius = radius>5 ? 5 : radius;
  	centerX = anchorX-radius;
  	centerY = anchorY-radius - TextPort.ascent/2;
  	// From here the field holds the diameter that fillOval and drawOval expect: a size of 8 is
  	// capped at 5, giving a 10-pixel circle.
  	radius*=2;
  	
  }



public void draw(Graphics2D g2) {
	super.draw(g2);
	g2.setColor(getFadedBase());
	g2.fillOval(centerX+offsetX, centerY+offsetY, radius, radius);
	g2.setColor(getShadeColor());
    g2.drawOval(centerX+offsetX, centerY+offsetY, radius, radius);
}


}
