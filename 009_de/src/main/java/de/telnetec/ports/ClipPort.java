/*
 * A DockablePort for an element that must be an InfoPG: it copies that element's info field at
 * construction and after every update, uses a trail and reports zero segments.
 */
package de.telnetec.ports;

import de.telnetec.geometry.InfoPG;
import de.telnetec.geometry.PGElement;

public class ClipPort extends DockablePort {

    public ClipPort(ViewPort parent, PGElement element) {
	super(element, parent);
	InfoPG p = (InfoPG) element;
	info = p.info;
    }

    protected boolean usesTrail() {
	return true;
    }

    public void update() {
	super.update();
	InfoPG p = (InfoPG) element;
	info = p.info;
    }

    int getSegments() {
	return 0;
    }
}
