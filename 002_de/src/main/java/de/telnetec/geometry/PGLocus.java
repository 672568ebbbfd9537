/*
 * Represents a locus: the curve traced by a tracer element while its Locus algorithm moves a free
 * element, with inspector and script-settings support. For recognition, recalcShortTrace samples
 * 50 points into v, 49 steps of 0.02 after the start, and only while dirty and the tracer is flat;
 * isLine, isCircle, isConic and almostProjEquals then test those samples with determinants, a
 * conic-incidence test through the circular points, or conic and line evaluations. Callers must
 * fill v this way before the shape tests. The script helpers trace step by step until the
 * algorithm reports a stop or max is reached, and always close the trace with finishTrace.
 */
package de.telnetec.geometry;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.controls.Defaults;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.io.PrintWriter;
import java.util.Vector;

public class PGLocus extends PGVisible {

	/**
	 * Only indices 0..49 are allocated by init and filled by recalcShortTrace; the shape tests
	 * read up to index 40.
	 */
	public Vec[] v = new Vec[55];

	// complex, projective points used in the onConic calculation
	private Vec ii = new Vec(new Complex(1, 0), new Complex(0, 1), new Complex(
			0, 0));

	private Vec jj = new Vec(new Complex(1, 0), new Complex(0, -1), new Complex(
			0, 0));

	// complex values used for 'OnConic' calc.
	public Complex a = new Complex();

	public Complex b = new Complex();

	public Complex c = new Complex();

	public Complex s = new Complex();

	boolean init = false;

	public boolean isPolar = false;

	/**
	 * Set to false after sampling; while false, recalcShortTrace keeps the existing samples.
	 */
	public boolean dirty = true;

	public boolean followTracer = false;

	public boolean updateInAnimations = false;

	/**
	 * Number of drafting points set from the inspector slider (0..150); getDraftingPointsPlus adds
	 * 10.
	 */
	int draftingPoints = 60;

	static final public Attribute followAtt = new BooleanAttr(ATT.TAB_APPEARANCE,
			ATT.G_APP_LOCUS, 0, ATT.LOCUS_FOLLOW, true);

	static final public Attribute updateAnimAtt = new BooleanAttr(
			ATT.TAB_APPEARANCE, ATT.G_APP_LOCUS, 1, ATT.LOCUS_UPDATEANIM, true);

	static final public Attribute literalAtt = new BooleanAttr(ATT.TAB_APPEARANCE,
			ATT.G_APP_LOCUS, 2, ATT.LOCUS_LITERAL, true);

	static final public Attribute literalSliderAtt = new IntRange(
			ATT.TAB_APPEARANCE, ATT.G_APP_LOCUS, 3, ATT.LOCUS_LITERAL_SLIDER, 0, 150, true);

	private Vector<Attribute> attribs;

	public PGElement[] elements;

	public PGLocus(Dispatcher dispatcher) {
		super(dispatcher);
	}

	/**
	 * Depends on the tracer's type, and runs only when the attribute list is first built, so the
	 * tracer must be known by then.
	 */
	private void addMissingAttributes(Vector<Attribute> attrib) {
		if (((Locus) algorithm).tracerEl instanceof PGPoint) {
			attrib.add(Attribute.ptSizeAtt);
		}
		if (((Locus) algorithm).tracerEl instanceof PGLine) {
			attrib.add(PGLine.overlapAtt);
			attrib.add(PGLine.clipAtt);
		}
	}

	@Override
	public Vector<Attribute> getInspectableAttributes() {
		if (attribs == null) {
			attribs = super.getInspectableAttributes();
			attribs.add(literalAtt);
			attribs.add(literalSliderAtt);
			attribs.add(followAtt);
			attribs.add(updateAnimAtt);
			attribs.add(PGLine.lineSizeAtt);
			attribs.add(PGLine.dashTypeAtt);
			attribs.add(Attribute.visbilityAtt);
			attribs.add(Attribute.nameAtt);
			addMissingAttributes(attribs);
		}
		return attribs;
	}

	public void setAttribute(Attribute attribute, AttributeValue value)
			throws IllegalValueException,
			UnsupportedAttributeException {
		// The serial number rises before any attribute is handled, including those passed on to
		// the superclass.
		algorithm.increaseSerialNumber();
		switch (attribute.getId()) {
		case ATT.POINT_SIZE:
			appearance.setPointSize(value.getAsInt());
			break;
		case ATT.LINE_SIZE:
			appearance.setLineSize(value.getAsInt());
			break;
		case ATT.OVERLAP:
			appearance.setOverlap(value.getAsInt());
			break;
		case ATT.CLIP_LINE:
			appearance.setClipping(value.getAsInt());
			break;
		case ATT.LOCUS_LITERAL:
			setLiteralLocus(value.getAsBoolean());
			break;
		case ATT.LOCUS_LITERAL_SLIDER:
			setDraftingPoints(value.getAsInt());
			break;
		case ATT.LOCUS_FOLLOW:
			setFollowTracer(value.getAsBoolean());
			break;
		case ATT.LOCUS_UPDATEANIM:
			setUpdateInAnimations(value.getAsBoolean());
			break;
		case ATT.DASHTYPE: {
			String token = value.getAsString();
			// Shares the dash tokens of PGLine; an unknown token leaves the dash type unchanged.
			for (int i = 0; i < PGLine.DASH_VALUES.length; i++) {
				String s = PGLine.DASH_VALUES[i];
				if (s.equals(token)) {
					appearance.setDashType(i);
					break;
				}
			}
		}
			break;
		default:
			super.setAttribute(attribute, value);
		}
	}

	@Override
	public Object getAttribute(Attribute attribute, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		switch (attribute.getId()) {
		case ATT.POINT_SIZE:
			return new Integer(appearance.getPointSize());
		case ATT.LINE_SIZE:
			return new Integer(appearance.getLineSize());
		case ATT.OVERLAP:
			return new Integer(appearance.getOverlap());
		case ATT.CLIP_LINE:
			return new Integer(appearance.getClipping());
		case ATT.LOCUS_LITERAL:
			return getLiteralLocus();
		case ATT.LOCUS_LITERAL_SLIDER:
			return new Integer(getDraftingPoints());
		case ATT.LOCUS_FOLLOW:
			// Mapped to the Boolean constants rather than autoboxed.
			return isFollowTracer() ? Boolean.TRUE : Boolean.FALSE;
		case ATT.LOCUS_UPDATEANIM:
			return isUpdateInAnimations() ? Boolean.TRUE : Boolean.FALSE;
		case ATT.DASHTYPE:
			return PGLine.DASH_VALUES[appearance.getDashType()];
		default:
			return super.getAttribute(attribute, formatter);
		}
	}

	/**
	 * sets the default appearance for this element.
	 * 
	 */
	@Override
	public void setDefaultAppearance(Defaults def) {
		appearance = def.getLociAppearance();
	}

	public boolean isUpdateInAnimations() {
		return updateInAnimations;
	}

	public void setUpdateInAnimations(boolean updateInAnimations) {
		this.updateInAnimations = updateInAnimations;
	}

	public boolean isFollowTracer() {
		return followTracer;
	}

	@Override
	public void setFollowTracer(boolean followTracer) {
		this.followTracer = followTracer;
	}

	public int getDraftingPoints() {
		return draftingPoints;
	}

	public int getDraftingPointsPlus() {
		// e.g. 60 drafting points give 70.
		return draftingPoints + 10;
	}

	public void setDraftingPoints(int draftingPoints) {
		this.draftingPoints = draftingPoints;
	}

	public boolean getLiteralLocus() {
		// A non-flat tracer always reads as literal, whatever renderloci holds; setLiteralLocus
		// changes only renderloci.
		boolean drawLiteral = ((Locus) algorithm).nonFlatTracer;
		return appearance.renderloci || drawLiteral;
	}

	public void setLiteralLocus(boolean literalLocus) {
		appearance.renderloci = literalLocus;
	}

	private void init() {
		if (!init) {
			init = true;
			// Only the first 50 slots are allocated, matching the 50 samples that recalcShortTrace
			// writes.
			for (int i = 0; i < 50; i++) {
				v[i] = new Vec(0, 0, 0);
			}
		}
	}

	/**
	 * Computes [abc][aef][dbf][dec] - [def][abf][dbc][aec] from 3x3 determinants into the scratch
	 * fields a, b and c, and reports whether the difference is almost zero, which holds when the
	 * six points lie on one conic.
	 */
	private boolean onConic(Vec a, Vec b, Vec c, Vec d, Vec e, Vec f) {
		this.a.det(a, b, c);
		this.b.det(a, e, f);
		this.a.mul(this.b);
		this.b.det(d, b, f);
		this.a.mul(this.b);
		this.b.det(d, e, c);
		this.a.mul(this.b);
		this.c.det(d, e, f);
		this.b.det(a, b, f);
		this.c.mul(this.b);
		this.b.det(d, b, c);
		this.c.mul(this.b);
		this.b.det(a, e, c);
		this.c.mul(this.b).sub(this.a);
		return this.c.isAlmostZero();
	}

	public boolean isLine() {
		// Five checks with i = 0, 5, ..., 20; each asks whether samples i, i + 7 and i + 19 are
		// collinear, so the highest index read is 39.
		for (int i = 0; i < 5 * 5; i += 5) {
			a.det(v[i], v[i + 7], v[i + 19]);
			if (!a.isAlmostZero()) {
				return false;
			}
		}
		return true;
	}

	public boolean isCircle() {
		for (int i = 0; i < 5 * 5; i += 5) {
			// Four samples spaced by 5 with the two circular points must lie on one conic, for
			// each of five starting offsets.
			if (!onConic(v[i], v[i + 5], v[i + 10], v[i + 15], ii, jj)) {
				return false;
			}
		}
		return true;
	}

	public boolean isConic() {
		for (int i = 0; i < 5 * 5; i += 5) {
			// Six samples spaced by 4, starting at 0, 5, ..., 20, must lie on one conic each time;
			// the highest index is 40.
			if (!onConic(v[i], v[i + 4], v[i + 8], v[i + 12], v[i + 16],
					v[i + 20])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * this function calculates a shortened locus for comparison with conics and
	 * lines. This is only done if the locus is dirty and its tracer is flat.
	 * 
	 */
	public void recalcShortTrace() {
		// A non-flat tracer is never sampled, so its v entries stay as they were.
		if (dirty && !((Locus) algorithm).nonFlatTracer) {
			init();
			Locus algorithm = (Locus) this.algorithm;
			// The flag stays on only while the short trace runs and is cleared before dirty is
			// reset.
			dispatcher.construction.locusRecursion = true;

			algorithm.initTrace(v[0]);
			for (int i = 1; i < 50; i++) {
				algorithm.stepForeward(0.02, v[i]);
			}
			algorithm.finishTrace();
			dispatcher.construction.locusRecursion = false;
			dirty = false;
		}
	}

	/**
	 * The original calculated points for the trace, that get drawn normally.
	 * But they usually are too many for calculations in conic/line tests. Thus,
	 * this array is filled before these test with less calculated points, to
	 * make the test faster
	 */
	public void generateTestPoints() {
		recalcShortTrace();
	}

	Mat tmp = new Mat();

	public boolean almostProjEquals(PGElement test) {
		// A non-flat tracer or a global locusReplacement switch that is off rules out any match.
		if (((Locus) algorithm).nonFlatTracer
				|| !Cindy.locusReplacement) {
			return false;
		}
		if (test instanceof PGConic && !isPolar) {
			recalcShortTrace();
			Mat t = ((PGConic) test).ccoord;
			for (int i = 0; i < 50; i++) {
				// Each sample is evaluated against the conic matrix; a squared magnitude above
				// 1e-5 for any of the 50 samples means no match.
				s.matrixEval(t, v[i]);
				if (s.abs2() > 1.e-5) {
					return false;
				}
			}
			return true;
		} else if (test instanceof PGConic && isPolar) {
			recalcShortTrace();
			// For a polar locus the samples are tested against the adjoint of the conic matrix,
			// normalized first.
			tmp.adjoint(((PGConic) test).ccoord);
			tmp.normalizeMax();
			for (int i = 0; i < 50; i++) {
				s.matrixEval(tmp, v[i]);
				if (s.abs2() > 1.e-5) {
					return false;
				}
			}
			return true;
		} else if (test instanceof PGFlat) {
			recalcShortTrace();
			Vec t = ((PGFlat) test).coord;
			for (int i = 0; i < 50; i++) {
				// Against a flat element each sample's scalar product with its coordinates must be
				// near zero.
				s.scalarProduct(t, v[i]);
				if (s.abs2() > 1.e-5) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Used in locus recognition. The locus is traced and written to a stream.
	 * 
	 */
	public void generateDataForLocusRecognition(int max, PrintWriter out,
			Construction program) {
		int test;
		int i;
		Vec pt = new Vec(0, 0, 0);
		Locus algorithm = (Locus) this.algorithm;

		// lets see, if we have enough dof for this
		valid = algorithm.initTraceEls() != 1;
		double delta = 0.02;
		if (valid) {
			test = 0;
			// Stops after max points or on the first step that returns nonzero; the point from
			// that last step is still printed.
			for (i = 0; test == 0 && i < max; i++) {
				test = algorithm.stepTraceSingleEls(delta);
				pt.assign(algorithm.tracer.coord);
				pt.normalizeAbs();
				out.println(pt);
			}
		}
		algorithm.finishTrace();
	}

	/**
	 * Used in script methods. Fills the given array with up
	 * to max values as calculated by trace.
	 * 
	 * @return the number of points that were actually calculated
	 */
	public int generateLocusForScript(int max, double delta, Vec[] out,
			Construction program) {
		int test;
		int i = 0;
		Vec pt = new Vec(0, 0, 0);
		Locus algorithm = (Locus) this.algorithm;

		// lets see, if we have enough dof for this
		valid = algorithm.initTraceEls() != 1;
		if (valid) {
			test = 0;
			// out must hold at least max allocated Vecs, since entries are filled with assign; i
			// counts the written entries, including the one from the step that stopped the loop.
			for (i = 0; test == 0 && i < max; i++) {
				test = algorithm.stepTraceSingleEls(delta);
				pt.assign(algorithm.tracer.coord);
				pt.normalizeAbs();
				out[i].assign(pt);
			}
		}
		algorithm.finishTrace();
		return i;
	}

	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}

	@Override
	public void writeSettings(PrintWriter out, ParserHelper ph) {
		super.writeSettings(out, ph);
		// Emits script lines such as "<locus>.setDraftingPoints(60);"; the two flags are written
		// only when true, using the no-argument setters below.
		out.println(this + ".setDraftingPoints(" + draftingPoints + ");");
		if (updateInAnimations) {
			out.println(this + ".setUpdateInAnim();");
		}
		if (followTracer) {
			out.println(this + ".setFollowTracerOn();");
		}
	}

	public void setFollowTracerOn() {
		setFollowTracer(true);
	}

	public void setUpdateInAnim() {
		setUpdateInAnimations(true);
	}
}
