package de.telnetec.ports;

import de.telnetec.animations.Scribble;
import java.util.Vector;

/**
 * Child i mirrors stroke i, and children are only ever appended here.
 */
public class SyncedPortList extends ElementGroup {    
    public Scribble model;
         
    public void update() {
	// add a child curve for every stroke that has no child yet
	for (int i=super.children.size(); i<model.strokes.size(); i++) {
	CurveWeights n = new CurveWeights();
	n.setType(type);
	n.setOwner(owner);
	// The curve shares the stroke's vector by reference; no copy is made.
	n.points = (Vector)model.strokes.elementAt(i);
	super.children.addElement(n);
	}	
	// Every child is reset, not only the ones added in this call.
	for (int i=0; i<super.children.size(); i++)
	    ((HandleListener)children.elementAt(i)).reset();
    }
    
}
