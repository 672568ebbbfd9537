package analyzer;

import de.telnetec.Application;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.ConstructionStep;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Selection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleProperty;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementStyle;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeFeature;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.StrokeSet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class LineAnalyzer extends AbstractStrokeAnalyzer {

	private static final Logger logger = Logger
			.getLogger("de.telnetec.strokes.analyzer.LineA");

	/**
	 * If both end ratios of the stroke are below this value, the line is
	 * drawn in the short style.
	 */
	private double shortRatio = 0.6;

	/**
	 * This is the maximum deviation from an end point which a line segment may
	 * have to be consided a part of the line.
	 */
	private double maxDeviation = 0.3;

	/**
	 * This delta has to be chosen as big as the maximum angle deviation of two
	 * lines can be.
	 */
	private double angleTolerance = 0.5;

	/**
	 * The maximum squared pixel distance between the stroke start and the
	 * intersection of two preselected lines for the bisector detection.
	 */
	private double distanceLimit = 100;

	private int state;

	private PGLine line1;

	private PGLine line2;

	private PGPoint point;

	// TODO subclass TwoPointAnalyzer or TwoStrokeAnalyzer?
	private static final StrokeFeature[] strokes = { new TwoPointStroke(),
			new SegmentStroke(), new ThroughAnalyzer() };

	private Vec tmpVecA = new Vec(0.0D, 0.0D, 0.0D);

	private Vec tmpVecB = new Vec(0.0D, 0.0D, 0.0D);

	private Vec tmpVecP = new Vec(0.0D, 0.0D, 0.0D);

	private Vec tmpVecQ = new Vec(0.0D, 0.0D, 0.0D);

	private Point2D2 tmpVecR = new Point2D2();

	private Complex angleComplex = new Complex();

	// the parameters for this analyzer
	private static Vector inspectorParams = new Vector();

	/**
	 * The ids map as 205 to shortRatio, 206 to maxDeviation, 207 to angleTolerance and 208 to
	 * distanceLimit.
	 */
	private static Property lengthParam = new DoubleProperty(9, 54, 0, 205,
			0.0, 1.0);

	public static Property ratioParam = new DoubleProperty(9, 54, 1, 206,
			0.1, 0.8);

	private static Property tolParam = new DoubleProperty(9, 54, 2, 207,
			0.1, 0.8);

	private static Property sizeParam = new DoubleProperty(9, 54, 2, 208,
			5.0, 25.0);

	static {
		inspectorParams.add(lengthParam);
		inspectorParams.add(ratioParam);
		inspectorParams.add(tolParam);
		inspectorParams.add(sizeParam);
	}

	public final Vector<Property> getOptions() {
		return inspectorParams;
	}

	public final Object getInspectorValue(Property id,
			GeometryContext model) throws PropertyException {
		switch (id.getId()) {
		case 205:
			return (shortRatio);
		case 206:
			return (maxDeviation);
		case 207:
			return (angleTolerance);
		case 208:
			// distanceLimit is held squared, so the default 100 shows as 10 px. The 208 setter
			// squares the entered value.
			return (Math.sqrt(distanceLimit));
		}
		return super.getInspectorValue(id, model);
	}

	public final void setInspectorValue(
			Property id, AttributeValue val) throws PropertyException {
		switch (id.getId()) {
		case 205:
			this.shortRatio = val.getDouble();
			break;
		case 206:
			this.maxDeviation = val.getDouble();
			break;
		case 207:
			this.angleTolerance = val.getDouble();
			break;
		case 208:
			this.distanceLimit = val.getDouble()
					* val.getDouble();
			break;
		default:
			super.setInspectorValue(id, val);
		}
	}

	public final StrokeFeature[] getStrokes() {
		return strokes;
	}

	public final void setStroke(StrokeSet stroke) {
		this.state = 0;
		super.setStroke(stroke);
	}

	public final int check() {

		Stroke stroke = this.stroke.current();

		StrokeSegments segs = TwoPointStroke.segmentsOf(stroke);

		// Only a single straight segment is accepted here.
		if (segs.getSegmentCount() != 1) {
			// We only think of one stroke.
			this.state = 0;
			return 0;
		}

		double maxDist = segs.getMaxDistance();
		if (maxDist > this.maxDeviation) {
			return 0;
		}

		SegmentInfo info = SegmentStroke.ratiosOf(stroke);

		// State 1 is the short line with both end ratios below shortRatio. State 2 is the full
		// line.
		if (info.startRatio < this.shortRatio && info.endRatio < this.shortRatio) {
			this.state = 1;
		} else {
			this.state = 2;
		}

		// Preselection
		Selection presel = stroke.getPreselection();

		ViewPort v = stroke.getViewPort();

		if (presel.lineCount() == 1) {

			stroke.first().toWorld(v, this.tmpVecA);
			stroke.last().toWorld(v, this.tmpVecB);

			// for now start with "perpendicular" and "parallel"
			this.tmpVecP.cross(this.tmpVecA, this.tmpVecB);
			presel.line(0).context.metric().angle(this.tmpVecP,
					presel.line(0).coord, this.angleComplex);
			if (logger.isDebugEnabled()) {
				logger.debug("complex = " + this.angleComplex
						+ "; tmp = " + this.tmpVecA + "; tmp2 = " + this.tmpVecB
						+ "; join = " + this.tmpVecP
						+ "; presel.line(0).coord = "
						+ presel.line(0).coord);
			}

			double alpha = this.angleComplex.im;

			// This reduces values above PI and raises negative values, so alpha ends in [0, PI].
			while (alpha > Math.PI) {
				// calculate: a mod Math.PI
				alpha -= Math.PI;
			}
			while (alpha < 0) {
				alpha += Math.PI;
			}

			// After the shift by PI/2, near 0 means perpendicular and near +/-PI/2 means parallel.
			// For example, 1.6 gives 0.029, which is state 4 at tolerance 0.5. And 3.1 gives
			// 1.529, which is 0.04 from PI/2 and so state 3.
			alpha -= Math.PI / 2;
			if (Math.abs(alpha) < this.angleTolerance) {
				this.state = 4;
				this.line1 = presel.line(0);
			} else if (Math.abs(Math.abs(alpha) - Math.PI / 2) < this.angleTolerance) {
				this.state = 3;
				this.line1 = presel.line(0);
			}

			if (this.state == 4 || this.state == 3) {
				Selection sel = ThroughAnalyzer
						.getTraversed(stroke);
				// The first traversed point is the one the new line goes through. A null point
				// makes apply create one.
				if (sel.pointCount() > 0) {
					this.point = sel.point(0);
				} else {
					this.point = null;
				}
			}
		} else if (presel.lineCount() == 2) {

			this.line1 = presel.line(0);

			this.line2 = presel.line(1);

			// Each sign says on which side of a line a stroke end lies. A flip on both lines means
			// the stroke crosses both lines.
			stroke.first().toWorld(v, this.tmpVecA);

			boolean sign11 = evaluateLine(this.line1, this.tmpVecA) > 0;

			boolean sign21 = evaluateLine(this.line2, this.tmpVecA) > 0;

			stroke.last().toWorld(v, this.tmpVecA);

			boolean sign12 = evaluateLine(this.line1, this.tmpVecA) > 0;

			boolean sign22 = evaluateLine(this.line2, this.tmpVecA) > 0;

			// intersection of both lines in screen coordinates
			this.tmpVecQ.assign(this.line1.coord).crossWith(
					this.line2.coord);

			v.transformVec(this.tmpVecQ, this.tmpVecR);

			// The intersection is truncated to whole pixels before comparing with the squared
			// limit.
			double d = stroke.first().pixelDistanceSq(
					(int) this.tmpVecR.x, (int) this.tmpVecR.y);

			if ((sign11 == !sign12 && sign21 == !sign22)
					|| d < this.distanceLimit) {
				this.state = 6;
			}

		}
		// Returns 100 whenever the single segment is within maxDeviation, whatever state resulted.
		return 100;
	}

	public final void paint(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		if (this.state == 1) {
			g.drawLine(x + 6, 8, x + 45 - 6, 26);
		} else if (this.state == 2) {
			g.drawLine(x + 2, 4, x + 45 - 1, 31);
		} else if (this.state == 6) {
			g.drawLine(x + 2, 4, x + 45 - 1, 31);
			g.setColor(Color.black);
			g.drawLine(x + 22, 4, x + 22, 31);
			g.drawLine(x + 2, 17, x + 45 - 1, 17);
		} else if (this.state == 3) {
			g.drawLine(x + 6, 12, x + 45 - 6, 26);

			g.setColor(Color.black);
			g.drawLine(x + 6, 8, x + 45 - 6, 22);
		} else if (this.state == 4) {
			g.drawLine(x + 6, 17, x + 45 - 6, 17);

			g.setColor(Color.black);
			g.drawLine(x + 22, 8, x + 22, 26);
		}
	}

	/**
	 * Builds the recognized construction: a line through two new points at
	 * the stroke ends, a line through the selected point, an angle bisector
	 * of two lines, or an orthogonal or parallel to a line.
	 */
	public final void apply(Dispatcher app, ViewPort vp) {
		StrokeSegments segs = TwoPointStroke.segmentsOf(this.stroke.current());

		PGElement elem;
		if (this.state == 1 || this.state == 2) {
			// we draw a line through two points drawn at the end points
			StrokePoint a = this.stroke.current().first();
			PGElement aPt = pointAt(vp, app, a.getX(), a.getY());
			// Point sizes come from the stroke's segment cells. State 1 then gets lineType 2 for
			// the short style.
			aPt.style.size = segs.getCellSize(0, 3);
			aPt.context.recalculate();

			StrokePoint b = this.stroke.current().last();
			PGElement bPt = pointAt(vp, app, b.getX(), b.getY());
			bPt.style.size = segs.getCellSize(1, 3);
			bPt.context.recalculate();

			elem = joinElements(app, aPt, bPt);

			if (this.state == 1)
				elem.style.lineType = 2;
		} else if (this.state == 5) {
			// create line through this.point and that's it

			StrokePoint end = this.stroke.current().last();
			this.stroke.current().getViewPort().screenToWorld(end.getX(), end.getY(),
					this.tmpVecA);

			Through through = new Through();
			through.setGeometry(app.construction.geometry());
			through.setInput(new PGElement[] { this.point });
			through.setDispatcher(app);

			PGElement[] sets = through.getOutput();
			through.setPosition(sets[0], this.tmpVecA);
			through.prepare();
			through.calculate();
			through.afterCalculate();
			through.register();
			through.finish();
			sets[0].style = ElementStyle.DEFAULT;

			PGElement added = app.addElement(sets[0]);

			added.style
					.copyFrom(app.appearance.current());

			Application.instance.closeWindowsOf(app);

			elem = added;
		} else if (this.state == 6) {
			// tmpVecA still holds the world position of the stroke end from check's two-line
			// branch, and the bisector depends on it.
			this.stroke.current().last().refresh(this.stroke.current().getViewPort());

			elem = bisectorSector(app, this.line1, this.line2,
					this.tmpVecA);
		} else if (this.state == 4) {
			// orthogonal through the point
			if (this.point == null) {
				// Without a traversed point, the stroke midpoint at index size / 2 is projected
				// onto line1 and a new point is made there.
				StrokePoint mid = this.stroke.current().get(
						this.stroke.current().size() / 2);
				mid.toWorld(vp, this.tmpVecA);
				app.construction.geometry().project(this.line1.coord, this.tmpVecA, this.tmpVecB);

				// Change the base of the result to fit the line coordinate
				this.tmpVecB.crossWith(this.line1.coord).normalize();
				Point pt = new Point();
				vp.transformVecToPoint(this.tmpVecB, pt);

				this.point = pointAt(vp, app, (int) pt.getX(),
						(int) pt.getY());
			}

			elem = app.runAlgorithm(new Orthogonal(), new PGElement[] {
					this.line1, this.point }, true);
		} else if (this.state == 3) {
			// parallel through the point
			if (this.point == null) {
				StrokePoint mid = this.stroke.current().get(
						this.stroke.current().size() / 2);
				// Without a traversed point, the parallel passes through a new point at the stroke
				// midpoint.
				this.point = pointAt(vp, app, mid.getX(), mid.getY());
			}

			elem = app.runAlgorithm(new Parallel(), new PGElement[] {
					this.line1, this.point }, true);
		} else {
			// States 0 and 5, and any other unhandled value, end here.
			throw new IllegalStateException(
					"Unknown State. Tom said that this cannot happen.");
		}

		// The element is animated before the construction updates and before the undo step is
		// recorded.
		elem.animate(this.stroke.animation(), app);

		app.construction.update();

		Application.instance.closeWindowsOf(app);

		app.undoManager.record((ConstructionStep) null);
	}

	public final int getTypeId() {
		return 127;
	}

}
