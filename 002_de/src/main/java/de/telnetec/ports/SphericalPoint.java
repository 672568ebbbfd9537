/*
 * Viewport point for the spherical view: each recalc scales the element's coordinate vector to
 * unit length and caps the drawing size by the sphere diameter before the generic update runs.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

public class SphericalPoint extends GenericPoint {
    SphericalPoint(PGElement pp, SphericalPort po) {
        super(pp, po);
    }

    @Override
    public void recalc() {
        PGFlat idea = (PGFlat) this.idea;
        if (!protectCoord)
            ((PGFlat)this.idea).coord.assign(idea.coord);
        protectCoord = isATrace;
        ((PGFlat)this.idea).coord.normalizeAbs();

        size = this.idea.getAppearance().primalSize;
        // Shrinks the size only when the diameter is below 150: a diameter of 75 halves it, while
        // 150 or more leaves primalSize unchanged.
        size = Math.min(size, size * ((SphericalPort)viewport).strans.diameter /150);
        super.recalc();
    }
}
