package de.telnetec.strokes.analyzer;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGSet;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.distiller.AreaD;
import de.telnetec.strokes.distiller.TraversedObjsD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Analyzer for orders "New". The stroke has to cover more than
 * <tt>minCov1</tt> of its area in one direction and more than
 * <tt>minCov2</tt> in the other one.
 * <p>
 * Attributes:
 * <ul>
 * <li><tt>MinCov1</tt>: the minimum percentage coverage
 *     in one direction. Default is 70.
 * <li><tt>MinCov2</tt>: the minimum percentage coverage
 *     in the other direction. Default is 60.
 * <li><tt>MaxTime</tt>: strokes drawn faster than this
 *     get additional confidence.
 * </ul>
 */
public class NewConstructionA extends AbstractAnalyzer {
    /**
     * Coverage thresholds are fractions, e.g. 0.7 means 70 percent.
     */
    private double minCov1 = .7;
    private double minCov2 = .6;
    /**
     * Compared against timeTaken in the same unit.
     */
    private int maxTime = 2000;

    public static final Attribute minCov1Att = new DoubleRange(ATT.TAB_SCR_GESTURES,
    	ATT.G_SG_NEW, 0, ATT.SG_NEW_COV1, .3, .95);
    public static final Attribute minCov2Att = new DoubleRange(ATT.TAB_SCR_GESTURES,
    	ATT.G_SG_NEW, 1, ATT.SG_NEW_COV2, .3, .95);
    public static final Attribute maxTimeAtt = new IntRange(ATT.TAB_SCR_GESTURES,
    	ATT.G_SG_NEW, 2, ATT.SG_NEW_MAXTIME, 500, 5000);

    /**
     * Filled by the static block below. Static initializers run in textual order, so the attribute
     * fields are already set when it runs.
     */
    private static Vector attributes = new Vector();

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public int getInspectableId() {
        return 147;
    }

 	public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
		switch (a.getId()) {
			case ATT.SG_NEW_COV1: {
				return new Double(minCov1);
			}
			case ATT.SG_NEW_COV2: {
				return new Double(minCov2);
			}
			case ATT.SG_NEW_MAXTIME: {
				return new Integer(maxTime);
			}
			default:
				return super.getAttribute(a, f);
		}
   }

 	public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
		switch (a.getId()) {
			case ATT.SG_NEW_COV1: {
				minCov1 = value.getAsDouble();
	    		break;
			}
			case ATT.SG_NEW_COV2: {
				minCov2 = value.getAsDouble();
	    		break;
			}
			case ATT.SG_NEW_MAXTIME: {
				maxTime = value.getAsInt();
	    		break;
			}
			default:
				super.setAttribute(a, value);
	    		break;
		}
	}

    public int recalcConfidence() {
        AreaD.Data cov = AreaD.getData(sequence.lastStroke());
        double covWidth = cov.percentWidthCovered();
        double covHeight = cov.percentHeightCovered();

        // test the "in x and y" condition
        // we might use a little trick:
        // cov1*cov2 >= (minCov1*minCov2) would give as a nice hypebolic curve
        // in the plane, but this simpler "in x and y" condition
        // is nicer for the user to understand.
        if ((covWidth > minCov1 && covHeight > minCov2) || (covWidth > minCov2 && covHeight > minCov1)) {
            // 70 base, plus 30 for a fast stroke, plus 2 per traversed object. A fast stroke over
            // three objects scores 106, so the result can exceed 100.
            int ret = 70;
            // fast strokes get additional confidence
            if (sequence.lastStroke().timeTaken() < maxTime) {
                ret += 30;
            }

            PGSet traversed = TraversedObjsD.getDistilled(sequence.lastStroke());

            // each traversed object adds 2
            ret += (traversed.size()*2);

            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Draws a small graphical icon to represent the suggestion
     * of this analyzer.
     * @param g the graphics object to draw on. Not <code>null</code>.
     * @param x left bound
     * @param y upper bound
     * @param w width
     * @param h height
     */
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        g.drawString(Intl.getString("scribble.new"), x+2, y+22);
    }

    /**
     * Resets the given dispatcher to a new construction,
     * keeping the current mode.
     * @param controller the dispatcher to react upon. Not <code>null</code>.
     * @param vp the view port. Not <code>null</code>.
     */
    public void doAction(Dispatcher controller, ViewPort vp) {
        // The mode is captured before the reset so it can be selected again and restored
        // afterwards.
        Mode mode = (Mode) controller.mode.getValue();
        controller.resetFromCindy();
        mode.select();
        controller.mode.setValue(mode);
        Dispatcher.jobs.requestRepaint(controller);
    }

    /**
     * The distillers we need.
     */
    private Distiller necc[] = { new AreaD(), new TraversedObjsD() };

    // static initializer
    static {
        attributes.add(minCov1Att);
        attributes.add(minCov2Att);
        attributes.add(maxTimeAtt);
    }

    /**
     * The distillers for this analyzer.
     *
     * @return the array. Not <code>null</code>.
     */
    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

}
