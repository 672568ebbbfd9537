/*
 * Draws a line element with a text label kept inside the port's visible rectangle, and handles hit
 * tests and label dragging. drawWithLabel intersects the line with the four port edges to find the
 * visible piece and clips that piece to the segment ends when needed. It then places the label
 * along the piece, offset to one side of the line. The endpoints, labelPosition and direction it
 * leaves behind are read by isOnLabel and dragTo. A Spring animator, when present, takes over
 * spring drawing and hit tests.
 */
package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.LabeledPGElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

public final class LabelledLinePort extends LinePort 
    implements PortHost {

    public LabelledLinePort(PGElement x, Port port) {
	super(x,port);
	
	new Vec(0,0,0);
	new Vec(0,0,0);
	new Complex();
	labelAnchor = new Point2D2();
	labelPosition = new Point2D2();
	tempVec = new Vec(0,0,0);
	
	bind(x);
	this.port = port;
	// The cast requires the bound element to be a LabeledPGElement.
	label = ((LabeledPGElement)this.element).label;
    }

    
    /**
     * No single point is drawn for this port.
     */
    @Override
    public final Point2D2 getPoint(int i) {
	return null;
    }
    
    /**
     * return the number of points that has to be 
     * drawn for this port.
     */
    @Override
    public final int getPointCount() {
	return 0;
    }


    private Point2D2 startPoint = new Point2D2(); 
    private Point2D2 endPoint = new Point2D2();

    
    private boolean hasSegment;



    @Override
    public final void reset() {
	super.reset();
	// Clearing hasSegment means nothing is drawn until drawWithLabel finds a visible piece again.
	hasSegment = false;
	ensureAnimator();
	if (animator != null && element.getAlgorithm().animating)
	    animator.reset();
    }

    private Vec tempVec ;

    @Override
    public final void drawWithLabel(Graphics2D graphics) {



	if (element.getAlgorithm().labelsVisible) {
	    
	    EuclideanPort euclidean = (EuclideanPort)port;

	    Algorithm alg = element.getAlgorithm();
	    LabelledLinePort pom=this;
	    LabeledPGElement labeled=(LabeledPGElement)element;

	    // The accepted area is [delta, width] x [delta, height], widened by tiny epsilons so that
	    // intersections lying exactly on an edge still count.
	    double delta = euclidean.inset-1E-7d;
	    double width = pom.port.getWidth() - delta + 2E-7d;
	    double height = pom.port.getHeight() - delta + 2E-7d;

	    int hits = 0;

	    // Crossing an edge line with the label line gives their homogeneous intersection. The
	    // first hit inside the area becomes startPoint; a later hit becomes endPoint and sets
	    // hasSegment, so two hits are needed.
	    pom.tempVec.cross(euclidean.topEdge, pom.label.lineCoords);
	    euclidean.view.projectOnto(pom.tempVec,pom.labelPosition);
	    if (euclidean.view.projectOnto(pom.tempVec,pom.labelPosition) && pom.labelPosition.xCoord > delta && pom.labelPosition.xCoord < width && pom.labelPosition.yCoord> delta && pom.labelPosition.yCoord < height) {
		pom.startPoint.set(pom.labelPosition);
		hits++;
	    }

	    pom.tempVec.cross(euclidean.bottomEdge, pom.label.lineCoords);
	    euclidean.view.projectOnto(pom.tempVec,pom.labelPosition);
	    if (euclidean.view.projectOnto(pom.tempVec,pom.labelPosition) && pom.labelPosition.xCoord > delta && pom.labelPosition.xCoord < width && pom.labelPosition.yCoord> delta && pom.labelPosition.yCoord < height ) {
		if (hits>0) {
		    pom.endPoint.set(pom.labelPosition);
		    pom.hasSegment = true;
		}
		else {
		    pom.startPoint.set(pom.labelPosition);
		    hits++;
		}
	    } 

	    pom.tempVec.cross(euclidean.leftEdge, pom.label.lineCoords);
	    euclidean.view.projectOnto(pom.tempVec,pom.labelPosition);
	    if (euclidean.view.projectOnto(pom.tempVec,pom.labelPosition) && pom.labelPosition.xCoord > delta && pom.labelPosition.xCoord < width && pom.labelPosition.yCoord> delta && pom.labelPosition.yCoord <height ) {
		if (hits>0) {
		    pom.endPoint.set(pom.labelPosition);
		    pom.hasSegment = true;	
		}
		else {
		    pom.startPoint.set(pom.labelPosition);
		    hits++;
		}
	    }

	    pom.tempVec.cross(euclidean.rightEdge, pom.label.lineCoords);
	    euclidean.view.projectOnto(pom.tempVec,pom.labelPosition);
	    if (euclidean.view.projectOnto(pom.tempVec,pom.labelPosition) && pom.labelPosition.xCoord > delta && pom.labelPosition.xCoord < width && pom.labelPosition.yCoord> delta && pom.labelPosition.yCoord <height ) {
		if (hits>0) {
		    pom.endPoint.set(pom.labelPosition);
		    pom.hasSegment = true;
		}
		else {
		    pom.startPoint.set(pom.labelPosition);
		    hits++;
		}
	    }

	    // For a plain segment, the visible ends are ordered by projectParameter and clamped to the
	    // segment ends. If both lie before the start or both lie after the end, nothing is
	    // visible.
	    if (pom.segment && !pom.extended) {
		double o1 = pom.projectParameter(pom.startPoint);
		double o2 = pom.projectParameter(pom.endPoint);
		double s1 = pom.projectParameter(pom.segmentStart);
		double s2 = pom.projectParameter(pom.segmentEnd);

		if (o1>o2) {

		    Point2D2 tmp = pom.startPoint;
		    pom.startPoint = pom.endPoint;
		    pom.endPoint = tmp;
		    double o3 = o1;
		    o1 = o2;
		    o2 = o3;

		}
		if (o1<s1) {
		    pom.startPoint.set(pom.segmentStart);
		}
		if (o2>s2) {
		    pom.endPoint.set(pom.segmentEnd);
		}

		if (o1<s1 && o2<s1 || o1>s2&&o2>s2) {
		    pom.hasSegment=false;
		}
	    }

	    if (pom.hasSegment) {


		// ponderation factor
		double raw;
		// For full lines, a position within 0.001 of either end becomes -1 or 2, which puts the
		// label outside the visible piece while labelAnchor stays at raw.
		double pond = raw = pom.label.getPosition(pom.segment);

		if (!pom.segment) {

		    // near the ends of the visible part the label
		    // is moved beyond them
		    if (pond < .001d)  pond = -1;
		    else if (pond > .999d) pond = 2;
		}

		// the scaling factor for the label position 
		// along the line
		double scale;

		double slope = pom.normalX/pom.normalY;

		// The sign of (start - end) dotted with the line direction (-b, a) fixes which end the
		// parameter 1 refers to, so the label keeps its place whatever order the ends were found
		// in. direction records this choice for dragTo.
		if ( (pom.startPoint.xCoord - pom.endPoint.xCoord)*(-pom.label.lineCoords.yRe) + 
			(pom.startPoint.yCoord - pom.endPoint.yCoord)*(pom.label.lineCoords.xRe)
		 > 0) {

		    pom.labelAnchor.setCoordinates( pom.startPoint.xCoord*raw + pom.endPoint.xCoord*(1-raw), pom.startPoint.yCoord*raw + pom.endPoint.yCoord*(1-raw));
		    pom.labelPosition.setCoordinates( pom.startPoint.xCoord*pond + pom.endPoint.xCoord*(1-pond), pom.startPoint.yCoord*pond + pom.endPoint.yCoord*(1-pond));
		    pom.direction = 1; 

		} 
		else {

		    pom.labelAnchor.setCoordinates( pom.endPoint.xCoord*raw + pom.startPoint.xCoord*(1-raw), pom.endPoint.yCoord*raw + pom.startPoint.yCoord*(1-raw));
		    pom.labelPosition.setCoordinates( pom.endPoint.xCoord*pond + pom.startPoint.xCoord*(1-pond), pom.endPoint.yCoord*pond + pom.startPoint.yCoord*(1-pond));
		    pom.direction = -1;

		}

		double delta2 = pom.label.margin + alg.labelMargin;

		double labelHeight = GraphicsUtil.labelAscent + GraphicsUtil.labelDescent + 2*delta2;

	
		double stringWidth = (labeled.getLabelText()!=null) ?

			GraphicsUtil.labelFontMetrics.stringWidth(labeled.getLabelText())+2*delta2: 0;

		double deltaX = 0d;
		double deltaY = 0d;

		// Bit 0 of the placement comes from the sign of normalX*normalY. Bit 1 is set when flipped
		// equals the line's orientation. Example: normal (1,-1), flipped false and xRe -1 give 0+2
		// = 2.
		pom.labelPlacement =  (pom.normalX*pom.normalY < 0d) ? 0 : 1;

		if (pom.label.flipped == (pom.label.lineCoords.xRe > 0 || pom.label.lineCoords.xRe==0 && pom.label.lineCoords.yRe > 0))
		    pom.labelPlacement+=2;


		switch (pom.labelPlacement) {

	        case 0:
	            // Each case moves the text's baseline start along (normalY, -normalX) by an amount
	            // built from half the string width and half the label height, then adds the margin
	            // delta2.
	            scale = (- pom.normalY * stringWidth/2d - pom.normalX * labelHeight/2d) /
                            (pom.normalX*pom.normalX + pom.normalY *pom.normalY);

	            deltaX = scale*pom.normalY + delta2;
	            deltaY = - scale*pom.normalX - GraphicsUtil.labelDescent - delta2;

	            break;

	        case 1:
	            scale = (pom.normalY * stringWidth /2d - pom.normalX * labelHeight/2d) /
                (pom.normalX*pom.normalX + pom.normalY *pom.normalY);
	            deltaX = - scale * pom.normalY + delta2;
	            deltaY = scale*pom.normalX + GraphicsUtil.labelAscent + delta2;
	            break;

	        case 2:
	            scale = (pom.normalY * stringWidth/2d + pom.normalX * labelHeight/2d) /
                (pom.normalX*pom.normalX + pom.normalY *pom.normalY);
	            deltaX = scale*pom.normalY - stringWidth + delta2;
	            deltaY = - scale*pom.normalX + GraphicsUtil.labelAscent + delta2;

	            break;

	        case 3:
		    scale = (pom.normalY * stringWidth/2d - pom.normalX * labelHeight/2d) /
		    (pom.normalX*pom.normalX + pom.normalY *pom.normalY);
		    deltaX = scale*pom.normalY - stringWidth + delta2;
		    deltaY = - scale*pom.normalX - GraphicsUtil.labelDescent - delta2;
	            break;

	        default:
	            break;
		}
		
		pom.labelPosition.translateInPlace(deltaX, deltaY);
		// The margins are removed so that the fit checks below use the bare text width.
		stringWidth-=2*delta2;

		//correct label position such that it fits inside the 
		//port

		double corr;

		// Any overflow past a side is pushed back to that side while the other coordinate slides
		// by corr times the slope or its inverse. Example: delta 5 and x 2 give corr 3, so x
		// becomes 5 and y changes by -3*slope.
		if (( corr = delta -pom.labelPosition.xCoord) > 0) { 
		    pom.labelPosition.setCoordinates(delta, pom.labelPosition.yCoord - corr*slope);
		}
		if (( corr = (pom.labelPosition.xCoord + stringWidth)- width) > 0) {
		    pom.labelPosition.setCoordinates(width - stringWidth, pom.labelPosition.yCoord + corr*slope);
		    
		}
		    
		    
		if (( corr = (pom.labelPosition.yCoord + GraphicsUtil.labelDescent) - height)> 0) {
		    pom.labelPosition.setCoordinates(pom.labelPosition.xCoord + 1d/slope*corr, height -GraphicsUtil.labelDescent );
		}

		if (( corr = (delta -pom.labelPosition.yCoord + GraphicsUtil.labelAscent)) > 0) {
		    pom.labelPosition.setCoordinates(pom.labelPosition.xCoord - 1d/slope*corr, delta+GraphicsUtil.labelAscent);
		}
		
	    }
	    

	}
	if (hasSegment)
	    super.drawWithLabel(graphics);
    }
    
    /**
     * Sets the animator (only for objects that have one).
     */
    @Override
    public final void setAnimator(Animator a) {
    	animator=a;
    }

    @Override
    public final void ensureAnimator() {
    	super.ensureAnimator();
    	// The animator is created only when none is set and the element's animation is a Spring.
    	if (animator == null && element.getAnimation() instanceof Spring) {
    		animator = new SpringAnimator();
    		animator.attach(this);
    	}
    }

    @Override
    public final void drawSpring(Graphics2D graphics) {
    	Algorithm alg = element.getAlgorithm();
	    // While animating, the animator draws first, and then a straight line joins springStart
	    // and springEnd in the resolved color.
	    if (animator !=null && alg.animating) {
        	animator.draw(graphics);

	        Color col = resolveColor(getBaseColor(), alg);
	        path.reset();
		    Geometry.euclidean.join(springStart,springEnd,springLine);
	        path.setColor(col);
	        appendLine(springStart,springEnd,springLine);
	        path.draw(port.getTransform(), graphics);
	    }
	    else 
	    	super.drawSpring(graphics);
    }

    @Override
    public final boolean isNearLine(int x, int y) {
	if (animator !=null && element.getAlgorithm().animating)
	    return animator.contains(x,y);

	// distance from ideal line
	double dist = (x-this.segmentStart.xCoord)*normalX+(y-this.segmentStart.yCoord)*normalY;
	// take positive value
	dist =  dist > 0 ? dist : -dist;
	if (dist < strokeWidth*6) {
	    if (
		    (this.hitInverted ^  
			    (x > (this.segmentStart.xCoord < this.segmentEnd.xCoord ? this.segmentStart.xCoord : this.segmentEnd.xCoord)-6 && 
				    x < (this.segmentStart.xCoord < this.segmentEnd.xCoord ? this.segmentEnd.xCoord : this.segmentStart.xCoord)+6 && 
				    y > (this.segmentStart.yCoord < this.segmentEnd.yCoord ? this.segmentStart.yCoord : this.segmentEnd.yCoord)-6 && 
					    y < (this.segmentStart.yCoord < this.segmentEnd.yCoord ? this.segmentEnd.yCoord : this.segmentStart.yCoord)+6 && visible) ) ) {
		return isDrawn();
	    }
	    return false;
	}
	return false;
    }

    @Override
    public final boolean intersectsRect(Point2D2 upperLeft, 
	                          Point2D2 lowerRight) {
	if (!isDrawn()) return false;
	// The rectangle is built from the two corners, so upperLeft must lie above and to the left of
	// lowerRight.
	hitRect.setRect(upperLeft.xCoord,upperLeft.yCoord,lowerRight.xCoord-upperLeft.xCoord,lowerRight.yCoord-upperLeft.yCoord);
	return hitRect.intersectsLine(segmentStart.xCoord,segmentStart.yCoord,segmentEnd.xCoord,segmentEnd.yCoord);
    }

    @Override
    public final boolean isOnLabel(int x, int y) {

	// labelPosition is the text's baseline start, and the box allows 5 pixels of slack. Example: a
	// label at x 100 with width 40 accepts x between 95 and 145.
	int labelX = (int)labelPosition.xCoord;
	int labelY = (int)labelPosition.yCoord;
        
        int w = (element.getLabelText() != null) ? GraphicsUtil.labelFontMetrics.stringWidth(element.getLabelText()) : 0;
        
	if (visible && element.getAlgorithm().labelsVisible && labelX - x < 5 && x-labelX < w+5 && y - labelY < GraphicsUtil.labelDescent+5 && labelY - y < GraphicsUtil.labelAscent+5)
	    return true;
	return false;
    }



    private int direction;
    private double dragOffset;
    private double dragProjection;

    @Override
    public final void dragTo(int x, int y) {
	
	EuclideanPort euclidean = (EuclideanPort)port;
	int delta = euclidean.inset;

	port.getWidth();
	port.getHeight();

	GraphicsUtil.labelFontMetrics.stringWidth(element.getLabelText());

	// relative position of the dragged point along the visible part of the line
	double startParam = projectParameter(startPoint);
	double endParam = projectParameter(endPoint);
	double d = (endParam - (x * ((LabeledPGElement)element).coords.yRe - y * ((LabeledPGElement)element).coords.xRe))
		/ (endParam - startParam);
	if (direction == -1) d=1-d; 

	if (d >  1) d = 1;
	else if (d < 0) d = 0;

	label.setPosition(d, segment);
	
	// Because startDrag negates the reference when the label is already flipped, crossing the line
	// away from the drag start toggles flipped.
	label.flipped =  dragProjection *  ( (x-this.segmentStart.xCoord)*normalX + (y-this.segmentStart.yCoord)*normalY ) < 0;

	// reset clears the visible piece, so the next drawWithLabel recomputes it.
	reset();
    }

    @Override
    public final void startDrag(int x, int y) {

	dragOffset = 0;
	dragProjection = ( (x-this.segmentStart.xCoord)*normalX + (y-this.segmentStart.yCoord)*normalY );

	if (this.label.flipped) dragProjection = -dragProjection;
    }

    private Animator animator;

    
}
