/*
 * Defines a rotation from two lines. Clicks toggle the selection of hot elements and keep at most
 * one selected point. The first and second hot lines are recorded with their click positions, and
 * picking the same line twice cancels. Moving the mouse after a first line draws an angle mark and
 * stores its sign. When TrRotationLL accepts the current selection, a hidden Meet of its two lines
 * is appended to the input, the sign is applied, and the rotation is traced and added. A fresh
 * TrRotationLL then waits for the next rotation.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarkHint;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/** rotate line by line */
public final class DefineRotationLL extends Mode {
    private PGLine first;
    private PGLine second;
    
    protected AngleMarkHint myHint=new AngleMarkHint();
    
    /**
     * Sign from the last angle mark computed in mouseMoved; 0 before any.
     */
    private int sign;
    
    /**
     * Click position on the first line (p1) and the click or cursor position for the second line
     * (p2), both passed to calculateHint.
     */
    private Vec p1 = new Vec(0,0,0);
    private Vec p2 = new Vec(0,0,0);
    
    Hotlist hl;
    
    TrRotationLL rot;
    
    public void select() {
        super.select();
	hl=dispatcher.hotlist;
        dispatcher.construction.clearSelection();
        first=null;
        second=null;
        rot = new TrRotationLL();
        rot.setGeo(dispatcher.construction.getGeometry());
   
        // The prompt is derived from the current selection, so elements selected before the mode
        // was chosen count.
        dispatcher.message(Intl.getModemessage(getKey()+rot.message(dispatcher.construction.pgelements.getSelectionAsSet())));
        dispatcher.repaint();
        myHint.setArrow(true);
    }
    public void mouseReleased(MouseEvent e, Vec pos, ViewPort vp) {
   	vp.findHot(hl,e.getX(),e.getY());
        dispatcher.construction.toggleSelection(hl);
        // Removes and deselects hot points until one remains. For example, three hot points lose
        // two, and one stays selected.
        while(hl.numPoints()>1){
    	    PGPoint point=hl.point(0);
    	    dispatcher.construction.setSelected(point,false);
    	    hl.removeElement(point);
        }
        
        if (hl.numLines()==1) {
    	    if (first==null) {
    		first=hl.line(0);
    		vp.toVec(e.getX(),e.getY(),p1);
    	    }
    	    else {
    		second=hl.line(0);
    		vp.toVec(e.getX(),e.getY(),p2);
    		// Picking the same line twice cancels both lines and the angle mark.
    		if  (first==second) {
    		    first=null;
    		    second=null;
    		    vp.removeHinter(myHint);
    		}
    	    }
        }
           PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();
        // Validity is checked on the whole selection, and the meet is taken from its first two
        // lines.
        if (hl.numLines()==1 && rot.valid(p)) {
            dispatcher.construction.clearSelection();
		     
	        PGElement meetElement=dispatcher.insertAlg(new Meet(),new PGElement[]{p.line(0),p.line(1)},false);

	        p.addElement(meetElement);
            // Uses the sign from the last mouse move.
            rot.sign=sign;

            rot.createInput(p);
            PGElement[] out=rot.createOutput(dispatcher);

            rot.recalc();
            rot.setCheckpointsToTraced();
            rot.trace();
            dispatcher.addPGElement(out[0]);

  
            
            // A fresh algorithm and cleared lines prepare the next rotation.
            rot=new TrRotationLL();
            rot.setGeo(dispatcher.construction.getGeometry());
            first=null;
            second=null;
            vp.removeHinter(myHint);
            dispatcher.undoManager.finishAdd(null);
            dispatcher.repaint();
        } else dispatcher.repaint();

        // The prompt is built from p; in the defining branch p also holds the meet.
        dispatcher.message(Intl.getModemessage(getKey()+rot.message(p)));
    }
    public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
    }
    public void mouseMoved(MouseEvent e, Vec p, ViewPort vp) {
    
    	vp.findHot(hl,e.getX(),e.getY());
    	//if line 'selected' and is removed from hotlist by the movement
    	//deselect it.
    	if (first!=null) {
	    // The first line is taken out of the hotlist so that only a different line can become the
	    // second one.
	    hl.removeElement(first);
    	    // The tentative second line is dropped once no single other line is hot.
    	    if (hl.numLines()!=1 && second!=null) {
		second=null;
		vp.removeHinter(myHint);
	    }
    
       	    if (hl.numLines()==1) {
	        second=hl.line(0);
	    }
	
    	    if (first!=null && second!=null && first!=second) {
    		vp.toVec(e.getX(),e.getY(),p2);
        	sign=myHint.calculateHint(vp,first,second,p1,p2);
        	vp.addHinter(myHint);
    	    }
	}
    	dispatcher.repaint();
    }
    public void message() {
        
    }
}
