package de.telnetec.modes;

import de.telnetec.ports.Filter;
import de.telnetec.ports.Hit;

/**
 * Accepts hits that contain the given screen position.
 */
class HitTestFilter extends Filter {
    final Move move;

    HitTestFilter(Move move) {
        this.move = move;
    }

    /**
     * Decides only on whether the hit contains the given point.
     */
    @Override
    public boolean accepts(Hit o, int x, int y) {
        return o.contains(x, y);
    }
}
