/*
 * VPEFilter that accepts only points whose behavior is absent or is not a VectorTip.
 */
package de.telnetec.geometry;

import de.telnetec.animations.VectorTip;
import de.telnetec.ports.VPEFilter;

public class PointButNotVelocityTipFiler extends VPEFilter {
    public boolean ideaFilter(PGElement idea) {
        return idea instanceof PGPoint && (idea.getBehavior() == null || !(idea.getBehavior() instanceof VectorTip));
    }
}
