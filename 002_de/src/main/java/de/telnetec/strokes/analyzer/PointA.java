package de.telnetec.strokes.analyzer;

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
import de.telnetec.math.Point2D;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeSequence;
import de.telnetec.strokes.distiller.AreaD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

/**
 * Point analyzer. Free or simple point to be searched for.
 * Methods to find a legal point size and
 * a maxDist from the center implemented. Takes MidPoints
 * into account.
 * Values used by this one:
 * <ul>
 * <li><tt>MaxMidPointDistance</tt>: maximum distance of point
 *     to the midpoint of the bounding box of the scribble squared
 *     for us to interpret the single scribble into a MidPoint-scribble.
 * <li><tt>MaxPointArea</tt>: maximum Area of ths scribble
 *     for us to create a PointScribble.
 * <li><tt>MaxDim</tt>: Maximum size of the bounding box
 *     of the scribble for us to create a Point.
 * </ul>
 *
 */
public class PointA extends AbstractAnalyzer {
    int state = NOTHING;
    private static final int NOTHING = 0;

    private static final int FREE = 1;
    private static final int MIDPOINT = 2;

    /**
     * Must be ascending; findLegalLower relies on the order.
     */
    private static final int[] DEFAULT_POSS_PT_SIZES = {1, 3, 5, 8, 12, 15, 18};

    // maximum distance from the
    // midpoint of the bounding box of the scribble squared
    // for us to interpret the single scribble into a MidPoint-scribble
    private int MAX_DIST_SQ = 20*20;

    // maximum Area of ths scribble
    // for us to create a PointScribble
    private int MAX_AREA = 20*20;

    // Maximum size of the bounding box
    // of the scribble for us to create a Point
    private int MAX_DIM = 30;

    private PGPoint p1, p2;

    // dynamic point size determination stuff: max values
    private int[] possiblePointSizes = DEFAULT_POSS_PT_SIZES;

    public PointA() {
    }
    /**
     * The sizes must be ascending and non-empty; the array is kept as given.
     */
    public PointA(int[] possPtSizes)  {
        possiblePointSizes = possPtSizes;
    }

    public static Attribute maxDistAttr = new IntRange(ATT.TAB_SCR_BASIC,
    	ATT.G_SCRIBB_POINT, 1, ATT.SB_POINT_MIDPMAXDIST, 5, 50);
    public static Attribute maxAreaAttr = new IntRange(ATT.TAB_SCR_BASIC,
    	ATT.G_SCRIBB_POINT, 2, ATT.SB_POINT_MAXAREA, 100, 600);
    public static Attribute maxDimAttr = new IntRange(ATT.TAB_SCR_BASIC,
    	ATT.G_SCRIBB_POINT, 3, ATT.SB_POINT_MAXDIM, 10, 50);

 	protected static Vector attributes = new Vector();
 	public Vector<Attribute> getInspectableAttributes() {
    	return attributes;
	}
 	public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
		switch (a.getId()) {
			case ATT.SB_POINT_MIDPMAXDIST:
				// The value is always the square of an int, so the root comes back exact.
				return new Integer( (int)Math.sqrt(MAX_DIST_SQ) );
			case ATT.SB_POINT_MAXAREA:
				return new Integer(MAX_AREA);
			case ATT.SB_POINT_MAXDIM:
				return new Integer(MAX_DIM);
			default:
				return super.getAttribute(a, f);
		}
	}
   	public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
		switch (a.getId()) {
			case ATT.SB_POINT_MIDPMAXDIST:
				MAX_DIST_SQ = value.getAsInt()*value.getAsInt();
	    		break;
			case ATT.SB_POINT_MAXAREA:
				MAX_AREA = value.getAsInt();
	    		break;
			case ATT.SB_POINT_MAXDIM:
				MAX_DIM = value.getAsInt();
	    		break;
			default:
				super.setAttribute(a, value);
	    		break;
		}
	}
	public int getInspectableId() {
    	return 128;
	}


    /**
     * Sets the sequence of scribbles this object should work on.
     * Resets the state of the analyzer.
     * @param seq the sequence to work with.
     */
    public void setStrokesSeq(StrokeSequence seq) {
        state = NOTHING;
        super.setStrokesSeq(seq);
    }

    private Point tmp1 = new Point();
    private Point tmp2 = new Point();

    private static Distiller[] necc = { new AreaD() };

    static {
        // The base class attributes come first, then this analyzer's own.
        attributes.addAll(AbstractAnalyzer.attributes);
        attributes.add(maxDistAttr);
        attributes.add(maxAreaAttr);
        attributes.add(maxDimAttr);
    }

    public int recalcConfidence() {
        // Only a single-stroke sequence can be a point; -1 rejects it.
        if (sequence.numStrokes() != 1) {
            state = NOTHING;
            return -1;
        }
        // Present because getNecessaryDistillers lists AreaD.
        AreaD.Data g = (AreaD.Data) sequence.lastStroke().getDistilled("Area");

        // Any one of area, width or height over its limit rules out a point.
        if ((g.area() > MAX_AREA) || (g.width() > MAX_DIM) || (g.height() > MAX_DIM)) {
            state = NOTHING;
            return -1;
        }

        state = FREE;
        PGSet presel = sequence.lastStroke().getPreselected();

        if (presel.numPoints()==2) {
            sequence.lastStroke().getViewPort().toPoint(presel.point(0).coord, tmp1);
            sequence.lastStroke().getViewPort().toPoint(presel.point(1).coord, tmp2);
            // Screen midpoint of the two preselected points; the integer division truncates.
            tmp1.x += tmp2.x;
            tmp1.x/=2;
            tmp1.y += tmp2.y;
            tmp1.y/=2;
            g = AreaD.getData(sequence.lastStroke());

            // Squared distances on both sides avoid a square root.
            int dist = calcDistSq(
                tmp1.x, tmp1.y,
                g.getMinX() + g.width()/2,
                g.getMinY() + g.height()/2
            );
            if (dist < MAX_DIST_SQ) {
                state = MIDPOINT;
                p1 = presel.point(0);
                p2 = presel.point(1);
            }
        }
        return 100;
    }

    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        int xpos = x + w/2 - 5;
        int ypos = y + h/2 - 5;

        g.setColor(Color.red);
        g.fillOval(xpos, ypos, 10, 10);
        g.setColor(Color.black);
        g.drawOval(xpos, ypos, 10, 10);
        if (state==MIDPOINT) {
            g.setColor(Color.black);
            g.fillOval(xpos-11, ypos+3, 4, 4);
            g.fillOval(xpos+17, ypos+3, 4, 4);
        }
    }

    public void doAction(Dispatcher dispatcher, ViewPort viewport) {
        PGElement p = null;
        AreaD.Data g = AreaD.getData(sequence.lastStroke());

        // The reference point is the bounding box centre in every state.
        sequence.setReferencePoint(new Point2D(
            (g.getMinX() + g.width()/2),
            (g.getMinY() + g.height()/2)
        ));

        if (state==FREE) {
            p = insertPointNear(viewport, dispatcher,
                g.getMinX() + g.width()/2,
                g.getMinY() + g.height()/2
            );
            p.setScribbleShape(sequence.toScribbledShape(), dispatcher);

            // a point should never be much smaller
            // or much larger than the scribbles bounding box
            int size = (g.width() + g.height())/4 + 1;
            p.appearance.setPointSize(findLegalLower(size, possiblePointSizes));

            dispatcher.repaint();
            dispatcher.undoManager.finishAdd(null);
        } else if (state==MIDPOINT) {
            p = insertMidPoint(dispatcher, p1, p2);
            p.setScribbleShape(sequence.toScribbledShape(), dispatcher);

            // a point should never be much smaller
            // or much larger than the scribbles bounding box
            int size = (g.width() + g.height())/4 + 1;
            p.appearance.setPointSize(findLegalLower(size, possiblePointSizes));
            p.algorithm.increaseSerialNumber();

            dispatcher.repaint();
            dispatcher.undoManager.finishAdd(null);
        }

        // Runs in every state, including NOTHING.
        dispatcher.construction.clearSelection();
    }

    /**
     * Takes the given <code>in</code> and return a lower legal
     * point size according to DEFAULT_POSS_PT_SIZES.
     * @param in the input size.
     * @return the lower bound of the size found in
     * {@link #DEFAULT_POSS_PT_SIZES}.
     */
    public static int findLegalLower (int in) {
        return findLegalLower(in, DEFAULT_POSS_PT_SIZES);
    }

    /**
     * Takes the given <code>in</code> and return a lower legal
     * point size according to <code>possPointSizes</code>.
     * @param in the input size.
     * @param possPointSizes a sorted vector of possible point sizes.
     * @return the lower bound of the size found in
     *    <code>possPointSizes</code>. Will always
     *    return a value in <code>possPointSizes</code>.
     *    If <code>in</code> is smaller than the minimum
     *    in <code>possPointSizes</code>, the minimum is returned.
     */
    public static int findLegalLower (int in, int[] possPointSizes) {
        // The loop stops at the first size above in, so ret counts the sizes not above it. With
        // the defaults, in=6 passes 1, 3 and 5, so ret is 3 and 5 is returned; in=0 gives the
        // minimum 1, and in=100 gives 18. An empty array throws.
        int ret = 0;
        for (; ret < possPointSizes.length && possPointSizes[ret] <= in; ret++) {
        }
        if (ret == 0) {
            return possPointSizes[ret];
        } else {
            return possPointSizes[ret-1];
        }
    }

}
