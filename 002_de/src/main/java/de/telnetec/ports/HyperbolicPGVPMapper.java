/*
 * Picks the hyperbolic view element that draws each kind of geometry element, and hands the same
 * HyperbolicPort to every element it builds. In polar mode points and lines trade roles: a point
 * is drawn as a HyperbolicLine, and a line or segment becomes a HyperbolicPoint. Text and IFS
 * elements get null in that mode, so they have no view element there. Arcs, conics, loci, polygons
 * and M-elements map to one class whatever the mode.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLocusInterval;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

/**
 * a VPMapper for Hyperbolic ViewPorts
 */

class HyperbolicPGVPMapper extends PGVPMapper {
    /** the HyperbolicPort this mapper is for */
    private HyperbolicPort port;

    public HyperbolicPGVPMapper(HyperbolicPort port) {
        super(port);
        // Kept with its hyperbolic type so that isPolar() and the element constructors below can
        // use it.
        this.port = port;
    }

    /**
     * The choice follows port.isPolar() at the time of each call, so switching mode only affects
     * elements built afterwards.
     */
    public ViewPortElement fittingVPElement(PGPoint pge) {
        return port.isPolar() ? new HyperbolicLine(pge, port) : new HyperbolicPoint(pge,  port);
    }

    public ViewPortElement fittingVPElement(PGLine pge) {
        return port.isPolar() ? new HyperbolicPoint(pge,  port) : new HyperbolicLine(pge, port);
    }

    public ViewPortElement fittingVPElement(PGSegment pge) {
        return port.isPolar() ? new HyperbolicPoint(pge,  port) : new HyperbolicLine(pge, port);
    }

    public ViewPortElement fittingVPElement(PGArc pge) {
        return new HyperbolicConicArc(pge,port);
    }

    public ViewPortElement fittingVPElement(PGConic pge) {
        return new HyperbolicConic(pge, port);
    }

    public ViewPortElement fittingVPElement(PGText pge) {
        return port.isPolar() ? null : new GenericText(pge, port);
    }

    public ViewPortElement fittingVPElement(PGLocus pge) {
        return new HyperbolicLocus(pge, port);
    }

    public ViewPortElement fittingVPElement(PGLocusInterval pge) {
        return new HyperbolicLocus(pge, port);
    }

    public ViewPortElement fittingVPElement(PGPolygon pge) {
        return new HyperbolicPolygon(pge, port);
    }

    public ViewPortElement fittingVPElement(PGMElement pge) {
        return new HyperbolicMElement(pge, port);
    }

    public ViewPortElement fittingVPElement(PGIFS pge) {
        return port.isPolar() ? null : new HyperbolicIFS(pge, port);
    }
}
