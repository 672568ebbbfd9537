/*
 * Supplies the port that a spherical view builds for each element kind by overriding PortFactory's
 * per-type methods, and every port receives the same SphericalPort. Java picks overloads from the
 * argument's static type at compile time, so an element passed as a broader type reaches the
 * overload that matches that type.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.FlaggedElement;
import de.telnetec.geometry.IFSElement;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LocusElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.TextPG;
import de.telnetec.geometry.VisitableElement;

class PortFactory2 extends PortFactory {

    /**
     * Kept with its SphericalPort type for the port constructors; super receives the same object.
     */
    private SphericalPort port;

    public PortFactory2(SphericalPort sv) {
        super(sv);
        port = sv;
    }

    public ElementPort3 createPort(PointElement p) {
        return new SphericalLabelPort(p, port);
    }

    public ElementPort3 createPort(LineElement l) {
        return new SphericalAngleMarker(l, port);
    }

    public ElementPort3 createPort(SegmentElement l) {
        return new SphericalAngleMarker(l, port);
    }

    public ElementPort3 createPort(ArrowElement a) {
        return new BorderLayoutFactory(a, port);
    }

    public ElementPort3 createPort(Circle c) {
        return new SphericalCirclePort(c, port);
    }

    public ElementPort3 createPort(LocusElement p) {
        return new SphericalDragPort(p, port);
    }

    /**
     * Locus elements and visitable elements both get a SphericalDragPort.
     */
    public ElementPort3 createPort(VisitableElement v) {
        return new SphericalDragPort(v, port);
    }

    public ElementPort3 createPort(TextPG tp) {
        return new LabelElement(tp, port);
    }

    public ElementPort3 createPort(FlaggedElement f) {
        return new FlaggedElementPort(f, port);
    }

    public ElementPort3 createPort(PolygonElement p) {
        return new SphericalShadowPort(p, port);
    }

    public ElementPort3 createPort(PGMElement m) {
        return new ElementPort5(m, port);
    }

    public ElementPort3 createPort(IFSElement i) {
        return new PolygonPort2(i, port);
    }

}
