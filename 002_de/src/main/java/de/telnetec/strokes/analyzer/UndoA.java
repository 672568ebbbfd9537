/*
 * Scores how likely the latest stroke is an undo gesture and, when chosen, undoes one step through
 * the dispatcher's undo manager. recalcConfidence reads the ProjectionLengthD and PercentCoveredD
 * results attached to the stroke. It scores 0 when nothing can be undone, when the points do not
 * advance steadily along the first-to-last direction, or when the stroke spans too little of the
 * screen width. Otherwise it adds a speed score and a leftward-direction score. The four
 * thresholds are inspector attributes. setDispatcher must run before scoring, because
 * actionPossible reads the field.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.PercentCoveredD;
import de.telnetec.strokes.distiller.ProjectionLengthD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public class UndoA extends AbstractAnalyzer {
    
    /**
     * Bounds on the stroke's timeTaken: a duration at or below MIN_TIME earns the full TIME_VAL,
     * and one at or above MAX_TIME earns nothing.
     */
    private double MIN_TIME = 120;
    private double MAX_TIME = 350;
    private double HORIZ_THRESHOLD = .85;
    private int TIME_VAL = 60;
    private int HORIZ_VAL = 90;
    private double MIN_PERCENT_COVERED=.07;
    
    protected Dispatcher dispatcher;
    
    /**
     * The fourth constructor argument of each range must match the case labels in getAttribute and
     * setAttribute (SG_UNDO_MINTIME, SG_UNDO_MAXTIME, SG_UNDO_HORIZ, SG_UNDO_PERCENT).
     */
    public static Attribute minTimeAttr = 
            new IntRange(ATT.TAB_SCR_GESTURES, ATT.G_SG_UNDO, 1, ATT.SG_UNDO_MINTIME, 50, 300);
    public static Attribute maxTimeAttr = 
            new IntRange(ATT.TAB_SCR_GESTURES, ATT.G_SG_UNDO, 2, ATT.SG_UNDO_MAXTIME, 150, 600);
    public static Attribute horizTAttr = 
            new DoubleRange(ATT.TAB_SCR_GESTURES, ATT.G_SG_UNDO, 3, ATT.SG_UNDO_HORIZ, .7, .95);
    public static Attribute minPercAttr = 
            new IntRange(ATT.TAB_SCR_GESTURES, ATT.G_SG_UNDO, 4, ATT.SG_UNDO_PERCENT, 5, 40);
    
    /**
     * Holds the inherited attributes followed by this analyzer's four, built once in the static
     * block. It hides AbstractAnalyzer.attributes, so getInspectableAttributes returns this
     * combined list.
     */
    protected static Vector attributes = new Vector();
    
    static {
        attributes.addAll(AbstractAnalyzer.attributes);
        attributes.add(minTimeAttr);
        attributes.add(maxTimeAttr);
        attributes.add(horizTAttr);
        attributes.add(minPercAttr);
    }
    
    public UndoA() {
    }
    
    public int getInspectableId() {
        return 145;
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public Object getAttribute(Attribute attr, CindyFormatter f)
    throws UnsupportedAttributeException {
        switch (attr.getId()) {
            case ATT.SG_UNDO_MINTIME:
                // This class writes only whole numbers into MIN_TIME and MAX_TIME, so the cast
                // loses nothing.
                return new Integer((int)MIN_TIME);
            case ATT.SG_UNDO_MAXTIME:
                return new Integer((int)MAX_TIME);
            case ATT.SG_UNDO_HORIZ:
                return new Double(HORIZ_THRESHOLD);
            case ATT.SG_UNDO_PERCENT:
                return new Integer((int) Math.round(MIN_PERCENT_COVERED * 100));
            default:
                return super.getAttribute(attr, f);
        }
    }

    public void setAttribute(Attribute attr, AttributeValue value)
    throws IllegalValueException, UnsupportedAttributeException {
        switch (attr.getId()) {
            case ATT.SG_UNDO_MINTIME:
                MIN_TIME  = value.getAsInt();
                break;
            case ATT.SG_UNDO_MAXTIME:
                MAX_TIME  = value.getAsInt();
                break;
            case ATT.SG_UNDO_HORIZ:
                HORIZ_THRESHOLD  = value.getAsDouble();
                break;
            case ATT.SG_UNDO_PERCENT:
                // The field stores a fraction while the attribute uses whole percent: setting 7
                // stores 0.07, and getAttribute rounds 0.07*100 back to 7.
                MIN_PERCENT_COVERED = value.getAsInt() / 100.0;
                break;
            default:
                super.setAttribute(attr, value);
                break;
        }
    }

    public int recalcConfidence() {
        
        if (!actionPossible()) {
            return 0;
        }
        
        Stroke last = sequence.lastStroke();
        
        ProjectionLengthD.Overall plo = (ProjectionLengthD.Overall)
                last.getDistilled("projOverall");

        if (!plo.linear())
            return 0;
        
        PercentCoveredD.Data coveredData = (PercentCoveredD.Data)
                last.getDistilled(PercentCoveredD.NAME);

        // xCovered is the horizontal distance from the first to the latest point as a fraction of
        // the screen width, so the default rejects strokes spanning under 7%.
        if (coveredData.xCovered < MIN_PERCENT_COVERED) {
            return 0;
        }
        
        int conf = 0;
        
        long dur = last.timeTaken();
        
        // Worked example with the defaults: dur 235 gives 60 * (1 - 115/230) = 30. The compound
        // assignment truncates the double back into the int conf.
        if (dur < MAX_TIME) {
            if (dur > MIN_TIME) {
                conf += TIME_VAL *
                   (1.0 - (dur - MIN_TIME)/ (MAX_TIME-MIN_TIME));
       
            } else {
                conf += TIME_VAL;
            }
        }

        double slope = relevantSlope(plo);

        // westward is at most 1, for a straight leftward stroke, so slopeFactor lies in (0, 1].
        // Slope 0.925 gives 0.5 and adds 45, and the highest possible score is 150. A NaN slope
        // fails this test and adds nothing.
        if (slope > HORIZ_THRESHOLD) {
            double slopeFactor = 
                    (slope - HORIZ_THRESHOLD) / (1 - HORIZ_THRESHOLD);
            conf += HORIZ_VAL * slopeFactor;
        }

        return conf;
    }

    protected boolean actionPossible() {
        return dispatcher.undoManager.hasUndos();
    }

    /**
     * Overriding this method picks which ProjectionLengthD direction feeds the horizontal score.
     */
    double relevantSlope(ProjectionLengthD.Overall plo) {
        return plo.westward();
    }
    
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        g.drawString("undo", x + 2, y + 22);
    }

    /**
     * Uses the dispatcher passed in here rather than the stored field.
     */
    public void doAction(Dispatcher dispatcher, ViewPort vp) {
        dispatcher.undoManager.undoOne();
    }
    
    private final static Distiller necc[] = new Distiller[] {
          new ProjectionLengthD(), new PercentCoveredD()
    };
    
    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

}
