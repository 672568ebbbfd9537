/*
 * Base class for stroke analyzers that provides the default behaviour for inspection and the
 * static helpers that build geometry. The inspector methods expose one shared attribute list and
 * no children, and they reject reading or writing any attribute. setStrokesSeq stores the sequence
 * that subclasses read. Most helpers follow one order: bind an algorithm to the dispatcher's
 * construction geometry, give it inputs, create and compute outputs, mark checkpoints as traced
 * and trace, then register the output with the dispatcher and assign a default appearance. Shorter
 * helpers hand the same job to dispatcher.insertAlg.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.Poly;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Through;
import de.telnetec.animations.ScribbledShape;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanCoordinateTransformation;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.StrokeSequence;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for analyzers, provides some commonly used methods for
 * creating new objects
 * 
 */
public abstract class AbstractAnalyzer implements Analyzer {
	private static final Logger cat = Logger.getLogger(AbstractAnalyzer.class
			.getName());

	/**
	 * Null until setStrokesSeq is called; subclasses read the last stroke from it.
	 */
	protected StrokeSequence sequence;

	/**
	 * Static, so all analyzer instances of every subclass share this one list; nothing here adds
	 * to it.
	 */
	protected static Vector attributes = new Vector(1);

	public void removeAttributeChangeListener(AttributeChangeListener listener) {
		aclc.removeAttributeChangeListener(listener);
	}

	public void addAttributeChangeListener(AttributeChangeListener listener) {
		aclc.addAttributeChangeListener(listener);
	}

	/**
	 * Each instance has its own listener collection; nothing in this class fires events to it.
	 */
	private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	public Inspectable[] getInspectableChildren() {
		return Inspectable.NO_INSPECTABLE_CHILDREN;
	}

	/**
	 * Every attribute is rejected, so subclasses must override this method to support any
	 * attribute.
	 */
	public void setAttribute(Attribute attribute, AttributeValue value)
			throws IllegalValueException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, attribute, value);
	}

	public Object getAttribute(Attribute attribute, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, attribute, null);
	}

	public void setAttribute(StringPGPair name, StringPGPair val) {
		throw new UnsupportedOperationException();
	}

	public void setAttribute(String name, String value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Ignored; the helpers below take the dispatcher as an argument instead.
	 */
	public void setDispatcher(Dispatcher dispatcher) {
	}

	public void setStrokesSeq(StrokeSequence seq) {
		sequence = seq;
	}

	/**
	 * Finds elements near pixel (x,y) and lets the hotlist install the algorithm that yields a
	 * point. If that point has no label, it is registered through the dispatcher, which supplies
	 * the element that is returned. A labelled point is returned as it is. A point with no
	 * scribble gets a random one scaled by the viewport. That step needs a
	 * EuclideanCoordinateTransformation, and any other kind throws ClassCastException.
	 */
	protected static PGPoint insertPointNear(ViewPort viewport,
			Dispatcher dispatcher, int x, int y) {
		// The hotlist belongs to the dispatcher and is shared, so hits left from an earlier search
		// must be removed first.
		dispatcher.hotlist.clear();
		viewport.findHot(dispatcher.hotlist, x, y);
		PGElement added = dispatcher.hotlist.installTrueAlgorithm(dispatcher.construction.getGeometry());
		PGPoint pgp;
		if (added.label == null) {
			pgp = (PGPoint) dispatcher.addPGElement(added);
		} else {
			pgp = (PGPoint) added;
		}
		if (pgp.getScribbleShape() == null) {
			pgp.setScribbleShape(
					ScribbledShape
							.randomPointScribble(((EuclideanCoordinateTransformation) viewport.getCoordinateTransformation()).scale),
					dispatcher);
		}
		return pgp;
	}

	private String name;

	public String getName() {
		// Cached simple class name, e.g. "de.telnetec.strokes.analyzer.ArrowA" becomes "ArrowA".
		if (name == null) {
			name = getClass().getName();
			name = name.substring(name.lastIndexOf('.') + 1);
		}
		return name;
	}

	/**
	 * Squared pixel distance without a square root, for comparison against squared thresholds. For
	 * (0,0) and (3,4) it gives 25. The sum overflows int for large gaps, such as 40000 on both
	 * axes.
	 */
	static int calcDistSq(int x1, int y1, int x2, int y2) {
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}

	public static PGElement insertLine(Dispatcher dispatcher, PGElement point1,
			PGElement point2) {
		return insertLine(dispatcher, point1, point2, true);
	}

	/**
	 * Builds the line through two points with Join. Each output gets Appearance.nullinstance
	 * before registration. With several outputs only the last registered one is returned, and with
	 * none the result is null. Passing repaint=false lets a caller batch several inserts.
	 */
	public static PGElement insertLine(Dispatcher dispatcher, PGElement point1,
			PGElement point2, boolean repaint) {
		MultiAddable ma = new Join();
		ma.setGeo(dispatcher.construction.getGeometry());
		ma.setInput(new PGElement[] { point1, point2 });
		ma.createOutput(dispatcher);
		ma.recalc();
		ma.setCheckpointsToTraced();
		ma.trace();
		PGElement[] output = ma.getOutput();
		PGElement result = null;
		for (int i = 0; i < output.length; i++) {
			output[i].appearance = Appearance.nullinstance;
			result = dispatcher.addPGElement(output[i]);
		}
		if (repaint) {
			dispatcher.repaint();
		}
		return result;
	}

	/**
	 * Creates a line through one point, with its direction set by a simulated move toward ptOnLine
	 * (initMove, initMove2, goEnd) before recalc. The null appearance is then replaced by the
	 * default line appearance.
	 */
	public static PGElement insertFreeLine(Dispatcher dispatcher,
			PGElement point, Vec ptOnLine) {
		Through alg = new Through();
		alg.setGeo(dispatcher.construction.getGeometry());
		alg.setInput(new PGElement[] { point });
		alg.createOutput(dispatcher);
		PGElement[] output = alg.getOutput();
		alg.initMove(output[0], ptOnLine);
		alg.initMove2();
		alg.goEnd();
		alg.recalc();
		alg.setCheckpointsToTraced();
		alg.trace();
		PGElement result = null;
		output[0].appearance = Appearance.nullinstance;
		result = dispatcher.addPGElement(output[0]);
		result.appearance.assign(dispatcher.defaults.getLineAppearance());
		dispatcher.repaint();
		return result;
	}

	/**
	 * Uses the same simulated move, so ptOnCirc fixes the radius. Unlike insertFreeLine, it
	 * assigns no default appearance and does not repaint. The cast expects the registered element
	 * to be a PGConic.
	 */
	static PGElement insertCircleByRadius(Dispatcher dispatcher,
			PGPoint center, Vec ptOnCirc) {
		CircleByRadius alg = new CircleByRadius();
		alg.setGeo(dispatcher.construction.getGeometry());
		alg.setInput(new PGElement[] { center });
		alg.createOutput(dispatcher);
		PGElement[] output = alg.getOutput();
		alg.initMove(output[0], ptOnCirc);
		alg.initMove2();
		alg.goEnd();
		alg.recalc();
		alg.setCheckpointsToTraced();
		alg.trace();
		output[0].appearance = Appearance.nullinstance;
		PGConic result = (PGConic) dispatcher.addPGElement(output[0]);
		return result;
	}

	public static PGElement insertCircle(Dispatcher dispatcher,
			PGFlat midPt, PGFlat borderPt) {
		PGElement result = dispatcher.insertAlg(new CircleMP(),
				new PGElement[] { midPt, borderPt }, true);
		return result;
	}

	public static PGElement insertCircleBy3(Dispatcher dispatcher, PGElement p1,
			PGElement p2, PGElement p3) {
		return dispatcher.insertAlg(new CircleBy3(), new PGElement[] { p1,
				p2, p3 }, true);
	}

	/**
	 * Takes its input through a PGSet and createInput, not setInput, and uses the array that
	 * createOutput returns.
	 */
	public static PGElement insertMidPoint(Dispatcher dispatcher,
			PGElement p1, PGElement p2) {
		Mid alg = new Mid();
		alg.setGeo(dispatcher.construction.getGeometry());
		PGSet input = new PGSet();
		input.addElement(p1);
		input.addElement(p2);
		alg.createInput(input);
		PGElement[] out = alg.createOutput(dispatcher);
		alg.recalc();
		alg.setCheckpointsToTraced();
		alg.trace();
		PGElement result = dispatcher.addPGElement(out[0]);
		result.appearance.assign(dispatcher.defaults.getPointAppearance());
		dispatcher.repaint();
		return result;
	}

	/**
	 * Dot product of the line's homogeneous coordinates with v, whose sign tells which side of the
	 * line v lies on; zero means on the line. For the line (1,0,-2), which is x=2, and v=(3,0,1),
	 * the value is 3-2=1.
	 */
	static double side(PGLine line, Vec v) {
		return line.coord.xr * v.xr + line.coord.yr * v.yr + line.coord.zr
				* v.zr;
	}

	/**
	 * Scratch vector shared by every call of insertAngularBisector, so its value only holds until
	 * the next call.
	 */
	private static Vec tmp = new Vec(0, 0, 0);

	/**
	 * determines which of the two bisectors bisects the angle enclosed by
	 * sector
	 */
	static PGElement insertAngularBisector(Dispatcher dispatcher,
			PGLine l1, PGLine l2, Vec sector) {
		Algorithm alg;
		// The intersection of l1 and l2 is inserted with flag false and becomes the third input of
		// AngularBisector.
		PGElement met = dispatcher.insertAlg(new Meet(),
				new PGElement[] { l1, l2 }, false);
		alg = new AngularBisector();
		alg.setGeo(dispatcher.construction.getGeometry());
		alg.setInput(new PGElement[] { l1, l2, met });
		alg.createOutput(dispatcher);
		alg.recalc();
		alg.trace();
		alg.setCheckpointsToTraced();
		PGLine relevantOutput;
		relevantOutput = (PGLine) alg.getOutput()[0];
		// w1 and w2 record which side of each line the sector point lies on.
		boolean w1 = side(l1, sector) > 0;
		boolean w2 = side(l2, sector) > 0;
		// tmp becomes the meet of output 0 with the line perp builds from it and sector, scaled so
		// its z is 1.
		dispatcher.construction.getGeometry().perp(relevantOutput.coord, sector, tmp);
		tmp.cross(relevantOutput.coord).normalizeZ();
		boolean r1 = side(l1, tmp) > 0;
		boolean r2 = side(l2, tmp) > 0;
		cat.debug("tmp = " + tmp);
		cat.debug("sector = " + sector);
		if (cat.isDebugEnabled()) {
			cat.debug("w1 = " + w1 + "; w2 = " + w2 + "; r1 = " + r1 + "; r2 = "
					+ r2);
		}
		// If exactly one line separates tmp from sector, output 0 runs through the neighbouring
		// sectors, so output 1 is chosen. Take l1 as y=0, l2 as x=0 and sector (1,2,1) with a
		// Euclidean perpendicular. For a bisector y=x, tmp is (1.5,1.5), both signs match, and
		// output 0 stays. For y=-x, tmp is (-0.5,0.5), only the sign for x=0 flips, and output 1
		// is used.
		if (((w1 == r1) && (w2 != r2)) || ((w1 != r1) && (w2 == r2))) {
			relevantOutput = (PGLine) alg.getOutput()[1];
			cat.debug("using 1");
		} else {
			cat.debug("using 0");
		}
		// Only the chosen bisector is registered; the other output is not added to the dispatcher.
		PGElement out = dispatcher.addPGElement(relevantOutput);
		out.appearance.assign(dispatcher.defaults.getLineAppearance());
		dispatcher.repaint();
		return out;
	}

	/**
	 * Vertices are passed in array order, which sets the polygon's vertex order. This helper does
	 * not repaint.
	 */
	static PGElement insertPolygon(Dispatcher dispatcher, PGElement[] vertices) {
		Poly alg = new Poly();
		alg.setGeo(dispatcher.construction.getGeometry());
		PGSet input = new PGSet();
		for (int i = 0; i < vertices.length; i++) {
			input.addElement(vertices[i]);
		}
		alg.createInput(input);
		PGElement[] out = alg.createOutput(dispatcher);

		alg.recalc();
		alg.setCheckpointsToTraced();
		alg.trace();
		PGElement result = dispatcher.addPGElement(out[0]);
		result.appearance.assign(dispatcher.defaults.getPolyAppearance());
		return result;
	}

	static PGElement insertOrthogonal(Dispatcher dispatcher, PGElement line,
			PGElement point) {
		PGElement ret = dispatcher.insertAlg(new Orthogonal(), new PGElement[] {
				line, point }, true);
		return ret;
	}

	static PGElement insertParallel(Dispatcher dispatcher, PGElement line,
			PGElement point) {
		PGElement ret = dispatcher.insertAlg(new Parallel(), new PGElement[] {
				line, point }, true);
		return ret;
	}

	/**
	 * Assigns the line appearance after insertAlg. The cast expects the output to be a PGSegment.
	 */
	protected static PGSegment insertSegment(Dispatcher dispatcher,
			PGElement p1, PGElement p2) {
		PGElement ret = dispatcher.insertAlg(new Segment(),
				new PGElement[] { p1, p2 }, true);
		ret.appearance.assign(dispatcher.defaults.getLineAppearance());
		return (PGSegment) ret;
	}
}
