/*
 * Default factory that maps each geometry element kind to the port class that draws it, passing
 * its EuclideanPort to every new port. Most methods can be overridden so a subclass can remap
 * kinds. The circle, arc and MElement methods are final and fixed for all subclasses. Two kinds
 * choose at run time: rays by whether they are also TextElement instances, and arrows by their
 * curved flag.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLocusAlias;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGMarker;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGRay;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.AnimatedPoint;
import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.TextElement;

class PortFactory extends ElementDrawerFactory {

    /**
     * Same instance as given to super; each port built here gets it as its view port.
     */
    private EuclideanPort port;

    public PortFactory(EuclideanPort euclideanPort) {
        super(euclideanPort);
        this.port = euclideanPort;
    }

    @Override
    public ElementPortBase createPointPort(PGPoint point) {
        return new PointPort(point, this.port);
    }

    @Override
    public ElementPortBase createLinePort(PGLine line) {
        return new LinePort(line, this.port);
    }

    @Override
    public ElementPortBase createLinePort(PGSegment segment) {
        // The overload is picked by the argument's compile-time type; segments get the same
        // LinePort class as full lines.
        return new LinePort(segment, this.port);
    }

    @Override
    public final ElementPortBase createCirclePort(PGLocus locus) {
        // TransformedPointPort's constructor casts its element to PGLocus, so a PGLocusAlias
        // passed to createArcPort must also be a PGLocus at run time.
        return new TransformedPointPort(locus, this.port);
    }

    @Override
    public final ElementPortBase createArcPort(PGLocusAlias locusAlias) {
        return new TransformedPointPort(locusAlias, this.port);
    }

    @Override
    public ElementPortBase createRayPort(PGRay ray) {
        // A ray that also implements TextElement gets RealLinePort; every other ray gets
        // OtherLinePort.
        if (ray instanceof TextElement) {
            return new RealLinePort(ray, this.port);
        }
        return new OtherLinePort(ray, this.port);
    }

    @Override
    public ElementPortBase createSegmentPort(Arrow arrow) {
        // Curved arrows are drawn by ConicArc, straight ones by SegmentPort2.
        if (arrow.curved) {
            return new ConicArc(arrow, this.port);
        }
        return new SegmentPort2(arrow, this.port);
    }

    @Override
    public ElementPortBase createConicPort(PGConic conic) {
        return new ConicPort(conic, this.port);
    }

    @Override
    public ElementPortBase createPolylinePort(PGPolygon polygon) {
        return new PolylinePort(polygon, this.port);
    }

    @Override
    public ElementPortBase createTextPort(PGMarker marker) {
        return new AngleMarker(marker, this.port);
    }

    @Override
    public ElementPortBase createSegmentPortAlt(AnimatedPoint animatedPoint) {
        return new SegmentPort(animatedPoint, this.port);
    }

    @Override
    public ElementPortBase createPolygonPort(PGIFS ifs) {
        return new CirclePort(ifs, this.port);
    }

    @Override
    public final ElementPortBase createMElementPort(PGMElement element) {
        return new MElementPort(element, this.port);
    }
}
