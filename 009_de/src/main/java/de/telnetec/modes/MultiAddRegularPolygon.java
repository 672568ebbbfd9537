/*
 * Places regular polygons from a start point and a dragged end point, drawing the snapped side
 * count beside the cursor as an overlay. During a drag, PolygonMP turns the algorithm's snap value
 * into a side count. When nothing is picked, the end position is projected onto a circle around
 * the start at that count's snap distance. Release commits the start, a fixed-radius construction
 * holding the snapped distance, the end point built on it, and the polygon outputs. In hyperbolic
 * and elliptic models, a join and an angle line are added as extra inputs. drag, updateSnap and
 * release share sides, snapAngle, the mouse position and scratch vectors.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.Marker;
import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.controls.Fonts;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** Adds regular polygons, snapping the end point to whole side counts while dragging
* 
*/
public class MultiAddRegularPolygon extends MultiAdd implements Overlay
{
	private static final String polygonNames[]=new String[]{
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
		"algorithms.PolygonMP8_3",
	};
	public static String[] legalParameters() {
		return polygonNames;
	}

	public String getClassName() {
		return "multiaddregpoly." + algorithmClass.getName();
	}

	/**
	 * Cleared on every drag and set to the side count when one is snapped.
	 */
	String currentText = "";
	/**
	 * The committed output of the fixed-radius construction; the field keeps its value across
	 * releases.
	 */
	PGElement point2;
		
	public void press(MouseEvent e, Vec pos, ViewPort v) {
		// Attached before the base press so the count draws during the drag; release detaches it.
		v.attachOverlay(this);
		super.press(e,pos,v);
	}

	/**
	 * Side count from the last drag; 0 means no snap.
	 */
	int sides=0;
	
	/**
	 * Replaces the base release: there is no coincidence check and there are no adjust or output
	 * hooks, and the end point is built here instead of in createEndPoint.
	 */
	public void release(MouseEvent e, Vec pos, ViewPort v) {
		v.detachOverlay(this);
		finished=false;

		if (endReady && dragged) {

			this.drag(e, pos, v);
			
			dispatcher.updateView();
			finished=true;
			
			if (pendingStart) {
				if (startElement!=null) {
					startElement.appearance=Style.defaultStyle;
					startElement=dispatcher.commit(startElement);
				}
			}
			
			ElementList es = new ElementList();

			// Only when snapped: a CircleByFixedRadius around the start, valued with the distance
			// that updateSnap stored in snapAngle, is committed and selected.
			if (sides!=0){
				// circle around the start point with the snapped distance as radius
				CircleByFixedRadius cfr = new CircleByFixedRadius();
				
				cfr.setValue(new Complex(snapAngle));
				es.add(startElement);
				cfr.setStyle(dispatcher.kernel.getModel() );
				cfr.initFromSelection(es);
				cfr.createOutput();

				PGElement o[] = cfr.getOutput();
				cfr.recalculate();

				cfr.onReset();

				cfr.getType();

				o[0].appearance = Style.defaultStyle;
				point2 = dispatcher.commit(o[0]);
				this.selection.select(point2);
			}

			
			// An existing point under the cursor takes precedence. Otherwise, when snapped, the
			// new end is built from point2 with createFrom.
			if (endBuilder.isExisting()) {
				endElement = endBuilder.getExisting();
				endIsNew = false;
			} else {
				if (sides!=0 && point2!=null){
					endBuilder.addInput(point2);
					endElement=endBuilder.createFrom(dispatcher.kernel.getModel());
				}else{
					endElement = endBuilder.createNew(dispatcher.kernel.getModel());
				}
				endIsNew=true;
				endElement.algorithm.updateResult();
			}

			if (endIsNew) {
				if (endElement!=null) {
					endElement.appearance=Style.defaultStyle;
					endElement=dispatcher.commit(endElement);
				}
			}

			
			   GeometryModel model = dispatcher.kernel.getModel();
			 	ElementList candidate = new ElementList();
			   
			   candidate.add(startElement);
			   candidate.add(endElement);
			   // In these two models, two more inputs are added: the join of start and end, and a
			   // line through the start at angle π divided by the side count to that join, e.g.
			   // π/6 for six sides.
			   if (model==GeometryModel.hyperbolic ||model==GeometryModel.elliptic){
			       Constructible j = new Join();			       
			       PGElement[] o = new PGElement[2];
			       o[0]=startElement;
			       o[1]=endElement;
			       PGElement b = dispatcher.createElement(j,o ,false);
			       Complex angle = new Complex(Math.PI/(((PolygonMP)algorithm).getSideCount()));
			       LineByFixedAngle lfa = new LineByFixedAngle();
			       lfa.setValue(angle);
			       o = new PGElement[2];
			       o[0]=b;
			       o[1]=startElement;

			       lfa.setStyle(model);
			       j.setStyle(model);
			       PGElement angleLine = dispatcher.createElement(lfa,o,false);

			       candidate.add(b);
			       candidate.add(angleLine);
			   }
				algorithm.isValidSelection(candidate);
				algorithm.initFromSelection(candidate);
				algorithm.setStyle(dispatcher.kernel.getModel());
				
				algorithm.recalculate();

				algorithm.onReset();
				
				algorithm.getType();

				
				PGElement output[] = algorithm.getOutput();
				
				
				// Each output is committed, but the return value is dropped; addOutputs receives
				// the original array.
				for (int i=0;i<output.length;i++) {
				    output[i].appearance=Style.defaultStyle;

				    dispatcher.commit(output[i]);
				}
				dispatcher.kernel.addOutputs(output);
			
			dispatcher.undoManager.record((UndoOperation) null);
			Dispatcher.modeSwitch.notifyChange(dispatcher);
			
			resetAlgorithm();	

		} 
		// A click without a drag only refreshes, notifies and resets.
		if (!this.dragged && endReady) {
			// bail out
			dispatcher.updateView();
			Dispatcher.modeSwitch.notifyChange(dispatcher);
			resetAlgorithm();
		}
		
	}

    private boolean isMonotonic(double a, double b, double c){
        // True when b lies strictly between a and c: (3,4,5) gives (−1)(−1) = 1 > 0; (3,6,5) gives
        // (−3)(1) = −3, which is false.
        return ((a-b)*(b-c))>0;        
    }
    
    /** bisects between s and e until the snap value reaches nrSides */
    private Vec searchSnap(int nrSides, Vec startPos, Vec endPos,
            double sValue,double eValue,double s,double e){
        // Bisection on the interpolation fraction between s and e. Each step moves the end builder
        // to the midpoint, reads the snap value v2, and keeps whichever half still brackets
        // nrSides. It stops when the midpoint equals an end in double precision, and snapPoint
        // holds the last probe.
        if (s==(s+e)/2.0 || e==(s+e)/2){
           System.err.println("vals "+sValue+"  "+eValue);
           return snapPoint;
        }
        
        double mid=(s+e)/2;
        snapPoint.interpolate(startPos, endPos, mid);
        endBuilder.setPosition(snapPoint);
        dispatcher.repaint();
        
        double v2 =((PolygonMP)algorithm).getSnapValue().real;
        if (v2<1e-6) 
            v2=50;
        // When nrSides lies between sValue and v2, the search continues in [s, mid]; otherwise it
        // continues in [mid, e].
        if (isMonotonic(sValue,nrSides,v2))
            return searchSnap(nrSides,startPos,endPos,sValue,v2,s,mid);
        else
            return searchSnap(nrSides,startPos,endPos,v2,eValue,mid,e);
    }
    
    /**
     * Scratch result shared by snapToSides and searchSnap.
     */
    Vec snapPoint = new Vec();
    
    /**
     * Probes the end builder at fractions 0.9 and 1.1 of the way from the normalized start to the
     * normalized end, and bisects between them for the side count. It writes the snapped point
     * back into normalizedEndPos and the model distance into snapAngle.
     */
    private void snapToSides(int nrSides,Vec normalizedEndPos){
        startPos.set(((PointElement)this.startBuilder.getOutput()[0]).location).normalize();
        endPos.set(normalizedEndPos).normalize();

        double s = 0.9;
        double e = 1.1;
        snapPoint.interpolate(startPos, endPos, s);
        endBuilder.setPosition(snapPoint);
        dispatcher.repaint();
        double sValue = ((PolygonMP)algorithm).getSnapValue().real;
        
        snapPoint.interpolate(startPos, endPos, e);
        endBuilder.setPosition(snapPoint);
        dispatcher.repaint();
        double eValue = ((PolygonMP)algorithm).getSnapValue().real;
        
        System.err.println(nrSides+"  "+sValue+" "+eValue);
        searchSnap(nrSides,startPos,endPos,sValue,eValue,s,e);
        GeometryModel m = dispatcher.kernel.getModel();
        m.computeDistance(snapPoint,startPos, snapAngle); 
        System.err.println("SnapACT "+nrSides+" Dist "+snapAngle.real);
            
        normalizedEndPos.set(snapPoint);
    }
    
    int mouseX=0,mouseY=0;
    /**
     * Model distance from the start to the snapped end; release uses it as the radius value.
     */
    Complex snapAngle = new Complex();
    /**
     * Squared snap distance handed to computeCircle, e.g. a distance of 0.5 gives 0.25.
     */
    Complex r2= new Complex();
    
    Circle tmp = new Circle();
    Vec around = new Vec();
    Vec inHypVec = new Vec();
    Vec action = new Vec();
    
    Vec startPos = new Vec();
    Vec endPos = new Vec();
    
    
    public void drag(MouseEvent e, Vec pos, ViewPort v) {
		if (endElement!=null && endReady) {
			mouseX=e.getX();
			mouseY=e.getY();
			endBuilder.setPosition(pos);
			dispatcher.repaint();
			// Read after the end builder has moved to pos.
			double value = ((PolygonMP)algorithm).getSnapValue().real;

			currentText="";
			sides=0;
			
			updateSnap(value, pos);
		}
		this.dragged=true;
	}

	/** snaps the end position to a whole side count when nothing is picked */
	private void updateSnap(double value, Vec pos) {
		// Snapping happens only while the pick holds no points, lines or segments.
		if ((selection.countPoints()<=0)
			&& (selection.countLines()<=0)
			&& (selection.countSegments()<=0)){

			sides=0;
            GeometryModel m = dispatcher.kernel.getModel();
            // Models that are Marker instances skip snapping.
            if (m instanceof Marker ){
                return;
            }
		    
			PolygonMP pmp = (PolygonMP)algorithm;
			
			boolean nativeSnapping=false;  
			
			if (!nativeSnapping && pmp.isSnapEnabled()) {
                
                startPos.set(((PointElement)this.startBuilder.getOutput()[0]).location).normalize();
                endPos.set(pos).normalize();
                // Whole side count for the current snap value, or 0 for none.
                sides=pmp.sideCountFor(value);
                
                if (sides!=0) {
					currentText = (new Integer(sides)).toString();

					double dist = pmp.getSnapDistance(sides);
					
					// A zero snap distance keeps the raw position, while the side count and
					// overlay text stay set.
					if (dist==0){
						return;
					}

					r2.setReal(dist * dist);
					
					// circle around the start point for the snap distance
					m.computeCircle(startPos, r2, tmp);
					
					// The offset from the start is projected onto the snap circle. pos is
					// overwritten in place, so drag's caller sees the snapped position too.
					action.difference(pos, startPos);                       

					tmp.projectPoint(action,around,inHypVec);
					pos.set ( pos.lerp(around, inHypVec,1.0) );
					endBuilder.setPosition(pos);
						dispatcher.repaint();
				
					// Stored for release, which uses it as the radius value.
					m.computeDistance(pos, startPos, snapAngle);
                }
			} else 
			if (nativeSnapping){
				if (value >2.9 && value <3.1){
					sides=3;
				}
				if (value >3.9 && value <4.1){
					sides=4;
				}
				if (value >4.9 && value <5.1){
					sides=5;
				}
				if (value >5.9 && value <6.1){
					sides=6;
				}
				if (value >6.9 && value <7.1){
					sides=7;
				}
				if (value >7.9 && value <8.1){
					sides=8;
				}
				if (value >8.9 && value <9.1){
					sides=9;
				}
				if (value >9.9 && value <10.1){
					sides=10;
				}
				if (value >10.9 && value <11.1){
					sides=11;
				}
				if (value >11.9 && value <12.1){
					sides=12;
				}
				if (value >12.9 && value <13.1){
					sides=13;
				}
				if (value >13.9 && value <14.1){
					sides=14;
				}
				if (value >14.9 && value <15.1){
					sides=15;
				}
				
				if (sides!=0){
				currentText = (new Integer(sides)).toString();
				
				snapToSides(sides,pos);
				endBuilder.setPosition(pos);
                m.computeDistance(pos, startPos, snapAngle);
				}
			}
		}
	}

	/**
	 * Same flow as the base version, but the style is set after initFromSelection, committed
	 * elements are gathered into a Vector for addAll, and listeners are notified even when the
	 * selection is rejected.
	 */
	protected void commitOutput() {
		ElementList candidate = dispatcher.kernel.currentSelection.snapshot();
		if (algorithm.isValidSelection(candidate)) {
			algorithm.createOutput();
			algorithm.initFromSelection(candidate);
			algorithm.setStyle(dispatcher.kernel.getModel());
			algorithm.recalculate();

			algorithm.onReset();

			algorithm.getType();


			PGElement output[] = algorithm.getOutput();
			Vector elements= new Vector();
			for (int j=0;j<output.length;j++) {
				elements.add(dispatcher.commit(output[j]));
				
			}
			dispatcher.kernel.addAll(elements);
			
			
			// claim a new one and set it to style
			try {
				algorithm=(MultiAddable)algorithmClass.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			algorithm.setStyle(dispatcher.kernel.getModel());
			candidate=dispatcher.kernel.currentSelection.snapshot();
			
			dispatcher.undoManager.record((UndoOperation)null);
			Dispatcher.modeSwitch.notifyChange(dispatcher);
		} else {
			
			Dispatcher.modeSwitch.notifyChange(dispatcher);
		}
	}

	/**
	 * Draws the side count 10 pixels right of and below the last drag position in the renderer's
	 * text colour, then restores the previous font.
	 */
	public void drawOverlay(Graphics2D g, ViewPort v) {
		Font old=g.getFont();
		g.setColor(v.renderer.getTextColor() );
		g.setFont( Fonts.labelFont );
		g.drawString(currentText,mouseX+10,mouseY+10);
		g.setFont(old);
	}
	public void drawBackground(Graphics2D g, ViewPort v) {}
}
