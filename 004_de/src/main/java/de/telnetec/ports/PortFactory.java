/*
 * Abstract factory bound to one Port that turns model elements into drawables. Every typed
 * overload except the TextLabel one casts to PGElement and goes to the base overload, which wraps
 * the element in an ElementDrawable for the context. A TextLabel gets a TextLabelDrawable.
 * Subclasses can override the non-final overloads to supply their own drawable. Java picks the
 * overload from the argument's static type at compile time. A caller holding a TextLabel through a
 * PGElement reference therefore gets an ElementDrawable.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AlphaText;
import de.telnetec.geometry.AngleElement;
import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.CircleElement;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.ElementReference;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.IncidenceInfo;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.LineLoopElement;
import de.telnetec.geometry.LocusElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.RayElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.TextInputElement;
import de.telnetec.geometry.TextLabel;
import de.telnetec.geometry.TraceElement;
import de.telnetec.geometry.VectorElement;

public abstract class PortFactory {
	/**
	 * Set once by the package-private constructor, so every subclass must live in this package.
	 * Each drawable this factory creates receives this context.
	 */
	private Port context;

	PortFactory(Port context) {
		this.context = context;
	}

	/**
	 * Final base case that the other overloads reach through their cast.
	 */
	public final DrawableElement createPort(PGElement pgel) {
		return new ElementDrawable(pgel, this.context);
	}

	public DrawableElement createPort(TextLabel pgel) {
		// Takes the context first and the element second, the reverse of ElementDrawable.
		return new TextLabelDrawable(this.context, pgel);
	}

	public DrawableElement createPort(SegmentElement pgel) {
		// The cast is required. Without it, overload resolution picks this same method again and
		// recurses until the stack overflows. The same holds for each overload below.
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(LocusElement port) {
		return createPort((PGElement) port);
	}

	public DrawableElement createPort(CurveElement curveEl) {
		return createPort((PGElement) curveEl);
	}

	public DrawableElement createPort(IncidenceInfo incidenceInfo) {
		return createPort((PGElement) incidenceInfo);
	}

	public DrawableElement createPort(PGMElement pgmEl) {
		return createPort((PGElement) pgmEl);
	}

	public DrawableElement createPort(Polygon2 poly) {
		return createPort((PGElement) poly);
	}

	public DrawableElement createPort(TraceElement pe) {
		return createPort((PGElement) pe);
	}

	public DrawableElement createPort(ElementReference pgel) {
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(GeometricObject pgel) {
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(PGTG pg_TG) {
		return createPort((PGElement) pg_TG);
	}

	public DrawableElement createPort(VectorElement v) {
		return createPort((PGElement) v);
	}

	public DrawableElement createPort(Line2 pgel) {
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(RayElement pgel) {
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(PolygonElement pgel) {
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(ArcElement pgel) {
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(ConicElement j) {
		return createPort((PGElement) j);
	}

	public DrawableElement createPort(AlphaText alphaText) {
		return createPort((PGElement) alphaText);
	}

	public DrawableElement createPort(TextInputElement pgTI) {
		return createPort((PGElement) pgTI);
	}

	public DrawableElement createPort(CircleElement pgel) {
		return createPort((PGElement) pgel);
	}

	public DrawableElement createPort(AngleElement y) {
		return createPort((PGElement) y);
	}

	/**
	 * Final like the base overload, so line loops always become ElementDrawables, whatever a
	 * subclass overrides.
	 */
	public final DrawableElement createPort(LineLoopElement pgLl) {
		return createPort((PGElement) pgLl);
	}
}
