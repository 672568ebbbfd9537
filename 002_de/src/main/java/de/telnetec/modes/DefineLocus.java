/*
 * A click-driven mode that builds a locus from three picks made in order: the mover, the road it
 * moves along and the tracer whose path is drawn. On each mouse release the hot list is refilled
 * and tryToDefine runs one stage, chosen by which of mover, road and tracer are still null. Each
 * stage reads the hot list and stores the message key suffix shown afterwards. When all three are
 * set, a segment road goes through LocusInterval, and any other road goes through Locus. With
 * Cindy.locusReplacement on and a flat tracer, Locus may be swapped for a conic or flat form.
 * Helpers are replaced by fresh instances after each success.
 */
package de.telnetec.modes;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.MovableOnRoad;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/** defines a locus out of 3 selected elements,
 * the mover (point or line), the road and the tracer.
 */

public class DefineLocus extends Mode {

    /** debug logger for this mode */
    private static final Logger cat = Logger.getLogger(DefineLocus.class);

    /** holds the output */
    protected Locus def;
    /**
     * Alternative locus forms, used only when Cindy.locusReplacement is on and the tracer is flat.
     */
    protected LocusConic defConic;
    protected LocusFlat defFlat;
    protected LocusInterval defInterval;


    /**
     * The dispatcher's shared hot list, assigned in select and refilled by findHot at each click
     * position.
     */
    protected Hotlist hl;

    /**
     * Null means not yet chosen. They are filled in the order mover, road, tracer, and tryToDefine
     * relies on that order to pick its stage.
     */
    PGElement road;
    PGElement mover;
    PGElement tracer;

    /** Algorithms that depend on the mover's algorithm.
     * During mover selection, all possibleTracers are determined
     * in advance. So during tracer selection, one can check simply
     * by that if a certain element can be used, or not.
     */
    ArrayList<Algorithm> possibleTracers;

    /**
     * Suffix appended to getKey() to look up the text shown by dispatcher.message.
     */
    String message = "";

    /**
     * The helpers have no geometry until setDispatcher gives it to them.
     */
    public DefineLocus () {
        def = new Locus ();
        defInterval = new LocusInterval();
        defConic = new LocusConic();
        defFlat = new LocusFlat();
    }

    public void select () {
        super.select();
        dispatcher.construction.clearSelection();
        // Drops any half-finished picks so every selection of the mode starts at the mover stage.
        mover = road = tracer = null;
        hl = dispatcher.hotlist;
        dispatcher.repaint();
        dispatcher.message( Intl.getModemessage(getKey()+"_Startup") );
    }

    public void selectionChanged () {
    }

    public void setDispatcher( Dispatcher k ) {
        super.setDispatcher(k);
        // Every helper needs the construction geometry before it can compute, and fresh helpers
        // made later get it again.
        def.setGeo(dispatcher.construction.getGeometry());
        defConic.setGeo(dispatcher.construction.getGeometry());
        defFlat.setGeo(dispatcher.construction.getGeometry());
        defInterval.setGeo( dispatcher.construction.getGeometry());
    }

    public void mouseReleased ( MouseEvent e, Vec p, ViewPort s ) {
        // Refresh the hot list for this click before the stage reads it.
        s.findHot( hl, e.getX(), e.getY() );
        tryToDefine();
    }

    public void mouseDragged ( MouseEvent e, Vec p, ViewPort s ) {
    }

    /**
     * The first hit in a scan is stored. A second hit in the same scan clears it, beeps and
     * returns false so the caller stops. For example, a click on two free points stores the first,
     * then resets mover to null with _MoverMustBeUnique.
     */
    private boolean storeUniqueMover(PGElement in){
        if(mover == null){
            mover = in;
        } else {
            mover = null;
            message = "_MoverMustBeUnique";
            tk.beep();
            return false;
        }
        return true;
    }

    private boolean storeUniqueRoad(PGElement in){
        if(road == null){
            road = in;
        } else {
            road = null;
            message = "_RoadMustBeUnique";
            tk.beep();
            return false;
        }
        return true;
    }

    private boolean storeUniqueTracer(PGElement in){
        if(tracer == null){
            tracer = in;
        } else {
            tracer = null;
            message = "_TracerMustBeUnique";
            tk.beep();
            return false;
        }
        return true;
    }

    /**
     * Scans hot points, then hot lines. Only elements whose algorithm is a MovableAlgorithm can
     * become the mover, and the choice must be unique across both lists.
     */
    private void nothingDefined() {


        PGElement el;

        /** scan for the first PGPoint or Line, that is not necessarily depending
         * on something else. (algorithm is MovableAlgorithm)
         */
        message = "_Startup";
        for(int i = 0; i < hl.numPoints(); i++){
            el = hl.point(i);
            if (el.algorithm instanceof MovableAlgorithm){
                if(! storeUniqueMover(el))
                    return;
            }
            // Set after each hot point whether or not it qualified. A later successful pick
            // overwrites it, so it survives only when nothing movable was hit.
            message = "_PointNotFree";
        }

        for(int i = 0; i < hl.numLines(); i++){
            el = hl.line(i);
            if (el.algorithm instanceof MovableAlgorithm){
                if(! storeUniqueMover(el))
                    return;
            }
            message = "_LineNotFree";
        }
        if(mover != null){
            // Cached now so the tracer stage can test candidates by list membership.
            possibleTracers = dispatcher.construction.programs.get(mover.algorithm);
            dispatcher.construction.setSelected(mover, true);
            /* determine the road, if it was uniquely determined when the mover
             * was defined.
             */
            if ((mover.algorithm) instanceof PointOnLine){
                road = mover.algorithm.getInput()[0];
                dispatcher.construction.setSelected(road,true);
                message = "_RoadLineUniquelyDeterminedSelectTracer";
            } else if ((mover.algorithm) instanceof PointOnCircle){
                road = mover.algorithm.getInput()[0];
                dispatcher.construction.setSelected(road,true);
                message = "_RoadCircleUniquelyDeterminedSelectTracer";
            } else if ((mover.algorithm) instanceof Through){
                road = mover.algorithm.getInput()[0];
                dispatcher.construction.setSelected(road,true);
                message = "_RoadPointUniquelyDeterminedSelectTracer";
            } else if ((mover.algorithm) instanceof FreePoint){
                // A free point with no incident line or conic cannot have a road, so the pick is
                // undone completely.
                if(mover.incidences.size() == 0){
                    message = "_PointHasNoRoad";
                    tk.beep();
                    dispatcher.construction.setSelected(mover, false);
                    mover = null;
                    possibleTracers = null;
                    return;
                }
                message = "_SelectRoadCL";
            } else {
                message = "_SelectRoad";
            }
        } else {
            // A message still at _Startup means nothing was hot, so an empty click stays silent
            // while a click on a non-movable element beeps.
            if(!message.equals("_Startup"))
                tk.beep();
        }
    }

    private void moverDefined() {

        PGElement el;
        // Clicking the mover again cancels it.
        if(hl.contains(mover)){
            dispatcher.construction.setSelected(mover, false);
            message = "_SelectNewMover";
            mover = null;
            return;
        }

        /** if this point is incident with a line or conic, then
         * we can take it as the road.
         */
        if(mover instanceof PGPoint){
            for(int i = 0; i < hl.numLines(); i++){
                el = hl.line(i);
                if(mover.incidences.contains(el)){
                    /** we found the road,
                     * unique ?
                     */
                    if(! storeUniqueRoad(el))
                        return;
                }
            }
            for(int i = 0; i < hl.numConics(); i++){
                el = hl.conic(i);
                if(mover.incidences.contains(el)){
                    /** we found the road,
                     * unique ?
                     */
                    if(! storeUniqueRoad(el))
                        return;
                }
            }
        }
        // A beep happens only when lines or conics were hit but none fits. A click with no line or
        // conic under it changes nothing.
        if(road == null && ! (
                              (hl.numLines() == 0) &&
                              (hl.numConics() == 0)
                              )){
            message = "_RoadNotIncidentToMover";
            tk.beep();
            return;
        } else if(road != null){
            message = "_SelectTracer";
            dispatcher.construction.setSelected(road,true);
        }
    }

    /**
     * True when some PointOnLine algorithm among possibleTracers, other than the mover's own, has
     * the tracer's algorithm in its dependents list from programs. roadDefined then rejects the
     * tracer.
     */
    private boolean hasPointOnLine(){

        for(Algorithm al: possibleTracers){
            if (al != mover.algorithm){
                if(al instanceof PointOnLine) {
                    ArrayList<Algorithm> dep = dispatcher.construction.programs.get(al);
                    if(dep.contains(tracer.algorithm)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as hasPointOnLine but for Through algorithms. A match clears tracerDepends.
     */
    private boolean hasThrough(){
        for(int i = 0; i < possibleTracers.size(); i++){
            Algorithm al = possibleTracers.get(i);
            if (al != mover.algorithm){
                if(possibleTracers.get(i) instanceof Through) {
                    ArrayList<Algorithm> dep = dispatcher.construction.programs.get(al);
                    if(dep.contains(tracer.algorithm)){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Set when a tracer is picked. Its negation is passed to setFollowTracer on the finished
     * locus.
     */
    private boolean tracerDepends = false;



    private void roadDefined() {
        PGElement el;
        // Clicking the mover cancels both mover and road.
        if(hl.contains(mover)){
            dispatcher.construction.setSelected(mover, false);
            dispatcher.construction.setSelected(road, false);
            mover = null;
            road = null;
            message = "_SelectNewMover";
            return;
        } else if(hl.contains(road)){
            dispatcher.construction.setSelected(road, false);
            road = null;
            message = "_SelectNewRoad";

            if(mover.algorithm instanceof MovableOnRoad){
                dispatcher.construction.setSelected(mover, false);
                mover = null;
                message = "_SelectNewMover";
            }

            return;
        }
        // Because this flag is true, every hot element qualifies. Uniqueness spans points, lines,
        // conics and polygons, so a click hitting a point and a line fails with
        // _TracerMustBeUnique.
        boolean dontCareAboutPossible = true;
        /** tracer options: the possibleTracers ArrayList,
         *  or any element while dontCareAboutPossible is set
         */

        for(int i = 0; i < hl.numPoints(); i++){
            el = hl.point(i);
            if (possibleTracers.contains(el.algorithm) ||
                dontCareAboutPossible
                ){
                if(! storeUniqueTracer(el))
                    return;
            }
        }
        for(int i = 0; i < hl.numLines(); i++){
            el = hl.line(i);
            if (possibleTracers.contains(el.algorithm) ||
                dontCareAboutPossible
                ){
                if(! storeUniqueTracer(el))
                    return;
            }
        }
        for(int i = 0; i < hl.numConics(); i++){
            el = hl.conic(i);
            if (possibleTracers.contains(el.algorithm) ||
                dontCareAboutPossible
                    ){
                if(! storeUniqueTracer(el))
                    return;
            }
        }

        for(int i = 0; i < hl.numPolygons(); i++){
            el = hl.polygon(i);
            if (possibleTracers.contains(el.algorithm) ||
                dontCareAboutPossible
                    ){
                if(! storeUniqueTracer(el))
                    return;
            }
        }

        if(tracer == null && !(hl.numPoints() == 0)){
            message = "_TracerNotDependentOnMover";
            tk.beep();
            return;
        } else if(tracer != null){

            // For example, a tracer built from the mover gets true. It gets false if it is reached
            // through a Through step, or if it is unrelated to the mover.
            tracerDepends = possibleTracers.contains(tracer.algorithm) && !hasThrough();

            if(hasPointOnLine()){
                message = "_HasPointOnLine";
                tk.beep();
                tracer = null;
                return;
            }
            // No reset follows, because tryToDefine sees all three picks set and builds the locus
            // in the same call.
            message = "_GeneratingLocus";
            dispatcher.construction.setSelected(tracer,true);
        }
    }


    /**
     * Builds the locus for a segment road with LocusInterval, following the same steps as the
     * general case but with no conic or flat replacement.
     */
    protected void tryToDefineSegment(){
        dispatcher.repaint();

        defInterval.setInput(new PGElement[]{mover, road, tracer});
        defInterval.createOutput(dispatcher);
        defInterval.recalc();
        // Tracing from the recalculated state presumably fixes the checkpoints the locus is traced
        // from.
        defInterval.setCheckpointsToTraced();
        defInterval.trace();

        PGElement interval = defInterval.getOutput()[0];
        ((PGLocus)interval).isPolar = defInterval.isPolar();
        // After the tracer's appearance is copied, a point tracer gives the locus point size 3,
        // and any other tracer gets visibility 2.
        interval.setFollowTracer(!tracerDepends);
        interval.appearance = dispatcher.defaults.getLociAppearance();
        dispatcher.addPGElement(interval);
        dispatcher.construction.setSelected(interval, true);
        interval.getAppearance().assign(tracer.getAppearance());
        if (tracer instanceof PGPoint)
            interval.getAppearance().setPointSize(3);
        else
            interval.getAppearance().setVisibility(2);
        dispatcher.construction.setSelected(mover,false);
        dispatcher.construction.setSelected(road,false);
        dispatcher.construction.setSelected(tracer,false);
        mover = road = tracer = null;
        // A new helper keeps the next locus from sharing input or output with this one.
        defInterval = new LocusInterval ();
        defInterval.setGeo(dispatcher.construction.getGeometry());
        dispatcher.undoManager.finishAdd(null);
        dispatcher.repaint();
        // Shows the key left by roadDefined, normally _GeneratingLocus. The caller returns before
        // its own message call.
        dispatcher.message( Intl.getModemessage(getKey()+message) );

    }

    /**
     * Exactly one stage runs per click, then completeness is checked, so the click that picks the
     * tracer also creates the locus.
     */
    protected void tryToDefine() {

        if(mover==null){
            nothingDefined();
        } else if(road==null){
            moverDefined();
        } else if(tracer==null){
            roadDefined();
        }
        if( mover!=null && road!=null && tracer!=null ){
            if(road instanceof PGSegment){
                tryToDefineSegment();
                cat.debug("Segment defined");
                return;
            } else {
                dispatcher.repaint();
                def.setInput(new PGElement[]{mover, road, tracer} );
                def.createOutput(dispatcher);
                def.recalc();
                def.setCheckpointsToTraced();
                def.trace();

                PGElement flat = null;
                PGElement conic = null;
                // Replacement is tried only for a flat tracer with Cindy.locusReplacement on. The
                // conic and flat forms copy the Locus type and inputs.
                PGLocus locus = (PGLocus) def.getOutput()[0];
                if(! def.nonFlatTracer && Cindy.locusReplacement){
                    System.err.println("insert");
                    cat.debug("Conic Locus");
                    locus.setDispatcher(dispatcher);
                    locus.generateTestPoints();
                    defConic.type = def.type;
                    defConic.setInput(def.getInput());
                    defConic.createOutput( dispatcher );
                    defConic.getOutput()[0].setDispatcher(dispatcher);
                    defConic.recalc();
                    defConic.setCheckpointsToTraced();
                    defConic.trace();

                    cat.debug("Flat Locus");
                    defFlat.type = def.type;
                    defFlat.setInput(def.getInput());
                    defFlat.createOutput( dispatcher );
                    defFlat.getOutput()[0].setDispatcher(dispatcher);
                    defFlat.recalc();
                    defFlat.setCheckpointsToTraced();
                    defFlat.trace();

                    flat = defFlat.getOutput()[0];
                    conic = defConic.getOutput()[0];

                    flat.appearance = dispatcher.defaults.getLociAppearance();
                    conic.appearance = dispatcher.defaults.getLociAppearance();
                    locus.isPolar = def.isPolar();
                }
                // addPGElement can return an existing element instead of locus. Replacement is
                // attempted only when locus itself was inserted.
                PGElement actual = dispatcher.addPGElement(locus);
                System.err.println("inserted "+actual);
                if(actual == locus && Cindy.locusReplacement && ! def.nonFlatTracer){
                    System.err.println("test");
                    // If adding the flat form returns locus, the two coincide, so locus is deleted
                    // and the flat form takes its place. Otherwise the flat form is removed and
                    // the conic form is tried the same way. If neither matches, locus stays.
                    PGElement actualFlat = dispatcher.addPGElement(flat);
                    if(actualFlat == locus){
                        dispatcher.deletePGElement(locus);
                        actual = dispatcher.addPGElement(flat);
                        flat.appearance = dispatcher.defaults.getLociAppearance();
                    } else {
                        dispatcher.deletePGElement(flat);
                        PGElement actualConic = dispatcher.addPGElement(conic);
                        if(actualConic == locus){
                            dispatcher.deletePGElement(locus);
                            actual = dispatcher.addPGElement(conic);
                            conic.appearance = dispatcher.defaults.getLociAppearance();
                        } else {
                            dispatcher.deletePGElement(conic);
                        }
                    }
                }

                dispatcher.construction.setSelected(actual, true);
                actual.getAppearance().assign(tracer.getAppearance());
                actual.setFollowTracer(!tracerDepends);
                // Point size or visibility is set only for literally rendered results.
                if(actual.getLiteralRendering()){
                    if (tracer instanceof PGPoint)
                        actual.getAppearance().setPointSize(3);
                    else
                        actual.getAppearance().setVisibility(2);
                }
                dispatcher.construction.setSelected(mover,false);
                dispatcher.construction.setSelected(road,false);
                dispatcher.construction.setSelected(tracer,false);
                mover = road = tracer = null;
                // Fresh helpers, each given the geometry again, so the next locus starts clean.
                def = new Locus();
                defConic = new LocusConic();
                defFlat = new LocusFlat();
                def.setGeo(dispatcher.construction.getGeometry());
                defConic.setGeo(dispatcher.construction.getGeometry());
                defFlat.setGeo(dispatcher.construction.getGeometry());

                dispatcher.undoManager.finishAdd(null);
                dispatcher.repaint();
            }
        } else {
            dispatcher.repaint();
        }
        // Shows the message key set by whichever stage ran on this click.
        dispatcher.message( Intl.getModemessage(getKey()+message) );
    }

    public void message () {
    }

    private static Toolkit tk = Toolkit.getDefaultToolkit();
}
