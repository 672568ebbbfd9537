/*
 * Chooses the Euclidean view element for each geometry element type through one overload per type,
 * passing the same port to each. Lines and segments share EuclideanLine, and loci and locus
 * intervals share EuclideanLocus. Arcs split on isCircle between EuclideanArc and
 * EuclideanConicArc, and text uses GenericEditableText for the editable subtype.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGAnimation;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGEditableText;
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
 * Converts any PGElement to its Euclidean ViewPortElement via "fittingVPElement(-here-)".
 */
class EuclideanPGVPMapper extends PGVPMapper {

    /**
     * Kept with its Euclidean type so the element constructors receive a EuclideanPort.
     */
    private EuclideanPort port;

    public EuclideanPGVPMapper(EuclideanPort port) {
        super(port);
        this.port = port;
    }

    /**
     * Java picks the overload from the argument's compile-time type, so callers must hold the
     * specific element type to reach these methods.
     */
    @Override
    public ViewPortElement fittingVPElement(PGPoint pge) {
        return new EuclideanPoint(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGLine pge) {
        return new EuclideanLine(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGSegment pge) {
        return new EuclideanLine(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGLocus pge) {
        return new EuclideanLocus(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGLocusInterval pge) {
        return new EuclideanLocus(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGText pge) {
        // The editable subtype is checked first because it is also a PGText.
        if (pge instanceof PGEditableText){ return new GenericEditableText(pge, port);}
        return new GenericText(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGArc pge) {
        // Circular arcs get the circle renderer; all other arcs are drawn as conic arcs.
        if (pge.isCircle) {
            return new EuclideanArc(pge, port);
        }
        return new EuclideanConicArc(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGConic pge) {
        return new EuclideanConic(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGPolygon pge) {
        return new EuclideanPolygon(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGAngleMark pge) {
        return new EuclideanAngleMark(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGAnimation pge) {
        // Animations are shown through EuclideanLogic.
        return new EuclideanLogic(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGIFS pge) {
        return new EuclideanIFS(pge, port);
    }

    @Override
    public ViewPortElement fittingVPElement(PGMElement pge) {
        return new EuclideanMElement(pge, port);
    }
    
}
