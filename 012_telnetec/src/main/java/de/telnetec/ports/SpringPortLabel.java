/*
 * Draws a line element as a port shape and places its label inside the port's visible area, with
 * an optional spring animator. update clears visibility and refreshes the animator. paintLabel
 * then runs placeLabel, which intersects the line with the four port edges, keeps two in-bounds
 * screen hits, narrows them to the segment when bounded, offsets the label by quadrant and clamps
 * it inside the margins. startDrag records which side of the line the pointer starts on, and
 * dragTo turns the pointer into a 0..1 position stored on the line label. While an animator exists
 * and the style is animated, painting and hit testing go to it.
 */
package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Color;
import java.awt.Graphics2D;

public class SpringPortLabel extends LineDrawable implements PortShape{
    

    /**
     * Screen points where the line crosses the visible area; the first in-bounds edge hit goes
     * into hitFirst and the next into hitSecond.
     */
    private Vec2 hitFirst;
    private Vec2 hitSecond;
    /**
     * Set true in placeLabel only when a second in-bounds edge hit is found; update clears it, and
     * paintLabel skips the label while it is false.
     */
    private boolean visible;
    
    /**
     * Receives the cross product of a port edge and the line, their intersection in homogeneous
     * form, before conversion to screen.
     */
    private Vec scratch;

    /**
     * 1 or -1 depending on which hit the label interpolation starts from; positionAlong mirrors
     * its result when this is -1.
     */
    private int side;

    Vec scratchA = new Vec(0,0,0);
    Vec scratchB = new Vec(0,0,0);
    
    Complex complexTemp = new Complex();

    /**
     * The reusable points are allocated before setElement so later updates can write into them;
     * the element must be a LineElement, since its line label is read through a cast.
     */
    public SpringPortLabel(PGElement o, ViewPort ep) {
            super(o, ep);

            hitFirst=new Vec2();
            hitSecond=new Vec2();
            anchor=new Vec2();
            labelPos=new Vec2();
            scratch=new Vec(0,0,0);

            setElement(o);

            
            port=ep;
            lineLabel=((LineElement)(element)).lineLabel;
    }

    @Override
    public void update() {
            super.update();
            // Visibility is reset on each update and restored only when the next placeLabel finds
            // two hits.
            visible=false;
            updateAnimator();
            // The animator advances only when one exists and the style enables animation; paint
            // and hitTest use the same condition.
            if (animator!=null && getStyle().animated)
                    animator.update();
    }

    @Override
    public void updateAnimator() {
            super.updateAnimator();

        // A spring animator is created only while none is attached and the element's animation is
        // a Spring, so an existing one is kept.
        if ( animator==null && element.getAnimation() instanceof Spring)
        {
                animator=new SpringAnimator();
                        animator.attach(this);
        }


    }
    
    
    /*
            Set point and direction for label using the label's values relative point and direction, which denote the relative
            location of the label along the port and its distance to that port.
     */

    private void placeLabel(EuclideanPort ep,Style style,LineElement o)
    {
            // Bounds of the drawable area inside the margin; the tiny noise lets hits lying
            // exactly on the margin pass the strict tests below. Example: width 400 and margin 10
            // give minx just under 10 and maxx just over 390.
            double margin = ep.margin;
            double marginNoise = 1e-7;

            double minx = margin-marginNoise;
            double maxx = port.getWidth()-minx+2*marginNoise;
            double miny = margin-marginNoise;
            double maxy = port.getHeight()-miny+2*marginNoise;


           
            // Shared by the four edge tests, so the order left, top, right, bottom decides which
            // in-bounds hit becomes hitFirst.
            boolean hit=false;



            /*
            Intersect the line with the borders of the port and keep the intersections that lie in the visible area
            */


            scratch.cross(ep.leftEdge,lineLabel.line);
            ep.transform.toScreen(scratch,labelPos);
            // A hit counts only when its conversion to screen succeeds and it lies strictly inside
            // all four margins.
            if(ep.transform.toScreen(scratch,labelPos))
                    {
                            if (labelPos.getX()>minx && labelPos.getX()<maxx && labelPos.getY()>miny && labelPos.getY()<maxy)
                            {
                                    if (!hit)
                                    {
                                            hitFirst.set(labelPos);
                                            hit=true;
                                    }
                                    else
                                    {
                                            // A further in-bounds hit, as when the line passes
                                            // through a corner and touches two edges there,
                                            // overwrites hitSecond.
                                            hitSecond.set(labelPos);
                                            visible=true;
                                    }
                            }
                    }

                    scratch.cross(ep.topEdge,lineLabel.line);
                    ep.transform.toScreen(scratch,labelPos);
                    if(ep.transform.toScreen(scratch,labelPos))
                    {
                            if (labelPos.getX()>minx && labelPos.getX()<maxx && labelPos.getY()>miny && labelPos.getY()<maxy)
                            {
                                    if (!hit)
                                    {
                                            hitFirst.set(labelPos);
                                            hit=true;
                                    }
                                    else
                                    {
                                            hitSecond.set(labelPos);
                                            visible=true;
                                    }
                            }
                    }
                    scratch.cross(ep.rightEdge,lineLabel.line);
                    ep.transform.toScreen(scratch,labelPos);
                    if(ep.transform.toScreen(scratch,labelPos)) {
                            if (labelPos.getX()>minx && labelPos.getX()<maxx && labelPos.getY()>miny && labelPos.getY()<maxy)    {
                                    if(!hit)  {
                                            hitFirst.set(labelPos);
                                            hit=true;
                                    }   else   {
                                            hitSecond.set(labelPos);
                                            visible=true;
                                    }   }
                    }
                    scratch.cross(ep.bottomEdge,lineLabel.line);
                    ep.transform.toScreen(scratch,labelPos);
                    if(ep.transform.toScreen(scratch,labelPos)) {
                            if (labelPos.getX()>minx && labelPos.getX()<maxx && labelPos.getY()>miny && labelPos.getY()<maxy) {
                                    if(!hit) {
                                            hitFirst.set(labelPos);
                                            hit=true;
                                    } else {
                                            hitSecond.set(labelPos);
                                            visible=true;
                                    }  }
                    }

                    
                    
            /*
            If the hit points are actually WITHIN the segment defined by the spring (and not on the same side outside),
            update the hit points.
            */
            if (bounded && !unclipped)
            {
                    // Parameters of the two hits and the segment ends along the line, compared
                    // below to cut the visible stretch down to the segment.
                    double t1=paramOf(hitFirst);
                    double t2=paramOf(hitSecond);
                    double startT=paramOf(startPoint);
                    double endT=paramOf(endPoint);

                    // Orders the hits so t1 is not greater than t2; the vectors are swapped as
                    // references, so hitFirst and hitSecond exchange objects.
                    if (t1>t2)
                    {
                            Vec2   h=hitFirst;
                            hitFirst=hitSecond;
                            hitSecond=h;
                            double t=t1;
                            t1=t2;
                            t2=t;
                    }


                    // Clamps each hit to the nearer segment end. Example: hits at 0 and 10 with
                    // the segment from 2 to 5 become startPoint and endPoint.
                    if (t1<startT)
                            hitFirst.set(startPoint);
                    if (t2>endT)
                            hitSecond.set(endPoint);


                    // Both hits outside the segment on the same side means no part of it is on
                    // screen; the unclamped t1 and t2 are used for this test.
                    if ((t1<startT && t2<startT) || (t1>endT && t2>endT))
                            visible=false;

            }



            /*
            Now place the label itself.

             */
            if (visible)
            {
                    double t;
                    // Stored relative position along the visible stretch; for an unbounded line a
                    // value within 0.001 of either end moves the label point to -1 or 2, outside
                    // the stretch, while the anchor still uses t.
                    t=lineLabel.getPosition(bounded);
                    double labelT=t;

                    if (!bounded)
                    {
                            if (t<.001)
                                    labelT=-1;
                            if (t>.999)
                                    labelT=2;
                    }

                    double h=0;
                    // Slope ratio of the normal, used to slide the label along the line when a
                    // margin pushes it back; infinite when normalY is 0 and normalX is not.
                    double angle=normalX/normalY;
                    boolean above;

                   
                   // Dot product of the line direction (-y, x) with the vector from hitSecond to
                   // hitFirst; its sign picks which hit the interpolation runs from, so the start
                   // end follows the line's direction rather than the order in which edges were
                   // hit.
                   double d = -lineLabel.line.y*(hitFirst.getX() -hitSecond.getX());
                   d+=lineLabel.line.x*(hitFirst.getY() -hitSecond.getY());
                                 
                   above = d>0;
                  
                  
                    if (above)
                    {
                            // Example: t 0.25 gives a point a quarter of the way from hitSecond
                            // toward hitFirst.
                            anchor.set(hitFirst.getX()*t+hitSecond.getX()*(1-t),hitFirst.getY()*t+hitSecond.getY()*(1-t));
                            labelPos.set(hitFirst.getX()*labelT+hitSecond.getX()*(1-labelT),hitFirst.getY()*labelT+hitSecond.getY()*(1-labelT));
                            side=1;
                    }
                    else
                    {
                            anchor.set(hitSecond.getX()*t+hitFirst.getX()*(1-t),hitSecond.getY()*t+hitFirst.getY()*(1-t));
                            labelPos.set(hitSecond.getX()*labelT+hitFirst.getX()*(1-labelT),hitSecond.getY()*labelT+hitFirst.getY()*(1-labelT));
                            side=-1;
                    }

                    // Padding on each side of the text block: label distance plus style gap.
                    // Example: distance 4, gap 2, ascent 10 and descent 3 give offset 6 and block
                    // height 25.
                    double offset=lineLabel.distance+style.labelGap;

                    double blockHeight=PortGlobals.labelFont.ascent+PortGlobals.labelFont.descent+offset*2;
                     double blockWidth=0;
                    
                    if (o.getLabel()!=null)
                            blockWidth=PortGlobals.labelFont.metrics.stringWidth(o.getLabel())+offset*2;



                    /*
                       Decide on which side of the spring the label is placed
                    */
                    quadrant=0;
                    // Bit 1 is set when the normal components do not have opposite signs, zero
                    // included; bit 2 is set when flipped matches the line's orientation test.
                    // Together they pick one of four offset formulas.
                    if (!(normalX*normalY<0))
                               quadrant=1;
                    
                      if (lineLabel.flipped==((lineLabel.line.x>0) || (lineLabel.line.x==0 &&lineLabel.line.y>0)))
                              quadrant+=2;


                      double nx=0,ny=0;
                      double offx=0;
                      double offy=0;


                      // Each case projects half the text block onto the normal to push the box
                      // clear of the line, then adds the padding; cases 0 and 3 raise the text by
                      // descent, cases 1 and 2 lower it by ascent, and cases 2 and 3 shift it left
                      // by the block width so the text ends at the label point.
                      switch(quadrant)
                      {

                            case 3:
                                      nx=normalY*blockWidth/2-normalX*blockHeight/2;
                                      // Dividing by the squared normal length scales the
                                      // projection for a normal that is not of unit length.
                                      ny=  normalX*normalX+normalY*normalY;

                                      nx/=ny;
                                      offy=-nx*normalX;
                                      offx=+nx*normalY;
                                      offx-=blockWidth;
                                      offx+=offset;
                                      offy-=PortGlobals.labelFont.descent;
                                      offy-=offset;
                                      break;

                            case 0:
                                      nx= -normalY*blockWidth/2-normalX*blockHeight/2;
                                      ny =  normalX*normalX+normalY*normalY;

                                      nx/=ny;
                                      offy=-nx*normalX;
                                      offx=+nx*normalY;
                                      offx+=offset;
                                      offy-=PortGlobals.labelFont.descent;
                                      offy-=offset;
                                      break;
                                      
                             case 1:
                                    nx= normalY*blockWidth/2-normalX*blockHeight/2;
                                    ny=  normalX*normalX+normalY*normalY;

                                    nx/=ny;
                                    offy=nx*normalX;
                                    offx=-nx*normalY;
                                    offx+=offset;
                                    offy+=PortGlobals.labelFont.ascent;
                                    offy+=offset;

                                    break;
                             case 2:
                                          nx= normalY*blockWidth/2+normalX*blockHeight/2;
                                          ny=  normalX*normalX+normalY*normalY;

                                          nx/=ny;
                                          offy=-nx*normalX;
                                          offx=nx*normalY;
                                          offx-=blockWidth;

                                          offx+=offset;

                                          offy+=PortGlobals.labelFont.ascent;
                                          offy+=offset;
                                    break;
                      }

                            // The anchor keeps the label point from before the offset, where the
                            // label attaches to the line.
                            anchor.set(labelPos);
                            labelPos.translate(offx,offy);
                            // The padding is taken off again so the margin clamping below uses the
                            // bare text size.
                            blockWidth-=offset*2;
                            blockHeight-=offset*2;

                            double forceToTheRight;
                                   // Each margin pushes the label back inside in turn; a
                                   // horizontal push also shifts y by the slope ratio, so the
                                   // label slides roughly along the line. Example: x 4 with minx
                                   // 10 moves to x 10 and y changes by -6 times angle.
                                   forceToTheRight= minx-labelPos.getX();
                                    if (forceToTheRight>0)
                                    {
                                            labelPos.set(minx,Double.isInfinite(angle)?labelPos.getY():forceToTheRight*-angle+labelPos.getY() );
                                    }

                                    forceToTheRight= labelPos.getX()+blockWidth-maxx;
                                    if (forceToTheRight>0)
                                            labelPos.set(maxx-blockWidth,Double.isInfinite(angle)?labelPos.getY():forceToTheRight*angle+labelPos.getY() );


                                      // Vertical limits use descent below and ascent above
                                      // labelPos, since labelPos is the text baseline origin; the
                                      // zero check on angle avoids dividing by zero.
                                      forceToTheRight= labelPos.getY()+PortGlobals.labelFont.descent-maxy;
                                      if (forceToTheRight>0)
                                            labelPos.set(angle==0?labelPos.getX():1.0/angle*forceToTheRight+labelPos.getX(),maxy-PortGlobals.labelFont.descent);

                                             forceToTheRight= miny-labelPos.getY()+PortGlobals.labelFont.ascent;
                                             if (forceToTheRight>0)
                                                    labelPos.set(angle==0?labelPos.getX():-1.0/angle*forceToTheRight+labelPos.getX(),miny+PortGlobals.labelFont.ascent);
                    }
    }

    @Override
    public void paintLabel(Graphics2D g)
    {
            // Placement runs only when labels are shown; otherwise visible keeps its last value,
            // which update resets to false.
            if (getStyle().showLabel)
                    placeLabel((EuclideanPort)port,getStyle(),(LineElement)(getElement()));
            if (visible)
                    super.paintLabel(g);
    }


    @Override
    public void paint(Graphics2D g)
    {
            Style style=getStyle();
            // After the animator paints, the path is rebuilt from drawStart, drawEnd and drawLine,
            // with ends computed by the shared segment tools, and drawn in the style's color.
            if (animator!=null && style.animated)
            {
                    animator.paint(g);
                    Color color=colorFor(getColorAttribute(),style);
                    // Resetting first drops points left from the previous frame.
                    path.reset();
                    de.telnetec.geometry.SegmentTools.shared.computeEnds(drawStart,drawEnd,drawLine);
                    path.setColor(color);
                    buildPath(drawStart,drawEnd,drawLine);

                    path.draw(port.getDrawContext(),g);
            }
            else
                    super.paint(g);
    }

    /*
        True if the point lies within the bounding box of the segment, enlarged by 6 pixels on each side.
    */
	private boolean isNearSegment(int MX,int MY) {
    	double x1,x2,y1,y2;
    	// Sorts the endpoint coordinates so x1 and y1 are the smaller ones. Example: start (50,10)
    	// and end (20,40) give the box 20..50 by 10..40, tested as 14..56 by 4..46.
    	if (startPoint.getX()<endPoint.getX()) {
    		x1=startPoint.getX();
    		x2=endPoint.getX();
    	} else {
    		x2=startPoint.getX();
    		x1=endPoint.getX();
    	}
    	
    	if (startPoint.getY()<endPoint.getY()) {
    		y1=startPoint.getY();
    		y2=endPoint.getY();
    	} else {
    		y2=startPoint.getY();
    		y1=endPoint.getY();
    	}
    	final double t=6;
    	
    	// A shape that is not shown is never near, whatever the pointer position.
    	return ((MX>x1-t && MX<x2+t && MY>y1-t && MY<y2+t) && shown);
	}



    @Override
    public boolean hitTest(int MX,int MY) {
    	
    	// Animated springs hand hit testing entirely to the animator.
    	if (animator!=null && getStyle().animated)
    		return animator.hitTest(MX,MY );
    
    	// Projection of the pointer offset onto the normal; its magnitude must stay below 6 times
    	// hitScale for a hit.
    	double d=(MX-startPoint.getX())*normalX+(MY-startPoint.getY())*normalY;
    	   	
    	// invertHit flips the box test, so with it set only points close to the line but outside
    	// the segment box count.
    	return (d>0?d:-d)<6*hitScale && (invertHit ^ isNearSegment(MX,MY)) && isSelectable();
    }


    @Override
    public boolean intersectsRect(Vec2 topLeft, Vec2 bottomRight) {

        if (  !isSelectable())
        	return false;
    	// Builds the rectangle from the two corners; topLeft is expected above and left of
    	// bottomRight, or width and height come out negative.
    	hitRect.setRect(topLeft.x,topLeft.y,bottomRight.x-topLeft.x,bottomRight.y-topLeft.y);
    	return  hitRect.intersectsLine(startPoint.x,startPoint.y,endPoint.x,endPoint.y);
    }





    @Override
    public boolean isLabelHit(int MX,int MY) {
            // Hit box around the baseline at labelPos: 5 pixels left of the text, text width plus
            // 5 to the right, ascent plus 5 above and descent plus 5 below; a null label has zero
            // width.
            int lx=(int)labelPos.getX();
            int ly=(int)labelPos.getY();

            int lw=element.getLabel()==null?0:PortGlobals.labelFont.metrics.stringWidth(element.getLabel());
            int lh=PortGlobals.labelFont.descent;
            
            return (shown && getStyle().showLabel && lx-MX<5 && MX-lx<lw+5 &&	MY-ly<lh+5 && ly-MY<PortGlobals.labelFont.ascent+5);	
	}

    
    public double positionAlong(double MX,double MY) {
    	double t1,t2;
        
    	// Maps the pointer to a fraction of the stretch between the hits, 0 at hitSecond and 1 at
    	// hitFirst, matching the interpolation in placeLabel; side -1 mirrors it. Example: t1 0,
    	// t2 10 and the pointer at 7.5 give 0.25.
    	t1=paramOf(hitFirst);
        t2=paramOf(hitSecond);
        
        double t = (t2-paramAt(MX,MY))/(t2-t1);       
        if (side==-1)
            t = 1-t; 
        return t;
	}
    
    
    
    @Override
    public void dragTo(int MX,int MY) {
        EuclideanPort ep=(EuclideanPort)port;
       
        double margin = ep.margin;
        double marginNoise = 1e-7;
        double minx = margin-marginNoise;
        double maxx = port.getWidth()-minx+2*marginNoise;
        double miny = margin-marginNoise;
        double maxy = port.getHeight()-miny+2*marginNoise;

        PortGlobals.labelFont.metrics.stringWidth(element.getLabel()); 
        
      	// Adds the drag offset, which startDrag sets to zero, then clamps to 0..1. Example: 1.3
      	// becomes 1.0.
      	double ratio=positionAlong(MX,MY)+offset;
      	
      	
      	
      	if (ratio>1.0)
      		ratio=1.0;
      	else if (ratio<0.0)
      		ratio=0.0;

     	
        lineLabel.setPosition(ratio,bounded);
       	// flipped becomes true when the pointer now lies on the other side of the line from the
       	// sign-adjusted start, so dragging across the line toggles the side the label sits on.
       	lineLabel.flipped=(dragStart*((MX-startPoint.getX())*normalX+(MY-startPoint.getY())*normalY)<0);
        // update is called once the new position and side are stored on the line label.
        update();
    }
    
    /**
     * Drag state from startDrag: offset is added to the position in dragTo, and dragStart holds
     * the starting side of the line, negated when the label is already flipped.
     */
    double offset,dragStart;
    
    @Override
    public void startDrag(int AX,int AY) {
    	offset=0.0;
    	dragStart=((AX-startPoint.getX())*normalX+(AY-startPoint.getY())*normalY);    	
    	if (lineLabel.flipped)
    		dragStart*=-1;
    	
    }

    
    
    
    
    /*
        ---------------------------------------------------------------------------------------
        PortShape
        ---------------------------------------------------------------------------------------
    */
    
   
    
    public Vec2 getPoint(int i)
    {
            // This shape exposes no indexed points; every index yields null.
            return null;
    }
    
    public int getType()
    {
            return 3;
    }
    
        /**
         * Optional animator; while it is non-null and the style is animated, it takes part in
         * update and takes over paint and hitTest.
         */
        public Animator animator;

        /**
         * Attaches an animator from outside; updateAnimator creates a spring animator only while
         * this field is null.
         */
        public void setAnimator(Animator a)
        {
                animator=a;
        }
    
}
