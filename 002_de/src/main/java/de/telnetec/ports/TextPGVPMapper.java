/*
 * Creates the text-list counterpart for each kind of geometry element, one overload per element
 * class, with Java choosing the overload from the argument's static type at the call site. Several
 * kinds share a row class: arcs and conics both become TextConic, lines and segments both
 * TextLine, and loci and locus intervals both TextLocus. Labels get no element at all. Every
 * element created here is bound to the single TextPort given to the constructor, so all rows
 * belong to that port.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngle;
import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGAnimation;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGArea;
import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGDistance;
import de.telnetec.geometry.PGGraphics;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLabel;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLocusInterval;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PGTransformationLike;

class TextPGVPMapper extends PGVPMapper {

    /**
     * Kept as a TextPort so each new element receives the text port itself rather than a general
     * ViewPort.
     */
    private TextPort port;

    public TextPGVPMapper(TextPort textPort) {
        super(textPort);
        port = textPort;
    }

    public ViewPortElement fittingVPElement(PGArc pgArc) {
        // Arcs have no row class of their own and share the conic row.
        return new TextConic(pgArc, port);
    }

    public ViewPortElement fittingVPElement(PGPoint pge) {
        return new TextPoint(pge, port);
    }

    public ViewPortElement fittingVPElement(PGLine pge) {
        return new TextLine(pge, port);
    }

    public ViewPortElement fittingVPElement(PGLocus pge) {
        return new TextLocus(pge, port);
    }

    public ViewPortElement fittingVPElement(PGText pge) {
        return new TextText(pge, port);
    }

    public ViewPortElement fittingVPElement(PGLabel pge) {
        // Labels get no row: this overload returns null instead of an element.
        return null;
    }

    public ViewPortElement fittingVPElement(PGConic pge) {
        return new TextConic(pge, port);
    }

    public ViewPortElement fittingVPElement(PGPolygon pge) {
        return new TextPolygon(pge, port);
    }

    public ViewPortElement fittingVPElement(PGAngle pge) {
        return new TextAngle(pge, port);
    }

    public ViewPortElement fittingVPElement(PGAngleMark pge) {
        return new TextAngleMark(pge, port);
    }

    public ViewPortElement fittingVPElement(PGDistance pge) {
        return new TextDistance(pge, port);
    }

    public ViewPortElement fittingVPElement(PGArea pge) {
        return new TextArea(pge, port);
    }

    public ViewPortElement fittingVPElement(PGSegment pge) {
        // Segments reuse the line row, so a segment shows the same slanted-line symbol as a line.
        return new TextLine(pge, port);
    }

    public ViewPortElement fittingVPElement(PGAnimation pge) {
        return new TextAnimation(pge, port);
    }

    public ViewPortElement fittingVPElement(PGBasis pge) {
        return new TextBasis(pge, port);
    }

    public ViewPortElement fittingVPElement(PGLocusInterval pgLocusInterval) {
        // Locus intervals are listed exactly like full loci.
        return new TextLocus(pgLocusInterval, port);
    }

    public ViewPortElement fittingVPElement(PGTransformationLike pge) {
        // Writes each transformation-like element to standard output before wrapping it.
        System.out.println("fvpe pge = " + pge);
        return new TextTransformation(pge, port);
    }

    public ViewPortElement fittingVPElement(PGIFS pge) {
        return new TextIFS(pge, port);
    }

    public ViewPortElement fittingVPElement(PGTG pge) {
        return new TextTG(pge, port);
    }

    public ViewPortElement fittingVPElement(PGMElement pge) {
        return new TextMElement(pge, port);
    }

    public ViewPortElement fittingVPElement(PGNumber pge) {
        // Number elements are shown through the complex-number row class.
        return new TextComplexNumber(pge, port);
    }

    public ViewPortElement fittingVPElement(PGGraphics pge) {
        return new TextExternalGraphics(pge, port);
    }
}
