/*
 * Maps each geometry element type to the ViewPortElement that should show it in one port. There is
 * one fittingVPElement overload per type, and Java chooses among them by the argument's static
 * type. In this base class only PGGraphics gets a real element, GenericGraphics. Every other type
 * falls through to nullElement, which builds a NullViewPortElement bound to the same port.
 * Subclasses override the overloads for the types their port can actually draw.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngle;
import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGAnimation;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGArea;
import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGBoolean;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGDistance;
import de.telnetec.geometry.PGElement;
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
import de.telnetec.geometry.PGVisible;

public abstract class PGVPMapper {

	private ViewPort port;
	
	/**
	 * Package-private, so only classes in this package can build a mapper. The port given here is
	 * the one every element created by this mapper is bound to.
	 */
	PGVPMapper(ViewPort port) {
		this.port = port;
	}
	
	/**
	 * The shared fallback: a NullViewPortElement for pge in this mapper's port, which draws and
	 * recalculates nothing.
	 */
	public ViewPortElement nullElement(PGElement pge) {
		return new NullViewPortElement(pge, this.port);
	}

	/**
	 * The only overload in this class that returns a drawable element.
	 */
	public ViewPortElement fittingVPElement(PGGraphics pge) {
		return new GenericGraphics(port, pge);
	}
	
	public ViewPortElement fittingVPElement(PGAngleMark pge) {
		return nullElement(pge);
	}

	public ViewPortElement fittingVPElement(PGNumber pgNumber) {
		return nullElement(pgNumber);
	}

	public ViewPortElement fittingVPElement(PGConic pgConic) {
		return nullElement(pgConic);
	}

	public ViewPortElement fittingVPElement(PGLocus pgLocus) {
		return nullElement(pgLocus);
	}

	public ViewPortElement fittingVPElement(PGMElement pgmElement) {
		return nullElement(pgmElement);
	}

	public ViewPortElement fittingVPElement(PGPolygon pgPolygon) {
		return nullElement(pgPolygon);
	}

	public ViewPortElement fittingVPElement(PGAnimation pgAnimation) {
		return nullElement(pgAnimation);
	}

	public ViewPortElement fittingVPElement(PGBasis pgBasis) {
		return nullElement(pgBasis);
	}

	public ViewPortElement fittingVPElement(PGPoint pgPoint) {
		return nullElement(pgPoint);
	}

	public ViewPortElement fittingVPElement(PGTG pgtg) {
		return nullElement(pgtg);
	}

	public ViewPortElement fittingVPElement(PGText pgText) {
		return nullElement(pgText);
	}

	/**
	 * The cast picks the PGText overload, so labels are handled however a subclass handles text,
	 * and they only need to be overridden once.
	 */
	public ViewPortElement fittingVPElement(PGLabel pge) {
		return fittingVPElement((PGText) pge);
	}

	public ViewPortElement fittingVPElement(PGLine pgLine) {
		return nullElement(pgLine);
	}

	public ViewPortElement fittingVPElement(PGSegment pgSegment) {
		return nullElement(pgSegment);
	}

	public ViewPortElement fittingVPElement(PGIFS pgifs) {
		return nullElement(pgifs);
	}

	public ViewPortElement fittingVPElement(PGArc pgArc) {
		return nullElement(pgArc);
	}

	public ViewPortElement fittingVPElement(PGLocusInterval pgLocusInterval) {
		return nullElement(pgLocusInterval);
	}

	public ViewPortElement fittingVPElement(PGAngle pgAngle) {
		return nullElement(pgAngle);
	}

	public ViewPortElement fittingVPElement(PGArea pgArea) {
		return nullElement(pgArea);
	}

	public ViewPortElement fittingVPElement(PGDistance pgDistance) {
		return nullElement(pgDistance);
	}

	public ViewPortElement fittingVPElement(PGTransformationLike pgTransformationLike) {
		return nullElement(pgTransformationLike);
	}

	/**
	 * A catch-all for visible elements that have no more specific overload. It is only chosen when
	 * the static type is PGVisible.
	 */
	public ViewPortElement fittingVPElement(PGVisible pgVisible) {
		return nullElement(pgVisible);
	}


	public ViewPortElement fittingVPElement(PGBoolean pgBoolean) {
		return nullElement(pgBoolean);
	}

}
