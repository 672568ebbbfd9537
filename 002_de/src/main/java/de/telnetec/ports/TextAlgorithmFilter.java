package de.telnetec.ports;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;

public class TextAlgorithmFilter extends VPEFilter {
    /**
     * Accepts Text algorithms except on PGFunction elements. A null algorithm fails instanceof and is
     * rejected.
     */
    public boolean ideaFilter(PGElement idea) {
        return (idea.algorithm instanceof Text) &&
            !(idea instanceof PGFunction);
    }
}
