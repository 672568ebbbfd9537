/*
 * Redefines how a point is constructed by dragging it onto other elements, while keeping
 * everything built from it. On press, the algorithms depending on the picked point are written to
 * a string. The originals are then deleted, unless Shift is held, and the string is loaded again
 * so that a fresh copy follows the point during the drag. Dragging snaps the point to the hot
 * elements under the cursor. Release writes the dependents once more and replaces the point with
 * either a new point defined by those elements or an existing point found there, then reloads the
 * dependents through a label map. mover, filter, coll and undoDelete carry state from press to
 * release.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointButNotVelocityTipFiler;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.UndoDeleteElements;
import de.telnetec.math.Vec;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class RedefinePoint extends Mode {
	

	private static final Logger cat = Logger.getLogger(RedefinePoint.class);
private PGPoint mover;
    /**
     * Pixel offset from the press location to the point's screen position, added to later mouse
     * positions so the point does not jump. A point at (100,50) pressed at (103,48) gives -3 and
     * 2, so a drag to (200,100) aims at (197,102).
     */
    int diffX, diffY;
    final PointButNotVelocityTipFiler pointClassButNotVelocityTipFiler = new PointButNotVelocityTipFiler();
    private VPEFilter filter;
    /**
     * Reused list of hot elements, filled on each drag and read again on release.
     */
    private ArrayList<ViewPortElement> coll = new ArrayList<ViewPortElement>();
    /**
     * Undo for the deletion done on press; null when Shift was held and nothing was deleted.
     */
    private UndoDeleteElements undoDelete;
	/**
	 * Reused vector that receives the snapped position computed by Hotlist.getPosition.
	 */
	private Vec out=new Vec(0.,0.,0.);
	
    public void mousePressed(MouseEvent e, Vec v, ViewPort port) {
        // A miss leaves mover null, which makes the drag and release handlers do nothing.
        ViewPortElement pickedElement = port.getElementAtPoint(pointClassButNotVelocityTipFiler, e.getX(), e.getY());
        if (pickedElement!=null) {
        mover = (PGPoint)pickedElement.idea;
        	Point p = new Point();
            port.toPoint(mover.coord, p);
            diffX = p.x - e.getX();
            diffY = p.y - e.getY();
            String label= mover.label;
            
            
            if (cat.isDebugEnabled())
            		cat.debug("mover = "+label);
            
            //find the construction sequence, put it into dependent in output
            ArrayList<Algorithm> dependent = dispatcher.construction.getDependentAlgorithms(mover);
            
            
            
            if (cat.isDebugEnabled()) {
            		cat.debug("==== dependent on mover  ");
            		for (Algorithm algorithm:dependent) {
            			cat.debug(algorithm.toString());
            		}
            		cat.debug("====");
            }
            
            
            //find the elements on which dependent depends
            Hashtable<String,String> hash=createHashTableFromInput(dependent);
            /**
             * When the dependent construction is written to a string, all elements but mover get written.
             * These elements can be found using the old names from the hash table created in createHashTableFromInput.
             * If necessary, newly instantiated objects will carry new names but old names mapped to new names are listed in hashtable.
             * But mover will still carry its old name, because it was reduced to a point in place. Therefore, the name does
             * not need to be remapped by the hashtable.
             */
            hash.remove(mover.label);
            showHash(hash);
            
            // reduceInput and unreduceInput bracket only the write, so the point's original inputs
            // are back before anything is deleted.
            mover.reduceInput(dispatcher.construction.getGeometry());
            ArrayList<PGElement> writtenElements = new ArrayList<PGElement>();
            String dependentAsString=getConstructionAsString(dependent,writtenElements);
            mover.unreduceInput();

            //deleting all dependence on mover. 
	        if (!e.isShiftDown()) {
	        	// The point's own algorithm is taken off the list so that dispatcher.delete
	        	// removes only what depends on it; the point itself is deleted separately just
	        	// below.
	        	dependent.remove(mover.algorithm);
	        	ArrayList<StringPGPair> deleted = dispatcher.delete(dependent,hash);
	
	        	dispatcher.construction.setSelected(mover, false);
	        	dispatcher.deletePGElement(mover);
	        	
	        	// The point goes first in the undo list, ahead of the elements deleted with it.
	        	deleted.add(0, new StringPGPair(label, mover));
	        	undoDelete = new UndoDeleteElements(deleted, dispatcher);
	        } else
	        	undoDelete = null;

	        
	        if (cat.isDebugEnabled())
	        		cat.debug("loading dependentAsString = "+dependentAsString);
	        
	        //import the dependent stuff once more as an extra entity
	        try {
        		// Loading with the hash makes references to surviving inputs resolve through the
        		// label map. A load failure is only logged, and the press carries on.
        		FileOps.load(dispatcher, dependentAsString, false, hash);
	        } catch (Exception ex) {
        		cat.error("could not load dependentAsString",ex);
        		cat.error("dependentAsString = "+dependentAsString);
	        }
	        	        
	    	dispatcher.sendProgram();
	        
	        // The point is looked up again by its saved label, since the load may have replaced
	        // the object.
	        mover = (PGPoint) dispatcher.construction.findElementByName(label);
	        // This filter decides which elements may capture the point during the drag.
	        filter = new DependenceFilter(mover, dispatcher.construction);

	        if (cat.isDebugEnabled())
	        		cat.debug("===========END OF PRESSED============");
	        
	    	} else
	    		mover=null;
    }

	

	/**
	 * Logs each key and value of the map at debug level, and does nothing when debug is off.
	 */
	public static void showHash(Hashtable hash) {
		if (cat.isDebugEnabled()) {
	        cat.debug("==== hash:");
	        for (Enumeration e = hash.keys();e.hasMoreElements();) {
	        		Object s=e.nextElement();
	        		cat.debug("in hash: "+s+"->"+hash.get(s));
	        }
	        cat.debug("====");
		}
		
	}
 
    public void mouseDragged(MouseEvent e, Vec v, ViewPort port) {
         if (mover!=null) {
         	coll.clear();    
         	// Hot elements are searched at the offset position, not at the raw cursor.
         	port.getTopElementsAtPoint(coll,filter,diffX + e.getX(), diffY + e.getY());
         	dispatcher.construction.setSelectionVPE(coll);
         	
         	port.toVecGrid(diffX + e.getX(), diffY + e.getY(), v);
			// Hotlist.getPosition writes the snapped position into out, and the point is pinned
			// when it returns false.
			mover.appearance.setPinned(!Hotlist.getPosition(coll,v,out));
			((MovableAlgorithm)mover.algorithm).initMove(mover, out);
	    	
		    dispatcher.recalc((MovableAlgorithm)mover.algorithm);
	   }
    }

    public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
    	if (mover!=null) {
       		// A final drag step makes the position and the hot list match the release location.
       		mouseDragged(e,v,port);
       		dispatcher.construction.setSelectionFlagVPE(coll,false);
       		
       		//find the construction sequence, put it into dependent in output
            ArrayList<Algorithm> dependent = dispatcher.construction.getDependentAlgorithms(mover);
            
            if (cat.isDebugEnabled()) {
            		cat.debug("==== dependent on mover  ");
            		for (Algorithm algorithm:dependent) {
            			cat.debug(algorithm.toString());
            		}
            		cat.debug("====");
            }
            
            //find the elements on which dependent depends
            Hashtable<String,String> hash=createHashTableFromInput(dependent);
            showHash(hash);          
           	// A null result means no existing point is among the hot elements, so a new point is
           	// built from them.
           	PGPoint existingPoint = Hotlist.getOldPoint(coll); 
           	PGElement newPG;
           	ArrayList<PGElement> writtenElements = new ArrayList<PGElement>();
           	
           	if (existingPoint==null) {
           		//existing point not to be reused
           		newPG=dispatcher.hotlist.createPointAlgorithmFor(coll, v,dispatcher.construction.getGeometry());
           		// The new point takes over the old label and appearance so it stands in for the
           		// point being replaced.
           		newPG.label=mover.label;
           		if (cat.isDebugEnabled()) {
               		cat.debug("newPG = "+newPG);
               		cat.debug("newPG.algorithm = "+newPG.algorithm);
                }
           		
               	newPG.appearance=mover.appearance;            

               	// Only this branch puts mover into writtenElements before the dependents are
               	// written; the existing-point branch leaves the list empty.
               	writtenElements.add(mover);
           	} else {
           		if (cat.isDebugEnabled()) {
               		cat.debug("existingPoint = "+existingPoint);
               		cat.debug("existingPoint.algorithm = "+existingPoint.algorithm);
               	}
           		
               	//existing point to be reused, just remap name
               	hash.put(mover.label, existingPoint.label);
           		// With no new point to add, the label map alone redirects references from the old
           		// point's label to the existing point.
           		newPG=null;
           	}
           	String dependentAsString=getConstructionAsString(dependent, writtenElements);
           	
	       	// The dependents are written before they are deleted, and the point's algorithm is
	       	// kept out of the deletion, as on press.
	       	dependent.remove(mover.algorithm);
	       	showHash(hash);
	       	dispatcher.delete(dependent,hash);
	       	
        	dispatcher.deletePGElement(mover);
        	showHash(hash);
            
            // clearAdded is called before the new point and the reloaded dependents are added, and
            // finishAdd is called after them, receiving the undo built on press.
            dispatcher.undoManager.clearAdded();

            if (newPG!=null) {
            		String oldLabel = newPG.label;
            		cat.debug("Adding to dispatcher " + oldLabel);
	            PGElement pgElement = dispatcher.addPGElement(newPG);
	            // addPGElement may return an element with a different label. If the label came
	            // back null, the old one is set through changeLabel; otherwise the hash maps the
	            // old label to the added element's label, so the reload finds it.
	            if (newPG.label==null) {
	            		//restore the old label
	            		dispatcher.construction.changeLabel(pgElement, oldLabel);
		            	newPG.label=pgElement.label;
	            } else {
	            		//temporarily map old label to new label (make subsequent load job work with the right objects)
	            		cat.debug("Adding to hash " + newPG.label + "->" + pgElement.label);
	            		hash.put(newPG.label, pgElement.label);
	            }
            }
            showHash(hash);
            
	        if (cat.isDebugEnabled())
        		cat.debug("loading dependentAsString = "+dependentAsString);
	        
            //reload the dependent construction
            FileOps.load(dispatcher, dependentAsString,false,hash);

       	dispatcher.undoManager.finishAdd(undoDelete);
       	dispatcher.sendProgram();
    		}
    }

	/**
	 * Writes the given algorithms, plus the simulation data for writtenElements, into one string.
	 * Marks are cleared first and then set on the outputs of every algorithm except the first in
	 * the list, since the loop starts at index 1.
	 */
	private String getConstructionAsString(ArrayList<Algorithm> dependent, ArrayList<PGElement> writtenElements) {
       	
        dispatcher.construction.clearBackAndForwardMarks();
        for (int i=1;i<dependent.size();i++) {
     		Algorithm algorithm = dependent.get(i);
     		algorithm.setMarksInOutput(true, dispatcher.construction);
     	}	
		
        StringWriter sw = new StringWriter();
        PrintWriter outPW = new PrintWriter(sw);
     	
    		// The same writtenElements list is passed to both the construction writer and the
    		// simulation writer.
    		dispatcher.construction.write(outPW, dependent, writtenElements);
     	
        System.out.println("written elements writtenElements = "+writtenElements);
        dispatcher.simulation.write(outPW,writtenElements);
         
        return sw.toString();
	}

	
	/**
	 * Maps each labelled input of each dependent algorithm to itself. Unlabelled inputs are
	 * skipped and repeats collapse, so inputs A, B, A give {A→A, B→B}. Callers then remove or
	 * redirect entries before loading.
	 */
	private Hashtable<String,String> createHashTableFromInput(ArrayList<Algorithm> dependent) {
		Hashtable<String,String> result=new Hashtable<String,String>();
   
     	for (Algorithm algorithm:dependent) {
     		PGElement in[]=algorithm.getInput();
     		for (PGElement pgElement:in) {
 				String label = pgElement.label;
				if (label!=null)
     				result.put(label, label);
     		}
     	}
		
		return result;
	}

	

	
}
