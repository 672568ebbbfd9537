/*
 * Maps element types to the text-row drawables that show them in a TextPort, one overload per
 * type, and each created row receives the TextPort given to the constructor. Java picks the
 * overload from the argument's compile-time type, so a caller holding a general reference gets the
 * most general matching method. Several types share a row class, and some map to rows that show
 * text only.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AlphaText;
import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.ElementReference;
import de.telnetec.geometry.FilledArrowElement;
import de.telnetec.geometry.FunctionElement;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LongTickElement;
import de.telnetec.geometry.MarkedLineElement;
import de.telnetec.geometry.MarkerElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGMInfo;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PlainElement;
import de.telnetec.geometry.Polygon;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SimpleElement;
import de.telnetec.geometry.TextLabel;
import de.telnetec.geometry.TickElement;
import de.telnetec.geometry.TrackedElement;

/*
 PortFactory for labels and markers
 */
final class PortFactory3 extends PortFactory {

	/**
	 * Also kept typed as TextPort, because the shown LabelPort rows cast their port to TextPort in
	 * layout and paint.
	 */
	private TextPort port;

	public PortFactory3(TextPort port) {
		super(port);
		this.port = port;
	}

	/**
	 * Arc elements use CirclePort2, the same row class as curve elements.
	 */
	public final DrawableElement createPort(ArcElement pga) {
		return new CirclePort2(pga, port);
	}

	/**
	 * A GeometricObject gets CirclePort3's circle, whose size follows the element's point size,
	 * capped at radius 5.
	 */
	public final DrawableElement createPort(GeometricObject pge) {
		return new CirclePort3(pge, port);
	}

	/**
	 * Line elements get a slash icon that thickens with the element's line size, as marked lines
	 * do.
	 */
	public final DrawableElement createPort(LineElement pgla) {
		return new SlashMarkPort(pgla, port);
	}

	/**
	 * PGMInfo and MarkerElement both produce MarkerPort, which adds nothing to LabelPort, so these
	 * rows show text only.
	 */
	public final DrawableElement createPort(PGMInfo pgmi) {
		return new MarkerPort(pgmi, port);
	}

	public final DrawableElement createPort(FunctionElement pgfe) {
		return new FunctionElementPort(pgfe, port);
	}

	public final DrawableElement createPort(CurveElement pge) {
		return new CirclePort2(pge, port);
	}

	/**
	 * PolygonPort2 chooses the icon from the vertex count.
	 */
	public final DrawableElement createPort(Polygon pgpe) {
		return new PolygonPort2(pgpe, port);
	}

	public final DrawableElement createPort(AlphaText pgal) {
		return new ArrowPort(pgal, port);
	}

	public final DrawableElement createPort(FilledArrowElement pgfa) {
		return new FilledArrowPort(pgfa, port);
	}

	public final DrawableElement createPort(LongTickElement pgfa) {
		return new LongTickMarkPort(pgfa, port);
	}

	public final DrawableElement createPort(SimpleElement pgfe) {
		return new SimpleElementPort(pgfe, port);
	}

	public final DrawableElement createPort(MarkedLineElement pgfl) {
		return new SlashMarkPort(pgfl, port);
	}

	public final DrawableElement createPort(PlainElement pgfp) {
		return new PlainElementPort(pgfp, port);
	}

	public final DrawableElement createPort(ElementReference pger) {
		return new BasicElementPort(pger, port);
	}

	public final DrawableElement createPort(MarkerElement pgme) {
		return new MarkerPort(pgme, port);
	}

	/**
	 * Writes the element to standard output on every call before building the row.
	 */
	public final DrawableElement createPort(TrackedElement pge) {
		System.out.println("fvpe pge = " + pge);
		return new TrackedElementPort(pge, port);
	}

	/**
	 * PolygonElement maps to VertexLabelPort, a text-only row, not to the polygon icon.
	 */
	public final DrawableElement createPort(PolygonElement pgpe) {
		return new VertexLabelPort(pgpe, port);
	}

	public final DrawableElement createPort(PGTG pgte) {
		return new TGElementPort(pgte, port);
	}

	/**
	 * ElementLabelPort is a text-only row.
	 */
	public final DrawableElement createPort(PGMElement pgme) {
		return new ElementLabelPort(pgme, port);
	}

	public final DrawableElement createPort(TickElement pge) {
		return new TickMarkPort(pge, port);
	}

	/**
	 * EdgeLabelPort is a text-only row.
	 */
	public final DrawableElement createPort(TextLabel pgel) {
		return new EdgeLabelPort(pgel, port);
	}

}
