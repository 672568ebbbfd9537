/*
 * Element port for hyperbolic views; it records whether the element's polar flag differs from the
 * view's, and sizes handles from the model radius.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class HyperbolicElementPort
    extends de.telnetec.ports.ElementPortCore {

    public HyperbolicElementPort(
        PGElement el,
        de.telnetec.ports.ViewPort vp) {
        super(el, vp);
        polarMismatch =
            vp.isPolar() != ((de.telnetec.geometry.PolarElement)el).polar;
    }

    public int getHandleSize() {
        double r = ((HyperbolicPort)context).model.radius;
        // Radius 10 gives 30 pixels, with the fraction truncated.
        return (int)(r * r * 0.30);
    }

}
