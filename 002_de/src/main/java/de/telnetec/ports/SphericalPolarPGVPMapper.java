/*
 * Element mapper for the spherical port in polar mode, installed by SphericalPort.setPolar. It
 * swaps the usual pairing: a geometric point becomes a SphericalLine, and a line or segment
 * becomes a SphericalPoint. Texts, angle marks, polygons and IFS elements map to nullElement. The
 * port is also stored in a field of its own, so every element built here is tied to that port.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

class SphericalPolarPGVPMapper extends SphericalPGVPMapper {
    private SphericalPort port;
    public SphericalPolarPGVPMapper(SphericalPort sphericalPort) {
        super(sphericalPort);
        // The field is needed because the element constructors below take the SphericalPort
        // itself.
        this.port=sphericalPort;
    }
    @Override
    public ViewPortElement fittingVPElement(PGPoint pge) {
        // A point gets a line element, the opposite of the non-polar mapper.
        return new de.telnetec.ports.SphericalLine(pge, port);
    }
    @Override
    public ViewPortElement fittingVPElement(PGLine pge) {
        return new SphericalPoint(pge, port);
    }
    @Override
    public ViewPortElement fittingVPElement(PGSegment pge) {
        return new SphericalPoint(pge, port);
    }
    @Override
    public ViewPortElement fittingVPElement(PGText pge) {
        return nullElement(pge);
    }
    @Override
    public ViewPortElement fittingVPElement(PGAngleMark pge) {
        return nullElement(pge);
    }
    @Override
    public ViewPortElement fittingVPElement(PGPolygon pge) {
        return nullElement(pge);
    }
    @Override
    public ViewPortElement fittingVPElement(PGIFS pge) {
        return nullElement(pge);
    }

}
