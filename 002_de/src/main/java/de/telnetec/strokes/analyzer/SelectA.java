/*
 * Handles short taps. recalcConfidence returns 200 for a stroke that stays short in time and in
 * distance, and a latch keeps it at 0 for the rest of a sequence once either limit is exceeded.
 * doAction hit-tests the stroke's center. A repeat tap on the last single element within
 * DOUBLE_CLICK_TIME is forwarded as a click to the AddText mode through sendClick. Otherwise the
 * hotlist may perform its own action, or the selection is cleared or toggled. lastElem and
 * lastTime carry state from one tap to the next.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Vec;
import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeSequence;
import de.telnetec.strokes.distiller.CenterDistanceD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *  used for selecting elements
 */
public class SelectA
    extends AbstractAnalyzer {

    private static final Logger cat =
        Logger.getLogger("de.telnetec.strokes.analyzer.SelectA");

    /**
     * Public and changed through setAttribute. DOUBLE_CLICK_TIME is compared with a
     * currentTimeMillis difference, and MAX_LEN is squared before it is compared with a squared
     * distance.
     */
    public int MAX_TIME = 250, MAX_LEN = 10, DOUBLE_CLICK_TIME = 1000;

    public static final String NAME = "SelectA";

    /**
     * Set only when exactly one element was hit, cleared when nothing was hit, and kept unchanged
     * when several elements were hit.
     */
    private ViewPortElement lastElem = null;
    private long lastTime;

    /**
     * A latch: once a check fails it stays false until setStrokesSeq starts a new sequence.
     */
    private boolean canBecomeConfident;

    public static Attribute maxTimeAttr =
        new IntRange(
            ATT.TAB_SCR_GESTURES,
            ATT.G_SG_SELECT,
            1,
            ATT.SB_SELECT_MAXTIME,
            100,
            1000);
    public static Attribute maxLenAttr =
        new IntRange(
            ATT.TAB_SCR_GESTURES,
            ATT.G_SG_SELECT,
            2,
            ATT.SB_SELECT_MAXLEN,
            2,
            25);
    public static Attribute dblClickTimeAttr =
        new IntRange(
            ATT.TAB_SCR_GESTURES,
            ATT.G_SG_SELECT,
            3,
            ATT.SB_SELECT_DBL_CLICK_TIME,
            250,
            2000);

    /**
     * Starts with AbstractAnalyzer's attributes, so the inspector lists the inherited attributes
     * before the three select-specific ones.
     */
    protected static Vector attributes = new Vector();

    static {
        attributes.addAll(AbstractAnalyzer.attributes);
        attributes.add(maxTimeAttr);
        attributes.add(maxLenAttr);
        attributes.add(dblClickTimeAttr);
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public Object getAttribute(Attribute a, CindyFormatter cf)
        throws UnsupportedAttributeException {
        switch (a.getId()) {
            case ATT.SB_SELECT_MAXTIME :
                return new Integer(MAX_TIME);
            case ATT.SB_SELECT_MAXLEN :
                return new Integer(MAX_LEN);
            case ATT.SB_SELECT_DBL_CLICK_TIME :
                return new Integer(DOUBLE_CLICK_TIME);
        }
        return super.getAttribute(a, cf);
    }
    public void setAttribute(Attribute a, AttributeValue val)
        throws IllegalValueException, UnsupportedAttributeException {
        switch (a.getId()) {
            case ATT.SB_SELECT_MAXTIME :
                MAX_TIME = val.getAsInt();
                break;
            case ATT.SB_SELECT_MAXLEN :
                MAX_LEN = val.getAsInt();
                break;
            case ATT.SB_SELECT_DBL_CLICK_TIME :
                DOUBLE_CLICK_TIME = val.getAsInt();
                break;
            default :
                super.setAttribute(a, val);
        }
    }

    public SelectA() {
        super();
    }

    public void setStrokesSeq(StrokeSequence seq) {
        super.setStrokesSeq(seq);
        canBecomeConfident = true;
    }

    public int recalcConfidence() {

        if (!canBecomeConfident) {
            return 0;
        }

        Stroke stroke = sequence.lastStroke();

        // Latching here means a stroke that ran too long cannot count as a tap later in the same
        // sequence, even if it returns near its start.
        if (stroke.timeTaken() > MAX_TIME) {
            canBecomeConfident = false;
            return 0;
        }

        // A squared distance: with MAX_LEN 10 the limit is 100, and an end point 8 and 7 away
        // gives 113, which is rejected.
        double dist = stroke.lastPt().distSquared(stroke.firstPt());

        if (dist > MAX_LEN * MAX_LEN) {
            canBecomeConfident = false;
            return 0;
        }

        return 200;
    }

    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        int xx = x + w / 2;
        int yy = y + h / 2;

        g.fillOval(xx - 1, yy - 1, 2, 2);
    }

    private de.telnetec.math.Vec tmp = new Vec(0, 0, 0);

    private static final Distiller[] necc =
        { new de.telnetec.strokes.distiller.CenterDistanceD()};

    public void doAction(Dispatcher controller, ViewPort view) {

        CenterDistanceD.Center center =
            CenterDistanceD.getCenter(sequence.lastStroke());

        // a second tap on the last selected element within the double click time sends a click
        if (lastElem != null) {
            boolean lastHot = lastElem.isHotAll(center.posX, center.posY);
            long time = System.currentTimeMillis();
            // The gap must be strictly less than DOUBLE_CLICK_TIME.
            boolean timeOk = time - lastTime < DOUBLE_CLICK_TIME;
            if (cat.isDebugEnabled()) {
                cat.debug(
                    "lastHot = "
                        + lastHot
                        + "; timeOk = "
                        + timeOk
                        + "; time = "
                        + time
                        + "; lastTime = "
                        + lastTime);
            }
            if (lastHot && timeOk) {
                view.toVec(center.posX, center.posY, tmp);
                sendClick(controller, view, center.posX, center.posY, tmp);
                // Returning here leaves lastTime unchanged, so it still holds the time of the tap
                // that selected lastElem.
                return;
            }
        }

        Hotlist hotlist = controller.hotlist;

        view.findHotAll(hotlist, center.posX, center.posY);

        if (cat.isDebugEnabled()) {
            cat.debug("hotlist.size() = " + hotlist.size());
        }

        // When an element handles the tap itself, selection handling is skipped.
        if (hotlist.performAction()) {
            cat.debug("performed action by PortElement, so that's it...");
        } else {

            if (hotlist.size() == 0) {
                cat.debug("resetting selection, lastElem");
                lastElem = null;
                controller.construction.clearSelection();
            } else if (hotlist.size() == 1) {
                lastElem = view.findVPEFor(hotlist.elementAt(0));
                if (cat.isDebugEnabled()) {
                    cat.debug("lastElem set to " + lastElem.getIdea().toString());
                }
                controller.construction.toggleSelection(hotlist);
            } else {
                cat.debug("toggleSelect()");
                controller.construction.toggleSelection(hotlist);
            }
        }

        controller.repaint();
        // Recorded after handling, so the next tap's double-click window is measured from this
        // tap.
        lastTime = System.currentTimeMillis();
    }

    /**
     * Turns on quikwriting for the AddText mode, selects that mode and sends it a click at x,y
     * with the model position pos. The mode's previous quikwriting flag is then restored and the
     * selection cleared.
     */
    public static void sendClick(Dispatcher dispatcher, ViewPort port, int x, int y, Vec pos) {
        cat.debug("sending click to AddText");
        AddText doer =
            (AddText) dispatcher.cffactory.mode("modes.AddText()", null);
        boolean prev = doer.isQuikwritingEnabled();
        doer.setQuikwriting(true);
        doer.select();
        MouseEvent e = new MouseEvent(port, 0, System.currentTimeMillis(), 0, x, y, 1, false);
        doer.mouseClicked(e, pos, port);
        cat.debug("sent click, am back");
        doer.setQuikwriting(prev);
        dispatcher.construction.clearSelection();
    }

    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getName() {
        return NAME;
    }

	public int getInspectableId() {
	   return 125;
	}
}
