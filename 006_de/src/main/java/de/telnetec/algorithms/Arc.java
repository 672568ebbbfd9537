/*
 * Turns three points into an Arrow output whose start, end and control vectors are the points'
 * coordinates. The circle-through-three-points fields inherited from CircleBy3 are filled from the
 * Euclidean basis. setParents and createElements can run in either order, because each wires the
 * point vectors into the arrow once the other has run.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Arc extends CircleBy3 implements Definable {
    @Override
    public final void setParents(PGElement[] parents) {
        // Only a copy of the array is kept and super.setParents is not called, so inherited parent
        // handling is bypassed.
        this.parents = (PGElement[]) parents.clone();
        try {
            // The cast requires Euclidean geometry; otherwise the exception is printed and the
            // point fields keep their earlier values.
            basisPlus = ((Euclidean) geometry).getBasisPlus();
            basisMinus = ((Euclidean) geometry).getBasisMinus();
            point1 = ((PGPoint) this.parents[0]).coords;
            point2 = ((PGPoint) this.parents[1]).coords;
            point3 = ((PGPoint) this.parents[2]).coords;

            // Re-wires an existing arrow, so changing parents updates an arc that was already
            // created.
            if (outputs != null && outputs[0] != null) {
                Arrow ac = (Arrow) outputs[0];
                ac.startVec = point1;
                ac.endVec = point2;
                ac.controlVec = point3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final PGElement[] createElements(Dispatcher d) {
        outputs = new PGElement[]{new Arrow(d)};
        // The arrow's matrix is used as conicMatrix, so CircleBy3's conic computation writes
        // straight into the output.
        conicMatrix = ((Arrow) outputs[0]).matrix;
        outputs[0].algorithm = this;

        // The flag is true only when the geometry's class is exactly Euclidean, so a subclass
        // gives false.
        if (getBaseGeometry() != null) {
            ((Arrow) outputs[0]).euclidean = getBaseGeometry().getClass() == Euclidean.class;
        }

        // When setParents ran first, the points are wired in here.
        if (point1 != null) {
            ((Arrow) outputs[0]).startVec = point1;
            ((Arrow) outputs[0]).endVec = point2;
            ((Arrow) outputs[0]).controlVec = point3;
        }

        return outputs;
    }

    /**
     * Left empty, so an arc contributes no construction steps to the collected list.
     */
    @Override
    public final void collect(Vector<ConstructionStep> commands, PGElement ignoredElement) {
    }
}
