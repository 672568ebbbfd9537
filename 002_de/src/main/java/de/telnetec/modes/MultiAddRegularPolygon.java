/*
 * Lets the user build a regular polygon by pressing on a first point and dragging to a second,
 * drawing a number beside the cursor while a snap is active. During a drag the temporary second
 * point follows the cursor, and outside Euclidean geometry it may snap to a distance the polygon
 * algorithm supplies; the snap value, hint text and distance are fields shared by mouseDragged and
 * mouseReleased. On release the two points, a circle of the snapped radius around the first point
 * when snapped, and in hyperbolic or elliptic geometry an invisible join line and angle line
 * become the polygon algorithm's input. Its output is then added and selected, while tryToDefine
 * builds the polygon from the current selection instead.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.geometry.Euclidean;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MultiAddRegularPolygon extends MultiAdd implements Hinter {
	
	/**
	 * Parameter strings naming the polygon algorithms this mode accepts; legalParameters hands out
	 * this array itself, so every caller shares it.
	 */
	private static final String LEGAL_PARAMETERS[] = { 
		"algorithms.PolygonMP3", 
		"algorithms.PolygonMP4", 
		"algorithms.PolygonMP5", 
		"algorithms.PolygonMP6", 
		"algorithms.PolygonMP7", 
		"algorithms.PolygonMP8", 
		"algorithms.PolygonMP9",
		"algorithms.PolygonMP5_2", 
		"algorithms.PolygonMP6_2", 
		"algorithms.PolygonMP7_2", 
		"algorithms.PolygonMP7_3", 
		"algorithms.PolygonMP8_2",
		"algorithms.PolygonMP8_3" };
	
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	/**
	 * The key is the fixed prefix plus the fully qualified name of the configured algorithm class,
	 * so each polygon variant gets its own key.
	 */
	public String getKey() {
		return "multiaddregpoly." + algClass.getName();
	}
	
    /**
     * Text drawn next to the cursor by drawPostHint; reset to empty on every drag and set to the
     * snap number while a snap holds.
     */
    String hintText = "";
    /**
     * Last drag position in screen pixels, used to place the hint.
     */
    int x = 0;
    int y = 0;
    /**
     * Circle added on release when a snap was active; a newly created second point is then
     * installed on it.
     */
    PGElement crel;

	public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
		// Registering as hinter makes the viewport call drawPostHint during the drag;
		// mouseReleased removes it again.
		s.addHinter(this);
		super.mousePressed(e, p, s);
	}

	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		s.removeHinter(this);
		added = false;
		if (active && dragging) {
			// Replays the final drag so that snap, dist and the temporary point match the release
			// position before anything is added.
			mouseDragged(e, p, s);
			dispatcher.clearTmp();
			added = true;
			PGSet input;
			PGElement[] p1;
			
			// The first point is added only when el1Add marks it as new; addPGElement's return
			// value replaces the local reference.
			if (el1Add && element1 != null) {
				element1.appearance = Appearance.nullinstance;
				element1 = dispatcher.addPGElement(element1);
			}
			
			input = new PGSet();
			
			// With a snap active, a circle of radius dist around the first point is built, traced,
			// added and put into hl, so the second point can be tied to it.
			if (snap != 0) {
				CircleByFixedRadius cr = new CircleByFixedRadius();
				cr.setParam(new Complex(dist));
				input.addElement(element1);
				cr.setGeo(dispatcher.construction.getGeometry());
				cr.createInput(input);
				cr.createOutput(dispatcher);
				PGElement[] output = cr.getOutput();
				cr.recalc();
				cr.setCheckpointsToTraced();
				cr.trace();
				
				output[0].appearance = Appearance.nullinstance;
				crel = dispatcher.addPGElement(output[0]);
				hl.addElement(crel);
			}
			
			// Releasing over an existing point reuses it; otherwise a new point is installed, on
			// the snap circle when one exists.
			if (tmpAlg2.isOldPoint()) {
				element2 = tmpAlg2.getOldPoint();
				el2Add = false;
			} else {
				if (snap != 0 && crel != null) {
					tmpAlg2.addToCurrentHotElements(crel);
					element2 = tmpAlg2.installTrueAlgorithmLight(dispatcher.construction.getGeometry());
				} else {
					element2 = tmpAlg2.installTrueAlgorithm(dispatcher.construction.getGeometry());
				}
				el2Add = true;
				element2.algorithm.recalc();
				
			}
			
			if (el2Add && element2 != null) {
				element2.appearance = Appearance.nullinstance;
				element2 = dispatcher.addPGElement(element2);
			}
			
			Geometry geo = dispatcher.construction.getGeometry();
			
			input = new PGSet();
			input.addElement(element1);
			input.addElement(element2);
		
			
			// In hyperbolic and elliptic geometry the polygon also takes the line through both
			// points and a line through the first point at angle pi/n to it; for n = 6 that angle
			// is about 0.5236.
			if (geo == Geometry.hyperbolic || geo == Geometry.elliptic) {
				Algorithm alg = new Join();
				p1 = new PGElement[] { element1, element2 };
				PGElement join = dispatcher.insertInvisibleAlg(alg, p1,
						false);
				Complex ang = new Complex(Math.PI/((PolygonMP)ma).getN());
				LineByFixedAngle algl = new LineByFixedAngle();
				algl.setParam(ang);
				p1 = new PGElement[] { join, element1 };
				algl.setGeo(geo);
				alg.setGeo(geo);
				PGElement angl = dispatcher.insertInvisibleAlg(algl,
						p1, false);
				input.addElement(join);
				input.addElement(angl);
			}

			ma.valid(input);
			ma.createInput(input);
			ma.setGeo(dispatcher.construction.getGeometry());
			ma.recalc();
			ma.setCheckpointsToTraced();
			ma.trace();

			PGElement[] output = ma.getOutput();

			// Output elements are added with the null appearance and then selected together.
			for (int i = 0; i < output.length; i++) {
				output[i].appearance = Appearance.nullinstance;
				dispatcher.addPGElement(output[i]);
			}

			dispatcher.construction.setSelection(output);

			// finishAdd closes the undo step for everything added above; init then resets the mode
			// for the next polygon.
			dispatcher.undoManager.finishAdd(null);
			dispatcher.repaint();
			init();
		}

		// A press and release without dragging only discards the temporary preview.
		if (!dragging && active) {
			dispatcher.clearTmp();
			dispatcher.repaint();
			init();
		}
	}
	
    /**
     * Snap value from the polygon algorithm for the current drag position; 0 means no snap.
     */
    int snap = 0;
    /**
     * Scratch vectors shared by the snapping code; p1 holds the normalised first point and p2 the
     * normalised cursor.
     */
    Vec pp = new Vec(0, 0, 0);
    Vec p1 = new Vec(0, 0, 0);
    Vec p2 = new Vec(0, 0, 0);
    
    /**
     * True when b lies strictly between a and c in either order: between(2.8, 3, 3.2) gives
     * (-0.2)(-0.2) = 0.04 > 0, while between(2.8, 3, 2.9) gives (-0.2)(0.1) < 0.
     */
    private boolean between(double a, double b, double c) {
    	return (a - b) * (b - c) > 0;
    }
    
    // bisects between d1 and d2 until the angle value crosses snap; the result is left in pp
    private Vec snapToRec(int snap, Vec p1, Vec p2, double val1, double val2, double d1, double d2) {
    	// Recursion stops once the midpoint no longer differs from an end parameter, when double
    	// precision is used up; each step moves the temporary point to the midpoint and keeps the
    	// half whose angle values still straddle snap.
    	double ddt = (d1+d2)/2.;
    	if (d1 == ddt || d2 == ddt) {
    		System.err.println("vals "+val1+"  "+val2);
    		return pp;
    	}
    	double dd = (d1+d2)/2.;
		pp.linComb(p1, p2, dd);
		tmpAlg2.moveTo(pp);
	    dispatcher.recalcTmp();
	    double val = ((PolygonMP)ma).getAngle().real;
	    if (val < 1e-6) val = 50;  // pi == 0
	    if (between(val1,snap,val)) {
	    	return snapToRec(snap, p1, p2, val1, val, d1, dd);
	    } else {
	    	return snapToRec(snap, p1, p2, val, val2, dd, d2);
	    }
	    

    }
    
    /**
     * Samples the polygon angle at combination parameters 0.9 and 1.1 of the first point and the
     * cursor, bisects between them, then writes the result into p and its distance from the first
     * point into dist.
     */
    private void snapTo(int snap, Vec p) {
    	p1.assign(((PGPoint)tmpAlg1.getOutput()[0]).coord).normalizeAbs();
    	p2.assign(p).normalizeAbs();
    	double dd1 = .9;
    	double dd2 = 1.1;
		pp.linComb(p1, p2, dd1);
		tmpAlg2.moveTo(pp);
	    dispatcher.recalcTmp();
	    double val1 = ((PolygonMP)ma).getAngle().real;
	    
	    pp.linComb(p1, p2, dd2);
		tmpAlg2.moveTo(pp);
	    dispatcher.recalcTmp();
	    double val2 = ((PolygonMP)ma).getAngle().real;
	    
        System.err.println(""+snap+"  "+val1+" "+val2);
	    
	    
	    snapToRec(snap, p1, p2, val1, val2, dd1, dd2);

    	Geometry geo = dispatcher.construction.getGeometry();
    	geo.distance(pp, p1, dist);
		System.err.println("SnapACT "+snap+" Dist " + dist.real);    	
    	p.assign(pp);
    }
    
    Complex dist = new Complex();
    
	public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
		if (element2 != null && active) {
		  x = e.getX();
	      y = e.getY();

	      // The temporary second point follows the cursor and the preview is recalculated before
	      // the angle value is read.
	      tmpAlg2.moveTo(p);
		  dispatcher.recalcTmp();
		  double ar = ((PolygonMP)ma).getAngle().real;
		  
	      hintText = "";
		  
		  // Snap state is cleared on every drag event, so a snap holds only while the current
		  // position qualifies.
		  snap = 0;
          snapIt(ar, p);
		}
		// Set even when there is no second point, so mouseReleased treats any drag as a drag.
		dragging = true;
	}
	    
	/**
	 * Scratch objects for the snap circle and its intersection with the line through cursor and
	 * first point.
	 */
	Complex dist2 = new Complex();
	Mat circ = new Mat();
	Vec qq1 = new Vec(0, 0, 0);
	Vec qq2 = new Vec(0, 0, 0);
	Vec lin = new Vec(0, 0, 0);
    
    /**
     * Snapping applies only when hl holds no points, lines or conics, not in Euclidean geometry,
     * and only if the algorithm provides snapping; otherwise p and the temporary point stay where
     * the cursor put them.
     */
    private void snapIt(double ar, Vec p) {
		PGSet ps = hl;
		if (ps.numPoints() <= 0 && ps.numLines() <= 0
         && ps.numConics() <= 0)
		{
			snap = 0;
			Geometry geo = dispatcher.construction.getGeometry();
			if (geo instanceof Euclidean) {
				return;
			}
			PolygonMP pol = (PolygonMP) ma;

			boolean parTest = false;
			
			if (!parTest && pol.providesSnap()) {
               p1.assign(((PGPoint)tmpAlg1.getOutput()[0]).coord).normalizeAbs();
               p2.assign(p).normalizeAbs();

               // A result of 0 means the algorithm offers no snap for this angle value.
               snap = pol.snapIt(ar);
               
               if (snap != 0){
               	hintText = (new Integer(snap)).toString();
               	
            	double dis = pol.snapItDist(snap);
            	// A zero distance keeps the snap number and hint but leaves the point unmoved.
            	if (dis == 0.) return;
            	// circleMRad2 is given the squared distance, so dis is squared first.
            	dist2.assign(dis*dis);
            	geo.circleMRad2(p1, dist2, circ);
            	// The cross product gives the line through cursor and first point; of its two
            	// intersections with the circle, the one nearer the cursor becomes the new
            	// position.
            	lin.cross(p, p1);
            	circ.intersectConicWithLine(lin, qq1, qq2);
            	p.assign(p.getNearest(qq1, qq2, 1.0));
            	
               	tmpAlg2.moveTo(p);
               	dispatcher.recalcTmp();
            	// dist is what mouseReleased uses as the snap circle's radius.
            	geo.distance(p, p1, dist);
               }
			
			} else if (parTest) {
			
			if (ar > 2.9 && ar < 3.1) snap =  3; 
			if (ar > 3.9 && ar < 4.1) snap =  4;
			if (ar > 4.9 && ar < 5.1) snap =  5; 
			if (ar > 5.9 && ar < 6.1) snap =  6;
			if (ar > 6.9 && ar < 7.1) snap =  7; 
			if (ar > 7.9 && ar < 8.1) snap =  8;
			if (ar > 8.9 && ar < 9.1) snap =  9; 
			if (ar > 9.9 && ar < 10.1) snap =  10;
			if (ar > 10.9 && ar < 11.1) snap =  11; 
			if (ar > 11.9 && ar < 12.1) snap =  12;
			if (ar > 12.9 && ar < 13.1) snap =  13; 
			if (ar > 13.9 && ar < 14.1) snap =  14;
			if (ar > 14.9 && ar < 15.1) snap =  15; 
			if (snap != 0) {
				hintText = (new Integer(snap)).toString();
				snapTo(snap, p);
				
            	tmpAlg2.moveTo(p);
            	geo.distance(p, p1, dist);
				
			}
			}
			
		}
		
    }

   /**
    * When the algorithm accepts the selection, its output is added and selected, then ma is
    * replaced by a fresh instance of algClass so the next polygon does not reuse this algorithm
    * object.
    */
   protected void tryToDefine() {
	   
		PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();

		if (ma.valid(p)) {
			ma.createOutput(dispatcher);
			ma.createInput(p);
			ma.setGeo(dispatcher.construction.getGeometry());
			ma.recalc();
			ma.setCheckpointsToTraced();
			ma.trace();

			PGElement[] out = ma.getOutput();
			Vector v = new Vector();

			for (int i = 0; i < out.length; i++) {
				PGElement actual = dispatcher.addPGElement(out[i]);
				v.add(actual);
			}

			dispatcher.construction.setSelection(v);

			// If instantiation fails, the stack trace is printed and the previous ma stays in
			// place.
			try {
				ma = (MultiAddable) algClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}

			ma.setGeo(dispatcher.construction.getGeometry());
			p = dispatcher.construction.pgelements.getSelectionAsSet();

			dispatcher.undoManager.finishAdd(null);
			dispatcher.repaint();
		} else {

			dispatcher.repaint();
		}

	}


	/* (non-Javadoc)
	 * @see de.telnetec.ports.Hinter#drawPostHint(java.awt.Graphics2D, de.telnetec.ports.ViewPort)
	 */
	public void drawPostHint(Graphics2D g, ViewPort p) {
		// The previous font is saved and restored so the hint does not change the font for later
		// drawing.
		Font f = g.getFont();
        g.setColor(p.colorSpace.getSelectionColor());
    	g.setFont(FontData.labelfont);
        // Drawn 10 pixels right of and below the last drag position.
        g.drawString(hintText, x + 10, y + 10);
        g.setFont(f);
	}

	/* (non-Javadoc)
	 * @see de.telnetec.ports.Hinter#drawPreHint(java.awt.Graphics2D, de.telnetec.ports.ViewPort)
	 */
	public void drawPreHint(Graphics2D g, ViewPort p) {
	}

}
