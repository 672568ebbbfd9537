/*
 * An element with no drawable form of its own; the mapper returns its null element for it.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGTrace extends PGElement {
    public PGTrace(Dispatcher d) {
        super(d);
    }

    public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.nullElement(this);
    }
}
