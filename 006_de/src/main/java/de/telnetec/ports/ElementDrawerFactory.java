/*
 * Chooses a drawer for each element through overloaded drawerFor methods. Java picks an overload
 * from the argument's compile-time type. A PGText passed as PGText therefore gets a
 * CindyElementDrawer, while the same object held in a PGElement variable gets a NullElementDrawer.
 * Every other overload casts to PGElement and so lands on the final PGElement version, which
 * returns a NullElementDrawer unless a subclass overrides that overload. Each drawer is built for
 * the viewport given at construction.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AnimatedPoint;
import de.telnetec.geometry.Angle;
import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Distance;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGBaseElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGImage;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLocusAlias;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PGTrace;

/** Defines which elements have associated views and what views.
 *  Element types without an own view get a NullElementDrawer.
 */

public abstract class ElementDrawerFactory {

    /**
     * Passed to every drawer this factory creates.
     */
    private ViewPort viewPort;

    ElementDrawerFactory(ViewPort viewPort)
    {
        this.viewPort = viewPort;
    }

    /**
     * Final, so subclasses can't change this fallback; every overload that casts to PGElement ends
     * up here.
     */
    public final ElementPortBase drawerFor(PGElement el) {
        return new NullElementDrawer(el, viewPort);
    }

    /**
     * The only overload in this class that returns a real drawer.
     */
    public ElementPortBase drawerFor(PGText el) {
        return new CindyElementDrawer(viewPort, el);
    }

    /**
     * The cast selects the PGElement overload; overriding this method in a subclass is how
     * segments would get a different drawer, and the same holds for each overload below.
     */
    public ElementPortBase drawerFor(PGSegment el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGNumber el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGConic el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGLocus el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGMElement el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGPolygon el) {
        return drawerFor((PGElement) el);
    }


    public ElementPortBase drawerFor(AnimatedPoint el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(BasisElement el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGPoint el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGTG el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGArc el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGLine el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGFunction el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGIFS el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(Arrow el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGLocusAlias el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGImage el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(Angle el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(Distance el) {
        return drawerFor((PGElement) el);
    }

    public ElementPortBase drawerFor(PGTrace el) {
        return drawerFor((PGElement) el);
    }

    /**
     * Final, so a base element gets a NullElementDrawer even in subclasses.
     */
    public final ElementPortBase drawerFor(PGBaseElement e)
    {
        return drawerFor((PGElement)e);
    }

}
