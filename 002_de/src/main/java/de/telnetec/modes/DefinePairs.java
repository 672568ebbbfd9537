/*
 * Collects pairs of points picked with the mouse for a mode that subclasses finish in tryToDefine.
 * A release on exactly one hot point passes it to updateSel. If no pair is open, the point opens a
 * new pair in vf; if a pair is open, it closes that pair in vs. Opening a pair also builds a
 * styled segment from two auxiliary hint points through generateArrow. Moving the mouse tracks the
 * cursor in pos, snapping to a hot point, and registers the hinter while a pair is open. deselect
 * replaces the pair lists and empties the hint vectors.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Segment;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanLine;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.GenericLine;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.HyperbolicLine;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalLine;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

public abstract class DefinePairs extends Mode implements Hinter {
    /**
     * Taken from the dispatcher in select; mouseReleased fetches it again if it is still null.
     */
    protected Hotlist hl;
    
    /**
     * Port of the last release, where this hinter was added; deselect removes the hinter from it.
     */
    ViewPort myPort;
    PGPoint clicked;
    
    /**
     * These four vectors grow together in initHintArrow, so index i is valid in each of them once
     * pair i has been opened.
     */
    private Vector hintF=new Vector(); // first hint point of n'th line
    private Vector hintS=new Vector(); // second hint point of n'th line
    private Vector hintSegAlg=new Vector(); // auxilliary segment algorithm
    private Vector hintSeg=new Vector(); // generic segment for the hint
    /**
     * First points of the pairs (vf) and second points (vs); vf is one longer than vs while a pair
     * is open, else they are equal.
     */
    Vector vf=new Vector();
    Vector vs=new Vector();
    PGSet v=new PGSet();
    /**
     * Set by mouseMoved and by a click that neither opens nor closes a pair; cleared on every
     * release.
     */
    private boolean moved;
    private PGSet hintP=new PGSet();
    
    ViewPort port=null;
    
    
    /**
     * Cursor position in construction coordinates, or the coordinates of the single hot point
     * under the cursor.
     */
    private Vec pos=new Vec(0.0,0.0,0.0);
    
    
    Complex dist1=new Complex();
    Complex dist2=new Complex();
    
    public void setPort(ViewPort po) {
	port=po;
	
    }
    
    /**
     generate a mark that indicates the hint line
     */
    private GenericLine generateArrow(Segment alg,PGPoint f,PGPoint s,ViewPort po) {
        // For any other port type no mark is built and null is stored for this pair.
        if (!(po instanceof EuclideanPort) &&
        !(po instanceof SphericalPort) &&
        !(po instanceof HyperbolicPort))
            return null;
        
        // Cleared first so the segment algorithm gets exactly f and s as input.
        hintP.clear();
        hintP.addElement(f);
        hintP.addElement(s);
        alg.setGeo(dispatcher.construction.getGeometry());
        alg.createInput(hintP);
        PGSegment  seg=
        (PGSegment)alg.createOutput(dispatcher)[0];
        
        // The segment gets the fixed colour index 22, no label, width 2 and an arrow; it is not
        // added to the construction.
        seg.setDefaultAppearance(dispatcher.defaults);
        seg.getAppearance().setColor(22);
        seg.getAppearance().setLabeled(false);
        seg.getAppearance().setLineSize(2);
        seg.getAppearance().setOverlap(0);
        seg.getArrow().assign(1,2,100,8);
        
        GenericLine pseg = null;
        
        // The early return guarantees one of these branches matches, so pseg is non-null below.
        if (po instanceof EuclideanPort)
            pseg=new EuclideanLine(seg,po);
        if (po instanceof SphericalPort)
            pseg=new SphericalLine(seg,(SphericalPort)po);
        if (po instanceof HyperbolicPort)
            pseg=new HyperbolicLine(seg,po);
        
        pseg.idea=seg;
        return pseg;
    }
    
    public void select() {
        super.select();
        dispatcher.construction.clearSelection();
        hl=dispatcher.hotlist;
        dispatcher.repaint();
        dispatcher.message(Intl.getModemessage(getKey()+"0"));
    }
    /**
     * vf, vs and v get new objects, while the hint vectors are emptied in place.
     */
    public void deselect() {
        super.deselect();
        dispatcher.construction.clearSelection();
        dispatcher.repaint();
        if (myPort!=null) myPort.removeHinter(this);
        vf=new Vector();
        vs=new Vector();
        v=new PGSet();
        hintF.removeAllElements();
        hintS.removeAllElements();
        hintSeg.removeAllElements();
        hintSegAlg.removeAllElements();
    }
    public void selectionChanged() {}
    
    public void mousePressed(MouseEvent e,Vec p,ViewPort s) {
        if (s!=port)	setPort(s);
        super.mousePressed(e,p,s);
    }
    
    public void mouseReleased(MouseEvent e,Vec p,ViewPort s) {
        moved=false;
        if (s!=port)	setPort(s);
        // select may not have run yet, so the hotlist is fetched lazily.
        if (hl==null) hl=dispatcher.hotlist;
        hl.clear();
        s.findHotAll(hl,e.getX(),e.getY());
        if (hl.numPoints()==1) {
            clicked=hl.point(0);
            dispatcher.construction.setSelected(clicked,true);
            updateSel(clicked,s);
        }
        else if (vf.size()>vs.size()) {
            vf.removeElementAt(vf.size()-1);
            dispatcher.construction.setSelected(clicked,false);
            clicked=null;
        }
        dispatcher.repaint();
        myPort=s;
        s.addHinter(this);
    }
    
    public void mouseMoved(MouseEvent e,Vec p,ViewPort s) {
        
        moved=true;
        
        int i=vf.size();
        int j=vs.size();
        
        s.findHot(hl,e.getX(),e.getY());
        
        // A point already used as a second point is not snapped to.
        if (hl.numPoints()==1 && !vs.contains(hl.point(0)))
            pos.assign(hl.point(0).coord);
        else {
            s.toVec(e.getX(),e.getY(),pos);
        }
        
        // The hint is shown only while a first point waits for its partner; this uses port, set by
        // the press or release handlers.
        if (i>j) {
            port.addHinter(this);
            dispatcher.repaint();
        }
    }
    
    
    protected abstract void tryToDefine();
    
    /**
     * Pads the vectors up to index i. Both hint points start at the same coordinate, so the new
     * segment has zero length.
     */
    private void initHintArrow(int i,Vec coord,ViewPort po) {
        while (hintF.size()<=i) {
            hintF.addElement(new PGPoint(dispatcher));
            hintS.addElement(new PGPoint(dispatcher));
            hintSegAlg.addElement(new Segment());
            hintSeg.addElement(null);
        }
        ((PGPoint)hintF.elementAt(i)).coord.assign(coord);
        ((PGPoint)hintS.elementAt(i)).coord.assign(coord);
        hintSeg.set(i,generateArrow((Segment)hintSegAlg.elementAt(i),
        (PGPoint)hintF.elementAt(i),
        (PGPoint)hintS.elementAt(i),po));
    }
    
    /**
     * With vf=[A] and vs=[] a click on B makes vs=[B]. A click on A again falls through to the
     * last branch and only sets moved.
     */
    public void updateSel(PGPoint clicked, ViewPort po) {
        int j=vs.size();
        int i=vf.size();
        
        if (i==j && !vf.contains(clicked)) {
            vf.addElement(clicked);
            initHintArrow(i,((PGPoint)vf.lastElement()).coord,po);
            
            ((Segment)hintSegAlg.elementAt(i)).recalc();
        }
        
        else if (i>j && !vs.contains(clicked)) {
            
            vs.addElement(clicked);
        }
        
        
        else moved=true;
        
    }
    
    protected int maxPts() { return 4; }
    
    public void drawPreHint(Graphics2D g,ViewPort p) {}
    
    public void drawPostHint(Graphics2D g,ViewPort p) {
        
        // Returns before the loop for unsupported port types, as generateArrow does.
        if (!(p instanceof EuclideanPort) &&
        !(p instanceof SphericalPort) &&
        !(p instanceof HyperbolicPort))
            return;
        
        int j=vs.size();
        
        for (int i=0;i<vf.size();i++) {
            if (i>=j && moved) {
            }
        }
    }
}
