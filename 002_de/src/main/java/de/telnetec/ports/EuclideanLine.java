/*
 * Draws a line or segment in a Euclidean viewport and places its label. doCrazyLabelThings
 * intersects the line with the port's four inset border lines to find its visible part. For an
 * unflipped segment it clamps that part to the segment ends. It then interpolates along it by the
 * stored label ratio and pushes the text box off the line and back inside the borders; drawLabel
 * runs this before drawing. A label drag calls setLabelMouseOffset first, then updateLabelOffset,
 * which turns the mouse position back into a ratio and a side and calls recalc. While rendering is
 * on, a renderer, such as the EuclideanSpring made for Spring behavior, takes over drawing, hit
 * testing and recalculation.
 */
package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class EuclideanLine extends GenericLine implements Renderable {
	/**
	 * Screen ends of the visible part of the line, filled by doCrazyLabelThings; the segment
	 * branch may swap the two objects, so the fields may refer to either point object.
	 */
	private Point2D lPos1 = new Point2D();
	private Point2D lPos2 = new Point2D();
	/**
	 * True only if the last label computation found two border points and the segment branch did
	 * not clear it; drawLabel draws nothing while it is false.
	 */
	private boolean secondSet;

	/**
	 * Scratch vector for the homogeneous cross products, reused so no vector is allocated per
	 * call.
	 */
	private Vec tmp = new Vec(0,0,0);
        
	/**
	 * The element must be usable as a PGFlat, because the cast that reads labelPos throws
	 * ClassCastException otherwise.
	 */
	public EuclideanLine (PGElement pe, ViewPort po) {
		super(pe,po);
		labelPosRefPoint = new Point2D();
                tmpPoint = new Point2D();
		assignPGE(pe);
		viewport = po;
		labelPosition = ((PGFlat)(idea)).labelPos;
	}
        @Override
	public void recalc () {
		super.recalc();
		secondSet = false;
                updateRenderInfo();
                if (renderer != null && idea.getAppearance().rendering) renderer.recalc();
	}
        @Override
        public void updateRenderInfo () {
            super.updateRenderInfo();
            if (renderer == null && idea.getBehavior() instanceof Spring){
                renderer = new EuclideanSpring();
                renderer.setAlias(this);
            }
        }

	Vec coord = new Vec(0,0,0);
	Vec infc = new Vec(0,0,0);
	Complex cr = new Complex();

	/**
	 * +1 when lPos1 comes first along the line's direction, -1 otherwise; labelRatio uses it to
	 * measure the ratio from the same end that the label placement used.
	 */
	private int labelSign;
	
	/**
	 * Set when a label drag starts; the sign of offsign records the mouse side of the line, taken
	 * relative to the flipped state.
	 */
	double offdiff,offsign;
	
	
	// doCrazyLabelThings
	//
	// This method computes the label position.
	//
	
	// TODO split this two four jobs. (1.) compute reference point
	// (2.) compute the eps-offset of the actual label position
	// (only needed for drawing (3.) arrows (4.) computing
	// candidate positions on console and erase old stuff
	// if changed
	
        @SuppressWarnings("fallthrough")
	private void doCrazyLabelThings (EuclideanPort port, Appearance app, PGFlat idea) {
			// eps widens the window so points exactly on the inset border pass the strict tests:
			// with inset 10 and width 400, x must lie in (10-eps, 390+3eps).
			boolean firstSet = false;
			double eps = 0.0000001;
			double ins = port.inset-eps;
			double w = viewport.getWidth()-ins+2*eps, h = viewport.getHeight()-ins+2*eps;
			
			// find first point in inset border (bx,by)
			// and second point in inset border (lx,ly)
			
			tmp.cross(port.leftlineIns, labelPosition.oCoord);
                        
			// Crossing a border line with the line's homogeneous coordinates gives their
			// intersection, which etrans maps to screen coordinates in tmpPoint.
			port.etrans.toPoint(tmp, tmpPoint);

			// A point counts only if toPoint returns true and it lies strictly inside the window;
			// the first hit fills lPos1, each later hit overwrites lPos2 and sets secondSet.
			if (port.etrans.toPoint(tmp, tmpPoint) && tmpPoint.getX()>ins && tmpPoint.getX()<w && tmpPoint.getY()>ins && tmpPoint.getY()<h) {
				if (!firstSet) {lPos1.setLocation(tmpPoint);firstSet = true;}
				else {lPos2.setLocation(tmpPoint); secondSet = true;}
			}

			// The same test for the right, top and bottom borders, in that order.
			tmp.cross(port.rightlineIns, labelPosition.oCoord);
			port.etrans.toPoint(tmp, tmpPoint);
			if (port.etrans.toPoint(tmp, tmpPoint) && tmpPoint.getX()>ins && tmpPoint.getX()<w && tmpPoint.getY()>ins && tmpPoint.getY()<h) {
				if (!firstSet) {lPos1.setLocation(tmpPoint);firstSet = true;}
				else {lPos2.setLocation(tmpPoint); secondSet = true;}
			}

			tmp.cross(port.toplineIns, labelPosition.oCoord);
			port.etrans.toPoint(tmp, tmpPoint);
			if (port.etrans.toPoint(tmp, tmpPoint) && tmpPoint.getX()>ins && tmpPoint.getX()<w && tmpPoint.getY()>ins && tmpPoint.getY()<h) {
				if (!firstSet) {lPos1.setLocation(tmpPoint);firstSet = true;}
				else {lPos2.setLocation(tmpPoint); secondSet = true;}
			}

			tmp.cross(port.bottomlineIns, labelPosition.oCoord);
			port.etrans.toPoint(tmp, tmpPoint);
			if (port.etrans.toPoint(tmp, tmpPoint) && tmpPoint.getX()>ins && tmpPoint.getX()<w && tmpPoint.getY()>ins && tmpPoint.getY()<h) {
				if (!firstSet) {lPos1.setLocation(tmpPoint);firstSet = true;}
				else {lPos2.setLocation(tmpPoint); secondSet = true;}
			}
			
			
			
			
			
			// ########## segment label hack

			if (isSegment && !flipped) {
				// After the swap lPos1 has the smaller scal value; an end beyond start or end is
				// moved onto it, while s1 and s2 keep their old values for the test below.
				double s1=scal(lPos1), s2=scal(lPos2), ss=scal(start), se=scal(end);
				
				if (s1 > s2) {
					Point2D swap=lPos1;lPos1=lPos2;lPos2=swap; 
					double dswap=s1; s1=s2; s2=dswap;
				}
				
				if (s1< ss) { lPos1.setLocation(start);}
				if (s2> se) { lPos2.setLocation(end); }
				
				// special case: The two intersection points can both be projected to start and end. If this is the case we forbid to draw any label
				
				if ((s1<ss&&s2<ss) || (s1>se&&s2>se)) {
					secondSet=false;
				}
			 	
			}
			
			// ################# end hack
			
			
			
			
			
			if (secondSet) {
				
				// For a full line, ratios within 0.001 of 0 or 1 become -1 or 2; with lr2=2 the
				// anchor is 2*lPos1-lPos2, past lPos1, and the border checks below pull it back.
				double lr = labelPosition.getLratio(isSegment), lr2;
				if (isSegment) lr2 = lr;
				else  if (lr < 0.001) lr2= -1; else if  (lr > 0.999) lr2= 2;	  else lr2= lr;
				double shift = 0;
				double slope = normx/normy;
					
				// The dot product of lPos1-lPos2 with (-yr, xr), a direction along the line,
				// decides from which point the ratio counts, so the label stays put if the points
				// arrive in the other order.
				if (((lPos1.getX()-lPos2.getX())*-(labelPosition.oCoord.yr)
					+(lPos1.getY()-lPos2.getY())*(labelPosition.oCoord.xr))
					> 0) { //lPos1 before lPos2
					labelPosRefPoint.setLocation(lPos1.getX()*lr + lPos2.getX()*(1-lr),lPos1.getY()*lr+lPos2.getY()*(1-lr));
					tmpPoint.setLocation(lPos1.getX()*lr2 + lPos2.getX()*(1-lr2),lPos1.getY()*lr2+lPos2.getY()*(1-lr2));
					labelSign = 1;
				} else { // lPos2 before lPos1
					labelPosRefPoint.setLocation(lPos2.getX()*lr + lPos1.getX()*(1-lr),lPos2.getY()*lr+lPos1.getY()*(1-lr));
					tmpPoint.setLocation(lPos2.getX()*lr2 + lPos1.getX()*(1-lr2),lPos2.getY()*lr2+lPos1.getY()*(1-lr2));
					labelSign = -1;
				}
				
				// The margin off, the label offset plus polarSize, is added on every side of the
				// box and removed again after positioning.
				double off = labelPosition.loff+app.polarSize;
			
			// determine text size
				
				double lh = FontData.labelA+FontData.labelD+2*off, lw;
				// No label text gives a width of just the two margins.
				if (idea.getLabel()!=null) lw=FontData.labelFM.stringWidth(idea.getLabel())+2*off;else lw=0;
	
				
			// determine position of text box relative to point 
	
				where = (normx*normy < 0?0:1);
				// where picks one of four box placements: 0 or 1 from the sign of normx*normy,
				// plus 2 when flipped equals the test that the normal points right, or straight
				// along +y when xr is zero.
				if (labelPosition.flipped
						==
					(labelPosition.oCoord.xr > 0 ||
					 labelPosition.oCoord.xr == 0 && labelPosition.oCoord.yr > 0)) where+=2;
				
				double offx=0,offy=0,lambda;
				
				// Each case moves the text origin by lambda times (normy, -normx), a vector along
				// the line, with lambda from the box half-sizes projected on the normal, then
				// corrects by off, lw and ascent or descent for the corner in use.
				switch (where) {
					case 0:
						lambda=(-normy*lw/2 - normx*lh/2)/(normx*normx+normy*normy);
						offx=lambda*normy+off;
						offy=-lambda*normx-FontData.labelD-off;
						break;
					case 1:
						lambda=(normy*lw/2 - normx*lh/2)/(normx*normx+normy*normy);
						offx=-lambda*normy+off;
						offy=lambda*normx+FontData.labelA+off;
						break;
					case 2:
						lambda=(normy*lw/2 + normx*lh/2)/(normx*normx+normy*normy);
						offx=lambda*normy-lw+off;
						offy=-lambda*normx+FontData.labelA+off;
						break;
					case 3:
						lambda=( normy*lw/2 - normx*lh/2)/(normx*normx+normy*normy);
						offx=lambda*normy-lw+off;
						offy=-lambda*normx-FontData.labelD-off;
						break;
				}
				
				// The reference point becomes the unshifted anchor on the line; tmpPoint becomes
				// the baseline origin of the text.
				labelPosRefPoint.setLocation(tmpPoint);
				
				tmpPoint.translate(offx,offy);
				// Margins are dropped so the border checks use the bare text extents.
				lw-=2*off; lh-=2*off;
				
				// check position of label against borders and
				// adjust if necessary
				
				if ((shift = ins-tmpPoint.getX())>0) {
					// A text origin left of ins moves to ins and along the line's slope by the
					// same shift: ins=10, x=4 gives shift 6 and a y change of -slope*6; normy==0
					// skips the slope, which would be infinite.
					tmpPoint.setLocation(ins,normy==0?tmpPoint.getY():-slope*shift+tmpPoint.getY());
				}
				if ((shift = tmpPoint.getX()+lw-w)>0) {
					tmpPoint.setLocation(w-lw, normy==0?tmpPoint.getY():slope*shift+tmpPoint.getY()); 
				}
				// Bottom and top checks add the descent and the ascent, since tmpPoint is the
				// baseline; normx==0 skips 1/slope.
				if ((shift = tmpPoint.getY()+FontData.labelD-h)>0) {
					tmpPoint.setLocation(normx==0?tmpPoint.getX():1/slope*shift+tmpPoint.getX(),h-FontData.labelD);
				}
				if ((shift = ins-tmpPoint.getY()+FontData.labelA)>0) {
					tmpPoint.setLocation(normx==0?tmpPoint.getX():-1/slope*shift+tmpPoint.getX(),ins+FontData.labelA);
				}
				
				
					
			}
	}
	
        @Override
	public void drawLabel (Graphics2D g) {

		// Only labeled elements recompute; otherwise secondSet keeps its value, which is false
		// after any recalc.
		if (idea.getAppearance().labeled) doCrazyLabelThings( (EuclideanPort)viewport, idea.getAppearance(), (PGFlat)getIdea());
		if (secondSet) super.drawLabel(g);
		
	}
	
	// ########### Draw Segment ####################
	
	
        @Override
	public void draw (Graphics2D g) {

		Appearance app=idea.getAppearance();
                // With an active renderer, the arrow is stroked from apos to bpos with their
                // midpoint as the via point, in the purified main color.
                if (renderer != null && app.rendering){
                    renderer.draw(g);
                    Color mainColor=proposedMainColor();
                    mainColor=ifNecessaryPurifyColor(mainColor,app);
                    db.clear();
                    Geometry.euclidean.mid(apos, bpos, tmpvia);
                    db.setLineColor(mainColor);
                    drawArrow(apos, bpos, tmpvia);
                    db.stroke(viewport.getRenderer(),g);
                }else super.draw(g);
                
	}
        
        /**
         * Bounding box of start and end widened by 6 pixels; it is false whenever valid is false.
         */
        private boolean inBox (int x, int y){
            double x1 = start.getX()<end.getX()?start.getX():end.getX();
            double x2 = start.getX()<end.getX()?end.getX():start.getX();
            double y1 = start.getY()<end.getY()?start.getY():end.getY();
            double y2 = start.getY()<end.getY()?end.getY():start.getY();
            return (x > x1-6 && x < x2+6 && y > y1-6 && y < y2+6 && valid == true);
        }
        
        @Override
        public boolean isHot(int x, int y){
            
                if (renderer != null && idea.getAppearance().rendering) return renderer.isHot(x, y);
                
                // dist is the offset of the mouse from start along the normal, compared against
                // 6*nn.
                double dist = (x - start.getX())*(normx)+(y - start.getY())*(normy);
                
		// The XOR accepts points inside the box for ordinary lines but only points outside it when
		// throughInfinity is set.
		return (Math.abs(dist) < 6*(nn) &&
			throughInfinity ^ inBox(x, y) && isSelectable());
            
	}
        
        @Override
	public boolean isInRect(Point2D s, Point2D e) {
		// True when the segment from start to end meets the rectangle spanned by s and e.
		if (!isSelectable()) return false;
		grabber.setRect( s.x, s.y, e.x - s.x, e.y - s.y);
		return grabber.intersectsLine(start.x, start.y, end.x, end.y);
	}
	
        @Override
	public boolean isLabelHot(int x, int y) {
                
		// The hit area is the text box at the baseline origin tmpPoint, widened by 5 pixels on
		// each side.
		int lx = (int)tmpPoint.getX();
		int ly = (int)tmpPoint.getY();
		int lwidth=labelWidth(); // getLabel length dependend minor bug here -- why no hit outside text but at reference point?
		
		return (valid && idea.getAppearance().labeled
			&& lx-x < 5 && x-lx < lwidth+5
			&& y - ly < FontData.labelD+5 && ly-y < FontData.labelA+5);
	}
	
	public double labelRatio (double x, double y) {

		// r is 1 at lPos1 and 0 at lPos2, matching the interpolation above: s1=0, s2=10, s=2.5
		// gives 0.75, flipped to 0.25 when labelSign is -1.
		double s1=scal(lPos1), s2=scal(lPos2), s = scal(x, y);
		double r = (s2-s)/(s2-s1);
		
		if (labelSign == -1) r = 1 - r;
		
		return r;
	}
	
        @Override
	public void updateLabelOffset (int xx, int yy) {
	
		EuclideanPort port = (EuclideanPort)viewport;

		double eps = 0.0000001;

		double ins = port.inset-eps, w, h;

		w = viewport.getWidth()-ins+2*eps; 
		h = viewport.getHeight()-ins+2*eps;

		// The ratio is clamped to [0,1]; the label changes side when the mouse ends on the other
		// side of the line from where the drag began.
		double r = labelRatio(xx, yy) + offdiff;
		
		r = r > 1 ? 1 : (r<0 ? 0 : r);
		
		labelPosition.setLratio(r,isSegment);
		labelPosition.flipped = offsign*((xx-start.getX())*normx + (yy-start.getY())*normy) < 0;

		recalc();
	}

        @Override
	public void setLabelMouseOffset(int xx, int yy) {
		  // offdiff is reset to zero here, so the drag maps the mouse position directly to a
		  // ratio.
		  offdiff = 0;
		  offsign = (xx-start.getX())*normx + (yy-start.getY())*normy;
		  if (labelPosition.flipped) offsign*=-1;
	}
        
        @Override
        public Rectangle getBoundsOnScreenForFetch (){
            // For segments, the bounds are 12-by-12 boxes around the ends that are not near
            // infinity; if both ends are, the inherited bounds are used.
            if (idea instanceof PGSegment){
                Vec a = ((PGSegment)idea).a, b = ((PGSegment)idea).b;
                if (a.isAlmostInfinity() && b.isAlmostInfinity()) return super.getBoundsOnScreenForFetch();
                Rectangle rect;
                if (a.isAlmostInfinity()) {
                    rect = new Rectangle2D.Double(end.x-6, end.y-6, 6*2, 6*2).getBounds();
                }else if (b.isAlmostInfinity()){
                    rect = new Rectangle2D.Double(start.x-6, start.y-6, 6*2, 6*2).getBounds();
                }else{
                    rect = new Rectangle2D.Double(start.x-6, start.y-6, 6*2, 6*2).
                        createUnion(new Rectangle2D.Double(
                        end.x-6, end.y-6, 6*2, 6*2)).getBounds();
                }
                return rect;
            }else return super.getBoundsOnScreenForFetch();
        }
	@Override
	public Point2D getAnchor(int i) {
        	// No anchor exists for any index.
        	return null;
    	}
	@Override
	public int renderType() {
		return 3;
	}
        
        /**
         * Stays null until updateRenderInfo or setRenderer supplies one; draw, isHot and recalc
         * delegate to it only while rendering is set.
         */
        public EuclideanShape renderer;
        
        @Override
        public EuclideanShape getRenderer() {
            return renderer;
        }

        @Override
        public void setRenderer(EuclideanShape renderer) {
            this.renderer = renderer;
        }
}
