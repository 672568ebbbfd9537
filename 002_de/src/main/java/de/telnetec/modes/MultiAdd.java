/*
 * A mouse-driven construction mode that builds a MultiAddable algorithm of class algClass from two
 * input elements. init creates the algorithm and, depending on its type, prepares temporary
 * points: type 0 traces both inputs as points, while types 1 and 2 trace only the second, taking
 * the first from a single hot line (type 1) or leaving it null (type 2). A press adds temporary
 * previews of the inputs and outputs, dragging moves the second point, and a release after a drag
 * commits points and outputs and calls init again. Selecting the mode or changing the selection
 * can instead build the algorithm directly from the selected elements.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.TmpPoint;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A class for Construction Modes that have to first trace an intermediate 
 * Element before knowing what to add.
 */

public class MultiAdd extends Mode {
    private static final Logger cat = 
		  Logger.getLogger("de.telnetec.modes.MultiAdd");
	
    /**
     * el1Add and el2Add say whether element1 and element2 are new points that mouseReleased must
     * add (true) or existing points that are reused (false).
     */
    protected boolean el1Add=true, el2Add=true;
    protected PGElement element1, element2;
    /**
     * ma is the algorithm being built; lastAdded keeps the instance that init replaced.
     */
    protected MultiAddable ma, lastAdded;
    public Class algClass;
    /**
     * Caches ma.type() from init; mousePressed and mouseReleased branch on it with the cases 0, 1
     * and 2.
     */
    protected int type;
    protected TmpPoint tmpAlg1,tmpAlg2;
    /**
     * Set true by init for type 0, by a press for type 2, and for type 1 only when exactly one
     * line is hot; drag and release act only while it is true.
     */
    protected boolean active;
    protected Hotlist hl;
    /** true if the mouse was dragged in the mousePressed
     *  - mousePressed,mouseDragged,mouseDragged,mouseReleased
     *  - mousePressed,mouseReleased
     */
    protected boolean dragging;
    
    /**
     * Reset at the start of each release and set true only when the two inputs differ and elements
     * are committed.
     */
    protected boolean added;
    
	/**
     * Creates a fresh algorithm instance and the temporary points for its type.
     */
    protected void init() {
		if (dispatcher==null) return; // too early
 		try {
 			lastAdded = ma;
    		// Needs algClass from setArgument; if instantiation fails the error is logged and ma
    		// keeps its previous instance while the temporaries are not rebuilt.
    		ma=(MultiAddable)algClass.newInstance();
		} catch (Exception e) {
			cat.error("could not instantiate"+algClass,e);
			return;
		}
    
		ma.setGeo(dispatcher.construction.getGeometry());
		hl = dispatcher.hotlist;
		// A type other than 0, 1 or 2 leaves the temporary points from the previous init in place.
		switch (type=ma.type()) {
			case 0:
				tmpAlg1 = new TmpPoint();
				element1 = tmpAlg1.createOutput(dispatcher)[0];
	
				tmpAlg2 = new TmpPoint();
				tmpAlg2.setVPEFilter(ma.getFilterForHotElements());
				element2 = tmpAlg2.createOutput(dispatcher)[0];
	
				active=true;
				break;
			// Types 1 and 2 are set up identically here and differ only in how mousePressed finds
			// the first input.
			case 1:
				tmpAlg1 = null;
				element1 = null;
				
				tmpAlg2 = new TmpPoint();
				tmpAlg2.setVPEFilter(ma.getFilterForHotElements());
				element2 = tmpAlg2.createOutput(dispatcher)[0];
	
				active=false;
				break;
			case 2:
				tmpAlg1 = null;
				element1 = null;
				
				tmpAlg2 = new TmpPoint();
				tmpAlg2.setVPEFilter(ma.getFilterForHotElements());
				element2 = tmpAlg2.createOutput(dispatcher)[0];
			
				active=false;			
				break;
		}
    }
    
    public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
		dragging = false;
		dispatcher.construction.clearSelection();
		
		ma.setGeo(dispatcher.construction.getGeometry());
		switch (type) {
		    case 0:
		    	((PGPoint)element1).setVec(p);
		        tmpAlg1.setViewPort(s);
		        tmpAlg1.setDispatcher(dispatcher);
		        tmpAlg1.moveTo(p);
		        tmpAlg1.recalc();
		        
		        // An existing point under the cursor is reused if isAllowed accepts it; otherwise
		        // TmpPoint installs the algorithm for a new point, which is previewed as temporary
		        // point 0.
		        if (tmpAlg1.isOldPoint() && isAllowed(tmpAlg1)) {
		            element1 = tmpAlg1.getOldPoint();
		            el1Add = false;
		        } else {
		            element1 = tmpAlg1.installTrueAlgorithm(
		                    dispatcher.construction.getGeometry());
		            dispatcher.addTmpPGElement(element1);
		            tmpPointAdded(element1,0);
		            el1Add = true;
		        }
		        break;
	    	case 1: 
	    		s.findHot(hl, e.getX(), e.getY());
	    		// With zero or several hot lines the press returns before any preview is added, so
	    		// the following drag and release do nothing.
	    		active=hl.numLines()==1;
	    		if (active) {
	    			element1 = hl.line(0);
	    			el1Add=false;
	    		} else return;
    			break;
	    	case 2:
	    		s.findHot(hl,e.getX(), e.getY());
	    		active=true;
	    		break;
		}
		tmpAlg2.setViewPort(s);
		tmpAlg2.setDispatcher(dispatcher);
		tmpAlg2.moveTo(p);
		tmpAlg2.recalc();
		// The second point is treated as new while dragging; handleTmp2 decides at release whether
		// it is reused.
		el2Add=true;
		dispatcher.addTmpPGElement(element2);
		tmpPointAdded(element2,1);
		
		PGSet input = new PGSet();
		input.addElement(element1);
		input.addElement(element2);
		// The preview wires both inputs into ma and shows each output as a temporary element
		// numbered by its index.
		ma.createInput(input);
		PGElement[] output = ma.createOutput(dispatcher);
	    for (int i = 0; i < output.length; i++) {
	      PGElement out = output[i];
	      dispatcher.addTmpPGElement(out);
	      tmpElementAdded(out,i);
	    }
	
		dispatcher.recalcTmp();
    }
    
    boolean isAllowed(TmpPoint alg1) {
    	return true;
    }
    
    protected void tmpElementAdded(PGElement pgElement, int num) {
    }
    
    protected void tmpPointAdded(PGElement point, int num) {	
    }
    
    public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
		if (element2 != null && active) {
		    tmpAlg2.moveTo(p);
		    dispatcher.recalcTmp();
		}
		
		dragging = true;
    }
    
    public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {   
    	added = false;
    	if (active && dragging) {
		    // Applies the release position to the second point before handleTmp2 resolves it.
		    mouseDragged(e,p,s);

		    handleTmp2();
		    
		    dispatcher.clearTmp();
		    // For types 0 and 1 nothing is created when both inputs are the same object or have
		    // equal coordinates, for example a press and release on the same existing point.
		    if (type!=2 && (((PGFlat)element1).coord.isEqual(((PGFlat)element2).coord) || element1==element2)) {
		    	// no new element to be created
		    	element2 = null;
		    	element1 = null;
				init();
		    	dispatcher.repaint();
		    	return;
		    } else {
		        added = true;
                
                // The element returned by addPGElement, possibly swapped by pointAdded, replaces
                // element1; the second point is then moved and recalculated again so it is
                // computed after the first point is inserted.
                if (el1Add && element1!=null) {
			        element1.appearance=Appearance.nullinstance;
			        element1 = dispatcher.addPGElement(element1);
			        element1 = pointAdded(element1, 0);
			        s.recalcVPElements();
					tmpAlg2.moveTo(p);
					dispatcher.recalcTmp(); //recalc after all points inserted
		        }
		        if (el2Add && element2 !=null) {
			        element2.appearance=Appearance.nullinstance;
			        element2 = dispatcher.addPGElement(element2);
			        element2 = pointAdded(element2, 1);
		        }
		        
		        // Checked again after the points were added, with a null guard because type 2
		        // leaves element1 null; in the equal case the added points stay but no output is
		        // built.
		        if (element1==element2 || (element1!=null && ((PGFlat)element1).coord.isEqual(((PGFlat)element2).coord))) {
		        	
		        } else {
		            PGSet input = new PGSet();
		            input.addElement(element1);
		            input.addElement(element2);
		            ma.createInput(input);
		            
		            // The algorithm is recalculated and traced before its outputs are read; each
		            // output gets the null appearance and passes the prepare and added hooks, and
		            // all added outputs are selected together.
		            ma.recalc();
		            ma.setCheckpointsToTraced();
		            ma.trace();
                    
                    PGElement[] output = ma.getOutput();
                    ArrayList<PGElement> addedElements = new ArrayList<PGElement>(output.length);
                    for (PGElement anOutput : output) {
                        anOutput.appearance=Appearance.nullinstance;
                        prepareElementForAdd(anOutput);
                        PGElement addedEl = dispatcher.addPGElement(anOutput);
                        elementAdded(addedEl);
                        addedElements.add(addedEl);
                        addedEl.algorithm.increaseSerialNumber();
                    }
                    
                    dispatcher.construction.setSelected(addedElements, true);
		        }
		    }        
			// Closes the undo step; init then creates a fresh algorithm so the next gesture does
			// not alter the committed one.
			dispatcher.undoManager.finishAdd(null);
		    dispatcher.repaint();
		    init();
    	}
		// A press and release without a drag only removes the previews and reinitializes; nothing
		// is added.
		if (!dragging) {
			if (active) {
				tmpAlg2.resetHighlight();
				dispatcher.clearTmp();
				dispatcher.repaint();
				init();
			}
		}
    }
    
	/**
	 * The second point is a forced free point, an existing point, or a new point from the traced
	 * algorithm, in that order of precedence.
	 */
	private void handleTmp2() {
        if (forceFreePoint(2)) {
            element2 = tmpAlg2.installFreePointAlg(dispatcher.construction.getGeometry());
            el2Add = true;
            element2.algorithm.recalc();
        } else if (tmpAlg2.isOldPoint()) {
        	element2 = tmpAlg2.getOldPoint();
        	el2Add=false;
        } else {
		    element2 = tmpAlg2.installTrueAlgorithm(dispatcher.construction.getGeometry());
		    el2Add = true;
		    element2.algorithm.recalc();
        }
	}

	protected boolean forceFreePoint(int pointNo) {
        return false;
    }

    protected void prepareElementForAdd(PGElement anOutput) {
	}

	protected void elementAdded(PGElement pgElement) {
    }
    
    protected PGElement pointAdded(PGElement point, int num) {
        return point;
    }
    
    /**
     * The "multiadd." prefix plus the algorithm class name forms the key message passes to Intl.
     */
    public String getKey() {
		return "multiadd."+algClass.getName();
    }
    
    public String getInstanceString() {
		return(getClass().getName() + "(" + algClass.getName() + ")");
    }
    
    /**
     * If init fails ma stays null and tryToDefine is skipped, since tryToDefine uses ma without a
     * null check.
     */
    public void select() {
		super.select();
		if(ma == null)
 		    init();
		if(ma == null)
		    return;
		tryToDefine();
    }

    public void selectionChanged() {
    	tryToDefine();
    }
    
    public void deselect() {
		super.deselect();
    }
    
    private static final String[] LEGAL_PARAMETERS =
	{ 
		"algorithms.Join", 
		"algorithms.Parallel",
		"algorithms.Orthogonal", 		
		"algorithms.CircleMP", 
		"algorithms.Mid",
		"algorithms.Segment",
	}; 
    
    public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
    }
    
    public Class getArgumentType() {
		return Class.class;
    }

    /**
     * A non-Class argument makes the cast throw ClassCastException.
     */
    public void setArgument(Object argument) {
    	cat.debug("set class info "+argument);
    	algClass = (Class) argument;
    }
    /**
     * Clicking toggles the selection of the hot elements; selectionChanged then calls tryToDefine.
     */
    public void mouseClicked(MouseEvent e, Vec p, ViewPort s) {
        s.findHot(hl, e.getX(), e.getY());
        dispatcher.construction.toggleSelection(hl);
       }  
    
    /**
     * When the selection is a valid input for ma, the algorithm is given its outputs, wired to the
     * selection, traced and committed; a new instance then replaces ma so the committed one is not
     * reused.
     */
    protected void tryToDefine() {
        PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();
        if (ma.valid(p)) {
        	ma.createOutput(dispatcher);
        	ma.createInput(p);
        	ma.recalc();
        	ma.setCheckpointsToTraced();
        	ma.trace();
            PGElement[] out2 = ma.getOutput();
            for (PGElement anOut2 : out2) {
                PGElement actual = dispatcher.addPGElement(anOut2);
                dispatcher.construction.setSelection(actual);
            }

            try {
                ma = (MultiAddable)algClass.newInstance();
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
	        ma.setGeo(dispatcher.construction.getGeometry());
	        
	    	dispatcher.undoManager.finishAdd(null);
            dispatcher.repaint();
        }
    }

    public void message() {
    	dispatcher.message(
    			Intl.getModemessage(getKey())
    			);
    }
}
