/*
 * Draws points, lines, rectangles, text and cached images of a view port onto AWT Graphics. Each
 * drawing call loads a world point into a scratch Vec, passes it through transform, converts it
 * with port.layoutManager.toScreen, and paints with the current style colors for
 * port.renderer.colorMode. Offset-based calls measure from the anchor set by setAnchor, with y
 * pointing up. The scratch fields are shared by all calls. pushState and popState save and restore
 * the style and both matrices.
 */
package de.telnetec.ports;

import de.telnetec.geometry.WrapperElement;
import de.telnetec.math.Circle;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.ShapePainter;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Stack;

/** 
* Draws elements of a view port onto a Graphics context. It keeps a style and a
* transformation that can be saved and restored with pushState() and popState().
*/
public class PortRenderer implements DrawingPort {
	/**
	 * Screen position of the last converted point; drawDoubleRing and drawSpiralRing take their
	 * center from this field.
	 */
	protected Location screenPos = new Location();
	private Location scratchA = new Location();
	private Location scratchB = new Location();
	ViewPort  port;  // the drawing surface
	protected Style2 style = new Style2();
	protected WrapperElement transform = new WrapperElement();

	
	/**
	 * Holds one Style2 per pushState, while matrixStack holds two Circles per push, primary below
	 * secondary.
	 */
	protected Stack styleStack = new Stack();
	protected Stack matrixStack = new Stack();
	private Vec worldPos = new Vec();
	private Vec worldPos2 = new Vec();
	private Vec worldPos3 = new Vec();
	/**
	 * World-space origin for the offsets of fillRectangle, drawRectangle, drawThickLine, drawAt
	 * and drawText; changed only through setAnchor.
	 */
	private Vec anchor = new Vec();
	private Location lineEnd1 = new Location();
	private Location lineEnd2 = new Location();
	Vec tmpVec = new Vec();
	Location tmpK1 = new Location(), tmpK2 = new Location();
	boolean inBounds;

	StraightRenderer straightRenderer;
	FlowParticleRenderer curvedRenderer;
	
	
	public PortRenderer(ViewPort the_port) {
		transform.primary.apply(Circle.IDENTITY);
		transform.secondary.apply(Circle.IDENTITY);

		port = the_port;
	}
	
	
    /**
     * Align 0 starts the text at the point, 1 centers it and 2 ends it there; any other value acts
     * as 0. With a 40-pixel-wide string and align 1, the text begins 20 pixels left of the anchor.
     * When the font size differs from the style's text size, a resized font is set on g and stays
     * set after the call.
     */
    public void drawText(String s, double x, double y, int align, Graphics g) {
	    double size=style.getTextSize();
	
	    Font f = g.getFont();
	    boolean none = false;
	    if (f.getSize2D() != size) {
	        g.setFont(new Font(f.getName(), f.getStyle(),(int) size));
	        none = true;
	    }
	    int w=g.getFontMetrics().stringWidth(s);
	    int totalWidth=0;
	    switch(align) {
	    	case 0: totalWidth=0; break;
	    	case 1: totalWidth=w/2; break;
	    	case 2: totalWidth=w; break;
	    }
    	
    	worldPos.set(this.anchor);
    	transform.transformPoint(worldPos);
        port.layoutManager.toScreen(worldPos, screenPos);

	    g.setColor(style.getTextColor(port.renderer.colorMode));

	    // Offsets are y-up and relative to the anchor, so y is subtracted from the
	    // downward-growing screen y.
	    x=screenPos.getX() +x - totalWidth; y=screenPos.getY() - y;
	    g.drawString(s,(int)x, (int)y);      
	}


	/**
	 * Fills a square with sides twice the point size, centered on the converted point; size 4
	 * gives an 8x8 square starting at (sx-4, sy-4).
	 */
	public void fillHandle(Vec position, Graphics g) {
	  worldPos.set(position);
	  transform.transformPoint(worldPos);
      port.layoutManager.toScreen(worldPos, screenPos);
      double size=style.getPointSize();
      double dia = size*2;
      g.setColor(style.getFillColor(port.renderer.colorMode));
      g.fillRect((int)(screenPos.getX()-size),(int)(screenPos.getY()-size),(int)dia,(int)dia);
	}

   /**
    * Size 0 draws nothing. With a border, sizes above 8 use drawSpiralRing and sizes above 5 use
    * drawDoubleRing. The larger test comes first because it also passes the smaller one, so size 6
    * gets the double ring. Otherwise a circle of radius size is filled and, with a border,
    * outlined.
    */
   public void drawPoint(Vec position, Graphics g) {
	  double size = style.getPointSize();
	  double dia;
	  
	  // nothing to draw for zero size
	  if(size == 0) return;
	  worldPos.set(position);
	  transform.transformPoint(worldPos);

      port.layoutManager.toScreen(worldPos, screenPos);

      if(size > 8 && style.hasBorder() ) {
	  	drawSpiralRing(screenPos,g,size);
	  	return;
	  }
	  
      if(size > 5 && style.hasBorder() ) {
     	drawDoubleRing(screenPos,g,size);
      	return;
      }

      dia = size*2;
      g.setColor(style.getFillColor(port.renderer.colorMode));
      g.fillOval((int)(screenPos.getX()-size),(int)(screenPos.getY()-size),(int)dia,(int)dia);
      if( style.hasBorder() ) 
        g.setColor(style.getBorderColor(port.renderer.colorMode));
      if( style.hasBorder() ) 
        g.drawOval((int)(screenPos.getX()-size),(int)(screenPos.getY()-size),(int)dia,(int)dia);
   }
 	  

/**
 * Fills a disc inset by one pixel. It then strokes the outer circle, four ovals that are each one
 * pixel narrower, shorter or shifted, and the inset circle, which thickens the border to about two
 * pixels.
 */
public void drawDoubleRing(Location eye, Graphics g, double size) {
	    double dia = size*2;
        g.setColor(style.getFillColor(port.renderer.colorMode));
  	  g.fillOval((int)(screenPos.getX()-size+1),(int)(screenPos.getY()-size+1),(int)dia-2,(int)dia-2);
        // ring
        g.setColor(style.getBorderColor(port.renderer.colorMode));
        g.drawOval((int)(screenPos.getX()-size  ),(int)(screenPos.getY()-size  ),(int)dia  ,(int)dia  );
        g.drawOval((int)(screenPos.getX()-size  ),(int)(screenPos.getY()-size  ),(int)dia-1,(int)dia-0);
        g.drawOval((int)(screenPos.getX()-size)+1,(int)(screenPos.getY()-size  ),(int)dia-1,(int)dia-0);
        g.drawOval((int)(screenPos.getX()-size  ),(int)(screenPos.getY()-size)+1,(int)dia-0,(int)dia-1);
        g.drawOval((int)(screenPos.getX()-size  ),(int)(screenPos.getY()-size  ),(int)dia-0,(int)dia-1);
        g.drawOval((int)(screenPos.getX()-size+1),(int)(screenPos.getY()-size+1),(int)dia-2,(int)dia-2);
}


/**
 * Fills a disc inset by two pixels. It then strokes the outer circle, five ovals two pixels
 * smaller in diameter and shifted by zero to two pixels in x and y, and the two-pixel inset
 * circle, giving a wider ring than drawDoubleRing.
 */
public void drawSpiralRing(Location eye, Graphics g, double size) {
	    double dia = size*2;
        g.setColor(style.getFillColor(port.renderer.colorMode));
  	  g.fillOval((int)(screenPos.getX()-size+2),(int)(screenPos.getY()-size+2),(int)dia-4,(int)dia-4);
       // ring
        g.setColor(style.getBorderColor(port.renderer.colorMode));

        g.drawOval((int)(screenPos.getX()-size  ),(int)(screenPos.getY()-size  ),(int)dia  ,(int)dia  );
        g.drawOval((int)(screenPos.getX()-size)+1,(int)(screenPos.getY()-size  ),(int)dia-2,(int)dia-2);
        g.drawOval((int)(screenPos.getX()-size)+1,(int)(screenPos.getY()-size)+2,(int)dia-2,(int)dia-2);
        g.drawOval((int)(screenPos.getX()-size  ),(int)(screenPos.getY()-size)+1,(int)dia-2,(int)dia-2);
        g.drawOval((int)(screenPos.getX()-size)+2,(int)(screenPos.getY()-size)+1,(int)dia-2,(int)dia-2);
        g.drawOval((int)(screenPos.getX()-size+1),(int)(screenPos.getY()-size+1),(int)dia-2,(int)dia-2);
        g.drawOval((int)(screenPos.getX()-size+2),(int)(screenPos.getY()-size+2),(int)dia-4,(int)dia-4);

}


/**
 * (x, y) is a y-up offset from the anchor; w extends right and h extends up. Math.min and Math.abs
 * turn negative extents into a normal rectangle. With y=0, w=10 and h=-5, the top edge is min(sy,
 * sy+5)=sy and the 5-pixel height extends downward.
 */
public void fillRectangle(double x, double y, double w, double h, Graphics2D g) {

	worldPos.set(anchor);
	transform.transformPoint(worldPos);
    port.layoutManager.toScreen(worldPos, screenPos);
    
    // incomming coordinates are relative to the anchor point.
    // the reference coordinate system (not flipped in y!) has 
    // it's origin there...
    screenPos.translate(x, -y);

    g.setColor(style.getAreaColor(port.renderer.colorMode));
    g.fillRect((int)Math.min(screenPos.getX(),screenPos.getX()+w),
               (int)Math.min(screenPos.getY(),screenPos.getY()-h),
               (int)Math.abs(w), (int)Math.abs(h));
}

/**
 * Uses the same placement rules as fillRectangle, but strokes the outline in the line color.
 */
public void drawRectangle(double x, double y, double w, double h, Graphics2D g) {
	worldPos.set(anchor);
	transform.transformPoint(worldPos);
    port.layoutManager.toScreen(worldPos, screenPos);
    
    // incomming coordinates are relative to the anchor point.
    // the reference coordinate system (not flipped in y!) has 
    // it's origin there...
    screenPos.translate(x, -y);

    g.setColor(style.getLineColor(port.renderer.colorMode));
    g.drawRect((int)Math.min(screenPos.getX(),screenPos.getX()+w),
               (int)Math.min(screenPos.getY(),screenPos.getY()-h),
               (int)Math.abs(w), (int)Math.abs(h));
}	

/**
 * Both endpoints are y-up offsets from the anchor. screenPos is copied into scratchA before either
 * is translated, so both start at the anchor. The width is lineSize*2-1, so a line size of 2 gives
 * 3 pixels.
 */
public void drawThickLine(double x1, double y1, double x2, double y2, Graphics2D g) {
	worldPos.set(anchor);
	transform.transformPoint(worldPos);
	double w = style.getLineSize()*2-1;
	
    port.layoutManager.toScreen(worldPos, screenPos);
    scratchA.set(screenPos);
    screenPos.translate(x1, -y1);
    scratchA.translate(x2, -y2);

    g.setColor(style.getLineColor(port.renderer.colorMode));
    ShapePainter.drawSegment(g, screenPos, scratchA, (int)w,false,false);
}
	
public void drawLine(Vec v1, Vec v2, Graphics g, boolean swapBorder) {
	worldPos.set(v1);
	transform.transformPoint(worldPos);
	worldPos2.set(v2);
	transform.transformPoint(worldPos2);
	
	double w = style.getLineSize()*2-1;
	
    port.layoutManager.toScreen(worldPos, screenPos);
    port.layoutManager.toScreen(worldPos2, scratchA);
    g.setColor(style.getLineColor(port.renderer.colorMode));
    ShapePainter.drawTaperedLine(g, screenPos.getX(), screenPos.getY(),
    		scratchA.getX(), scratchA.getY(), (int)w, false);
}

/**
 * Converts the first n points, so p needs at least n entries, and fills the enclosed polygon in
 * the line color. An n of 0 returns before allocating.
 */
public void drawPolyline(Vec[] p, int n, Graphics g) {
	if(n == 0) return;
	double[] xPoints = new double[n];
	double[] yPoints = new double[n];
	for(int i=0; i< n; i++) {
		Vec v1 = p[i];
		worldPos.set(v1);
		transform.transformPoint(worldPos);
		port.layoutManager.toScreen(worldPos, screenPos);
		xPoints[i] = screenPos.getX();
		yPoints[i] = screenPos.getY();
	}
	double w = style.getLineSize()*2-1;		
	g.setColor(style.getLineColor(port.renderer.colorMode));
	ShapePainter.fillPolygonD(g, xPoints, yPoints, n);
}


/**
 * Draws the line through the first two points in one of two ways. Normally it draws the segment
 * between them. When the third point lies outside that segment in both x and y, it draws two
 * 2000-pixel rays, each leaving an endpoint and pointing away from the other.
 */
public void drawExtendedLine(Vec v1, Vec v2, Vec v3, Graphics g) {
	worldPos.set(v1);
	transform.transformPoint(worldPos);
	worldPos2.set(v2);
	transform.transformPoint(worldPos2);
	worldPos3.set(v3);
	transform.transformPoint(worldPos3);

	double w = style.getLineSize()*2-1;
			
    port.layoutManager.toScreen(worldPos, screenPos);
    port.layoutManager.toScreen(worldPos2, scratchA);
    port.layoutManager.toScreen(worldPos3, scratchB);

    boolean swap = false;
    // the third point lies outside the first two in both coordinates
    double eps = -1e-9;
    // For each axis, (p1-p3)*(p3-p2) is negative when p3 is not between p1 and p2. With x values
    // 0, 10 and 20 it is (0-20)*(20-10)=-200, so x counts as outside. The eps of -1e-9 keeps
    // near-zero products, where p3 touches an end, on the segment side.
    if( ! ((screenPos.getX()-scratchB.getX())*(scratchB.getX() 
    		- scratchA.getX())> eps)
        && ! ((screenPos.getY()-scratchB.getY())*(scratchB.getY() 
        	- scratchA.getY())> eps) ) swap = true;
    
    g.setColor(style.getLineColor(port.renderer.colorMode));
    if(swap) {
      // calculate direction!
      double dx = scratchA.getY()-screenPos.getY();
      double dy = -(scratchA.getX()-screenPos.getX());
      double d = Math.sqrt(dx*dx+dy*dy);
      lineEnd1.setLocation(screenPos.getX()+(dy)/d * 2000, screenPos.getY()-(dx/d) * 2000);
      lineEnd2.setLocation(scratchA.getX()-(dy)/d * 2000, scratchA.getY()+(dx/d) * 2000);

      ShapePainter.drawSegment(g, screenPos, lineEnd1, (int)w,false,false);
      ShapePainter.drawSegment(g, lineEnd2, scratchA, (int)w,false,false);
    	
    } else {
      ShapePainter.drawSegment(g, screenPos, scratchA, (int)w,false,false);
    }
    
}

	// intersects the line with two opposite edges of the view and projects
	// the intersections to tmpK1 and tmpK2
	private void updateBounds(Vec v1) {
		// The caller must have checked that port is an EuclideanPort. A mostly horizontal line is
		// crossed with the left and right edges, any other line with the top and bottom edges. The
		// cross product of two homogeneous lines is their meeting point, which project writes into
		// tmpK1 or tmpK2.
		EuclideanPort euclideanPort = (EuclideanPort) port;
		inBounds = true;
		if(v1.isMostlyHorizontal()) {
			tmpVec.cross(euclideanPort.leftEdge, v1);
			euclideanPort.view.project(tmpVec, tmpK1);
			// project runs a second time for each point, and only that call's result feeds
			// inBounds.
			inBounds = inBounds &&
							euclideanPort.view.project(tmpVec, tmpK1);
			tmpVec.cross(euclideanPort.rightEdge, v1);
			euclideanPort.view.project(tmpVec, tmpK2);
			inBounds = inBounds &&
							euclideanPort.view.project(tmpVec, tmpK2);
		} else {
			tmpVec.cross(euclideanPort.topEdge, v1);
			euclideanPort.view.project(tmpVec, tmpK1);
			inBounds = inBounds &&
							euclideanPort.view.project(tmpVec, tmpK1);
			tmpVec.cross(euclideanPort.bottomEdge,v1);
			euclideanPort.view.project(tmpVec, tmpK2);
			inBounds = inBounds &&
							euclideanPort.view.project(tmpVec, tmpK2);
		}
	}

/**
 * v1 is a line, so it goes through transformLine rather than transformPoint. Non-Euclidean ports
 * draw nothing; otherwise the segment between the line's two view-edge crossings is drawn.
 */
public void drawBoundLine(Vec v1, Graphics g) {
	worldPos.set(v1);
	transform.transformLine(worldPos);
	double w = style.getLineSize()*2-1;
	
	if(port instanceof EuclideanPort == false ) return;
	
	updateBounds(worldPos);
    g.setColor(style.getLineColor(port.renderer.colorMode));
    ShapePainter.drawSegment(g, tmpK1, tmpK2, (int)w, false, false);
}

	/**
	 * Truncates, then clamps to 1..40, so 0.7 becomes 1 and 55.2 becomes 40.
	 */
	public void setPointSize(double v) {
		int s = (int)v;
		if(s < 1) { s = 1;}
		if(s > 40) { s = 40;}
		style.setPointSize(s);
	}
	
	/**
	 * Truncates and clamps to 0..3000.
	 */
	public void setStrokeAlpha(double v) {
		int s = (int)v;
		if(s < 0) { s = 0;}
		if(s > 3000) { s = 3000;}        
		style.setStrokeAlpha(s);
	}
	
	/**
	 * Truncates and clamps to 0..30, then stores the result as a double.
	 */
	public void setBorderWidth(double v) {
		int s = (int)v;
		if(s < 0) { s = 0;}
		if(s > 30) { s = 30;}
		style.setBorderWidth( (double) s );
	}
	
	/**
	 * Clamps to 0..1 without truncating.
	 */
	public void setAlpha(double v) {
		  if(v < 0 ) { v = 0; }
		  if(v > 1) { v = 1; }
		  style.setAlpha(v);
	}
    
    
	public void setVisibleFlag(boolean b) {
      style.setVisibleFlag(b);
	}	
	
	
	
	/**
	 * Scales components in 0..1 to 0..255, then truncates and clamps them, so (0.5, 1.2, -0.1)
	 * gives (127, 255, 0). The other color setters use the same conversion.
	 */
	public void setFillColor(Vec v) {
		int r=(int)(v.x*255);
		int g=(int)(v.y*255);
		int b=(int)(v.z*255);
		
		r=Math.min(Math.max(r,0),255);
		g=Math.min(Math.max(g,0),255);
		b=Math.min(Math.max(b,0),255);
		style.setFillColor(ColorUtil.rgb(r,g,b));
	}
	
	public void setStrokeColor(Vec v) {
		int r=(int)(v.x*255);
		int g=(int)(v.y*255);
		int b=(int)(v.z*255);
		
		r=Math.min(Math.max(r,0),255);
		g=Math.min(Math.max(g,0),255);
		b=Math.min(Math.max(b,0),255);
		style.setStrokeColor(ColorUtil.rgb(r,g,b));
	}	

	public void setHighlightColor(Vec v) {
		int r=(int)(v.x*255);
		int g=(int)(v.y*255);
		int b=(int)(v.z*255);
		
		r=Math.min(Math.max(r,0),255);
		g=Math.min(Math.max(g,0),255);
		b=Math.min(Math.max(b,0),255);
		style.setHighlightColor(ColorUtil.rgb(r,g,b));
	}	

	public void setSelectColor(Vec v) {
		int r=(int)(v.x*255);
		int g=(int)(v.y*255);
		int b=(int)(v.z*255);
		
		r=Math.min(Math.max(r,0),255);
		g=Math.min(Math.max(g,0),255);
		b=Math.min(Math.max(b,0),255);
		style.setSelectColor(ColorUtil.rgb(r,g,b));
	}
	
    /**
     * primary takes v as given and secondary takes the inverse of p; concatMatrix applies v and p
     * without inverting p.
     */
    public void setMatrix(Circle v, Circle p) {
    	transform.primary.assign(v);
    	transform.secondary.assignInverse(p);
    }    

    public void concatMatrix(Circle v, Circle p) {
    	transform.primary.apply(v);
    	transform.secondary.apply(p);
    }    

	public void resetMatrix() {
		transform.primary.assign(Circle.IDENTITY);
		transform.secondary.assign(Circle.IDENTITY);
	}
	

	/**
	 * Unlike clearStacks, leaves saved states on the stacks, so a later popState still restores
	 * them.
	 */
	public void reset() {
		resetMatrix();
		style = new Style2();
	}
	
	
	public void clearStacks() {
	  matrixStack.removeAllElements();
	  styleStack.removeAllElements();
	  resetMatrix();
	  style = new Style2();
	}
	
	/**
	 * Pushes a copy of the style, then copies of the primary and then the secondary matrix, so
	 * popState must take the secondary first.
	 */
	public void pushState() {
	    Style2 s = style.copy();		
		styleStack.push(s);
		Circle m1 = (Circle) transform.primary.copy();
		Circle m2= (Circle) transform.secondary.copy();
		matrixStack.push(m1);
		matrixStack.push(m2);
	}
	
	/**
	 * Each stack is checked on its own, so an empty stack leaves that part of the state unchanged.
	 * The popped matrices replace the transform's fields rather than being assigned into them.
	 */
	public void popState() {
		if(!styleStack.isEmpty()) {
			this.style = (Style2)styleStack.pop();
		}
		if(!matrixStack.isEmpty()) {
	    	transform.secondary = (Circle)matrixStack.pop();
	    	transform.primary = (Circle)matrixStack.pop();
		}
	}

	
	public void setLabelColor(Vec v) {
		int r=(int)(v.x*255);
		int g=(int)(v.y*255);
		int b=(int)(v.z*255);
		
		r=Math.min(Math.max(r,0),255);
		g=Math.min(Math.max(g,0),255);
		b=Math.min(Math.max(b,0),255);
		style.setLabelColor(ColorUtil.rgb(r,g,b));
	}	

	/**
	 * Fills a disc of radius pointSize+2 in the renderer's halo color, which does not depend on
	 * colorMode.
	 */
	public void fillHalo(Vec position, Graphics g) {
		  worldPos.set(position);
		  transform.transformPoint(worldPos);
	      port.layoutManager.toScreen(worldPos, screenPos);
	      double size=style.getPointSize() + 2;
	      double dia = size*2;
	      g.setColor(port.renderer.haloColor);
	      g.fillOval((int)(screenPos.getX()-size),(int)(screenPos.getY()-size),(int)dia,(int)dia);
	}

	/**
	 * Outlines a circle of radius int(pointSize+1) in the renderer's ring color.
	 */
	public void drawRing(Vec glowPosition, Graphics g) {
		worldPos.set(glowPosition);
		transform.transformPoint(worldPos);
		this.port.layoutManager.toScreen(worldPos, screenPos);
		g.setColor(port.renderer.ringColor);
		int k=(int)(style.getPointSize()+1);
		g.drawOval((int)screenPos.getX()-k,(int)screenPos.getY()-k,2*k,2*k);			
	}
	

	/**
	 * Returns null for non-Euclidean ports. c1 and c2 go to the screen without the transform, and
	 * the resulting rectangle is clamped to the port's width and height. When cpj is null, a new
	 * task is created and executed. If segments differs from minSegments, that task is also passed
	 * to Dispatcher.instance.schedule with a 10 ms delay. Callers pass the returned task back on
	 * later frames, so its image is drawn again without a new task.
	 */
	public ProgressiveRenderTask drawCachedImage(Vec c1, Vec c2, ColorMapper colorMapper, int segments, int minSegments, Graphics2D g2, ProgressiveRenderTask cpj) {
		
		if(port instanceof EuclideanPort == false ) return null;
		
		Point screen1 = new Point();
		port.layoutManager.toScreenPoint(c1,screen1);
		Point screen2 = new Point();
		port.layoutManager.toScreenPoint(c2,screen2);
		
		int minX = Math.max(Math.min(screen1.x,screen2.x),0);
		int maxX = Math.min(Math.max(screen1.x,screen2.x),port.getWidth());
		int minY = Math.max(Math.min(screen1.y,screen2.y),0);
		int maxY = Math.min(Math.max(screen1.y,screen2.y),port.getHeight());
		
		if(cpj==null) {
			System.out.println("start new CPJ");
			cpj = new ProgressiveRenderTask(this, minX, maxX, minY, maxY, colorMapper, segments, minSegments);
	        cpj.execute();
			if(segments!=minSegments) {
				Dispatcher.instance.schedule(cpj, 10L);
			}
		}
		g2.drawImage(cpj.image, minX, minY, maxX-minX, maxY-minY, null);
		return cpj;
	}

	public void setAnchor(Vec a) {
		anchor.set(a);
	}
	
	/**
	 * Works like drawPoint, but at a y-up offset (va, vb) from the anchor and without the
	 * zero-size early return.
	 */
	public void drawAt(double va, double vb,Graphics2D g) {
	  // anchor position
	  worldPos.set(anchor);
	  transform.transformPoint(worldPos);
	  port.layoutManager.toScreen(worldPos, screenPos);
	  screenPos.translate(va, -vb);
	  double size=style.getPointSize();
	  if(size > 8 && style.hasBorder() ) {
	  	drawSpiralRing(screenPos,g,size);
	  	return;
	  }
	  
      if(size > 5 && style.hasBorder() ) {
     	drawDoubleRing(screenPos,g,size);
      	return;
      }

      double dia = size*2;
      g.setColor(style.getFillColor(port.renderer.colorMode));
      g.fillOval((int)(screenPos.getX()-size),(int)(screenPos.getY()-size),(int)dia,(int)dia);
      if( style.hasBorder() ) 
        g.setColor(style.getBorderColor(port.renderer.colorMode));
      if( style.hasBorder() ) 
        g.drawOval((int)(screenPos.getX()-size),(int)(screenPos.getY()-size),(int)dia,(int)dia);
    }

	
 	  
	/**
	 * Truncates va and vb to whole pixels and draws left-aligned text at that offset from the
	 * anchor.
	 */
	public void drawStringAt(double va, double vb, String s, Graphics2D g) {
		drawText(s, (int)va, (int)vb, 0, g);
	}


	/**
	 * Kind 0 uses a FlowParticleRenderer and kind 1 a StraightRenderer, each created on first use
	 * and then reused; any other kind draws nothing.
	 */
	public void drawStyled( Caption g, Graphics cgx, Frame2 frame) {
	      if(frame.kind == 0) { 
	        if(curvedRenderer == null) {
	          curvedRenderer = new FlowParticleRenderer();
	        }
	        curvedRenderer.render(g, cgx, frame, port);
	      }

	      if(frame.kind == 1) { 
	        if(straightRenderer==null) {
	          straightRenderer = new StraightRenderer();
	        }
	        straightRenderer.render(g, cgx, frame, port);
	      }
		
	}

}
