/*
 * Renders the piece of a conic element that runs from a start point through a control point to an
 * end point, with optional arrow marks, and tests clicks against it. update reads the element's
 * conic matrix. A zero determinant gives two line pieces; otherwise the matrix is read as a
 * circle, whose center and radius yield a sampled screen path stored as doubles and as pixels.
 * update also places the label and the arrow points, and drawConic and hitTest only read what the
 * last update stored.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.DrawUtil;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Arc on a conic, drawn as a circular arc or, for a degenerate conic,
 * as two line pieces.
 **/

public final class ConicArc extends ConicPort {

    /**
     * Working copy of the element's matrix, refilled on each update; the circle code reads re00,
     * re11 and re22 as the squared and constant terms, and re20, re21 as the halved linear terms.
     */
    private ComplexMatrix conicMatrix;
    private Arrow conic;

	/**
	 * The path arrays hold 1002 entries, while update writes at most 1001 points: up to 1000
	 * segments plus one.
	 */
	private int 	screenX[];
	private int 	screenY[];
    private double 	pathX[], pathY[];
    private boolean degenerate;

	private int 	n;  // number of points in path.
	/**
	 * Angles in radians, measured from the screen +y axis toward +x to match the sin/cos sampling
	 * in update; endAngle may lie outside -PI..PI after the direction is chosen.
	 */
	private double  startAngle;
	private double  endAngle;

    private double  firstLineX[],firstLineY[],
                    secondLineX[], secondLineY[] ;

	private Point2D2 center;
    private Vec     centerVec;
	private Point2D2 startPoint, controlPoint, endPoint, mark1,mark2, arrow1, arrow2;

	/**
	 * Whether arrow1/mark1 and arrow2/mark2 hold a mark that draw should show.
	 */
	private boolean firstmark, secondmark;
	
    public ConicArc(PGElement el, ViewPort port){
        super(el, port);
        
        conicMatrix = new ComplexMatrix();
        center		= new Point2D2();
        centerVec	= new Vec(0,0,0);
       	startPoint 	= new Point2D2();
       	controlPoint= new Point2D2();
       	endPoint 	= new Point2D2();
       	arrow1 		= new Point2D2();
       	arrow2		= new Point2D2();
       	mark1		= new Point2D2();
       	mark2		= new Point2D2();
        conic		= (Arrow)el;

		int n2=1000;
		screenX = new int[n2+2];
		screenY = new int[n2+2];
		pathX   = new double[n2+2];
		pathY   = new double[n2+2];

        firstLineX  = new double[2];
        firstLineY  = new double[2];
        secondLineX = new double[2];
        secondLineY = new double[2];
    }
	
	@Override
	public final void draw(Graphics2D c){
    	drawConic(c, false);
    }
    
    @Override
    public final void drawSelected(Graphics2D c){
    	drawConic(c, true);
    }
    
    /**
     * Nothing is drawn unless the port is visible or highlighted; selected drawing fills from the
     * double path, unselected drawing from the pixel copy of the same points.
     */
    private final void drawConic(Graphics2D c, boolean selected){
    	
        if (isVisible() || isHighlighted()) {
			Color col = getDrawColor();
			Color selcol = view.background.selectionColor;

            if (!degenerate) {
            	if(element.style.getFillAlpha() > 0.0)
            		if (selected) {
            			DrawUtil.fillPath(c, getFillColor(), pathX, pathY, n);
            		} else {
            			DrawUtil.fillPixelPath(c, getFillColor(), screenX, screenY, n);
            		}
            	DrawUtil.drawPath(c, selcol, col, pathX, pathY, n, element.style.lineWidth, 5,
						element.style.lineStyle, getStrokeMode());
            }
			else {
				// Both pieces are always drawn; when update made them the same segment, that
				// segment is drawn twice.
				DrawUtil.drawPath(c, selcol, col, firstLineX, firstLineY, 2, element.style.lineWidth, 5,
						element.style.lineStyle, getStrokeMode());
				DrawUtil.drawPath(c, selcol, col, secondLineX, secondLineY, 2, element.style.lineWidth, 5,
						element.style.lineStyle, getStrokeMode());
			}
			// Marks come after the line, so they appear on top of it.
			if (firstmark) {
				drawMark(c, arrow1, mark1,1, col,this); // radius is 1.
			}

			if (secondmark) {
				drawMark(c, arrow2, mark2,1, col,this);
            }
        }
    }

	/**
	 * Scratch complex values kept between updates and overwritten each time.
	 */
	private Complex det 	= new Complex();
    private Complex Ax 	= new Complex();
    private Complex sq 	= new Complex();

	@Override
	public final void update() {
		selectable = element.visible && element.enabled;
		
	    double radius;
	    conicMatrix.copyFrom(((PGConic)element).matrix);
	 
	    det.setDeterminant(conicMatrix);
	    conicShape.setMatrix(conicMatrix);

	    Ax.assign(conicMatrix.re02, conicMatrix.im02).multiply(conicMatrix.re02, conicMatrix.im02);
	    sq.assign(conicMatrix.re12, conicMatrix.im12).multiply(conicMatrix.re12, conicMatrix.im12);
	    Ax.add(sq);
	    sq.assign(conicMatrix.re00, conicMatrix.im00).multiply(conicMatrix.re22, conicMatrix.im22);
	    Ax.subtract(sq).divide(conicMatrix.re00, conicMatrix.im00).divide(conicMatrix.re00, conicMatrix.im00);

	    // label placed at the control point
	    Vec labelPos = conic.controlVec;
	    // With font size 20 the factor is 1 + 20/sqrt(200), about 2.41, giving label offsets of
	    // about 24.1 and -24.1.
	    if (element.style.showLabel) {
	        label.clear();
	        label.setOrigin(labelPos);
	        label.setAlpha(element.style.getLabelAlpha());
	        double offset = 0;
	        double factor = 1 + element.style.getFontSize() / Math.sqrt(200);
	        label.setTextColor(getTextColor());
	        label.drawNobleString(element.getLabelText(), factor * 10, factor * -10, 0,
	                element.style.getFontSize(), element.style.labelFont, element.style.labelFontStyle,
	                element.style.getLabelBackground());
	    }

		// A zero determinant skips the circle code below entirely.
		degenerate = det.isZero();
		
		if (degenerate){ // render degenerate conic
		   view.transformVec(conic.startVec, 	startPoint);
		   view.transformVec(conic.controlVec, 	controlPoint);
		   view.transformVec(conic.endVec, 		endPoint);

		       // (x01, x02) becomes the unit screen direction from end toward start.
		       double x01 = startPoint.x -endPoint.x;
		       double x02 = startPoint.y -endPoint.y;
		       double ll = Math.sqrt(x01*x01+x02*x02);
		       x01 /=ll;
		       x02 /=ll;
		   
		   // The control point counts as between start and end if it lies between them on either
		   // axis; if it does not, the piece is drawn as two 1000 px rays, one from start away
		   // from end and one from end away from start. E.g. x values 0, 50, 100 give (-50)(-50) >
		   // 0, which leads to the single-segment branch.
		   if (!(((startPoint.x-controlPoint.x)*(controlPoint.x-endPoint.x)>0) ||
               ((startPoint.y-controlPoint.y)*(controlPoint.y-endPoint.y)>0))) {
		   
		   firstLineX[0] =(int)startPoint.x;
		   firstLineY[0] =(int)startPoint.y;
		   firstLineX[1] =(int)(startPoint.x+1000*x01);
		   firstLineY[1] =(int)(startPoint.y+1000*x02);
		   
		   secondLineX[0] =(int)(endPoint.x-1000*x01);
		   secondLineY[0] =(int)(endPoint.y-1000*x02);
		   secondLineX[1] =(int)(endPoint.x);
		   secondLineY[1] =(int)(endPoint.y);
		   
		   ArrowStyle ah = element.getArrowStyle();

		   // No arrow style, or kind 0, clears both marks and ends update early.
		   if ((ah == null)||(ah.getKind()==0)) {
		       firstmark = false;
		       secondmark = false;
		       return;
		   }
		   
		   double markProportion = ah.getPosition()/100.0; // position on segment

		   int ht = ah.getKind();
 
		   // On the rays a mark only shows with its position within 0.001 of either end; kind 2 or
		   // 3 gives the first mark and kind 1 or 3 the second.
		   firstmark = ((ht == 2) || (ht == 3)) && ((markProportion < 0.001) || (markProportion > 0.999));
		   if (firstmark) {

		       arrow1.set((1-markProportion)*endPoint.x + markProportion*startPoint.x,
		               (1-markProportion)*endPoint.y + markProportion*startPoint.y);
		       
		       int sign = markProportion < 0.5?-1:markProportion == 0.5?0:1;

		       // mark1 is end reflected through start, on the outward line beyond start; mark2
		       // below mirrors this at end.
		       mark1.set(-1*endPoint.x + 2*startPoint.x,
		               -1*endPoint.y + 2*startPoint.y);

		   } 		      
  		
		   secondmark = ((ht == 1) || (ht == 3)) && ((markProportion < 0.001) || (markProportion > 0.999));
		   if  (secondmark) {
		       arrow2.set((1-markProportion)*startPoint.x + markProportion*endPoint.x,
		               (1-markProportion)*startPoint.y + markProportion*endPoint.y);
		       mark2.set(-1*startPoint.x + 2*endPoint.x,
		               -1*startPoint.y + 2*endPoint.y);
		   }

		   } else {
               // Control between start and end: both pieces become the plain segment, and the
               // marks take the same kinds as above without the position limit.
               firstLineX[0] =startPoint.x;
               firstLineY[0] =startPoint.y;
               firstLineX[1] =endPoint.x;
               firstLineY[1] =endPoint.y;
               
               secondLineX[0] =startPoint.x;
               secondLineY[0] =startPoint.y;
               secondLineX[1] =endPoint.x;
               secondLineY[1] =endPoint.y;
		       ArrowStyle ah = element.getArrowStyle();

		       if ((ah == null)||(ah.getKind()==0)) {
		           secondmark = false;
		           firstmark = false;
		           return;
		       }
		       double markProportion = ah.getPosition()/100.0; // position on segment

		       int ht = ah.getKind();

		       firstmark = (ht == 2) || (ht == 3);
		       if (firstmark) {
		            
		           arrow1.set((1-markProportion)*endPoint.x + markProportion*startPoint.x,
		                   (1-markProportion)*endPoint.y + markProportion*startPoint.y);
		           // mark1 is start reflected through end, and mark2 is end reflected through
		           // start.
		           mark1.set(2*endPoint.x - startPoint.x, 2*endPoint.y - startPoint.y);
		       }
		           
		       secondmark = (ht == 1) || (ht == 3);
		       if  (secondmark) {
		           arrow2.set((1-markProportion)*startPoint.x + markProportion*endPoint.x,
		                   (1-markProportion)*startPoint.y + markProportion*endPoint.y);
		           mark2.set(2*startPoint.x - endPoint.x, 2*startPoint.y - endPoint.y);
		       }

		   }

		   return;
		}

		double cx,cy;

		// For the circle form a(x²+y²)+2dx+2ey+f the center is (-d/a, -e/a); re11 is the same
		// coefficient a for a circle.
		cx = -conicMatrix.re20/conicMatrix.re00;
		cy = -conicMatrix.re21/conicMatrix.re11;

		// radius of circle.
		radius = (conicMatrix.re00 * (cx*cx + cy * cy) + 2* conicMatrix.re20 * cx+ 2* conicMatrix.re21 * cy+ conicMatrix.re22)/conicMatrix.re00;
		
		// The expression is the form at the center divided by a, which equals minus the radius
		// squared, hence the absolute value; e.g. x²+y²-4 gives center (0,0), then -4 and radius
		// 2, before the view scale turns it into pixels.
		radius = Math.sqrt(radius>0?radius:-radius);
		radius*=((EuclideanTransform) view.transform).scale;

		centerVec.set(cx,cy,1);
		view.transformVec(centerVec, center);	
		
		view.transformVec(conic.startVec, 		startPoint);
		view.transformVec(conic.endVec, 		endPoint);
		view.transformVec(conic.controlVec, 	controlPoint);

		// non-degenerate conic: sample the arc as a path.
		
		// compute angles of arc and choose direction.	    			
	    startAngle = Math.atan2(startPoint.x-center.x, startPoint.y-center.y	 );
	    // All three angles use atan2(dx, dy), matching sample points at center + r(sin a, cos a).
	    double angle2 = Math.atan2(controlPoint.x-center.x, controlPoint.y-center.y);
	    endAngle   = Math.atan2(endPoint.x-center.x, endPoint.y-center.y);
	    
	    n=0;
	    // dir is the turning sense that passes the control angle; e.g. start 0, control 1, end 2
	    // give a product of -2 and dir 1, while start 0, control -1, end 2 give 6 and dir -1.
	    double dir=(endAngle-startAngle)*(startAngle-angle2)*(endAngle-angle2);
	    dir = (dir>0) ?  - 1 : 1; // choose direction
	    		
	    		
	    double angle = startAngle;
	    
	    // An end lying against dir is moved by a full turn; in the second example end becomes 2 -
	    // 2PI, about -4.28, so the sweep passes -1.
	    if ( (endAngle - startAngle) * dir > 0) {
	    } else {
	        endAngle += dir*2*Math.PI;
	    }

		// actual angle size to be drawn
		
		double ad = endAngle-startAngle;
		
	    double da = (double)ad;
	    
	    // The segment count grows with the square root of the pixel radius and with the sweep;
	    // e.g. radius 100 and sweep PI give 3*10*PI, truncated to 94 segments.
	    double n2 = 3 * Math.sqrt(radius);
	    n2*=Math.abs(ad);
		n2 = (int)n2;
	    
	    // limit point count...
	    
	    if (n2>1000)
	    	n2=1000;
	    
	    // The loop then writes n2 + 1 points from startAngle to endAngle, e.g. 95 points for 94
	    // segments.
	    da /= n2;
		for(int i = 0;i <= n2 ;i++){
		    double x1 = center.x + radius*Math.sin(angle);
		    double y1 = center.y + radius*Math.cos(angle);
			angle = angle + da;
		    screenX[n] = (int)(pathX[n] = x1);
		    screenY[n] = (int)(pathY[n] = y1);
		    n++;
		}
	
	    
	    // compute midpoint(s) for arrow(s)
	    ArrowStyle ah = element.getArrowStyle();
	    
		if ((ah==null)||(ah.getKind()==0)) {
		    secondmark = false;
		    firstmark = false;
		    return;
		}

	    
	    double markAngle = ah.getSize();
	    double markProportion = ah.getPosition()/100.0; // position on segment

	    int ht = ah.getKind();
	    // Half the mark size as an arc angle at this radius, capped at 1 radian and given the sign
	    // of the sweep; e.g. size 10 at radius 50 gives 0.5*10*PI/50, about 0.314.
	    double markAngle2 = 0.5 *(double)(markAngle* Math.PI/radius);
	    if(markAngle2>1) 
	        markAngle2 =1;
	    if (ad*markAngle2<0)
	        markAngle2 = -markAngle2;
	    
        
        // Unlike the degenerate case, kind 1 or 3 gives the first mark, at the fraction position
        // from start, with mark1 a little back toward start along the arc; the second is measured
        // from end, with mark2 a little toward end.
        firstmark = (ht == 1) || (ht == 3);
        if (firstmark) {
            double markAngle3 = (1-markProportion)*startAngle+markProportion*endAngle;
            mark1.set(center.x+radius* Math.sin(markAngle3-markAngle2),
                    center.y+radius* Math.cos(markAngle3-markAngle2));
            
            arrow1.set(center.x+radius* Math.sin(markAngle3),
                    center.y+radius* Math.cos(markAngle3));

        }
            
        secondmark = (ht == 2) || (ht == 3);
        if  (secondmark) {
            double markAngle3 = markProportion*startAngle+(1-markProportion)*endAngle;
            mark2.set(center.x+radius* Math.sin(markAngle3+markAngle2),
                    center.y+radius* Math.cos(markAngle3+markAngle2));
       
            arrow2.set(center.x+radius* Math.sin(markAngle3),
                    center.y+radius* Math.cos(markAngle3));
        }
    
 	}

	@Override
	public final boolean hitTest(int x, int y) {

		// Only points that pass the base test are checked against the arc's angular range.
		if (!super.hitTest(x,y)) return false;
		// Same atan2 convention as update; the angle is also tried 2PI lower and higher, since
		// endAngle may lie beyond -PI..PI. A positive product means strictly between start and
		// end.
		double angle = Math.atan2(x-center.x, y-center.y);
		if (
		        ((startAngle-angle) *
		         (angle - endAngle)>0)
		        ||
		        ((startAngle-(angle-2*Math.PI)) *
		         ((angle-2*Math.PI) - endAngle)>0)
		        ||
		        ((startAngle-(angle-2*Math.PI+4*Math.PI)) *
		         ((angle-2*Math.PI+4*Math.PI) - endAngle)>0)
		        
		        ) return true;
		return false;
	}

	/* draws an arrow between p and mark, with an outline when selected or bordered */

	public static void drawMark(Graphics2D c, Point2D2 p, Point2D2 mark, int r, Color col,ElementPortBase port) {
        // The outline goes first, in the selection color while selection shows and otherwise in
        // the text color, so the arrow filled in col covers its middle.
        if (port.showsSelection() || port.element.style.drawBorder) {
            Color SCOL2 = port.showsSelection() ? port.view.background.
                    selectionColor : port.getTextColor();
            c.setColor(SCOL2);
            DrawUtil.drawArrowOutline(c, p, mark, 1,port.element.style,port.element.getArrowShape());
        }

        c.setColor(col);
        DrawUtil.drawArrow(c, p, mark, 1,port.element.style,port.element.getArrowShape());
    }

}
