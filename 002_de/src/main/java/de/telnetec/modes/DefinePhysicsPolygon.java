/*
 * Turns the point sequence collected by DefineSequence into a polygon that acts as a physics
 * region. The Poly algorithm's outputs are built, traced and added to the construction. The
 * polygon is styled and given a PhysicsRegion behaviour that shares the simulation's masses and is
 * registered at level 2. Finally def is replaced by a fresh instance of alg for the next polygon.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;

import java.util.Vector;

/** define a polygon that acts as a physics region
 */
public final class DefinePhysicsPolygon extends DefineSequence {
    private static final String[] LEGAL_PARAMETERS = {"algorithms.Poly"};
    public static  String[] legalParameters() { return LEGAL_PARAMETERS; }
    
    protected void tryToDefine() {
        rubberband = null;
        port.removeHinter(this);
        def.createInput(p);
        def.createOutput(dispatcher);
        def.recalc();
        
        
        
        def.setCheckpointsToTraced();
        def.trace();
        PGElement[] out = def.getOutput();
        
        Vector v = new Vector();
        for (int i=0; i<out.length; i++) {
            // The element returned by addPGElement is the one kept and selected.
            v.add(dispatcher.addPGElement(out[i]));
        }
        
        // The first element is the polygon, because it is cast to PGPolygon below.
        PGElement poly = (PGElement) v.get(0);
        poly.getAppearance().setColorFill(13);
        poly.getAppearance().setVisibilityFill(4);
        poly.getAppearance().setColor(1);
        
        PhysicsRegion region = new PhysicsRegion();
        region.setKernel(dispatcher);
        // The region is attached as the polygon's behaviour before it is given the polygon and the
        // simulation's mass list.
        poly.setBehavior(region);
        
        dispatcher.construction.setSelection(v);
        region.setPoly((PGPolygon)poly);
        region.masses = dispatcher.simulation.masses;
        
        dispatcher.simulation.addToLevel(region,2);
        
        try {
            // If instantiation fails, the stack trace is printed and the used def stays in place.
            def = (DefinableSequence)alg.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        def.setGeo(dispatcher.construction.getGeometry());
        // Closes the undo step for everything added above.
        dispatcher.undoManager.finishAdd(null);
        dispatcher.repaint();
    }
}
