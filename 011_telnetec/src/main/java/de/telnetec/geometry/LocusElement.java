/*
 * Wraps a locus construction and checks incidences between the locus and conics or points by
 * sampling it. sampleLocus steps the locus through 50 positions into samples once per needsUpdate.
 * isContainedIn then tests every sample against a conic, its dual, or a point within a fixed
 * tolerance. The verify methods test determinant conditions on fixed subsets of the samples and
 * assume sampling already ran. computeDraftingPoints and exportDraftingPoints advance the locus to
 * produce normalized points and reset it afterwards, alongside inspector attributes, style
 * settings and script export.
 */
package de.telnetec.geometry;

import export.ExportContext;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.controls.StyleHolder;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.IntegerAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ConvertedElement;
import de.telnetec.ports.ElementConverter;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

public class LocusElement extends Construction {
	
	/**
	 * Holds 55 slots, but only the first 50 are created and filled by sampling, and every index
	 * read below stays under 50.
	 */
	public Vec[] samples = new Vec[55];
	
	/**
	 * Fixed vectors (1, i, 0) and (1, -i, 0), used as the fifth and sixth points in
	 * verifyWithUnits.
	 */
	private Vec unitPlus = new Vec(new Complex(1.0, 0.0), new Complex(0.0, 1.0), new Complex(0.0, 0.0));
	private Vec unitMinus = new Vec(new Complex(1.0, 0.0), new Complex(0.0, -1.0), new Complex(0.0, 0.0));

	/**
	 * Scratch values shared by the checks below, each overwritten before it is read.
	 */
	public Complex workA = new Complex();
	public Complex workB = new Complex();
	public Complex workC = new Complex();
	public Complex workD = new Complex();
	
	boolean initialized = false;
	public boolean useDualConic = false;
	/**
	 * Cleared by sampleLocus after a sampling run, and while it is set the next sampleLocus call
	 * resamples.
	 */
	public boolean needsUpdate = true;
	
	public boolean followTracer = false;
	public boolean updateInAnim = false;

	/**
	 * Returned as the literal resolution and written to scripts. getDraftingPointsLimit adds 10,
	 * so the default of 60 gives 70.
	 */
	int draftingPoints = 60;
	
	final public static Attribute followAttribute = new BooleanAttribute(1,
		14, 0, "locus.follow", true);
	final public static Attribute updateInAnimAttribute = new BooleanAttribute(1,
			14, 1, "locus.updateinanim", true);
	final public static Attribute literalAttribute = new BooleanAttribute(1,
		14, 2, "locus.literal", true);
	final public static Attribute literalResolutionAttribute = new IntegerAttribute(
		1, 14, 3, "locus.literalresolution", 0, 150, true);

	private Vector<Attribute> inspectorFields;
	
	public PGElement[] pointElements;
	
	/**
	 * Adds point size for a traced point, and overlap and clip settings for a traced line. Other
	 * traced types add nothing here.
	 */
	private void addConditionalAttributes(Vector<Attribute> as) {
		if (((Locus)construction).tracedElement instanceof PGPoint) {
			as.add(Attribute.POINT_SIZE);
		}
		if (((Locus)construction).tracedElement instanceof PGLine) {
			as.add(PGLine.OVERLAP);
			as.add(PGLine.CLIP_LINE);
		}
	}
	
	public LocusElement(AlgorithmPort port) {
		super(port);
	}
	
	@Override
	public Vector<Attribute> getAttributes() {
		// Built on the first call and cached, so the conditional attributes reflect the traced
		// element at that moment.
		if (inspectorFields == null) {
			inspectorFields = super.getAttributes();

			inspectorFields.add(literalAttribute);
			inspectorFields.add(literalResolutionAttribute);
			inspectorFields.add(followAttribute);
			inspectorFields.add(updateInAnimAttribute);
			
			inspectorFields.add(PGLine.LINE_SIZE);
			inspectorFields.add(PGLine.DASH_TYPE);
			inspectorFields.add(Attribute.ALPHA);
			inspectorFields.add(Attribute.NAME);
	
			addConditionalAttributes(inspectorFields);
		}
		return inspectorFields;
	}
	
	@Override
	public void setAttribute(Attribute a, AttributeValue v) throws AttributeException {
		construction.beforeChange();
		switch (a.getKey()) {
			case "locus.updateinanim":
				setUpdateInAnimEnabled(v.getBoolean());
				break;
			case "locus.follow":
				setFollowTracer(v.getBoolean());
				break;
			case "locus.literal":
				setLiteral(v.getBoolean());
				break;
			case "locus.literalresolution":
				setDraftingPoints2(v.getInt());
				break;
			case "ptsize":
				style.setPointSize((double) v.getInt());
				break;
			case "linesize":
				style.setLineSize((float) v.getInt());
				break;
			case "overlap":
				style.setOverlap(v.getInt());
				break;
			case "clipline":
				style.setClipLine(v.getInt());
				break;
			case "dashType":
				// An unknown dash name matches no entry and leaves the dash type unchanged.
				String dn = v.getString();

				for (int i = 0; i < PGLine.DASH_NAMES.length; i++) {
					if (PGLine.DASH_NAMES[i].equals(dn)) {
						style.setDashType(i);
						break;
					}
				}
				break;
			default:
				super.setAttribute(a, v);
		}
	}
	
	@Override
	public Object getAttribute(Attribute a) throws AttributeException {
		switch (a.getKey()) {
			case "locus.updateinanim":
				return isUpdateInAnim();
			case "locus.follow":
				return isFollowTracer();
			case "locus.literal":
				return isLiteral();
			case "locus.literalresolution":
				return getLiteralResolution();
			case "ptsize":
				return style.getPointSize();
			case "linesize":
				return style.getLineSize();
			case "overlap":
				return style.getOverlap();
			case "clipline":
				return style.getClipLine();
			case "dashType":
				return PGLine.DASH_NAMES[style.getDashType()];
		}

		return super.getAttribute(a);
	}
	
	@Override
	public void applyStyle(StyleHolder in) {
		style = in.getStyle();
	}

	public boolean isUpdateInAnim() {
		return updateInAnim;
	}
	
	public void setUpdateInAnimEnabled(boolean e) {
		updateInAnim = e;
	}
	
	public boolean isFollowTracer() {
		return followTracer;
	}
	
	@Override
	public void setFollowTracer(boolean v) {
		followTracer = v;
	}
	
	public int getLiteralResolution() {
		return draftingPoints;
	}
	
	public int getDraftingPointsLimit() {
		return draftingPoints + 10;
	}
	
	public void setDraftingPoints2(int v) {
		draftingPoints = v;
	}
	
	/**
	 * True if either the style flag or the construction's own literal flag is set. setLiteral
	 * changes only the style flag, so it cannot clear the construction's flag.
	 */
	public boolean isLiteral() {
		boolean b = ((Locus)construction).literal;
		return style.literal || b;
	}
	
	public void setLiteral(boolean v) {
		style.literal = v;
	}
	
	/**
	 * Creates the sample vectors on first use only, so later sampling assigns into the same
	 * objects.
	 */
	private void initSamples() {
		if (!initialized) {
			initialized = true;
			for (int i = 0; i < 50; i++) {
				samples[i] = new Vec(0.0, 0.0, 0.0);
			}
		}
	}
	
	// compares the two products of determinants built from the six points
	private boolean checkSixPoints(Vec p1, Vec p2, Vec p3, Vec p4, Vec p5, Vec p6) {
		// workA ends as det(p1,p2,p3)·det(p1,p5,p6)·det(p4,p2,p6)·det(p4,p5,p3), and workC as
		// det(p4,p5,p6)·det(p1,p2,p6)·det(p4,p2,p3)·det(p1,p5,p3). The result is whether workC
		// minus workA passes isZero.
		workA.det(p1, p2, p3);
		workB.det(p1, p5, p6);
		workA.mul(workB);
		workB.det(p4, p2, p6);
		workA.mul(workB);
		workB.det(p4, p5, p3);
		workA.mul(workB);
		workC.det(p4, p5, p6);
		workB.det(p1, p2, p6);
		workC.mul(workB);
		workB.det(p4, p2, p3);
		workC.mul(workB);
		workB.det(p1, p5, p3);
		workC.mul(workB).sub(workA);
		return workC.isZero();
	}
	
	public boolean verifyTripleOrientation() {
		// Runs for i = 0, 5, 10, 15 and 20, so the highest index read is 39. The samples must
		// already exist, which requires an earlier sampleLocus on a non-literal locus.
		for (int i = 0; i < 25; i += 5) {
			workA.det(samples[i], samples[i + 7], samples[i + 19]);
			if (!workA.isZero()) {
				return false;
			}
		}
		return true;
	}
	
	public boolean verifyWithUnits() {
		// Tests samples i, i+5, i+10 and i+15 together with the two fixed vectors, for i from 0 to
		// 20.
		for (int i = 0; i < 25; i += 5) {
			if (!checkSixPoints(samples[i], samples[i + 5], samples[i + 10],
					    samples[i + 15], unitPlus, unitMinus)) {
				return false;
			}
		}
		return true;
	}
	
	public boolean verifyQuadruples() {
		// Uses six samples spaced four apart, from i up to i + 20, which reaches index 40 at i =
		// 20.
		for (int i = 0; i < 25; i += 5) {
			if (!checkSixPoints(samples[i], samples[i + 4], samples[i + 8],
					    samples[i + 12], samples[i + 16], samples[i + 20])) {
				return false;
			}
		}
		return true;
	}
	
	public void sampleLocus() {
		if (needsUpdate) {
			// Literal loci are not sampled, and needsUpdate stays set for them.
			if (!((Locus) construction).literal) {
				initSamples();
				Locus l = (Locus) construction;
				// The sampling flag is raised only around the stepping and lowered after reset.
				// samples[0] takes the start, and 49 steps of 0.02, 0.98 in total, fill samples 1
				// to 49.
				kernel.settings.sampling = true;
				l.begin(samples[0]);
				for (int i = 1; i < 50; i++) {
					l.step(0.02, samples[i]);
				}
				l.reset();
				kernel.settings.sampling = false;
				needsUpdate = false;
			}
		}
	}
	
	public void ensureSampled() {
		sampleLocus();
	}
	
	ConicMatrix conicVector = new ConicMatrix();
	
	@Override
	public boolean isContainedIn(PGElement el) {
		// Incidence is never reported for a literal locus or when the global checkIncidences flag
		// is off.
		if (((Locus)construction).literal) {
			return false;
		}
		if (!Cindy.checkIncidences) {
			return false;
		}

		// The quadratic form of every sample must have a magnitude of at most 0.00001, and the
		// first larger value ends the loop with false.
		if (el instanceof PGConic && !useDualConic) {
			sampleLocus();
			ConicMatrix conic = ((PGConic) el).matrix;
			boolean allOk = true;
			for (int i = 0; i < 50; i++) {
				workD.quadraticForm(conic, samples[i]);
				if (workD.abs() > 0.00001) {
					allOk = false;
					break;
				}
			}
			return allOk;
		} else if (el instanceof PGConic && useDualConic) {
			sampleLocus();
			// The conic's matrix is copied into conicVector before dualizing, so the conic itself
			// is left unchanged.
			conicVector.copyFrom(((PGConic) el).matrix);
			conicVector.dualize();
			boolean allOk = true;
			for (int i = 0; i < 50; i++) {
				workD.quadraticForm(conicVector, samples[i]);
				if (workD.abs() > 0.00001) {
					allOk = false;
					break;
				}
			}
			return allOk;
		} else if (el instanceof ElementPoint) {
			sampleLocus();
			// For a point, each sample's dot product with the point's coordinates must vanish
			// within the same tolerance.
			Vec p = ((ElementPoint) el).coords;
			boolean allOk = true;
			for (int i = 0; i < 50; i++) {
				workD.dot(p, samples[i]);
				if (workD.abs() > 0.00001) {
					allOk = false;
					break;
				}
			}
			return allOk;
		}
		return false;
	}
	
	public void exportDraftingPoints(int n, PrintWriter pw, DrawContext dc) {
		Vec tmp = new Vec(0.0, 0.0, 0.0);
		Locus l = (Locus) construction;
		// Points are produced only when the locus status differs from 1.
		animating = l.getStatus() == 1 ? false : true;
		double st = 0.02;
		if (animating) {
			// stop is tested before each step, so the point from the step that returned non-zero
			// is still printed, with at most n points written.
			for (int i = 0, stop = 0; stop == 0 && i < n; i++) {
				stop = l.advance(st);
				tmp.assign(l.mover.position);
				tmp.normalize();
				pw.println(tmp);
			}
		}
		// reset runs whether or not any points were produced.
		l.reset();
	}
	
	/**
	 * ptsaddr must hold at least n existing vectors, because positions are assigned into them.
	 * Returns the number written: if advance first returns non-zero on its third call, entries 0
	 * to 2 are filled and 3 is returned, and when not animating it returns 0.
	 */
	public int computeDraftingPoints(int n, double p, Vec[] ptsaddr, DrawContext dc) {
		Vec tmp = new Vec(0.0, 0.0, 0.0);
		Locus l = (Locus) construction;
		animating = l.getStatus() == 1 ? false : true;
		int i = 0;
		if (animating) {
			int stop = 0;
			for (i = 0; stop == 0 && i < n; i++) {
				stop = l.advance(p);
				tmp.assign(l.mover.position);
				tmp.normalize();
				ptsaddr[i].assign(tmp);
			}
		}
		l.reset();
		return i;
	}
	
	@Override
	public ConvertedElement convert(ElementConverter converter) {
		return converter.convert(this);
	}

	@Override
	public void writeScript(PrintWriter pw, ExportContext ctx) {
		super.writeScript(pw, ctx);
		pw.println(this + ".setDraftingPoints(" + draftingPoints + ");");
		// These flags are written only when true, which matches the two load methods below that
		// can only switch them on.
		if (updateInAnim) {
			pw.println(this + ".setUpdateInAnim();");
		}
		if (followTracer) {
			pw.println(this + ".setFollowTracerOn();");
		}
	}

	@Load
	public void setFollowTracerOn() {
		setFollowTracer(true);
	}
	
	@Load
	public void setUpdateInAnim() {
		setUpdateInAnimEnabled(true);
	}
	
}
