/*
 * Draws a geometry point in the hyperbolic port and hides it when its screen position falls
 * outside the disk. recalc maps the coordinate, tests it against the disk centre and radius held
 * in the port's transform, and scales the drawn size with that radius before the superclass
 * finishes.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

/** a point in the hyperbolic port
*/

public class HyperbolicPoint extends GenericPoint {
    private boolean visibleInPoincareDisk;

    public HyperbolicPoint(PGElement pe, ViewPort po) {
        super(pe, po);
    }

    public void recalc() {
        if(!protectCoord)
            ((PGFlat)idea).coord.assign(((PGFlat)idea).coord);

        protectCoord=isATrace;

        viewport.toPoint(((PGFlat)idea).coord, dp1); 
        visibleInPoincareDisk = viewport.toPoint( ((PGFlat)idea).coord, dp1 ); 

        // ***** highly dependent on the implementation of the viewport
        double dx = dp1.getX() - ((HyperbolicPort)viewport).htrans.translation.x;
        double dy = dp1.getY() - ((HyperbolicPort)viewport).htrans.translation.y;
        visibleInPoincareDisk = ( dx*dx + dy*dy < ((HyperbolicPort)viewport).htrans.scale * ((HyperbolicPort)viewport).htrans.scale + 1.0);

        // With a primal size of 4 and a radius of 75, the size becomes 4*75/150.0 = 2. From a
        // radius of 150 up, the min keeps the primal size.
        size=idea.getAppearance().primalSize;
        // shrink the point size along with the disk radius
        size=Math.min(size, (int) (size * (int) ((HyperbolicPort)viewport).htrans.scale/150.0)); 
        super.recalc();
    }

    protected boolean isVisible() {
        return super.isVisible() && visibleInPoincareDisk;
    }
}
