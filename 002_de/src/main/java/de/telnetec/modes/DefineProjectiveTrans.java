/*
 * Defines a projective transformation from point pairs picked in this mode. The first and second
 * points are interleaved into one input set for TrProjection. With a single pair in a geometry
 * that is not Euclidean-like, a midpoint is added as well; it is chosen from two candidates by
 * comparing their distances. If the input is valid, the transformation's first output is added and
 * selected, unless its type is NONE. Then the undo step is closed and the pair lists are reset.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;

public class DefineProjectiveTrans extends DefineTrans {
    
    protected void tryToDefine() {
        // The order is f0, s0, f1, s1 and so on.
        v.clear();
        for (int i=0;i<vf.size();i++) {
            v.addElement(vf.elementAt(i));
            v.addElement(vs.elementAt(i));
        }
        
        // p is the same object as v, so the midpoint added below also ends up in v.
        PGSet p=v;
        
        // The midpoint is inserted hidden together with its related element (index 1), and these
        // two are the candidates.
        if (!(dispatcher.construction.getGeometry() instanceof EuclideanLike) && vf.size()==1) {
            Algorithm alg=new Mid();
            PGElement mid1=dispatcher.insertAlg(alg,v.convertToArray(),0,false);
            PGElement mid2=dispatcher.insertRelatedAlg(mid1,1,false);
            
            Vec mid1v=((PGPoint)mid1).coord;
            Vec mid2v=((PGPoint)mid2).coord;
            
            // Both candidates are measured against the first picked point.
            dispatcher.construction.getGeometry().distance(mid1v,v.point(0).coord,dist1);
            dispatcher.construction.getGeometry().distance(mid2v,v.point(0).coord,dist2);
            
            if (dispatcher.construction.getGeometry() instanceof Hyperbolic) {
                // A candidate with an almost real distance wins if the other's is not; otherwise
                // the smaller abs2 wins. For example, a real dist1 of 0.5 against a complex dist2
                // picks mid1.
                if (dist1.isAlmostReal() && !dist2.isAlmostReal())
                    p.addElement(mid1);
                else if (dist2.isAlmostReal() && !dist1.isAlmostReal())
                    p.addElement(mid2);
                else if (dist1.abs2()<dist2.abs2())
                    p.addElement(mid1);
                else
                    p.addElement(mid2);
            }
            
            else
                if (dist1.abs2()<dist2.abs2())
                    p.addElement(mid1);
                else
                    p.addElement(mid2);
        }
        
        
        
        TrProjection trans=new TrProjection();
        trans.setGeo(dispatcher.construction.getGeometry());
        
        // If the input is invalid, nothing is reset and the picked points remain.
        if (trans.valid(p)) {
            trans.createInput(p);
            PGElement[] out=trans.createOutput(dispatcher);
            
            // A type NONE result is not added to the construction, but the undo step is still closed.
            if (trans.type==TrProjection.NONE)
                v.clear();
            else {
                
                trans.recalc();
                trans.setCheckpointsToTraced();
                trans.trace();
                
                
                trans.setGeo(dispatcher.construction.getGeometry());
                
                // The element returned by addPGElement is the one selected.
                PGElement actual=dispatcher.addPGElement(out[0]);
                dispatcher.construction.setSelection(actual);
                
            }
            // The undo step is closed even for type NONE.
            dispatcher.undoManager.finishAdd(null);
            vf.removeAllElements();
            vs.removeAllElements();
            v.clear();
            port.removeHinter(this);
            dispatcher.repaint();
        }
        
    }
}
