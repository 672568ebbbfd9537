/*
 * Builds element ports for a view port, with one overload for each element type. Java chooses
 * among the overloads by the argument's declared type at compile time, not by its runtime class.
 * All overloads except the InfoPG one cast to PGElement and end in createPort(PGElement), which
 * returns a DefaultElementPort. A subclass can override one overload to change the port for that
 * type only, or override createPort(PGElement) to change all of the routed ones together.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AlphaLabelElement;
import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.Distance;
import de.telnetec.geometry.FlaggedElement;
import de.telnetec.geometry.GeometricElement;
import de.telnetec.geometry.IFSElement;
import de.telnetec.geometry.InfoPG;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.MovablePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PointElement2;
import de.telnetec.geometry.PolarElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.ShapeElement;
import de.telnetec.geometry.TextBasedElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.TextPG;
import de.telnetec.geometry.ToggleButton;
import de.telnetec.geometry.VisitableElement;
import de.telnetec.geometry.WrapperElement;

public abstract class PortFactory {
    /**
     * The view port that every created port is bound to.
     */
    private ViewPort owner;

    /**
     * Package-private, so only classes in this package can subclass the factory.
     */
    PortFactory(ViewPort owner) {
        this.owner=owner;
    }

    /**
     * The common target of the routed overloads; it pairs the element with the owning view port.
     */
    public ElementPort3 createPort(PGElement element) {
        return new DefaultElementPort(element, owner);
    }

    /**
     * Not routed through PGElement: an InfoPG gets a ClipPort, built with the owner as its first
     * argument.
     */
    public ElementPort3 createPort(InfoPG infoPG) {
        return new ClipPort(owner, infoPG);
    }

    public ElementPort3 createPort(FlaggedElement element) {
        // The cast makes the compiler pick createPort(PGElement); without it, this call would
        // select this same overload and recurse endlessly. If the runtime object is not a
        // PGElement, the cast throws ClassCastException.
        return createPort((PGElement)element);
    }

    public ElementPort3 createPort(Distance distance) {
        return createPort((PGElement)distance);
    }

    public ElementPort3 createPort(Circle circle) {
        return createPort((PGElement)circle);
    }

    public ElementPort3 createPort(PolarElement polarElement) {
        return createPort((PGElement)polarElement);
    }

    public ElementPort3 createPort(PGMElement pgmElement) {
        return createPort((PGElement)pgmElement);
    }

    public ElementPort3 createPort(PolygonElement polygonElement) {
        return createPort((PGElement)polygonElement);
    }

    public ElementPort3 createPort(MovablePoint movablePoint) {
        return createPort((PGElement)movablePoint);
    }

    public ElementPort3 createPort(WrapperElement wrapperElement) {
        return createPort((PGElement)wrapperElement);
    }

    public ElementPort3 createPort(PointElement pointElement) {
        return createPort((PGElement)pointElement);
    }

    public ElementPort3 createPort(PGTG pgtg) {
        return createPort((PGElement)pgtg);
    }

    public ElementPort3 createPort(TextPG textPG) {
        return createPort((PGElement)textPG);
    }

    public ElementPort3 createPort(LineElement lineElement) {
        return createPort((PGElement)lineElement);
    }

    public ElementPort3 createPort(SegmentElement segmentElement) {
        return createPort((PGElement)segmentElement);
    }

    public ElementPort3 createPort(IFSElement ifsElement) {
        return createPort((PGElement)ifsElement);
    }

    public ElementPort3 createPort(ToggleButton toggleButton) {
        return createPort((PGElement)toggleButton);
    }

    public ElementPort3 createPort(ArrowElement arrowElement) {
        return createPort((PGElement)arrowElement);
    }

    /**
     * Routed to createPort(PGElement) in the same way; the cast succeeds only if the object really
     * is a PGElement.
     */
    public ElementPort3 createPort(VisitableElement visitableElement) {
        return createPort((PGElement)visitableElement);
    }

    public ElementPort3 createPort(AlphaLabelElement alphaLabelElement) {
        return createPort((PGElement)alphaLabelElement);
    }

    public ElementPort3 createPort(TextElement textElement) {
        return createPort((PGElement)textElement);
    }

    public ElementPort3 createPort(ShapeElement shapeElement) {
        return createPort((PGElement)shapeElement);
    }

    /**
     * Routed the same way; a generic element given with this declared type gets the default port,
     * not a more specific overload.
     */
    public ElementPort3 createPort(GeometricElement geometricElement) {
        return createPort((PGElement)geometricElement);
    }

    public ElementPort3 createPort(TextBasedElement textBasedElement) {
        return createPort((PGElement)textBasedElement);
    }

    /**
     * The last of the routed overloads; it too gives a DefaultElementPort unless a subclass
     * overrides it.
     */
    public ElementPort3 createPort(PointElement2 pointElement2) {
        return createPort((PGElement)pointElement2);
    }
}
