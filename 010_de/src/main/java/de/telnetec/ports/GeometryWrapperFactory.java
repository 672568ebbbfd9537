/*
 * Turns geometry elements into VisitResult values bound to one ActionContext. Nearly every
 * overload casts its argument to PGElement and hands it to wrap(PGElement), which builds an
 * ElementValue; StringElement alone gets a StringValue, and PGLabel passes through the TextElement
 * overload first. Because overloads are chosen by the argument's static type at the call site, a
 * subclass can override one overload to change the wrapping of that element kind, while overriding
 * wrap(PGElement) changes every kind that delegates to it.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AngleElement;
import de.telnetec.geometry.AngleMarkElement;
import de.telnetec.geometry.AngleParam;
import de.telnetec.geometry.AnimationElement;
import de.telnetec.geometry.AnnotationElement;
import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.BooleanElement;
import de.telnetec.geometry.ButtonElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.IntersectionElement;
import de.telnetec.geometry.OverlayElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLabel;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.StringElement;
import de.telnetec.geometry.TextElement;

/**
 * This class determines how geometric elements need to get wrapped.
 */

public abstract class GeometryWrapperFactory {

    /**
     * Context handed to every value this factory creates; it is assigned only in the constructor.
     */
    private ActionContext port;

    /**
     * Package-private, so only classes in this package can subclass the factory.
     */
    GeometryWrapperFactory(ActionContext port) {
        this.port = port;
    }

    /**
     * Common end point of the delegating overloads; each call creates a new ElementValue.
     */
    public VisitResult wrap(PGElement pgElement) {
        return new ElementValue(pgElement, port);
    }

    /**
     * Unlike ElementValue, StringValue takes the context as its first argument.
     */
    public VisitResult wrap(StringElement ae) {
        return new StringValue(port, ae);
    }

    public VisitResult wrap(AngleMarkElement ame) {
        // The cast is what selects wrap(PGElement); without it the call would resolve to this same
        // overload and recurse without end.
        return wrap((PGElement) ame);
    }

    public VisitResult wrap(AngleParam ape) {
        return wrap((PGElement) ape);
    }

    public VisitResult wrap(PGConic conic) {
        return wrap((PGElement) conic);
    }

    public VisitResult wrap(PolygonElement p) {
        return wrap((PGElement) p);
    }

    public VisitResult wrap(PGMElement mengenElement) {
        return wrap((PGElement) mengenElement);
    }

    public VisitResult wrap(AnnotationElement an) {
        return wrap((PGElement) an);
    }

    public VisitResult wrap(AnimationElement cmd) {
        return wrap((PGElement) cmd);
    }

    public VisitResult wrap(BasisElement be) {
        return wrap((PGElement) be);
    }

    public VisitResult wrap(PGPoint pgp) {
        return wrap((PGElement) pgp);
    }

    public VisitResult wrap(PGTG togglegroup) {
        return wrap((PGElement) togglegroup);
    }

    public VisitResult wrap(TextElement text) {
        return wrap((PGElement) text);
    }

    public VisitResult wrap(PGLabel label) {
        // Routes labels through the TextElement overload, so a subclass that overrides
        // wrap(TextElement) also changes how labels are wrapped.
        return wrap((TextElement) label);
    }

    public VisitResult wrap(PGLine line) {
        return wrap((PGElement) line);
    }

    public VisitResult wrap(Circle line) {
        return wrap((PGElement) line);
    }

    public VisitResult wrap(CurveElement bc) {
        return wrap((PGElement) bc);
    }

    public VisitResult wrap(ArcElement ae) {
        return wrap((PGElement) ae);
    }

    public VisitResult wrap(ButtonElement button) {
        return wrap((PGElement) button);
    }

    public VisitResult wrap(AngleElement el) {
        return wrap((PGElement) el);
    }

    public VisitResult wrap(SegmentElement el) {
        return wrap((PGElement) el);
    }

    public VisitResult wrap(IntersectionElement ip) {
        return wrap((PGElement) ip);
    }

    public VisitResult wrap(FormulaElement fel) {
        return wrap((PGElement) fel);
    }

    public VisitResult wrap(OverlayElement oe) {
        return wrap((PGElement) oe);
    }

    public VisitResult wrap(GeometryElement be) {
        return wrap((PGElement) be);
    }

    public VisitResult wrap(BooleanElement be) {
        return wrap((PGElement) be);
    }
}
