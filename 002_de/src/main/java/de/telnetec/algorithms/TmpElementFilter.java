package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPortElement;

/**
 * The filter a temporary algorithm uses to find the elements under the mouse. Like the hot lists,
 * it skips invalid, temporary and never-shown elements, so a preview never snaps to itself or to
 * another preview. Subclasses narrow it further.
 */
public class TmpElementFilter extends VPEFilter {

    static VPEFilter instance = new TmpElementFilter();

    public static VPEFilter getInstance() {
        return instance;
    }

    public boolean vpeFilter(ViewPortElement vpe, int x, int y) {
        return vpe.valid && vpe.isHot(x, y);
    }

    public boolean ideaFilter(PGElement idea) {
        return !idea.temporaryElement && !idea.neverShow;
    }
}
