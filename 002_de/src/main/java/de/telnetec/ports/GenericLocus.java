/*
 * Traces a locus by stepping the Locus algorithm with a signed parameter step delta and storing
 * each traced position, mapped to screen coordinates, in the plx/ply arrays. In literal mode it
 * instead stores a recalculated copy of the tracer's view element for each step in traceEls.
 * recalc picks the tracing variant from the viewport draw mode, and each tracing variant raises
 * the construction's locusRecursion flag around the trace so that nested loci do not retrace.
 * Drawing splits the stored points into polylines at long or viewport-spanning jumps, and hit
 * testing measures pixel distance to the same segments.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Evolute;
import de.telnetec.algorithms.Locus;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Common superclass for locus view elements.
 * Locus calculation is generic (depends only on the abstract interface
 * of the PGElements), while the display is left to the subclasses.
 */

public abstract class GenericLocus extends ViewPortElement {
	
    private final static Logger cat = Logger.getLogger(GenericLocus.class.getName());
	/**
	 * Traced locus points in viewport coordinates, filled by addNewPoint; entries of 10000 mark
	 * gaps between separately traced halves.
	 */
	protected double[] plx;
	protected double[] ply;
	/**
	 * Scratch buffers that draw fills with one scaled polyline run at a time, as ints and as
	 * doubles.
	 */
	protected int[] plxi;
	protected int[] plyi;
	protected double[] plxd;
	protected double[] plyd;
	protected Vec[] trace;
	protected ViewPortElement[] traceEls;
	protected int size;
	/**
	 * Number of valid entries in plx/ply or traceEls, set to min(count, MAX_ELS) after each trace
	 * pass.
	 */
	protected int len;
	/**
	 * Write index while tracing; it carries on across the forward and backward passes of a segment
	 * road.
	 */
	protected int count;
	/**
	 * result holds the algorithm's current traced position, and result0/result1 receive nearby
	 * positions for evolute and polar points.
	 */
	protected Vec result0 = new Vec(0, 0, 0);
	protected Vec result1 = new Vec(0, 0, 0);
	protected Vec result = new Vec(0, 0, 0);
	protected Point2D ps0 = new Point2D();
	protected Point2D ps1 = new Point2D();
	/**
	 * The last three screen points, with p0 the oldest, which speedControl uses to measure
	 * bending.
	 */
	protected Point2D p0 = new Point2D();
	Point2D p1 = new Point2D();
	Point2D p2 = new Point2D();
	protected Locus alg;
	int w, h, w2, h2, test, test1, test2;
	/**
	 * delta is the current signed parameter step; it is negative while a segment is traced
	 * backward.
	 */
	double delta, dist2, diam2;
	boolean running, drafting, polarFlag;
	double tBackup, tMax, tMin, tBackupSlowdown, tSpeedup, tSlowdown;
	
	/**
	 * Step used for drafts; recalcDraft and recalcEls rescale it after each trace so the next
	 * draft lands near the locus's drafting-point target.
	 */
	double draftingDelta = 0.02;
	int maxLength2;
	ViewPortElement tracerViewEl;
	PGElement tracer;
	
	/**
	 * Capacity of every point and element array; addNewPoint keeps the last three point slots free
	 * for gap markers.
	 */
	protected final static int MAX_ELS = 1000;
	private final boolean progressbar = false;
	
	/**
	 * Allocates every buffer at full capacity, then resolves the tracer element and the view
	 * element that draws it in this viewport.
	 */
	public GenericLocus(PGElement pe, ViewPort po) {
		super(pe, po);
		len = 0;
		plx = new double[MAX_ELS];
		ply = new double[MAX_ELS];
		plxi = new int[MAX_ELS];
		plyi = new int[MAX_ELS];
		plxd = new double[MAX_ELS];
		plyd = new double[MAX_ELS];
		traceEls = new ViewPortElement[MAX_ELS];
		alg = (Locus) idea.algorithm;
		tracer = ((Locus) pe.algorithm).tracerEl;
		tracerViewEl = viewport.fittingVPElementFor(tracer);
	}
	public int getDefaultPlane() {
		return 1;
	}
	/**
	 * Traces at high quality only when no other locus calculation is running, and only if the
	 * construction is not simulating this locus's own mover or the locus updates during
	 * animations. The flag stays raised for the whole trace, so loci reached during it skip their
	 * own retrace.
	 */
	public void recalcHQ() {
		if ((!idea.dispatcher.construction.locusRecursion) && 
				((idea.dispatcher.construction.simulatedMover != alg.mover) ||
				 ((PGLocus) idea).isUpdateInAnimations())) {
			idea.dispatcher.construction.locusRecursion = true;
			drafting = false;
			recalcFull(true);
			idea.dispatcher.construction.locusRecursion = false;
		}
	}
	/**
	 * Null slots are skipped; copies are drawn with the tracer's selection when followTracer is
	 * set, otherwise with the locus's.
	 */
	public void drawLiteralLocusElements(Graphics2D g) {
		ViewPortElement traceEl;
		for (int i = 0; i < len; i++) {
			if ((traceEl = traceEls[i]) != null) {
				traceEl.drawWithSelection(g, (((PGLocus) idea).followTracer ? tracer : idea));
			}
		}
	}
	/**
	 * Uses the tracer's own colour when the loci.useTracerColor preference is set, otherwise the
	 * proposed colour, then draws at unit scale with no offset.
	 */
	public void drawHQ(Graphics2D g) {
		if (!isVisible()) {
			return;
		}
		if (((PGLocus) idea).getLiteralLocus()) {
			drawLiteralLocusElements(g);
		} else {
            Color mainColor;
            if (Preferences.getBoolean("cinderella.loci.useTracerColor"))
            {
            	cat.debug("lcft");
                mainColor = ((Locus)idea.algorithm).tracer.myColor();
            }
            else
            {
            	mainColor = proposedMainColor();
            }

			draw(g, 1, 0, 0, viewport.colorSpace.getSelectionColor(), 
                    mainColor, true);
		}
	}
	/**
	 * Same colour choice and drawing as drawHQ.
	 */
	public void draw(Graphics2D g) {
		if (!isVisible()) {
			return;
		}
		if (((PGLocus) idea).getLiteralLocus()) {
			drawLiteralLocusElements(g);
		} else {
            Color mainColor;
            if (Preferences.getBoolean("cinderella.loci.useTracerColor"))
            {
            	cat.debug("lcft");
                mainColor = ((Locus)idea.algorithm).tracer.myColor();
            }
            else
            {
            	mainColor = proposedMainColor();
            }

			draw(g, 1, 0, 0, viewport.colorSpace.getSelectionColor(), 
                    mainColor, true);
		}
	}
	/**
	 * s scales every stored point and tx/ty offset it. With at most three points it draws small
	 * circles, with a larger col1 outline when selected or highlighted, plus a cubic interpolation
	 * between neighbours, wrapping indices modulo len; otherwise it groups consecutive points into
	 * runs and draws each run as one polyline.
	 */
	public void draw(Graphics2D g, int s, int tx, int ty, 
            Color col1, Color col2, boolean highquality) {
        highquality = true;
		drafting = false;
		int lcount, i;
		double px, py, ox, oy;
		maxLength2 = maximalSegmentLength2();
		if (drafting || len <= 3) {
			if (ideaSelOrHigh()) {
				g.setColor(col1);
				for (i = 0; i < len; i++) {
					g.drawOval((int) plx[i] * s + tx - 3, (int) ply[i] * s + ty - 3
                    , 6, 6);
				}
			}
			g.setColor(col2);
			for (i = 0; i < len; i++) {
				g.drawOval((int) plx[i] * s + tx - 2, (int) ply[i] * s + ty - 2, 4
                , 4);
				interpolate(plx[(i + len - 3) % len] * s + tx
					,  ply[(i + len - 3) % len] * s + ty
					,  plx[(i + len - 2) % len] * s + tx
					,  ply[(i + len - 2) % len] * s + ty
					,  plx[(i + len - 1) % len] * s + tx
					,  ply[(i + len - 1) % len] * s + ty
					,  plx[(i + len - 0) % len] * s + tx
					,  ply[(i + len - 0) % len] * s + ty, g);
			}
		} else {
			lcount = 0;
			i = 0;
			px = plx[0] * s + tx;
			py = ply[0] * s + ty;
			// Each pass stores the current point and then loads the next, so the final pass reads
			// plx[len], one slot past the counted points.
			for (; i < len; ) {
				plxd[lcount] = px;
				plxi[lcount] = (int) px;
				plyd[lcount] = py;
				plyi[lcount] = (int) py;
				ox = px;
				oy = py;
				i++;
				lcount++;
				px = plx[i] * s + tx;
				py = ply[i] * s + ty;
				// When the step to the next point fails drawit, the run so far is flushed and a
				// new run starts at that next point. At unit scale a gap marker triggers this:
				// from (500, 500), the squared step to (10000, 10000) is 2·9500², far above
				// 1000000.
				if (!drawit(ox, oy, px, py)) {
					if (highquality) {
						CGraphics.draw(g, col1, col2, plxd, plyd, lcount
							, idea.appearance.polarSize, 5
							, idea.appearance.dashType, drawSelected());
					} else {
						CGraphics.draw(g, col1, col2, plxi, plyi, lcount
							, idea.appearance.polarSize, drawSelected());
					}
					lcount = 0;
				}
			}
			// Flushes whatever run remains after the loop.
			if (highquality) {
				CGraphics.draw(g, col1, col2, plxd, plyd, lcount
					, idea.appearance.polarSize, 5
					, idea.appearance.dashType, drawSelected());
			} else {
				CGraphics.draw(g, col1, col2, plxi, plyi, lcount
					, idea.appearance.polarSize, drawSelected());
			}
		}
	}
	/**
	 * Draws the span between (x1, y1) and (x2, y2) as dots of the cubic Lagrange polynomial
	 * through the four points placed at t = 0, 1, 2, 3, sampling t from 1 toward 2 in steps of
	 * 0.1. At t = 1 the factor t1 is zero in every term but the second, whose weight is
	 * 1·(−1)·(−2)/2 = 1, so the first dot is exactly (x1, y1).
	 */
	void interpolate(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3, Graphics g) {
		for (double t = 1; t < 2; t += 0.1) {
			double t0 = t;
			double t1 = t - 1;
			double t2 = t - 2;
			double t3 = t - 3;
			double x = (x0 * t1 * t2 * t3 / -6) + (x1 * t0 * t2 * t3 / 2) + (x2 * t0 * t1 * t3 / -2) + (x3 * t0 * t1 * t2 / 6);
			double y = (y0 * t1 * t2 * t3 / -6) + (y1 * t0 * t2 * t3 / 2) + (y2 * t0 * t1 * t3 / -2) + (y3 * t0 * t1 * t2 / 6);
			g.drawLine((int) x, (int) y, (int) x, (int) y);
		}
	}

	/**
	 * Squared pixel length, 1000 pixels here, above which a stored step counts as a jump rather
	 * than a curve segment; both drawing and hit testing use it.
	 */
	public int maximalSegmentLength2() {
		return 1000000;
	}

	/**
	 * Returns false for a step longer than the limit, or one that crosses the whole viewport
	 * horizontally or vertically; the coordinates are first sorted so that x1 ≤ x2 and y1 ≤ y2 for
	 * the span test.
	 */
	private boolean drawit(double x1, double y1, double x2, double y2) {
		if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) > maxLength2) {
			return false;
		}
		if (x1 > x2) {
			double a = x1;
			x1 = x2;
			x2 = a;
		}
		if (y1 > y2) {
			double a = y1;
			y1 = y2;
			y2 = a;
		}
        return !(x1 < 0 && x2 > viewport.getWidth()) && !(y1 < 0 && y2 > viewport.getHeight());
	}
	
	/**
	 * Hot when any stored tracer copy reports a hit at the pixel.
	 */
	public boolean isHotLiteral(int x, int y) {
		ViewPortElement traceEl;
		for (int i = 0; i < len; i++) {
			if ((traceEl = traceEls[i]).isHot(x, y)) {
				return true;
			}
		}
		return false;
	}
	public boolean isHot(int x, int y) {
		return isHotAll(x, y);
	}
	/**
	 * In point mode each consecutive pair is tested as a segment; pairs that coincide, or lie at
	 * least maximalSegmentLength2 apart such as jumps to gap markers, are skipped.
	 */
	public boolean isHotAll(int x, int y) {
		if (((PGLocus) idea).getLiteralLocus()) {
			return isHotLiteral(x, y);
		} else {
			int diam2 = maximalSegmentLength2();
			for (int i = 0; i < len - 1; i++) {
				int x1 = (int) plx[i];
				int y1 = (int) ply[i];
				int x2 = (int) plx[i + 1];
				int y2 = (int) ply[i + 1];
				long dx = x2 - x1;
				long dy = y2 - y1;
				long dist2 = dx * dx + dy * dy;	//		square of distance from p1 to p2
				if (dist2 != 0 && dist2 < diam2) {
					//	distance from p to line through p1 and p2
					long det = (long) x1 * y2 - (long) x2 * y1 + (long) x2 * y - (long) x * y2 + (long) x * y1 - (long) x1 * y;
					double xx1 = x1 < x2 ? x1 : x2;
					double xx2 = x1 < x2 ? x2 : x1;
					double yy1 = y1 < y2 ? y1 : y2;
					double yy2 = y1 < y2 ? y2 : y1;
					// det is twice the signed area of the triangle (p1, p2, p), so det²/dist2 is
					// the squared distance from p to the line, compared in long division against
					// 6². Example: p1 = (0, 0), p2 = (10, 0), p = (5, 5) gives det = 50 and
					// 2500/100 = 25 < 36, so p is within 6 pixels.
					if (det * det / dist2 < 36) {
						// The box, widened by 6 pixels, keeps points beyond a segment's ends from
						// matching its extended line.
						if (x > xx1 - 6 && x < xx2 + 6 && y > yy1 - 6 && y < yy2 + 6) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Runs one trace pass of at most max steps, appending to plx/ply from the current count.
	 * Nothing is added when the locus is invalid, is non-real in a real-only viewport, or
	 * initTrace returns 1. Two starting points are stored first, so speedControl always has three.
	 * The loop stops at the first nonzero status from stepTrace or from calculateNewPoint's extra
	 * steps, and finishTrace runs on every path.
	 */
	void calculatePartOfFullLocus(int max) {
		w = viewport.getWidth();
		h = viewport.getHeight();
		w2 = viewport.getWidth() / 2;
		h2 = viewport.getHeight() / 2;
		diam2 = w2 * w2 + h2 * h2;
		dist2 = diam2;
		int i = 0;
		ps0.setLocation(10000, 10000);
		valid = idea.valid && (idea.real || viewport.complex);
		if (valid) {
			valid = alg.initTrace(result) != 1;
		}
		if (valid) {
			Graphics g = null;	//debug
			calculateNewPoint(p0, delta);
			addNewPoint(p0);
			alg.stepTrace(delta, result);
			calculateNewPoint(p1, delta);
			addNewPoint(p1);
			test = test1 = test2 = 0;
			for (i = 0; test == 0 && test1 == 0 && test2 == 0 && i < max
            ; i++) {
				if (g != null && !drafting) {
					g.setColor(Color.blue);
					g.drawLine(i, 0, i, 5);
				}
				test = alg.stepTrace(delta, result);
				calculateNewPoint(p2, delta);
				// Adaptive step sizing applies only to full traces; drafts keep their fixed delta.
				if (!drafting) {
					speedControl();
				}
				addNewPoint(p2);
				p0.setLocation(p1);
				p1.setLocation(p2);
			}
			len = Math.min(count, MAX_ELS);
			if (g != null && !drafting) {
				g.setColor(viewport.colorSpace.getBackground());
				g.fillRect(0, 0, w, 6);
				
				g.dispose();
			}
		}
		alg.finishTrace();
	}
	
	/**
	 * Literal counterpart of calculatePartOfFullLocus: each step recalculates the tracer's view
	 * element at the new position, and addNewEl snapshots it into the next traceEls slot.
	 */
	void calculatePartOfFullLocusEls(int max) {
		valid = idea.valid && (idea.real || viewport.complex);
		if (valid) {
			valid = alg.initTraceEls() != 1;
		}
		if (valid) {
			test = 0;
			for (int i = 0; test == 0 && i < max; i++) {
				test = alg.stepTraceSingleEls(delta);
				tracerViewEl.recalcWithSelection((((PGLocus) idea).followTracer ? tracer : idea));
				addNewEl();
			}
			len = Math.min(count, MAX_ELS);
		}
		alg.finishTrace();
	}
	public void recalcHushed() {
	}
	
	boolean inited = false;
	public Vector els = new Vector();
	public void initElements() {
		if (!inited) {
			inited = true;
		}
	}
	/**
	 * Literal loci always take the element-copy path; point loci follow the draw mode.
	 */
	public void recalc() {
		boolean literal = false;
		if (idea != null) {
			literal = ((PGLocus) idea).getLiteralLocus();
		}
		if (literal) {
			drafting = true;
			if (!idea.dispatcher.construction.locusRecursion) {
				idea.dispatcher.construction.locusRecursion = true;
				recalcEls();
				idea.dispatcher.construction.locusRecursion = false;
			}
		} else {
			// Modes FINAL and DRAFT trace fully, mode 10 drafts, and mode HUSH leaves the stored points
			// unchanged.
			switch (viewport.drawMode.value) {
				case DrawMode.FINAL:
					if ((!idea.dispatcher.construction.locusRecursion) && 
							((idea.dispatcher.construction.simulatedMover != alg.mover) ||
							 ((PGLocus) idea).isUpdateInAnimations())) {
						idea.dispatcher.construction.locusRecursion = true;
						drafting = false;
						recalcFull(false);
						idea.dispatcher.construction.locusRecursion = false;
					}
					break;
				case DrawMode.DRAFT:
					if ((!idea.dispatcher.construction.locusRecursion) && 
							((idea.dispatcher.construction.simulatedMover != alg.mover) ||
							 ((PGLocus) idea).isUpdateInAnimations())) {
						idea.dispatcher.construction.locusRecursion = true;
						drafting = false;
						recalcFull(false);
						idea.dispatcher.construction.locusRecursion = false;
					}
					break;
				case 10:
					drafting = true;
					if (!idea.dispatcher.construction.locusRecursion) {
						idea.dispatcher.construction.locusRecursion = true;
						recalcDraft();
						idea.dispatcher.construction.locusRecursion = false;
					}
					break;
				case DrawMode.HUSH:
					drafting = false;
					recalcHushed();
					break;
			}
		}
	}
	/**
	 * Serial numbers are passed on only in FINAL mode.
	 */
	void setSerialNumber(int serialNumber) {
		if (viewport.drawMode.value == DrawMode.FINAL) {
			super.setSerialNumber(serialNumber);
		}
	}
	/**
	 * For a segment road, traces with +0.02 and then −0.02 from the same start, appending both
	 * halves. The first marker is counted so the backward half starts after it; the second sits
	 * just past the counted points.
	 */
	private void segmentLocusDraft() {
		len = 0;
		count = 0;
		delta = 0.02;
		calculatePartOfFullLocus(MAX_ELS - 10);
		//	mark undiscribable gap
		plx[count] = 10000;
		ply[count] = 10000;
		count++;
		delta = -0.02;
		calculatePartOfFullLocus(MAX_ELS - 10);
		//	mark undiscribable gap
		plx[count] = 10000;
		ply[count] = 10000;
	}
	/**
	 * Same two-direction trace for literal loci, after which draftingDelta is rescaled from the
	 * combined count of both halves, as recalcDraft does.
	 */
	private void segmentLocusDraftEls() {
		len = 0;
		count = 0;
		delta = draftingDelta;
		calculatePartOfFullLocusEls(MAX_ELS - 10);
		delta = -draftingDelta;
		calculatePartOfFullLocusEls(MAX_ELS - 10);
		if (valid) {
			double frac;
			frac = (double) len / ((PGLocus) idea).getDraftingPointsPlus();
			draftingDelta *= frac;
		}
	}
	/**
	 * After a valid draft, draftingDelta is scaled by len over the drafting-point target; for
	 * example, 300 points against a target of 150 doubles the step, aiming the next draft at about
	 * 150 points. Segment roads use a fixed ±0.02 step and skip the rescaling.
	 */
	public void recalcDraft() {
		setTracingParameters();
		if (alg.road instanceof PGSegment) {
			segmentLocusDraft();
		} else {
			len = 0;
			count = 0;
			delta = draftingDelta;
			calculatePartOfFullLocus(MAX_ELS - 10);
			if (valid) {
				double frac;
				frac = (double) len / ((PGLocus) idea).getDraftingPointsPlus();
				draftingDelta *= frac;
			}
		}
	}
	/**
	 * Literal loci adjust more gently: the step is divided by 1.2 when len falls more than 5 below
	 * the target, and multiplied by 1.2 when it exceeds the target by more than 5.
	 */
	public void recalcEls() {
		setTracingParameters();
		if (alg.road instanceof PGSegment) {
			segmentLocusDraftEls();
		} else {
			len = 0;
			count = 0;
			delta = draftingDelta;
			calculatePartOfFullLocusEls(MAX_ELS - 10);
			if (valid) {
				if (len < ((PGLocus) idea).getDraftingPointsPlus() - 5) {
					draftingDelta /= 1.2;
				}
				if (len > ((PGLocus) idea).getDraftingPointsPlus() + 5) {
					draftingDelta *= 1.2;
				}
			}
		}
	}
	/**
	 * hq uses a step of 0.0001 for up to 5000 steps, otherwise 0.001 for up to 990. Once MAX_ELS −
	 * 3 points are stored, further steps are still traced but no longer stored.
	 */
	public void recalcFull(boolean hq) {
		if (hq) {
			setTracingParametersHQ();
		} else {
			setTracingParameters();
		}
		len = 0;
		count = 0;
		delta = hq ? 0.0001 : 0.001;
		calculatePartOfFullLocus(hq ? 5000 : MAX_ELS - 10);
		if (alg.road instanceof PGSegment) {
			//	mark undiscribable gap
			plxi[count] = (int) (plx[count] = 10000);
			plyi[count] = (int) (ply[count] = 10000);
			count++;
			delta = hq ? -0.0001 : -0.001;
			calculatePartOfFullLocus(hq ? 5000 : MAX_ELS - 10);
			//	mark undiscribable gap
			plxi[count] = (int) (plx[count] = 10000);
			plyi[count] = (int) (ply[count] = 10000);
		} else {
			// Other roads drop the last traced point from the stored curve.
			count--;
			len--;
		}
	}
	protected Vec tmp = new Vec(0,0,0);

	/**
	 * Turns the algorithm's current result into a screen point in p. test1/test2 are reset here
	 * and may be set by extra steps, which the caller's loop checks.
	 */
	void calculateNewPoint(Point2D p, double delta) {
		test1 = test2 = 0;
		// For an evolute, two further tiny steps give nearby positions, and their circumcenter
		// with the current one approximates the centre of curvature, which becomes the point;
		// these steps also advance the trace.
		if (idea.algorithm instanceof Evolute) {
			test1 = alg.stepTrace(1e-6, result1);
			test2 = alg.stepTrace(1e-6, result0);
			alg.stepTrace(delta / 100, result1);
			Geometry.euclidean.circumcenter(result, result1, result0, tmp);
			result.assign(tmp);
		}
		// In homogeneous coordinates the cross product of two nearby positions is the line through
		// them, so with polarFlag the vector that is mapped is that line.
		if (polarFlag) {
			test1 = alg.stepTrace(1e-6, result1);
			result.cross(result1);
		}
		viewport.toPoint(result, p);
	}
	/**
	 * Points past MAX_ELS − 3 are dropped silently, keeping slack for gap markers.
	 */
	void addNewPoint(Point2D p) {
		if (count < MAX_ELS - 3) {
			plx[count] = p.getX();
			ply[count] = p.getY();
			count++;
		}
	}
	/**
	 * Each slot keeps its tracer copy once created. When followTracer is set, draw-occasion
	 * scripts run before the copy is recalculated.
	 */
	void addNewEl() {
		if (count >= MAX_ELS) {
			return;
		}
		if (traceEls[count] == null) {
			traceEls[count] = tracerViewEl.getCopy();
		}
		if (((PGLocus) idea).followTracer) {
			idea.dispatcher.callScriptsForOccasion(Assignments.OCCASION_DRAW);
		}

		traceEls[count].setSelectionMaster(selection);
		traceEls[count].isInLocus = true;
		traceEls[count].recalcWithSelection((((PGLocus) idea).followTracer ? tracer : idea));
		count++;
	}
	/**
	 * Thresholds for speedControl: tMin and tMax bound the squared bending measure, and tSpeedup
	 * and tSlowdown are the step factors; live tracing tolerates a far larger measure than batch
	 * tracing.
	 */
	void setTracingParameters() {
		if (polarFlag) {
			//	live
			tBackup = 100;
			tMax = 1;
			tMin = 0.1;
			tBackupSlowdown = 10;
			tSpeedup = 1.5;
			tSlowdown = 4;
		} else {
			//	live
			tBackup = 100;
			tMax = 10;
			tMin = 1;
			tBackupSlowdown = 10;
			tSpeedup = 1.7;
			tSlowdown = 3.7;
		}
	}
	void setTracingParametersHQ() {
		if (polarFlag) {
			//	batch
			tBackup = 10;
			tMax = 0.01;
			tMin = 0.001;
			tBackupSlowdown = 10;
			tSpeedup = 1.5;
			tSlowdown = 4;
		} else {
			//	batch
			tBackup = 10;
			tMax =  0.01;
			tMin =  0.001;
			tBackupSlowdown = 10;
			tSpeedup = 1.5;
			tSlowdown = 4;
		}
	}
	/**
	 * Adapts delta from t, twice the signed area of the triangle p0, p1, p2, which is zero where
	 * the curve runs straight and grows with bending or spacing; only points within 150 pixels of
	 * the viewport adjust it. With the live non-polar settings, collinear points give t = 0 < 1,
	 * so delta grows by 1.7, while t² = 20 > 10 divides it by 3.7.
	 */
	void speedControl() {
		double t;
		if (p2.getX() > -150 && p2.getX() < w + 150 && p2.getY() > -150 && p2.getY() < h + 150) {
			t = p1.getX() * p2.getY() + p2.getX() * p0.getY() + p0.getX() * p1.getY() - p1.getY() * p2.getX() - p2.getY() * p0.getX() - p0.getY() * p1.getX();
			if (t * t > tBackup) {
			}
			if (t * t < tMin) {
				delta *= tSpeedup;
			} else if (t * t > tMax) {
				delta /= tSlowdown;
			}
		}
         // When construction.needed exceeds 100, the step doubles and the cap below is skipped;
         // otherwise delta is capped at a quarter of draftingDelta.
         if (idea.dispatcher.construction.needed > 100) {
             delta *= 2;
         }
		if (delta > draftingDelta / 4 && idea.dispatcher.construction.needed <= 100) {
			delta = draftingDelta / 4;
		}
	}
}
