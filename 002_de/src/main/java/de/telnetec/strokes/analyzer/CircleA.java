/*
 * Recognises a hand-drawn circle in the last stroke of a sequence and turns it into a construction
 * element. recalcConfidence filters the stroke by one-way rotation, nearly closed ends and a
 * bounded spread of distances around the distilled center. checkPreselection and checkTraversals
 * then refine the state field from preselected and traversed points. That state and the points p1,
 * p2, p3 it records drive both drawIcon and doAction, so doAction relies on recalcConfidence
 * having run on the same stroke.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.animations.ScribbledShape;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.StrokeSequence;
import de.telnetec.strokes.distiller.CenterDistanceD;
import de.telnetec.strokes.distiller.RotDirD;
import de.telnetec.strokes.distiller.TraversedObjsD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class CircleA extends AbstractAnalyzer {

	/**
	 * Recognition result kept between recalcConfidence and doAction. CIRCLE_MP needs a new center.
	 * CIRCLE_MP_MP has the center in p1. CIRCLE_MP_BP has a border point in p1. CIRCLE_MP_MP_BP
	 * has center p1 and border p2. CIRCLE_BY3 has p1 to p3 on the circle.
	 */
	private int state = NOTHING;
	private static final int NOTHING = 0;
	private static final int CIRCLE_MP = 1;
	private static final int CIRCLE_MP_MP = 2;
	private static final int CIRCLE_MP_BP = 3;
	private static final int CIRCLE_MP_MP_BP = 4;
	private static final int CIRCLE_BY3 = 5;

	private PGPoint p1, p2, p3;

	/**
	 * Limit on maxDistSquared minus minDistSquared around the center, kept squared. With the
	 * default 150, a stroke at radii 100 and 80 gives 10000 - 6400 = 3600 and passes.
	 */
	private int maxDiff = 150*150;
    private int MAX_START_END_DIFF = 30;
    /**
     * Squared pixel distance within which a preselected point counts as the center: three times
     * the start/end limit, so 30 gives 8100, about 90 pixels.
     */
    private int MAX_DIST_CENTER_SQ = MAX_START_END_DIFF*MAX_START_END_DIFF*9;
    public static Attribute maxDiffAttr = 
        new IntRange(ATT.TAB_SCR_BASIC, ATT.G_SCRIBB_CIRCLE, 1, ATT.SB_CIR_MAXDIFF,
                     50, 300);
    public static Attribute maxStartEndAttr = 
        new IntRange(ATT.TAB_SCR_BASIC, ATT.G_SCRIBB_CIRCLE, 2, ATT.SB_CIR_STARTEND,
                     10, 100);

	/**
	 * Shared by all instances: the superclass attributes followed by the two circle attributes,
	 * filled once in the static block.
	 */
	protected static Vector attributes = new Vector();
    static {
        attributes.addAll(AbstractAnalyzer.attributes);
        attributes.add(maxDiffAttr);
        attributes.add(maxStartEndAttr);
    }
    public Vector<Attribute> getInspectableAttributes() { return attributes; }

    /** Return the value of an attribute.
	 * 
	 * @param attr which attribute
	 * @returns value of attribute
	 */
    public Object getAttribute(Attribute attr, CindyFormatter pres) 
        throws UnsupportedAttributeException
    {
        switch (attr.getId()) {
        case ATT.SB_CIR_MAXDIFF: 
            // Reports the root of the squared value, so 22500 shows as 150.
            return new Integer((int)Math.sqrt(maxDiff));
        case ATT.SB_CIR_STARTEND:
            return new Integer(MAX_START_END_DIFF);
        default:
            return super.getAttribute(attr,pres);
        }
    }

    /** Set the value of an attribute.
     * The maximum radius difference is stored squared; changing the
     * maximum start/end distance also updates the allowed center distance.
	 */
	 
    public void setAttribute(Attribute attr, AttributeValue val)
        throws IllegalValueException,UnsupportedAttributeException
    {
        switch(attr.getId()) {
        case ATT.SB_CIR_MAXDIFF: 
            maxDiff =  val.getAsInt()*val.getAsInt(); 
            break;
        case ATT.SB_CIR_STARTEND:
            MAX_START_END_DIFF = val.getAsInt();
            MAX_DIST_CENTER_SQ = MAX_START_END_DIFF*MAX_START_END_DIFF*9;
            break;
        default: 
            super.setAttribute(attr,val);
        }
    }

    public void setStrokesSeq(StrokeSequence sequence) {
		// A new sequence drops any circle state left from the previous one.
		state = NOTHING;
		super.setStrokesSeq(sequence);
	}

	/**
	 * Scratch screen points written by each viewport toPoint call; their contents are only valid
	 * until the next conversion.
	 */
	private  Point tmpP1 = new Point();
	private  Point tmpP2 = new Point();
	/* test if lastStroke might describe a circle */
	public int recalcConfidence() {
		Stroke lastStroke = sequence.lastStroke();

		// A circle must turn in one direction only; any reversal rejects the stroke and clears the
		// state.
		if (!RotDirD.getData(lastStroke).monotone()) {
			state = NOTHING;
			return 0;
		}

		// Squared screen distance between the stroke's ends. The default limit of 30 allows up to
		// 900, so the stroke must close nearly on itself.
		double dist = lastStroke.lastPt().distSquared(lastStroke.firstPt());
		if (dist > MAX_START_END_DIFF*MAX_START_END_DIFF) {
			state = NOTHING;
			return 0;
		}

		/* test if the stroke might be around some center */
		CenterDistanceD.Center c = CenterDistanceD.getCenter(lastStroke);
		if ((c.maxDistSquared - c.minDistSquared) > maxDiff) {
			state = NOTHING;
			return 0;
		}

		// Baseline is a circle around a new center, which the two checks may upgrade. Preselection
		// runs first, so traversals can add a border point to a preselected center.
		state = CIRCLE_MP;

		/* test if we want to fix some points */
		checkPreselection(lastStroke,c);
		checkTraversals(lastStroke);

		// Every stroke that passes all three tests gets the same confidence, whatever state was
		// reached.
		return 95; 
	}

	/** fix points the stroke passes through or starts/ends on */
	private void checkTraversals(Stroke l) {
		PGSet traversed = TraversedObjsD.getDistilled(l); 

		// Exactly one traversed point becomes the border point: p1 when the center is new, p2 when
		// p1 already holds the center. Other states are left alone.
		if (traversed.numPoints() == 1) {
			if (state == CIRCLE_MP) {
				state = CIRCLE_MP_BP;
				p1 = traversed.point(0);
			} else if (state == CIRCLE_MP_MP) {
				state = CIRCLE_MP_MP_BP;
				p2 = traversed.point(0);
			}
		} else if (traversed.numPoints() == 3) {
			// circle by three
			if (state == CIRCLE_MP) {
				// Three traversed points give a circle through them, but only when preselection
				// fixed nothing.
				state = CIRCLE_BY3;
				p1 = traversed.point(0);
				p2 = traversed.point(1);
				p3 = traversed.point(2);
			}
		} 
		
		// If points were crossed but none was taken above, pick one lying within the start/end
		// limit of where the stroke began, else of where it ended. The last such point in the set
		// wins.
		if ((state == CIRCLE_MP || state == CIRCLE_MP_MP) 
			&& traversed.numPoints() > 0) 
		{
			PGPoint borderp = null;
			for (int i=0; i < traversed.numPoints(); i++) {
				PGPoint cur = traversed.point(i);
				ViewPort vp = l.getViewPort();
				vp.toPoint(cur.coord, tmpP1);
				int d = l.firstPt().distSquared(tmpP1.x,tmpP1.y);
				if (d < MAX_START_END_DIFF*MAX_START_END_DIFF) {
					borderp = cur;
				}
			}
			if (borderp == null) {
				for (int i=0; i < traversed.numPoints(); i++) {
					PGPoint cur = traversed.point(i);
					ViewPort vp = l.getViewPort();
					vp.toPoint(cur.coord, tmpP1);
					int d = l.lastPt().distSquared(tmpP1.x,tmpP1.y);
					if (d < MAX_START_END_DIFF*MAX_START_END_DIFF) {
						borderp = cur;
					}
				}
			}
			if (borderp != null) {
				if (state == CIRCLE_MP) {
					state = CIRCLE_MP_BP;
					p1 = borderp;
				} else if (state == CIRCLE_MP_MP) {
					state = CIRCLE_MP_MP_BP;
					p2 = borderp;
				}
			}

		}
	}

	/**
	 * Fixes center or border from preselected points before traversals are examined. Two points
	 * need one on the stroke, which becomes border p2, and the other near the center, which
	 * becomes p1. Three points must all lie on the stroke.
	 */
	private void checkPreselection(Stroke l, CenterDistanceD.Center c) {
		PGSet preselected = l.getPreselected();
		PGSet traversed = TraversedObjsD.getDistilled(l); 
		if (preselected.numPoints() == 1) {
			PGPoint p1 = preselected.point(0);
			ViewPort vp = l.getViewPort();
			vp.toPoint(p1.coord, tmpP1);
			double dist = calcDistSq(c.posX, c.posY,tmpP1.x, tmpP1.y);
			if (dist < MAX_DIST_CENTER_SQ) {
				/* circle-mp close enough to center */
				state = CIRCLE_MP_MP;
				this.p1 = p1;
			}
			// Checked after the center test, so a point both near the center and on the stroke
			// ends as a border point.
			if (traversed.contains(p1)) {
				/* the stroke passes through the point */
				state = CIRCLE_MP_BP;
				this.p1 = p1;
			}
		} else if (preselected.numPoints() == 2) {
			// can we make circle-mp-mp?
			PGPoint fst = preselected.point(0);
			PGPoint snd = preselected.point(1);
			ViewPort vp = l.getViewPort();
			vp.toPoint(fst.coord, tmpP1);
			vp.toPoint(snd.coord, tmpP2);
			double distMid1 = calcDistSq(tmpP1.x, tmpP1.y, c.posX, c.posY);
			double distMid2 = calcDistSq(tmpP2.x, tmpP2.y, c.posX, c.posY);
			// Both orders are tried, the first pair matching wins.
			if (traversed.contains(fst) && 
				distMid2 < MAX_DIST_CENTER_SQ) 
			{
				state = CIRCLE_MP_MP_BP;
				p1 = snd; p2 = fst;
			} else if (traversed.contains(snd) &&
				distMid1 < MAX_DIST_CENTER_SQ)
			{
				state = CIRCLE_MP_MP_BP;
				p1 = fst; p2 = snd;
			} 
		} else if (preselected.numPoints() == 3) {
			if (traversed.contains(preselected.point(0)) &&
				traversed.contains(preselected.point(1)) &&
				traversed.contains(preselected.point(2))) 
			{
				state = CIRCLE_BY3;
				this.p1 = preselected.point(0);
				this.p2 = preselected.point(1);
				this.p3 = preselected.point(2);
			}
		}
	}

    /**
     * Fits a square with a 2-pixel margin, centered in the w by h box. For w=40, h=30 the side is
     * 26, x moves right by 7 and y by 2. Black dots then mark the fixed points: the center, a left
     * border point, or three points for a circle by three.
     */
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		int dimension;
		if (w<h) {
			dimension = w-4;
			x = x + 2;
			y = y + (h-w)/2 +2;
		} else {
			dimension = h-4;
			x = x + (w-h)/2 + 2;
			y = y + 2;
		}
		g.drawOval(x, y, dimension,dimension);
		if (state == CIRCLE_MP_MP || state == CIRCLE_MP_MP_BP) {
			g.setColor(Color.black);
			g.fillOval(x+dimension/2-2, y+dimension/2-2, 4,4);
		}

		if (state == CIRCLE_MP_BP || state == CIRCLE_MP_MP_BP) {
			g.setColor(Color.black);
			g.fillOval(x-2, y+dimension/2-2, 4,4);
		}

		if (state == CIRCLE_BY3) {
			g.setColor(Color.black);
			// circle by three
			g.fillOval(x-2, y+dimension/2-2, 4,4);
			// top
			g.fillOval(x+dimension/2-2, y-2, 4,4);
			// right
			g.fillOval(x+dimension-2, y+dimension/2-2, 4,4);
		}
	}

	/**
	 * Reusable world-coordinate vectors that doAction fills from screen positions.
	 */
	private Vec centerOfCircle = new Vec(0.0, 0.0, 0.0);
	private Vec firstSequencePoint = new Vec(0.0, 0.0, 0.0);
	private Vec pointOnCircle = new Vec(0.0, 0.0, 0.0);

	public void doAction(Dispatcher controller, ViewPort viewport) {
		Stroke lastStroke = sequence.lastStroke();
		CenterDistanceD.Center c = CenterDistanceD.getCenter(lastStroke);
		StrokePt spt = sequence.getPt(0);
		viewport.toVec(spt.getX(), spt.getY(), firstSequencePoint );
		viewport.toVec(c.posX, c.posY, centerOfCircle);
		// A point one average radius, the root of avgDistSquared, to the right of the center
		// carries the radius into world coordinates.
		viewport.toVec(c.posX + Math.sqrt(c.avgDistSquared), 
			c.posY, pointOnCircle);
		ScribbledShape ss = sequence.toScribbledShape();

		firstSequencePoint.normalizeZ();
		pointOnCircle.normalizeZ();
		centerOfCircle.normalizeZ();
		// The polar conversion gets the center's offset from the first sequence point and the
		// horizontal radius, all taken after normalizeZ.
		ss.convertToPolarCoordinates(
			centerOfCircle.xr - firstSequencePoint.xr,
			centerOfCircle.yr - firstSequencePoint.yr,
			-centerOfCircle.xr + pointOnCircle.xr);

		PGElement inserted = null;

		// BY3 builds through p1 to p3 and MP_MP_BP from center p1 and border p2. MP_BP uses a
		// point from insertPointNear at the stroke center with border p1. MP_MP uses center p1
		// with the measured radius; otherwise insertPointNear's point and that radius are used.
		if (state == CIRCLE_BY3) {
			// circle by three
			inserted = insertCircleBy3(controller, p1,p2,p3);
		} else if (state == CIRCLE_MP_MP_BP) {
			inserted = insertCircle(controller, p1,p2);
		} else if (state == CIRCLE_MP_BP) {
			PGPoint p = insertPointNear(viewport, controller,
										c.posX, c.posY);
			inserted = insertCircle(controller, p,p1);
		} else if (state == CIRCLE_MP_MP) {
			inserted = insertCircleByRadius(controller, p1, pointOnCircle);
		} else {
			PGPoint p = insertPointNear(viewport, controller,
										c.posX, c.posY);
			inserted = insertCircleByRadius(controller, p, pointOnCircle);
		} 

		// Attaches the polar-converted scribble to whichever element was inserted.
		inserted.setScribbleShape(ss, controller);

		controller.construction.clearSelection(); 
		controller.repaint();
		controller.undoManager.finishAdd(null);
    }

	/**
	 * Distillers whose data recalcConfidence and doAction read; the same static array is returned
	 * to every caller.
	 */
	private static final Distiller necc[] = {
		new CenterDistanceD(),
		new RotDirD(),
		new TraversedObjsD(),
	};
	
	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

    public int getInspectableId() { 
        return 126;
    }
}
