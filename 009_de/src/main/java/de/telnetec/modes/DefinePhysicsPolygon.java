/*
 * Finishes a polygon sequence by inserting its outputs and turning the first one into a physics
 * region added to the simulation. The first output gets a fixed layer, line width and opacity, and
 * it must be a PolygonElement because it is cast to one. The sequence object is then replaced by a
 * new instance of sequenceClass for the next polygon.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public final class DefinePhysicsPolygon extends DefineSequence {

    /**
     * The only sequence algorithm name reported as legal for this mode.
     */
    private static final String[] legalParameterNames = { "algorithms.Poly" };

    public static String[] legalParameters() {
	return legalParameterNames;
    }

    protected void finishSequence() {
	previewPolygon = null;
	port.setDispatcher(this);
	sequence.setChain(chain);
	sequence.createOutput();
	sequence.updateResult();
	sequence.onReset();
	sequence.getType();
	
	PGElement[] out = sequence.getOutput();
	Vector vOut = new Vector();
	// All outputs are inserted and collected, and the collected objects, not the values
	// insertElement returns, are then selected.
	for (int ii = 0; ii < out.length; ii++) {
	    PGElement output = out[ii];
	    dispatcher.insertElement(output);
	    vOut.add(output);
	}
	// set special style
	out[0].getAppearance().setLayer(13);
	out[0].getAppearance().setLineWidth(4);
	out[0].getAppearance().setOpacity(1);
	// build the region that wraps the polygon
	PhysicsRegion region = new PhysicsRegion();
	// The region is bound to the dispatcher and attached as the polygon's behavior before it gets
	// its polygon and masses and is added to the simulation.
	region.bind(dispatcher);
	out[0].setBehavior(region);
	// push element selection
	dispatcher.kernel.setSelection(vOut);
	// connect the region with the polygon
	region.setPolygon((PolygonElement)out[0]);
	// use the default masses
	region.masses = dispatcher.simulation.defaultMasses;
	// add to simulation
	dispatcher.simulation.addRegion(region, 2);
	// If instantiation fails, the trace is printed and the finished sequence stays in place.
	try {
	    sequence = (DefinableSequence) sequenceClass.newInstance();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	sequence.setStyle(dispatcher.kernel.getDefaultStyle());
	dispatcher.undoManager.setPending((UndoOperation) null);
	Dispatcher.view.addInputHandler(dispatcher);
    }
}
