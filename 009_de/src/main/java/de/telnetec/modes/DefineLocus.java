/*
 * Builds a locus from three picks made one after another: a movable element (mover), the path it
 * moves on (road) and an element whose traced positions form the locus (tracer). Each mouse
 * release picks elements and calls advance. advance fills the first empty slot through
 * chooseMover, chooseRoad or chooseTracer, which set statusKey to the message shown afterwards.
 * Once all three are set, a segment road gives a LocusInterval element, and any other road gives a
 * Locus element, optionally replaced in debug mode by a flat or conic variant. After the insertion
 * the slots are cleared and new algorithm instances are prepared for the next locus.
 */
package de.telnetec.modes;

import de.telnetec.AppState;
import de.telnetec.algorithms.AngleMeasurable;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LocusElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DefineLocus extends Mode {
    private static final Logger log = Logger
            .getLogger("de.telnetec.modes.DefineLocus");

    /**
     * Reused algorithm objects; after a locus is inserted they are replaced by new instances, so
     * their state is not shared between loci.
     */
    protected Locus locus;
    protected LocusConic conicLocus;
    protected LocusFlat flatLocus;
    protected LocusInterval intervalLocus;

    protected ElementBuilder construction;

    /**
     * The three picks; advance relies on mover being set before road, and road before tracer.
     */
    PGElement road, mover, tracer;
    /**
     * Dependency vector the kernel stores for the mover's algorithm; chooseTracer and the
     * sharesXWithTracer checks read it, so it must be set whenever mover is.
     */
    Vector moverDependencies;

    /**
     * Suffix appended to getClassName() to form the Intl key of the status message.
     */
    String statusKey = "";

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Computed in chooseTracer; its negation is passed to onSelectionChanged of the new locus
     * element.
     */
    private boolean tracerDependent = false;

    /**
     * Creates a new DefineLocus object.
     */
    public DefineLocus() {
        super();
        locus = new Locus();
        intervalLocus = new LocusInterval();
        conicLocus = new LocusConic();
        flatLocus = new LocusFlat();
    }

    /**
     * Starts with an empty selection and empty slots, so a half-finished pick sequence from an
     * earlier activation is dropped.
     */
    public void activate() {
        super.activate();
        dispatcher.kernel.clearSelection();
        mover = null;
        road = null;
        tracer = null;
        construction = dispatcher.elementHandler;

        dispatcher.view.addInputHandler(dispatcher);

        dispatcher.showStatus(Intl.getMessage(getClassName() + "_Startup"));
    }

    /**
     * Styles are applied here rather than in the constructor because the default style is read
     * from the dispatcher's kernel, which is only reachable once super.setDispatcher has run.
     */
    public void setDispatcher(Dispatcher d) {
        super.setDispatcher(d);
        locus.setStyle(dispatcher.kernel.getDefaultStyle());
        conicLocus.setStyle(dispatcher.kernel.getDefaultStyle());
        flatLocus.setStyle(dispatcher.kernel.getDefaultStyle());
        intervalLocus.setStyle(dispatcher.kernel.getDefaultStyle());
    }

    public void attachDispatcher(Dispatcher d) {
        // intentionally empty in this mode
    }

    /**
     * Dragging does nothing; picks are only taken on release.
     */
    public void drag(MouseEvent e, Vec pos, ViewPort port) {
    }

    public void release(MouseEvent e, Vec pos, ViewPort port) {
        port.pickAt(construction, e.getX(), e.getY());
        advance();
    }

    /**
     * Accepts the first candidate; a second candidate in the same pick clears mover, sets the
     * uniqueness message and beeps, so an ambiguous pick selects nothing.
     */
    private boolean selectMover(PGElement elt) {
        if (mover == null) {
            mover = elt;
            return true;
        }

        mover = null;
        statusKey = "_MoverMustBeUnique";
        toolkit.beep();

        return false;
    }

    private boolean selectRoad(PGElement elt) {
        if (road == null) {
            road = elt;
            return true;
        }

        road = null;
        statusKey = "_RoadMustBeUnique";
        toolkit.beep();

        return false;
    }

    private boolean selectTracer(PGElement elt) {
        if (tracer == null) {
            tracer = elt;
            return true;
        }

        tracer = null;
        statusKey = "_TracerMustBeUnique";
        toolkit.beep();

        return false;
    }

    /**
     * Scans the picked points, then the picked lines. Only elements whose algorithm is Interactive
     * can become the mover. The first picked element that is not Interactive records a "not free"
     * status, and later ones record it again.
     */
    private void chooseMover() {
        statusKey = "_Startup";

        for (int i = 0; i < construction.countPoints(); i++) {
            PGElement p = construction.getPoint(i);

            if (p.algorithm instanceof Interactive) {
                // A second Interactive element in the same pick makes selectMover fail, which ends
                // the search with mover null.
                if (selectMover(p)) {
                    continue;
                } else {
                    return;
                }
            }
            statusKey = "_PointNotFree";
        }

        for (int i = 0; i < construction.countLines(); i++) {
            PGElement p = construction.getLine(i);

            if (p.algorithm instanceof Interactive) {
                if (selectMover(p)) {
                    continue;
                } else {
                    return;
                }
            }
            statusKey = "_LineNotFree";
        }

        // Some mover types carry their road as the first input element, so the road step is
        // skipped. For example, a PointOnLine mover takes its line as the road and goes straight
        // to asking for the tracer.
        if (mover != null) {
            moverDependencies = (Vector) dispatcher.kernel.dependencies.get(mover.algorithm);
            dispatcher.kernel.setSelected(mover, true);

            if (mover.algorithm instanceof PointOnLine) {
                road = mover.algorithm.getInputElements()[0];
                dispatcher.kernel.setSelected(road, true);
                statusKey = "_RoadLineUniquelyDeterminedSelectTracer";
            } else if (mover.algorithm instanceof PointOnCircle) {
                road = mover.algorithm.getInputElements()[0];
                dispatcher.kernel.setSelected(road, true);
                statusKey = "_RoadCircleUniquelyDeterminedSelectTracer";
            } else if (mover.algorithm instanceof Through) {
                road = mover.algorithm.getInputElements()[0];
                dispatcher.kernel.setSelected(road, true);
                statusKey = "_RoadPointUniquelyDeterminedSelectTracer";
            } else if (mover.algorithm instanceof FreePoint) {
                // make the user select the road
                if (mover.parents.size() == 0) {
                    statusKey = "_PointHasNoRoad";
                    toolkit.beep();
                    dispatcher.kernel.setSelected(mover, false);
                    mover = null;
                    moverDependencies = null;
                } else {
                    statusKey = "_SelectRoadCL";
                }
            } else {
                statusKey = "_SelectRoad";
            }

            return;
        }

        // The status only differs from _Startup when something was picked but could not be the
        // mover; an empty pick stays silent.
        if (!statusKey.equals("_Startup")) {
            toolkit.beep();
        }
    }

    /**
     * Picking the mover again cancels it and asks for a new one. Otherwise only a line or circle
     * that appears in mover.parents can become the road, and only when the mover is a
     * PointElement. Two such candidates in one pick beep and leave road null.
     */
    private void chooseRoad() {
        if (construction.contains(mover)) {
            dispatcher.kernel.setSelected(mover, false);
            statusKey = "_SelectNewMover";
            mover = null;

            return;
        }
        if (mover instanceof PointElement) {
            for (int i = 0; i < construction.countLines(); i++) {
                LineElement line = construction.getLine(i);
                if (mover.parents.contains(line) == false)
                    continue;
                if (!selectRoad(line))
                    return; // beep happend
            }

            for (int i = 0; i < construction.countCircles(); i++) {
                Circle circle = construction.getCircle(i);
                if (mover.parents.contains(circle) == false)
                    continue;
                if (!selectRoad(circle))
                    return; // beep happend
            }
        }
        // Something was picked, but nothing qualified, for example a line the mover does not lie
        // on.
        if (road == null && (construction.countLines() != 0
                || construction.countCircles() != 0)) {
            statusKey = "_RoadNotIncidentToMover";
            toolkit.beep();
            return;
        }

        if (road != null) {
            statusKey = "_SelectTracer";
            dispatcher.kernel.setSelected(road, true);
        }
    }

    /**
     * True when some PointOnLine that depends on the mover, other than the mover's own algorithm,
     * also has the tracer's algorithm among its dependents; chooseTracer then rejects the tracer.
     */
    private boolean sharesLineWithTracer() {
        for (int i = 0; i < moverDependencies.size(); i++) {
            Constructible c = (Constructible) moverDependencies.elementAt(i);

            if (c == mover.algorithm) {
                continue;
            }

            if (c instanceof PointOnLine) {
                Vector dep = (Vector) dispatcher.kernel.dependencies.get(c);

                if (dep.contains(tracer.algorithm)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same check as sharesLineWithTracer, but for Through algorithms; a match makes
     * tracerDependent false instead of rejecting the tracer.
     */
    private boolean sharesPointWithTracer() {
        for (int i = 0; i < moverDependencies.size(); i++) {
            Constructible c = (Constructible) moverDependencies.elementAt(i);

            if (c == mover.algorithm) continue;

            if (c instanceof Through) {
                Vector dep = (Vector) dispatcher.kernel.dependencies.get(c);

                if (dep.contains(tracer.algorithm)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Re-picking the mover resets both mover and road. Re-picking the road resets the road, and
     * also the mover when the mover's algorithm is AngleMeasurable.
     */
    private void chooseTracer() {
        if (construction.contains(mover)) {
            dispatcher.kernel.setSelected(mover, false);
            dispatcher.kernel.setSelected(road, false);
            mover = null;
            road = null;
            statusKey = "_SelectNewMover";

            return;
        }

        if (construction.contains(road)) {
            dispatcher.kernel.setSelected(road, false);
            road = null;
            statusKey = "_SelectNewRoad";
            if (mover.algorithm instanceof AngleMeasurable) {
                dispatcher.kernel.setSelected(mover, false);
                mover = null;
                statusKey = "_SelectNewMover";
            }
            return;
        }
        // With this flag true, every picked point, line, circle and locus qualifies, whether or
        // not it depends on the mover. Uniqueness is still enforced by selectTracer across all
        // four kinds together.
        boolean allowUnrelatedTracer = true;
        for (int i = 0; i < construction.countPoints(); i++) {
            PGElement p = construction.getPoint(i);
            if (moverDependencies.contains(p.algorithm)
                    || allowUnrelatedTracer) {
                if (!selectTracer(p)) return;
            }
        }
        for (int i = 0; i < construction.countLines(); i++) {
            PGElement l = construction.getLine(i);
            if (moverDependencies.contains(l.algorithm)
                    || allowUnrelatedTracer) {
                if (!selectTracer(l)) return;
            }
        }
        for (int i = 0; i < construction.countCircles(); i++) {
            PGElement c = construction.getCircle(i);
            if (moverDependencies.contains(c.algorithm)
                    || allowUnrelatedTracer) {
                if (!selectTracer(c)) return;
            }
        }
        for (int i = 0; i < construction.countLoci(); i++) {
            PGElement c = construction.getLocus(i);
            if (moverDependencies.contains(c.algorithm)
                    || allowUnrelatedTracer) {
                if (!selectTracer(c))
                    return;
            }
        }

        if (tracer == null && construction.countPoints() != 0) {
            statusKey = "_TracerNotDependentOnMover";
            toolkit.beep();
            return;
        }

        // tracerDependent is true only if the tracer's algorithm depends on the mover and no
        // Through dependent of the mover also leads to the tracer.
        if (tracer != null) {
            tracerDependent = moverDependencies.contains(tracer.algorithm)
                    && !sharesPointWithTracer();

            if (sharesLineWithTracer()) {
                statusKey = "_HasPointOnLine";
                toolkit.beep();
                tracer = null;

                return;
            }

            statusKey = "_GeneratingLocus";
            dispatcher.kernel.setSelected(tracer, true);
        }
    }

    /**
     * Used when the road is a SegmentElement. Builds a LocusInterval from mover, road and tracer,
     * inserts its first output, styles it from the tracer, then clears the three slots and readies
     * a new LocusInterval for the next locus.
     */
    protected void insertLocus() {
        dispatcher.view.addInputHandler(dispatcher);
        intervalLocus.setElements(new PGElement[] { mover, road, tracer });
        intervalLocus.createOutput();
        intervalLocus.updateResult();
        intervalLocus.onReset();
        intervalLocus.getType();

        PGElement outputElement = intervalLocus.getOutput()[0];
        ((LocusElement) outputElement).defined = intervalLocus.isDefined2();
        outputElement.onSelectionChanged(!tracerDependent);
        outputElement.appearance = dispatcher.appearanceFactory.createDefault();

        dispatcher.insertElement(outputElement);

        dispatcher.kernel.setSelected(outputElement, true);

        // The appearance is copied from the tracer first and then partly overridden, so the locus
        // keeps the tracer's other settings.
        outputElement.getAppearance().copyFrom(tracer.getAppearance());

        // point tracers give a point style, all others a line style
        if (tracer instanceof PointElement) {
            outputElement.getAppearance().setPointStyle(3);
        } else
        {
            outputElement.getAppearance().setLineStyle(2);
        }

        dispatcher.kernel.setSelected(mover, false);
        dispatcher.kernel.setSelected(road, false);
        dispatcher.kernel.setSelected(tracer, false);

        mover = null;
        road = null;
        tracer = null;

        intervalLocus = new LocusInterval();
        intervalLocus.setStyle(dispatcher.kernel.getDefaultStyle());

        // Clears the undo manager's pending operation after the insertion.
        dispatcher.undoManager.setPending((UndoOperation) null);

        dispatcher.view.addInputHandler(dispatcher);
        dispatcher.showStatus(Intl.getMessage(getClassName() + statusKey));
    }

    /**
     * Each call advances at most one step of the mover, road, tracer sequence. The locus is built
     * in the same call that fills the last slot.
     */
    protected void advance() {
        if (mover == null) {
            chooseMover();
        } else if (road == null) {
            chooseRoad();
        } else if (tracer == null) {
            chooseTracer();
        }

        // A road set through chooseMover can let the mover and tracer be enough after the second
        // release, because the road step was skipped.
        if (mover != null && road != null && tracer != null) {
            if (road instanceof SegmentElement) {
                insertLocus();
                log.debug("Segment defined");
                return;
            }

            dispatcher.view.addInputHandler(dispatcher);
            locus.setElements(new PGElement[] { mover, road, tracer });
            locus.createOutput();
            locus.updateResult();
            locus.onReset();
            locus.getType();

            PGElement cLocus = null;
            PGElement fLocus = null;
            
        
        
            LocusElement outputElement = (LocusElement) locus.getOutput()[0];

            // The flat and conic alternatives are only built when the target is a point and debug
            // mode is on; otherwise fLocus and cLocus stay null.
            if (!locus.targetIsNotPoint) {
                if (AppState.debugMode) {
                    System.err.println("insert");
                    // conic section locus
                    log.debug("Conic Locus");
                    outputElement.setDispatcher(dispatcher);
                    outputElement.refreshLocus();
                    conicLocus.kind = locus.kind;
                    conicLocus.setElements(locus.getInputElements());
                    conicLocus.createOutput();
                    conicLocus.getOutput()[0].setDispatcher(dispatcher);
                    conicLocus.updateResult();
                    conicLocus.onReset();
                    conicLocus.getType();

                    log.debug("Flat Locus");
                    // a flat locus
                    flatLocus.kind = locus.kind;
                    flatLocus.setElements(locus.getInputElements());
                    flatLocus.createOutput();
                    flatLocus.getOutput()[0].setDispatcher(dispatcher);
                    flatLocus.updateResult();
                    flatLocus.onReset();
                    flatLocus.getType();

                    // the flat locus is tried first
                    fLocus = flatLocus.getOutput()[0];
                    cLocus = conicLocus.getOutput()[0];
                    fLocus.appearance = dispatcher.appearanceFactory.createDefault();
                    cLocus.appearance = dispatcher.appearanceFactory.createDefault();
                    outputElement.defined = locus.isDefined2();
                }
            }
            // From here on, insertedLocus holds the element that insertElement returned, and that
            // element is selected and styled.
            PGElement insertedLocus = dispatcher.insertElement(outputElement);
            System.err.println("inserted " + insertedLocus);
            // try to replace the locus by the flat or the conic locus
            if (insertedLocus == outputElement
                    && AppState.debugMode && locus.targetIsNotPoint == false) {
                System.err.println("test");
                if (dispatcher.insertElement(fLocus) == outputElement) {
                    dispatcher.removeElement(outputElement);
                    insertedLocus = dispatcher.insertElement(fLocus);
                    fLocus.appearance = dispatcher.appearanceFactory.createDefault();
                 } else {
                    dispatcher.removeElement(fLocus);
                    // try one more time with the conic output
                    if (dispatcher.insertElement(cLocus) == outputElement) {
                        dispatcher.removeElement(outputElement);
                        insertedLocus = dispatcher.insertElement(cLocus);
                        cLocus.appearance = dispatcher.appearanceFactory.createDefault();
                    } else {
                        dispatcher.removeElement(cLocus);                            }
                }
            }
            dispatcher.kernel.setSelected(insertedLocus, true);
            insertedLocus.getAppearance().copyFrom(tracer.getAppearance());

            insertedLocus.onSelectionChanged(!tracerDependent);
            // point tracers give a point style, all others a line style
            if (insertedLocus.isExcluded()) {
                if (tracer instanceof PointElement) {
                    insertedLocus.getAppearance().setPointStyle(3);
                } else {
                    insertedLocus.getAppearance().setLineStyle(2);
                }
            }
            dispatcher.kernel.setSelected(mover, false);
            dispatcher.kernel.setSelected(road, false);
            dispatcher.kernel.setSelected(tracer, false);
            mover = null;
            road = null;
            tracer = null;

            // New algorithm instances keep the next locus from reusing this one's state; they get
            // the default style again because the constructor does not set it.
            locus = new Locus();
            conicLocus = new LocusConic();
            flatLocus = new LocusFlat();
            locus.setStyle(dispatcher.kernel.getDefaultStyle());
            conicLocus.setStyle(dispatcher.kernel.getDefaultStyle());
            flatLocus.setStyle(dispatcher.kernel.getDefaultStyle());
            dispatcher.undoManager.setPending((UndoOperation) null);
            dispatcher.view.addInputHandler(dispatcher);
        } else {
            dispatcher.view.addInputHandler(dispatcher);
        }

        // Shown after every release, so the status reflects whichever step ran or failed last.
        dispatcher.showStatus(Intl.getMessage(getClassName() + statusKey));
    }
}
