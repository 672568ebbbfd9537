/*
 * Recognizes a closed, roughly round stroke and builds a circle, reusing existing points when the
 * stroke marks them. check passes three gates: a valid PointStroke result, start and end close
 * together, and a small radial spread. It then reads the preselection and the traversed points to
 * set state and pointA to pointC. paint previews that state, and apply builds the matching circle
 * from it. setStroke resets state to 0, so check has to run on a stroke before paint or apply can
 * use the result. Inspector ids 154 and 155 set the radial limit and the tolerance.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.animations.AnimationSequence;
import de.telnetec.geometry.ConstructionStep;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Selection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Vec;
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

public final class CircleBy3Analyzer extends AbstractStrokeAnalyzer {

	// which kind of circle construction the stroke was recognized as
	private int state = 0;

	private PGPoint pointA;

	private PGPoint pointB;

	private PGPoint pointC;

	// the parameters for this analyzer
	private int maxDistSq = 150 * 150;

	private int tolerance = 30;

	/**
	 * Equals (3 × tolerance) squared. With the default tolerance of 30 this is 8100, so a point
	 * counts as the center if it lies within 90 pixels of the fitted center.
	 */
	private int hitRadiusSq = this.tolerance * this.tolerance * 9;

	// used during the drawing
	private Vec tmpVec = new Vec(0.0D, 0.0D, 0.0D);

	private static Property radiusParam = new IntRange(9, 53, 1, 154, 50, 300);

	private static Property sizeParam = new IntRange(9, 53, 2, 155, 10, 100);

	/**
	 * Filled in the static block with the base analyzer options followed by radiusParam and
	 * sizeParam.
	 */
	private static Vector params;

	public final Vector<Property> getOptions() {
		return params;
	}

	public final Object getInspectorValue(Property id,
			GeometryContext model) throws PropertyException {
		switch (id.getId()) {
		case 154:
			// maxDistSq is stored squared, so the root is reported back. A value set as 150 is
			// stored as 22500 and reads back as 150.
			return (int) Math.sqrt(this.maxDistSq);
		case 155:
			return this.tolerance;
		}
		return super.getInspectorValue(id, model);
	}

	public final void setInspectorValue(
			Property id, AttributeValue val) throws PropertyException {
		switch (id.getId()) {
		case 154:
			this.maxDistSq = val.getInt() * val.getInt();
			break;
		case 155:
			this.tolerance = val.getInt();
			// hitRadiusSq is derived from tolerance, so it has to be recomputed here or center
			// hits would still use the old tolerance.
			this.hitRadiusSq = this.tolerance * this.tolerance * 9;
			break;
		default:
			super.setInspectorValue(id, val);
		}
	}

	public final void setStroke(StrokeSet stroke) {
		this.state = 0; // TODO: find a nicer solution.
		super.setStroke(stroke);
	}

	private Point tmpPoint1 = new Point();

	private Point tmpPoint2 = new Point();

	/**
	 * The states are: 0 rejected; 1 plain circle; 2 pointA is the center; 3 pointA lies on the
	 * circle; 4 pointA is the center and pointB lies on the circle; 5 pointA, pointB and pointC
	 * all lie on the circle. Every stroke that passes the three gates returns 95, whatever state
	 * it ends in.
	 */
	public final int check() {
		Stroke stroke = this.stroke.current();

		if (!PointStroke.resultOf(stroke).isValid()) {
			this.state = 0;
			return 0;
		}

		// Squared distance between the stroke's ends, compared with tolerance squared. With
		// tolerance 30 the ends must lie within 30 units of each other, so the stroke has to be
		// closed.
		double aveDist = stroke.last().distanceSq(stroke.first());
		if (aveDist > this.tolerance * this.tolerance) {
			this.state = 0;
			return 0;
		}

		CircleInfo info = CircleStroke.circleOf(stroke);
		// The spread between the largest and smallest squared distances from the fitted center
		// must not exceed maxDistSq, which is 22500 by default.
		if (info.maxDistSq - info.minDistSq > this.maxDistSq) {
			this.state = 0;
			return 0;
		}

		this.state = 1;

		CircleInfo info1 = info;

		CircleBy3Analyzer i = this;

		// Preselection
		Selection presel = stroke.getPreselection();

		// through selection
		Selection sel = ThroughAnalyzer.getTraversed(stroke);

		// A single preselected point becomes the center if it is near the fitted center (state 2).
		// If the stroke also traverses it, the second test runs afterwards and sets state 3,
		// overriding state 2.
		if (presel.pointCount() == 1) {
			PGPoint A = presel.point(0);
			stroke.getViewPort().transformVecToPoint(A.coord, this.tmpPoint1);
			double d = squaredDistance(info1.centerX,
					info1.centerY, this.tmpPoint1.x, this.tmpPoint1.y);
			if (d < i.hitRadiusSq) {
				i.state = 2;
				i.pointA = A;
			}

			if (sel.contains(A)) {
				i.state = 3;
				i.pointA = A;
			}
		} else if (presel.pointCount() == 2) {
			PGPoint former = presel.point(0);

			PGPoint latter = presel.point(1);

			stroke.getViewPort().transformVecToPoint(former.coord, this.tmpPoint1);

			stroke.getViewPort().transformVecToPoint(latter.coord, this.tmpPoint2);

			double distFormerSq = squaredDistance(this.tmpPoint1.x,
					this.tmpPoint1.y, info1.centerX, info1.centerY);
			double distLatterSq = squaredDistance(this.tmpPoint2.x,
					this.tmpPoint2.y, info1.centerX, info1.centerY);

			// TODO we have to check also if anchor <-> Radius is on circle ...
			if (sel.contains(former) && distLatterSq < hitRadiusSq) {
				i.state = 4;
				i.pointA = latter;
				i.pointB = former;
			} else if (sel.contains(latter) && distFormerSq < i.hitRadiusSq) {
				i.state = 4;
				i.pointA = former;
				i.pointB = latter;
			}
		} else if (presel.pointCount() == 3) {
			if (sel.contains(presel.point(0)) && sel.contains(presel.point(1))
					&& sel.contains(presel.point(2))) {
				i.state = 5;
				i.pointA = presel.point(0);
				i.pointB = presel.point(1);
				i.pointC = presel.point(2);
			}
		}

		// treat sel
		Stroke stroke1 = stroke;
		CircleBy3Analyzer i1 = this;

		// The traversed points are read a second time, to add points that were not preselected.
		// One traversed point upgrades state 1 to 3, or state 2 to 4. Three traversed points
		// upgrade only state 1 to 5.
		Selection sel2 = ThroughAnalyzer
				.getTraversed(stroke1);

		if (sel2.pointCount() == 1) {
			// that could be an anchor or a point on the circle
			if (i1.state == 1) {
				i1.state = 3;
				i1.pointA = sel2.point(0);
			} else if (i1.state == 2) {
				i1.state = 4;
				i1.pointB = sel2.point(0);
			}
		} else if (sel2.pointCount() == 3) {
			// FIXME warning we have to handle the case that pointA is an anchor

			if (i1.state == 1) {
				i1.state = 5;
				i1.pointA = sel2.point(0);
				i1.pointB = sel2.point(1);
				i1.pointC = sel2.point(2);
			}
		}

		// If the stroke is still in state 1 or 2, a traversed point within tolerance of the
		// stroke's first point is taken. Failing that, one within tolerance of its last point is
		// taken. Within each loop the last match wins.
		if ((i1.state == 1 || i1.state == 2) && sel2.pointCount() > 0) {
			// treat presel for anchor-circle connection
			PGPoint anchor = null;
			for (int i2 = 0; i2 < sel2.pointCount(); i2++) {
				PGPoint kid = sel2.point(i2);
				stroke1.getViewPort().transformVecToPoint(kid.coord, i1.tmpPoint1);
				int d = stroke1.first().pixelDistanceSq(i1.tmpPoint1.x,
						i1.tmpPoint1.y);
				if (d < i1.tolerance * i1.tolerance) {
					anchor = kid;
				}
			}

			if (anchor == null) {
				// treat presel for radius point connection
				for (int i2 = 0; i2 < sel2.pointCount(); i2++) {
					PGPoint kid = sel2.point(i2);
					stroke1.getViewPort()
							.transformVecToPoint(kid.coord, i1.tmpPoint1);
					int d = stroke1.last().pixelDistanceSq(
							i1.tmpPoint1.x,
							i1.tmpPoint1.y);
					if (d < i1.tolerance * i1.tolerance) {
						anchor = kid;
					}
				}
			}

			if (anchor != null) {
				if (i1.state == 1) {
					i1.state = 3;
					i1.pointA = anchor;
				} else if (i1.state == 2) {
					i1.state = 4;
					i1.pointB = anchor;
				}
			}
		}

		return 95;
	}

	public final void paint(Graphics2D g, int x, int y, int w, int h) {
		// draw a circle and mark the points that will be reused

		g.setColor(Color.blue);
		// The preview circle is drawn 9 pixels to the right, at 26 pixels wide, so its center is
		// at (x + 13, 17). Each 4-pixel dot is offset by 2 so that it centers on the center point
		// or on the circle's edge.
		x = x + 7 + 2;
		g.drawOval(x, 4, 26, 26);

		if (this.state == 2 || this.state == 4) {
			g.setColor(Color.black);
			g.fillOval(x + 13 - 2, 15, 4, 4);
		}

		if (this.state == 3 || this.state == 4) {
			g.setColor(Color.black);
			g.fillOval(x - 2, 15, 4, 4);
		}

		if (this.state == 5) {
			g.setColor(Color.black);
			g.fillOval(x - 2, 15, 4, 4);
			g.fillOval(x + 13 - 2, 2, 4, 4);
			g.fillOval(x + 26 - 2, 15, 4, 4);
		}
	}

	private Vec vecA = new Vec(0.0D, 0.0D, 0.0D);

	private Vec vecB = new Vec(0.0D, 0.0D, 0.0D);

	private static final StrokeFeature[] strokes;

	static {
		params = new Vector();
		params.addAll(AbstractStrokeAnalyzer.options);
		params.add(radiusParam);
		params.add(sizeParam);
		strokes = new StrokeFeature[] { new CircleStroke(), new PointStroke(),
				new ThroughAnalyzer() };
	}

	/**
	 * Takes the stroke's first point, the fitted center, and the point one radius to the right of
	 * the center into world coordinates. tmpVec then serves both as part of the animation motion
	 * and as the radius point for circleByRadius.
	 */
	public final void apply(Dispatcher app, ViewPort vp) {
		CircleInfo info = CircleStroke.circleOf(this.stroke.current());
		StrokePoint a = this.stroke.getPoint(0);
		vp.screenToWorld(a.getX(), a.getY(), this.vecB);

		vp.screenToWorld(info.centerX, info.centerY, this.vecA);
		vp.screenToWorld(info.centerX + Math.sqrt(info.radiusSq), info.centerY,
				this.tmpVec);

		AnimationSequence seq = this.stroke.animation();

		this.vecB.normalize();

		this.tmpVec.normalize();

		this.vecA.normalize();

		// The motion is the offset from the stroke start to the center in x and y, plus the x
		// offset from the center to the radius point.
		seq.setMotion(this.vecA.x - this.vecB.x, this.vecA.y
				- this.vecB.y, -this.vecA.x + this.tmpVec.x);

		PGElement result;
		if (this.state == 5) {
			result = app.runAlgorithm(new CircleBy3(),
					new PGElement[] { this.pointA, this.pointB,
							this.pointC }, true);
		} else if (state == 4) {
			result = circleByCenter(app, pointA, pointB);
		} else if (state == 2) {
			result = this.circleByRadius(app, this.pointA, tmpVec);
		} else {
			// This local pointC hides the field. In state 3 and the fallback case a new point is
			// created at the fitted center.
			PGPoint pointC;
			if (this.state == 3) {
				pointC = pointAt(vp, app, info.centerX, info.centerY);
				result = circleByCenter(app, pointC,
						this.pointA);
			} else {
				pointC = pointAt(vp, app, info.centerX, info.centerY);
				result = circleByRadius(app, pointC, this.tmpVec);
			}
		}

		// Once the circle exists it is animated, the construction is updated, open windows are
		// closed and an undo step is recorded, in that order.
		result.animate(seq, app);

		app.construction.update();

		Application.instance.closeWindowsOf(app);

		app.undoManager.record((ConstructionStep) null);
	}

	public final StrokeFeature[] getStrokes() {
		return strokes;
	}

	public final int getTypeId() {
		return 126;
	}
}
