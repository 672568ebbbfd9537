package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** 
 * The selection rectangle spanned by two corner points.
 *
 */
public final class SelectionRectangle implements Drawable{
	
	//rectangle
	private Rectangle2D rectangle;
	
	//corner points
	private Vec p1,p2;
	
	//min and max corner points
	private Point2D2 minPoint,maxPoint;
	
	public SelectionRectangle(){
		rectangle = new Rectangle2D.Double();
		p1 = new Vec(0,0,0);
		p2 = new Vec(0,0,0);
		minPoint = new Point2D2();
		maxPoint = new Point2D2();
	}
	
	/**
	 * The rectangle is only resized in paintArea, so call paintArea first for the outline to match
	 * current bounds.
	 */
	public void paintOutline(Graphics2D graphics2D, Port port) {
		
		graphics2D.setColor(port.colors.selectionColor());
		graphics2D.draw(rectangle);
	}

	public void paintArea(Graphics2D graphics2D, Port port) {
		
		graphics2D.setColor(port.colors.translucentSelectionColor(0.3));
		// Width and height stay non-negative because updateBounds sorts the corners per axis.
		rectangle.setRect(minPoint.xCoord,minPoint.yCoord,maxPoint.xCoord-minPoint.xCoord,maxPoint.yCoord-minPoint.yCoord);
		graphics2D.fill(rectangle);
	}

	/**Sets the first corner point of the rectangle.
	 * 
	 * @param p1 the first corner point
	 */
	public void setAnchor(Vec p1) {
		
		this.p1.assign(p1);
	}
	
	/**Sets the second corner point of the rectangle.
	 * 
	 * @param mouse the second corner point
	 * @param renderer the port that transforms the corner points to screen coordinates
	 */
	public void updateBounds(Vec mouse,Port renderer){
		
		// Both corners are projected again on every call, so the anchor follows view changes.
		p2.assign(mouse);
		
		//transform corner points to screen coordinates
		renderer.toScreen(p1,minPoint);
		renderer.toScreen(p2,maxPoint);
		
		//keep the minimal values in minPoint and the maximal ones in maxPoint
		if(minPoint.xCoord > maxPoint.xCoord){
			
			double dummy = maxPoint.xCoord;
			maxPoint.xCoord = minPoint.xCoord;
			minPoint.xCoord = dummy;
		}
		if(minPoint.yCoord > maxPoint.yCoord){
			
			double dummy = maxPoint.yCoord;
			maxPoint.yCoord = minPoint.yCoord;
			minPoint.yCoord = dummy;
		}
	}

	/** Returns the minimal corner point.
	 * 
	 * @return the minimal corner point of the rectangle
	 */
	public Point2D2 getMinPoint() {
		
		// The internal point is returned, so changing it changes the rectangle.
		return minPoint;
	}

	/**Returns the maximal corner point.
	 * 
	 * @return the maximal corner point of the rectangle
	 */
	public Point2D2 getMaxPoint() {
		
		return maxPoint;
	}

}
