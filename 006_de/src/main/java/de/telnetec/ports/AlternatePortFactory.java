/*
 * Variant of PortFactory that keeps the same EuclideanPort but changes which port class some
 * element kinds get. Points are given a LinePort, lines and segments a PointPort, and conics a
 * ConicPort. Rays, arrows, polygons, markers, animated points and IFS elements go through the
 * inherited drawerFor instead of the classes PortFactory builds. Circle, arc and MElement ports
 * come unchanged from PortFactory, whose methods for them are final.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AnimatedPoint;
import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMarker;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGRay;
import de.telnetec.geometry.PGSegment;

final class AlternatePortFactory extends PortFactory {

    /**
     * Same instance passed to super, kept here so the constructors below can hand it to each new
     * port.
     */
    private EuclideanPort port;

    public AlternatePortFactory(EuclideanPort euclideanPort) {
        super(euclideanPort);
        this.port = euclideanPort;
    }

    @Override
    public final ElementPortBase createPointPort(PGPoint point) {
        return new LinePort(point, this.port);
    }

    @Override
    public final ElementPortBase createLinePort(PGLine line) {
        return new PointPort(line, this.port);
    }

    @Override
    public final ElementPortBase createLinePort(PGSegment segment) {
        return new PointPort(segment, this.port);
    }

    @Override
    public final ElementPortBase createRayPort(PGRay ray) {
        // drawerFor receives the element itself, so the inherited factory code picks the port for
        // these kinds, not this class.
        return drawerFor(ray);
    }

    @Override
    public final ElementPortBase createSegmentPort(Arrow arrow) {
        return drawerFor(arrow);
    }

    @Override
    public final ElementPortBase createConicPort(PGConic conic) {
        return new ConicPort(conic, this.port);
    }

    @Override
    public final ElementPortBase createPolylinePort(PGPolygon polygon) {
        return drawerFor(polygon);
    }

    @Override
    public final ElementPortBase createTextPort(PGMarker marker) {
        return drawerFor(marker);
    }

    @Override
    public final ElementPortBase createSegmentPortAlt(AnimatedPoint animatedPoint) {
        return drawerFor(animatedPoint);
    }

    @Override
    public final ElementPortBase createPolygonPort(PGIFS ifs) {
        return drawerFor(ifs);
    }
}
