/*
 * Keeps a geometric construction: its elements, the algorithms that compute them, a label table,
 * per-LocusPoint dependency lists and the current selection. insertElement registers an element
 * and its algorithm, wires the dependency lists through attachDependents, markDependencies and
 * markReachable, and then does one of three things: merges the element into an existing coincident
 * one, steers a driving free point onto it, or records coincidences and reports new ones to
 * ConstructionObservers. Moves go through LocusPoint.moveTo followed by runAlgorithmUpdate, which
 * runs continuous algorithms and re-attaches the text construction steps. The selection methods
 * keep the selected list and each element's selected flag in step, reporting differences to
 * SelectionListener views through two shared buffers. exportScript and exportSubset write
 * algorithms in list order, emitting a geometry line whenever the geometry changes.
 */
package de.telnetec.geometry;

import analyzer.ElementFactory;
import analyzer.Task;
import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.Coincidence;
import de.telnetec.algorithms.DirectCoincidence;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusPoint;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.ProofCoincidence;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.api.CindyObject;
import de.telnetec.api.SelectionListener;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.math.Complex;
import de.telnetec.math.Solver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPortBase;
import de.telnetec.ports.SelectionCollector;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ToggleFlag;
import de.telnetec.toolkit.ToolConfig;

import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Registers itself in the constructor as observer of its own observable mode holder; update() uses
 * those notifications only to finish a pending basis switch.
 */
public class Construction implements ElementModel, Observer {
    private static final Logger LOG = Logger
            .getLogger("de.telnetec.geometry.Construction");

    /**
     * All elements in insertion order; selection, export, graph building and overlap separation
     * all iterate this list.
     */
    public ElementList elements = new ElementList();

    // List of all Algorithmns used in this construction.
    private ArrayList<Algorithm> algorithms = new ArrayList<Algorithm>();
    /**
     * Algorithms of elements queued by addToChanged, in queue order; recalculateDirty recomputes
     * only these, and clearChanged empties them.
     */
    private ArrayList<Algorithm> pendingAlgorithms = new ArrayList<Algorithm>(3);

    // Hashtable of all used labels, <String,PGElement> assignment.
    private Hashtable<String, PGElement> elementsByLabel = new Hashtable<String, PGElement>();
    /**
     * Holds the current geometry mode in its current field; getCurrentMode casts that value, and
     * reset and setBasisElement replace it.
     */
    public ToolConfig observable = new ToolConfig("geometry");

    public String title;
    public String fileName;
    /**
     * Each LocusPoint passed to runAlgorithmUpdate is registered here; reset clears its owner.
     */
    public Dialogs dataProvider = new Dialogs(this);
    public int revision;
    /**
     * insertElement skips the merge test and all coincidence collection while this is null, which
     * addElementSilently uses.
     */
    public EqualityChecker equalityChecker = EqualityCheckerFactory.create(this);
    /**
     * While false, insertElement still detects coincidences but sends no ConstructionEvent for
     * them; addElementWithProof lowers it only while inserting the sibling intersection point.
     */
    boolean inProof = true;

    public boolean modified;

    /**
     * Elements queued by addToChanged, kept in parallel with pendingAlgorithms.
     */
    private ElementList changedElements = new ElementList();

    /**
     * Text algorithms, in insertion order; rebuildConstructionSteps re-attaches and recomputes
     * each after structural changes.
     */
    private ArrayList<TextAlgorithm> constructionSteps = new ArrayList<TextAlgorithm>();

    /**
     * Scratch list filled by addEqualityCandidates and collectCoincidences and emptied by
     * linkCoincidentPoints, so it only holds results between those calls.
     */
    Vector<Coincidence> equalities = new Vector<Coincidence>(10);
    /**
     * Coincidences the inserted element's algorithm already reported; flushEqualities subtracts
     * them so only new ones are announced.
     */
    Vector<Coincidence> backupEqualities = new Vector<Coincidence>(3);
    /**
     * Coincidences found by the current insertion but not present in backupEqualities;
     * insertElement clears it before each use.
     */
    private Vector<Coincidence> newEqualities = new Vector<Coincidence>(3);

    /**
     * Keys exist only for LocusPoint algorithms, created in insertElement; each list holds the
     * algorithms depending on that point, starting with the point's own algorithm.
     */
    public Hashtable<Algorithm, ArrayList<Algorithm>> dependents = new Hashtable<Algorithm, ArrayList<Algorithm>>();
    /**
     * Per LocusPoint, the subset of its dependents that markReachable found needed;
     * getDependencyMap hands out this live table.
     */
    private Hashtable<Algorithm, ArrayList<Algorithm>> reverseDependents = new Hashtable<Algorithm, ArrayList<Algorithm>>();

    /**
     * Replaced on every reset and handed the solver; passed with renderState to initState and
     * applyState of algorithms.
     */
    public PGStore context = new PGStore();
    public RenderState renderState = new RenderState();
    /**
     * Recomputed by updateElementStates: true only if every output of the processed algorithms
     * reports isValid.
     */
    public boolean valid = true;
    /**
     * Recomputed by updateElementStates: true if any output of the processed algorithms is pinned.
     */
    public boolean anyPinned;
    public boolean frozen;
    public ToggleFlag moveBlocking = new ToggleFlag("moveBlocking", false);
    public boolean dirtyFlag;
    public Solver solver = new Solver();
    /**
     * Read by updateLocusElements to decide whether loci get refreshed.
     */
    public boolean firstPass;
    boolean enabled = true;
    /**
     * moveFreeElement never moves this element.
     */
    PGElement excludedElement;

    /**
     * Selected elements; setElementFlag keeps this list and each element's selected flag
     * consistent, so an element appears here at most once.
     */
    private ArrayList<PGElement> selected = new ArrayList<PGElement>();
    /**
     * Receives every selection change via notifyViews; addView ignores a view already present.
     */
    private Vector<SelectionListener> views = new Vector<SelectionListener>();

    private Vector<ChangeListener> changeListeners = new Vector<ChangeListener>();
    /**
     * Non-null while runAlgorithmUpdate is running continuous algorithms, so a nested call skips
     * that loop.
     */
    private LocusPoint running;

    public final void setExcludedElement(PGElement e) {
        excludedElement = e;
    }

    /**
     * The observer is registered before reset puts every table into its empty start state and sets
     * the default mode.
     */
    public Construction() {
        observable.addObserver(this);
        reset();
    }

    /**
     * Hashtable.clone is shallow: callers may change the returned table freely, but the elements
     * in it are the live ones.
     */
    public final Hashtable getLabelTable() {
        return (Hashtable) elementsByLabel.clone();
    }

    /**
     * A nested call, made while running is set, only registers the point and rebuilds the text
     * steps; the outer call has already started the continuous updates. Every call ends by
     * re-attaching the construction steps.
     */
    public final void runAlgorithmUpdate(LocusPoint lp) {
        dataProvider.register(lp);
        if (running == null) {
            running = lp;
            for (PGElement p : elements) {
                if (p.algorithm.isContinuous())
                    p.algorithm.continueUpdate(this);
            }
            running = null;
        }
        rebuildConstructionSteps();
    }

    /**
     * Empties all construction tables and keeps the solver instance with its current algorithm
     * cleared; the selected list, views, change listeners and handlers survive, and clearListeners
     * drops the last two.
     */
    public final void reset() {
        modified = false;
        valid = true;
        firstPass = true;
        frozen = false;
        solver.current = null;
        context = new PGStore();
        context.setSolver(solver);
        renderState = new RenderState();
        renderState.setSolver(solver);
        algorithms.clear();
        pendingAlgorithms.clear();
        elements.removeAllElements();
        changedElements.removeAllElements();
        dependents.clear();
        reverseDependents.clear();
        elementsByLabel.clear();
        dataProvider.owner = null;
        constructionSteps.clear();
        equalities.removeAllElements();
        newEqualities.removeAllElements();
        backupEqualities.removeAllElements();
        running = null;

        // Every reset returns to the default geometry mode.
        observable.setCurrent(AbstractGeometry.DEFAULT_MODE);
    }

    public final void clearListeners() {
        changeListeners.removeAllElements();
        handlers.removeAllElements();
    }

    /**
     * Each pending algorithm runs compute, prepare, propagate and refreshView in queue order;
     * updateElementStates then recomputes the outputs and the valid and anyPinned flags over the
     * same list. The queue stays filled until clearChanged.
     */
    public final void recalculateDirty() {
        int len = pendingAlgorithms.size();
        for (int i = 0; i < len; i++) {
            Algorithm alg = (Algorithm) pendingAlgorithms.get(i);
            alg.compute();
            alg.prepare();
            alg.propagate();
            alg.refreshView();
        }
        updateElementStates(pendingAlgorithms);
    }

    /**
     * lp must be a registered LocusPoint, because only those have a dependents list; the list
     * starts with lp itself and is recomputed with compute and propagate only, without prepare or
     * refreshView.
     */
    public final void recalcDependents(LocusPoint lp) {
        ArrayList recalc = getDependents(lp);
        int len = recalc.size();
        for (int i = 0; i < len; i++) {
            Algorithm alg = (Algorithm) recalc.get(i);
            alg.compute();
            alg.propagate();
        }
        rebuildConstructionSteps();
    }

    public final boolean removeElement(PGElement p, Dispatcher dispatcher) {
        // Deselecting first lets the views hear about the element while it still has its label.
        markElement(p, false);
        if (p.getAnimation() != null)
            dispatcher.animator.removeAnimation(p.getAnimation());

        // An element not in the list is left alone apart from deselection and animation removal,
        // and the method returns false.
        boolean found = elements.contains(p);

        if (found) {
            p.dispose();
            // linked is kept symmetric: every partner drops p, then p's own list is emptied.
            Vector related = p.linked;

            for (Iterator it = related.iterator(); it.hasNext(); ) {
                ((PGElement) it.next()).linked.removeElement(p);
            }
            related.clear();
            elements.removeElement(p);
            elementsByLabel.remove(p.label);
            if (p.algorithm instanceof Text) {
                Text t = (Text) p.algorithm;
                constructionSteps.remove(t);
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("remove p.label = " + p.label);
            }
            // The label is cleared before refreshDependencies, because pruneAlgorithms keeps an
            // algorithm only while some output is registered under a non-null label; with p gone,
            // an algorithm whose outputs were all p is dropped.
            p.label = null;
            refreshDependencies();
            if (LOG.isDebugEnabled()) {
                LOG.debug("p.algorithm = " + p.algorithm);
                LOG.debug("algs.contains(p.algorithm) = "
                        + algorithms.contains(p.algorithm));
            }
        }
        // The text steps are re-attached even when nothing was removed.
        rebuildConstructionSteps();
        return found;
    }

    /**
     * First prunes the dependents and reverse lists of every algorithm, without changing any
     * algorithm's state, while the main list still holds the obsolete ones; then prunes the main
     * list itself with active set, which applies state and drops LocusPoint table entries.
     * getDependents returns null for any algorithm that is not a LocusPoint, and those are
     * skipped.
     */
    private void refreshDependencies() {
        for (Algorithm key : algorithms) {
            ArrayList deps = getDependents(key);
            if (deps != null) {
                pruneAlgorithms(deps, false);
            }
        }
        for (Algorithm key : algorithms) {
            ArrayList deps = (ArrayList) reverseDependents.get(key);
            if (deps != null) {
                pruneAlgorithms(deps, false);
            }
        }

        pruneAlgorithms(algorithms, true);
    }

    private boolean pruneAlgorithms(ArrayList<Algorithm> set, boolean active) {
        // Example: an algorithm with outputs A (label A, registered) and B (unlabeled) stays;
        // after A is removed and its label cleared, no output qualifies and the algorithm is
        // dropped.
        for (int i = 0; i < set.size(); i++) {
            Algorithm a = (Algorithm) set.get(i);
            // obsolete unless one of its outputs is still registered under its label
            boolean obsolete = true;
            for (int k = 0; k < a.getOutputs().length; k++) {
                if (a.getOutputs()[k].label != null
                        && elementsByLabel.get(a.getOutputs()[k].label) == a.getOutputs()[k]) {
                    obsolete = false;
                    break;
                }
            }
            if (obsolete) {
                if (active) {
                    // In active mode the algorithm's state is applied to the shared context before
                    // it leaves the list.
                    a.applyState(context, renderState);
                }
                a = (Algorithm) set.get(i);
                set.remove(i);
                // Only in active mode does a dropped LocusPoint lose its table entries and stop
                // being the solver's current algorithm.
                if (active && a instanceof LocusPoint) {
                    if (solver.current == a)
                        solver.current = null;

                    dependents.remove(a);
                    reverseDependents.remove(a);
                }
                // Stepping back compensates for the removal, so the element that moved into slot i
                // is examined next.
                i--;
            }
        }
        return set.isEmpty();
    }

    /**
     * Returns the locus of the first coincidence that has one, or null when none does or the
     * vector is empty.
     */
    public static PGLocus findFirstOwner(Vector<Coincidence> v) {
        PGLocus locus = null;
        for (Coincidence coincidence : v) {
            if (coincidence.locus != null) {
                locus = coincidence.locus;
                break;
            }
        }
        return locus;
    }

    /*
    * Collects proof coincidences between the outputs of the other algorithms
    * and the given element.
    */
    private boolean addEqualityCandidates(PGElement p) {
        // Both scratch vectors are cleared first; then every non-auxiliary output of every other
        // algorithm that coincides with p becomes a ProofCoincidence of the pair, with its locus
        // taken from the selection. Nothing is collected when the proof-equality setting is off
        // (default on), and the result is true if at least one candidate was added.
        boolean dupe = false;
        equalities.removeAllElements();
        backupEqualities.removeAllElements();
        if (Settings.getBoolean("cinderella.proveequality", true)) {
            for (Algorithm a : algorithms) {
                if (a != p.algorithm) {
                    for (int i = 0; i < a.getOutputs().length; i++) {
                        PGElement p2 = a.getOutputs()[i];
                        if (!p2.auxiliary && p2.coincidesWith(p) && p2 != p) {
                            ProofCoincidence pc = new ProofCoincidence();
                            ElementSelection selection = new ElementSelection();
                            selection.include(p2);
                            selection.include(p);
                            pc.setElements(selection.getElements());
                            pc.locus = selection.getLocus(0);
                            pc.setDispatcher(p.dispatcher);
                            equalities.addElement(pc);
                            dupe = true;
                        }
                    }
                }
            }
        }
        return dupe;
    }

    /**
     * search for direct coincidences belonging to a point. they will be appended
     * to the equalities vector
     *
     * @param p the point on that the dragged point is hit
     * @return whether a coincidence was found
     */
    public final boolean collectCoincidences(PGElement p) {
        // Unlike addEqualityCandidates this appends without clearing, includes other outputs of
        // p's own algorithm, uses isIdenticalTo instead of coincidesWith, and only considers
        // outputs still in elements.
        boolean dupe = false;
        for (Algorithm a : algorithms) {
            for (int i = 0; i < a.getOutputs().length; i++) {
                PGElement p2 = a.getOutputs()[i];
                if (!p2.auxiliary && p2.isIdenticalTo(p) && p2 != p && elements.contains(p2)) {
                    DirectCoincidence pc = new DirectCoincidence();
                    ElementSelection selection = new ElementSelection();
                    selection.include(p2);
                    selection.include(p);
                    pc.setElements(selection.getElements());
                    pc.setDispatcher(p.dispatcher);
                    equalities.addElement(pc);
                    dupe = true;
                }
            }
        }
        return dupe;
    }

    public final void linkCoincidentPoints() {
        // Only DirectCoincidence pairs link points; the contains checks keep each link list free
        // of duplicates.
        for (Coincidence c : equalities) {
            if (c instanceof DirectCoincidence) {
                DirectCoincidence dc = (DirectCoincidence) c;
                PGElement p1 = dc.getElements()[0];
                PGElement p2 = dc.getElements()[1];
                // p1-> p2
                if (!p1.linked.contains(p2))
                    p1.linked.addElement(p2);
                // p2-> p1
                if (!p2.linked.contains(p1))
                    p2.linked.addElement(p1);
            }
        }
        // Clearing here also discards ProofCoincidences, so equalities is empty after every
        // insertion.
        equalities.removeAllElements();
    }

    /**
     * Vector.removeElement consumes one matching backup entry per coincidence; example: backup
     * {c1}, equalities {c1, c2} leaves newEqualities {c2}, and only c2 is announced.
     */
    public final void flushEqualities() {
        // only new incidences need to be propagated
        for (Coincidence c : equalities) {
            if (!backupEqualities.removeElement(c))
                newEqualities.addElement(c);
        }
        // insertElement clears newEqualities before calling this, so only this insertion's
        // additions are sent.
        for (Coincidence c : newEqualities) {
            notifyHandlers(new ConstructionEvent(this, c));
        }
    }

    @Override
    public final PGElement getElement(String label) {
        // Returns null for an unknown label.
        return (PGElement) elementsByLabel.get(label);
    }

    @Override
    public final boolean isValidLabel(String label) {
        // A label is rejected only if it contains a double quote.
        if (label.indexOf('"') == -1)
            return true;
        return false;
    }

    @Override
    public final void renameElement(PGElement pge, String label) {
        // The old key is dropped before the new one is stored; put replaces any entry already held
        // under the new label. A RenameTask is then dispatched.
        elementsByLabel.remove(pge.label);
        pge.label = label;
        pge.algorithm.refreshView();
        elementsByLabel.put(label, pge);
        Application.dispatcher.dispatchEvent(new RenameTask(this));
    }

    @Override
    public final String nextFreeLabel() {
        // Counts up from 0 until the prefix plus the number is unused; with 0 and 1 taken, the
        // result ends in 2.
        String prefix = "*?!#";
        int i;
        for (i = 0; elementsByLabel.containsKey(prefix + i); i++)
            ;
        return prefix + i;
    }

    public final void rebuildConstructionSteps() {
        // Re-attach each text step to the algorithms it depends on.
        for (TextAlgorithm ta : constructionSteps) {
            Enumeration enum1 = dependents.keys();
            while (enum1.hasMoreElements()) {
                Algorithm a = (Algorithm) enum1.nextElement();
                ArrayList dep = getDependents(a);
                dep.remove(ta);
            }
            ta.setValue(ta.getStart());
            clearMarks();
            attachDependents(ta, ta);
            ta.compute();
            ta.refreshView();
        }
    }

    /**
     * Recomputes and redraws the text steps without re-attaching them.
     */
    public final void updateConstructionSteps() {
        for (TextAlgorithm ta : constructionSteps) {
            ta.compute();
            ta.refreshView();
        }
    }

    /**
     * Inserts an element without running the equality check.
     */
    public final PGElement addElementSilently(PGElement p, Dispatcher dispatcher) {
        // With the checker null, insertElement skips merging and coincidence collection; a newly
        // created checker replaces it afterwards.
        equalityChecker = null;
        PGElement result = insertElement(p, dispatcher);

        equalityChecker = EqualityCheckerFactory.create(this);
        return result;
    }

    /**
     * For a two-point intersection, the unlabeled sibling output is inserted first with inProof
     * false, so its coincidences raise no events. If that insertion returned an existing point t,
     * p is rebuilt as the other intersection of the same two inputs relative to t. inProof returns
     * to true right after the sibling insertion.
     */
    public final PGElement addElementWithProof(PGElement p, Dispatcher dispatcher) {
        // Both intersection branches assume the algorithm has exactly two outputs and pick the one
        // that is not p as its sibling.
        LOG.debug("adding " + p);
        LOG.debug("algorithm is " + p.algorithm);
        if (p.algorithm instanceof IntersectionConicLine) {
            PGElement[] a = p.algorithm.getOutputs();
            PGPoint s = (PGPoint) a[a[0] == p ? 1 : 0];
            if (s.label == null) {
                inProof = false;
                PGPoint t = (PGPoint) insertElement(s, dispatcher);
                inProof = true;
                // t differs from s only when insertElement merged s into an existing point and
                // returned that point.
                if (t != s) {
                    // The other intersection is rebuilt from both inputs and the known point t,
                    // computed at once, and its first output is inserted in place of p.
                    Algorithm f = new OtherIntersectionCL();
                    a = p.algorithm.getInputs();
                    f.setArguments(new PGElement[]{a[0], a[1], t});
                    f.attach(dispatcher);
                    f.setGeometry(dispatcher.construction.getCurrentMode());
                    f.compute();
                    f.prepare();
                    f.propagate();
                    inProof = true;
                    return insertElement(f.getOutputs()[0], dispatcher);
                } else {
                    // s was kept as a new element; it is removed again, which clears its label,
                    // and p is then inserted normally below.
                    removeElement(s, dispatcher);
                }
            }
        } else if (p.algorithm instanceof IntersectionCircleCircle) {
            PGElement[] a = p.algorithm.getOutputs();
            PGPoint s = (PGPoint) a[a[0] == p ? 1 : 0];
            LOG.debug(s);
            if (s.label == null) {
                inProof = false;
                PGPoint t = (PGPoint) insertElement(s, dispatcher);
                inProof = true;
                LOG.debug("proverPoint = " + t);
                if (t != s) {
                    Algorithm f = new OtherIntersectionCC();
                    a = p.algorithm.getInputs();
                    f.setArguments(new PGElement[]{a[0], a[1], t});
                    f.attach(dispatcher);
                    f.setGeometry(dispatcher.construction.getCurrentMode());
                    f.compute();
                    f.prepare();
                    f.propagate();
                    inProof = true;
                    return insertElement(f.getOutputs()[0], dispatcher);
                } else {
                    removeElement(s, dispatcher);
                }
            }
        }
        return insertElement(p, dispatcher);
    }

    // Search for a label that has not been used in this Construction
    private String findLabelFor(PGElement p) {
        // Points and lines take the first free name from their name lists; other types, or points
        // and lines whose lists are used up, get the prefix plus the first free number. Example:
        // with prefix C and C0, C1 taken, the label is C2 and the display label becomes $C_{2}$.
        if (p instanceof PGPoint) {
            for (String name : Messages.getPointNames()) {
                if (lookupElement(name) == null) {
                    return name;
                }
            }
        }
        if (p instanceof PGLine) {
            for (String name : Messages.getLineNames()) {
                if (lookupElement(name) == null) {
                    return name;
                }
            }
        }
        int i;
        String label;
        for (i = 0; lookupElement(label = p.getLabelPrefix() + i) != null; i++)
            ;
        p.setDisplayLabel("$" + p.getLabelPrefix() + "_{" + i + "}$");
        return label;
    }

    private PGElement insertElement(PGElement p, Dispatcher dispatcher) {
        // result stays p unless the merge or steering branch below returns another element.
        Algorithm alg = p.algorithm;
        PGElement result = p;

        p.dispatcher = dispatcher;

        modified = true;
        // p becomes the last entry of elements, which the steering loop below relies on.
        elements.addElement(p);
        p.setConstruction(this);

        // Every inserted element ends up registered under a label, which pruneAlgorithms needs to
        // keep its algorithm.
        if (p.label == null) {
            p.label = findLabelFor(p);
        } else {
            if (elementsByLabel.get(p.label) != null) {
                LOG
                        .error("Internal error. Label " + p.label + " of new Element");
            }
        }

        elementsByLabel.put(p.label, p);

        // Text steps are registered and attached but take no part in dependency wiring or
        // coincidence handling.
        if (alg instanceof TextAlgorithm) {
            constructionSteps.add((TextAlgorithm) alg);
            algorithms.add(alg);
            rebuildConstructionSteps();
            return result;
        }

        // An algorithm with several outputs is wired only when its first output is inserted.
        if (!algorithms.contains(alg)) {
            algorithms.add(alg);

            if (alg instanceof LocusPoint) {
                // Only LocusPoint algorithms get dependents lists; getDependents returns null for
                // every other algorithm.
                dependents.put(alg, new ArrayList<Algorithm>());
                reverseDependents.put(alg, new ArrayList<Algorithm>());
            }
            alg.initState(context, renderState);
            // attachDependents stops at marked algorithms, so marks must be cleared first.
            clearMarks();

            attachDependents(alg, alg);

            // For algorithms with freedom, all ancestors are marked, and markReachable then
            // narrows each ancestor LocusPoint's reverse list; both flags were cleared just
            // before.
            if (alg.getFreedom() != 0) {
                clearMarks();
                markDependencies(alg);
                markReachable(alg);
            }
        }

        // Merge path: candidates exist and the checker confirms p; the first candidate decides
        // which element survives.
        if (equalityChecker != null && addEqualityCandidates(p)
                && equalityChecker.check(p)) {
            Coincidence dc = equalities.get(0);
            if (inProof) {
                notifyHandlers(new ConstructionEvent(this, dc));
            }
            // p2 is whichever member of the pair is not p.
            PGElement p2 = dc.getElements()[0];
            if (p2 == p) {
                p2 = dc.getElements()[1];
            }
            // p is removed, which clears its label, so the old label is saved first.
            String oldlabel = p.label;
            removeElement(p, dispatcher);
            // An unlabeled p2, such as the sibling intersection output, takes over p's list slot
            // and label, and its own direct coincidences are linked.
            if (p2.label == null) {
                elements.addElement(p2);
                p2.label = oldlabel;
                if (oldlabel == null) {
                    LOG.error("Internal Error: oldlabel is null");
                }
                elementsByLabel.put(p2.label, p2);
                equalities.removeAllElements();
                collectCoincidences(p2);
                if (equalityChecker.check(p2)) {
                    linkCoincidentPoints();
                }
            }
            updateLocusAlgorithms();
            rebuildConstructionSteps();
            // Returning p2 tells addElementWithProof that p was merged.
            result = p2;
            return result;
        } else if (dispatcher.getSelection().include(p)) {
            ChangeableElement p2 = (ChangeableElement) p;
            for (int i = 0; i < elements.size() - 1; i++) {
                PGElement q = (PGElement) elements.get(i);
                if (!q.locked && q.algorithm instanceof LocusPoint) {
                    LocusPoint ls = (LocusPoint) q.algorithm;
                    if (ls.drives(p2.algorithm)) {

                        // Move q in ten steps towards the position of the new element
                        Vec current = new Vec(0.0, 0.0, 0.0);
                        Vec stepw = new Vec(0.0, 0.0, 0.0);
                        p2.position.normalize();

                        // The weights go from 10:0 down to 1:9 between q's normalized position and
                        // p's normalized position; because q's position is read again after each
                        // moveTo, every step starts from where the previous one left q. q is
                        // returned instead of p.
                        for (int step = 10; step > 0; step--) {
                            current.assign(((ChangeableElement) q).position).normalize().scale(step);
                            stepw.assign(p2.position).scale(10 - step);
                            current.add(stepw);
                            ls.moveTo(q, current);
                            runAlgorithmUpdate(ls);
                        }
                        result = q;
                        return result;

                    }
                }
            }
        }
        // Coincidence path: the backup holds what p's algorithm already reports, new direct
        // coincidences are added and checked, and only in proof mode are the differences
        // announced; linking always runs and empties equalities.
        if (equalityChecker != null) {
            PGElement mover = p;
            backupEqualities.removeAllElements();
            newEqualities.removeAllElements();
            if (mover != null) {
                mover.algorithm.collect(backupEqualities, mover);
            }
            collectCoincidences(p);
            equalityChecker.check(p);
            if (inProof) {
                flushEqualities();
            }
            linkCoincidentPoints();

        }
        // Loci and text steps are recomputed after every non-text insertion that was neither
        // merged nor steered.
        updateLocusAlgorithms();
        rebuildConstructionSteps();
        return result;
    }

    /**
     * ConstructionObservers notified of new coincidences.
     */
    private final Vector<ConstructionObserver> handlers = new Vector<ConstructionObserver>();

    public PGElement focusedElement;
    /**
     * Basis set by setBasisElement; its algorithm is deactivated on the next notification from
     * observable.
     */
    private BasisElement pendingUpdate;

    public final void addHandler(ConstructionObserver ch) {
        handlers.addElement(ch);
    }

    public final void removeHandler(ConstructionObserver ch) {
        handlers.removeElement(ch);
    }

    final void notifyHandlers(ConstructionEvent e) {
        LOG.debug(e);
        // Vector methods lock the vector itself, so another thread calling addHandler or
        // removeHandler waits until this loop finishes.
        synchronized (handlers) {
            for (ConstructionObserver handler : handlers) {
                handler.constructionChanged(e);
            }
        }
    }

    private void attachDependents(Algorithm owner, Algorithm alg) {
        // Adds alg to the dependents list of owner and, recursively, of every ancestor reached
        // through inputs; only LocusPoint ancestors have lists, and marks stop revisits. When alg
        // has an origin, the loop continues with the basis algorithm of alg's geometry unless that
        // is already marked. Marks must be cleared beforehand.
        for (; !owner.isMarked(); owner = alg.getGeometry().getBasis().algorithm) {
            owner.setMarked(true);

            PGElement[] deps = owner.getInputs();
            ArrayList depset = getDependents(owner);
            if (depset != null && !depset.contains(alg)) {
                depset.add(alg);
            }
            for (PGElement dep : deps) {
                Algorithm a = dep.algorithm;
                attachDependents(a, alg);
            }
            if (alg.getOrigin() == null)
                break;
        }
    }

    /**
     * Unmark all Algorithms in this Construction. Marked algorithms have been visited by a traversing step
     * that marks algorithms using flags.
     */
    private void clearMarks() {
        // Clears both traversal flags on every registered algorithm: marked, used by
        // markDependencies and attachDependents, and visited, used by markReachable.
        int len = algorithms.size();
        for (int i = 0; i < len; i++) {
            Algorithm alg = algorithms.get(i);
            alg.setMarked(false);
            alg.setVisited(false);
        }
    }

    private void markDependencies(Algorithm alg) {
        // Marks alg and, transitively, every algorithm it takes inputs from.
        if (alg.isMarked())
            return;
        alg.setMarked(true);

        PGElement[] deps = alg.getInputs();
        for (PGElement dep : deps) {
            Algorithm pga = dep.algorithm;
            markDependencies(pga);
        }
    }

    public final void propagateTags() {
        // A single pass in element order that tags each element whose algorithm reports it is
        // affected.
        for (Object element : elements) {
            PGElement pge = (PGElement) element;
            if (pge.algorithm.isAffected()) {
                pge.setTagged(true);
            }
        }
    }

    private void markReachable(Algorithm alg) {
        // do not traverse a branch twice
        if (alg.isVisited())
            return;

        // Visits alg and its ancestors once. For a LocusPoint the reverse list is narrowed to
        // dependents already in it or marked: dependents [P, X, Y], empty reverse list, marked {P,
        // X} gives [P, X]. If none qualify the list is left as it is.
        alg.setVisited(true);

        PGElement[] deps = alg.getInputs();

        if (alg instanceof LocusPoint) {
            ArrayList moved = new ArrayList();
            boolean teach = false;

            ArrayList possible = getDependents(alg);
            ArrayList needed = (ArrayList) reverseDependents.get(alg);
            for (Iterator iterator = possible.iterator(); iterator.hasNext(); ) {
                Algorithm child = (Algorithm) iterator.next();
                if (needed.contains(child) || child.isMarked()) {
                    moved.add(child);
                    teach = true;
                }
            }
            if (teach) {
                reverseDependents.remove(alg);
                reverseDependents.put(alg, moved);
            }

        }

        for (PGElement dep : deps) {
            Algorithm a = dep.algorithm;

            markReachable(a);
        }
    }

    // Get all algorithms which relies on $p
    public final ArrayList<Algorithm> getDependents(Algorithm p) {
        // Returns the live list, or null when p is not a registered LocusPoint.
        ArrayList<Algorithm> dst = (ArrayList<Algorithm>) dependents.get(p);
        return dst;
    }

    // List of elements whose position should be recalculated.
    public final void addToChanged(PGElement p) {
        // Nothing prevents duplicates, so an algorithm queued twice is recomputed twice by
        // recalculateDirty.
        changedElements.add(p);
        pendingAlgorithms.add(p.algorithm);
    }

    public final void removeFromChanged(PGElement p) {
        // Removes one queued occurrence of each.
        changedElements.remove(p);
        pendingAlgorithms.remove(p.algorithm);
    }

    public final void clearChanged() {
        pendingAlgorithms.clear();
        changedElements.clear();
    }

    // Update the state of all elements
    public final void recalculateAll() {
        // Only recomputes outputs and the valid and anyPinned flags; no algorithm's compute runs.
        updateElementStates(algorithms);
    }

    public final void updateElementStates(ArrayList<Algorithm> alg) {
        // All outputs are recomputed first and aggregated in a second pass; an empty list leaves
        // valid true and anyPinned false.
        int len = alg.size();
        for (int i = 0; i < len; i++) {
            Algorithm a = (Algorithm) alg.get(i);
            for (int k = 0; k < a.getOutputs().length; k++) {
                PGElement p = a.getOutputs()[k];
                p.recompute();
            }
        }
        valid = true;
        anyPinned = false;
        for (Algorithm a : alg) {
            for (int k = 0; k < a.getOutputs().length; k++) {
                PGElement p = a.getOutputs()[k];
                valid &= p.isValid();
                anyPinned |= p.pinned;
            }
        }
    }

    private Object lookupElement(String s) {
        // Same as a plain table lookup, returning null for unknown labels.
        Object result = elementsByLabel.get(s);
        if (result != null)
            return result;
        return null;
    }

    public final void exportScript(PrintWriter writer, boolean parameters,
                                   boolean freeze, ElementFactory set, ArrayList<PGElement> exCopy) {
        AbstractGeometry lastGeo = null;

        // Parameter mode: selected elements are exported and tagged, tags then spread to affected
        // elements, exported algorithms save their definitions, and exported editable affected
        // ones are frozen or released according to freeze. Exported editable elements outside the
        // current mode are frozen.
        if (parameters) {
            for (PGElement element : elements) {
                PGElement pg = (PGElement) element;
                pg.setExported(pg.isSelected());
                pg.setTagged(pg.isSelected());
                pg.resetExportState();
            }
            propagateTags();

            for (int i = elements.size() - 1; i >= 0; i--) {
                PGElement pg = (PGElement) elements.get(i);
                if (pg.isExported()) {
                    pg.algorithm.setSaveDefinition(true);
                }
            }
            boolean freezeNow = freeze;
            for (int i = elements.size() - 1; i >= 0; i--) {
                PGElement pg = (PGElement) elements.get(i);
                if (pg.isExported()) {
                    if ((pg.isEditable()) && pg.algorithm.isAffected()) {
                        if (freezeNow) {
                            pg.algorithm.setFrozen(true);
                        }
                        else {
                            pg.algorithm.release();
                        }
                    }
                }
            }

            for (int i = elements.size() - 1; i >= 0; i--) {
                PGElement pg = (PGElement) elements.get(i);
                if (pg.isExported()) {
                    if (pg.isEditable() && !pg.belongsTo(getCurrentMode())) {
                        pg.algorithm.setFrozen(true);
                    }
                }
            }
        }

        // Non-text algorithms are written in list order, and a geometry line is written only when
        // the geometry differs from the previous one: geometries A, A, B, A produce three geometry
        // lines.
        int len = algorithms.size();
        for (int i = 0; i < len; i++) {
            Algorithm alg = (Algorithm) algorithms.get(i);
            if (!(alg instanceof Text)) {
                alg.prepareExport();

                AbstractGeometry geo = alg.getGeometry();
                if (geo != null && geo != lastGeo) {
                    geo.save(writer);
                    lastGeo = geo;
                }
                alg.export(writer, parameters, set, exCopy);
            }
        }
        
        // Text steps are written after all other algorithms.
        for (Iterator it = algorithms.iterator(); it.hasNext(); ) {
            Algorithm alg = (Algorithm) it.next();
            if (alg instanceof Text) {
                alg.export(writer, parameters, set, exCopy);
            }
        }

        // Only a full export ends with the current mode.
        if (!parameters) {
            getCurrentMode().save(writer);
        }
        
        // The blocking state is written as a call matching setBlocking below.
        if (moveBlocking.value) {
        	writer.println("program.setBlocking();");
        }
    }

    public final void exportSubset(PrintWriter writer, ArrayList<Algorithm> set, ArrayList<PGElement> exCopy) {
        // Same two-pass layout as exportScript for the given list: non-text algorithms with
        // parameters on, text steps with parameters off, each with a new ElementFactory; it always
        // ends with the current mode.
        AbstractGeometry lastGeo = null;

        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Algorithm alg = (Algorithm) it.next();
            if (alg instanceof Text)
                continue;
            AbstractGeometry geo = alg.getGeometry();
            if (geo != null && geo != lastGeo) {
                geo.save(writer);
                lastGeo = geo;
            }
            alg.export(writer, true, new ElementFactory(writer), exCopy);
        }

        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Algorithm alg = (Algorithm) it.next();
            if (alg instanceof Text) {
                alg.export(writer, false, new ElementFactory(writer), exCopy);
            }
        }
        getCurrentMode().save(writer);
    }

    @Load
    public void setBlocking() {
    	// Load-annotated counterpart of the line written by exportScript when moveBlocking is set.
    	moveBlocking.setValue(true);
    }
    
    public final void updateAllLocusElements() {
        updateLocusElements(algorithms);
    }

    public final void updateLocusAlgorithms() {
        // Computes each locus without refreshing its view.
        for (Algorithm a : algorithms) {
            if (a instanceof Locus) {
                ((Algorithm) a).compute();
            }
        }
    }

    final void updateLocusElements(ArrayList set) {
        // Every locus is computed; its view is refreshed only on the first pass for loci whose
        // mover is not the focused element, or whenever its locus element is flagged updateInAnim.
        // Example: outside the first pass, a locus without a locus element is computed but not
        // redrawn.
        int len = set.size();
        Algorithm a;
        for (int i = 0; i < len; i++) {
            a = (Algorithm) set.get(i);
            if ((a instanceof Locus)) {
                a.compute();
                PGLocus ldr = null;
                if ((!firstPass || ((Locus) a).mover == focusedElement)
                        && (((Locus) a).getLocusElement() == null || !(ldr = ((Locus) a)
                        .getLocusElement()).updateInAnim))
                    continue;
                a.refreshView();
            }
        }
    }

    public final void recalculateAllDirectly() {
        // compute and refreshView in list order, without propagate or prepare.
        int len = algorithms.size();
        Algorithm a;
        for (int i = 0; i < len; i++) {
            a = (Algorithm) algorithms.get(i);
            a.compute();
            a.refreshView();
        }
    }

    public final Complex[] getCoordinates(String key) {
        // Changeable elements yield their position as three complex numbers (real and imaginary
        // parts of X, Y, Z), numbers yield their value, and unknown labels or other types yield
        // Complex.EMPTY.
        PGElement p1 = (PGElement) lookupElement(key);
        if (p1 != null) {
            if (p1 instanceof ChangeableElement) {
                ChangeableElement cp = (ChangeableElement) p1;
                Vec p0 = cp.position;
                return new Complex[]{new Complex(p0.reX, p0.imX),
                        new Complex(p0.reY, p0.imY), new Complex(p0.reZ, p0.imZ)};
            } else if (p1 instanceof PGNumber)
                return ((PGNumber) p1).value.toComplex();
        }
        return Complex.EMPTY;
    }

    public final void movePoint(String key, Vec toCopy) {
        Vec p0 = toCopy;
        // insertElement puts a LocusPoint's own algorithm first in its list, so entry 0 is the
        // point to move; elements without a list are ignored. Unlike dragElement, no
        // fixed-constraint check is made.
        PGElement p1 = (PGElement) lookupElement(key);
        if (p1 != null) {
            ArrayList set = getDependents((Algorithm) (p1.algorithm));
            if (set != null) {
                LocusPoint dr = (LocusPoint) set.get(0);
                dr.moveTo(p1, p0);
                runAlgorithmUpdate(dr);
            }
        }
    }

    final Hashtable<Algorithm, ArrayList<Algorithm>> getDependencyMap() {
        // The live reverse-dependency table, not a copy.
        return reverseDependents;
    }

    public final ArrayList<Algorithm> getAlgorithms() {
        return algorithms;
    }

    public final boolean isReplaceable(PGElement p0, PGElement p1) {
        // True when p0's algorithm is p1's algorithm or one of its ancestors; the marks stay set
        // afterwards.
        clearMarks();
        markDependencies(p1.algorithm);
        return p0.algorithm.isMarked();
    }

    public final void dragElement(PGElement p0, Vec toCopy) {
        // Only free points not fixed by constraints move.
        if ((p0.algorithm instanceof LocusPoint)) {
            LocusPoint ls = (LocusPoint) p0.algorithm;
            if (!p0.constraints.isFixed()) {
                ls.moveTo(p0, toCopy);
                runAlgorithmUpdate(ls);
            }
        }
    }

    public final void moveFreeElement(PGElement p0, Vec toCopy) {
        if (p0.algorithm instanceof LocusPoint) {
            LocusPoint ldr = (LocusPoint) p0.algorithm;
            // Same as dragElement, except that excludedElement never moves.
            if (!p0.constraints.isFixed() && p0 != excludedElement) {
                ldr.moveTo(p0, toCopy);
                runAlgorithmUpdate(ldr);
            }
        }
    }

    public final void scheduleMove(PGElement p0, Vec toCopy) {
        // The move runs later as a dispatched task instead of immediately.
        Vec v = new Vec(toCopy);
        Task task = new MoveTask(this, p0, v);
        Application.dispatcher.dispatchEvent(task);
    }

    public final void setBasisElement(BasisElement basis) {
        // The previous mode's basis algorithm is deactivated; the new one is activated and
        // remembered, so update() deactivates it again once the mode change is observed. Null
        // selects the default mode.
        if (observable.current instanceof GeometryModel) {
            BasisElement elem = getCurrentMode().getBasis();
            if (elem != null) {
                Basis basisAlg = (Basis) elem.algorithm;
                basisAlg.active = false;
            }
        }
        if (basis != null) {
            Basis basisAlg = (Basis) basis.algorithm;
            basisAlg.active = true;
            observable.setCurrent(basis.geometry);
            pendingUpdate = basis;
        } else {
            observable.setCurrent(AbstractGeometry.DEFAULT_MODE);
        }
    }

    public final AbstractGeometry getCurrentMode() {
        return (AbstractGeometry) observable.current;
    }

    public final Graph buildGraph(Dispatcher dispatcher, GraphAlgorithm conv) {
        // Vertices come from elements whose vertex attribute is v and are keyed by label;
        // undirected edges use the first two inputs of the edge's algorithm, directed ones
        // GraphAlgorithm.getEndpoints. The map yields null for an endpoint that is not a vertex.
        Graph graph = new Graph(conv);
        HashMap m2 = new HashMap();
        for (PGElement dp : elements) {
            String type = dp.getUserAttribute("vertex");
            if (type != null && type.equals("v")) {
                Vertex v = graph.addVertex(new CindyObject(dispatcher, dp));
                m2.put(dp.label, v);
            }
        }

        for (PGElement masq : elements) {
            String type = masq.getUserAttribute("edge");
            if ("u".equals(type)) {
                PGElement[] e = ((PGElement) masq).algorithm.getInputs();
                graph.addUndirectedEdge((Vertex) m2.get(e[0].label), (Vertex) m2
                        .get(e[1].label), new CindyObject(dispatcher, masq));
            }
            if ("d".equals(type)) {
                PGElement[] e = GraphAlgorithm.getEndpoints(masq);
                graph.addDirectedEdge((Vertex) m2.get(e[0].label), (Vertex) m2
                        .get(e[1].label), new CindyObject(dispatcher, masq));
            }
        }
        return graph;
    }

    public final void makeEdgesDirected(GraphAlgorithm dummy) {
        // Every edge marked u becomes d and is restyled.
        for (PGElement dp : elements) {
            String type = dp.getUserAttribute("edge");
            if ("u".equals(type)) {
                dp.setUserAttribute("edge", "d");
                dummy.styleDirectedEdge(dp);
            }
        }
    }

    public final void makeEdgesUndirected(GraphAlgorithm dummy, Dispatcher dispatcher) {
        // Arrows are deleted instead of being made undirected.
        ArrayList list = new ArrayList();
        // Arrows are collected and deleted in a second pass, so elements is not changed while it
        // is being iterated.
        for (PGElement dp : elements) {
            String type = dp.getUserAttribute("edge");

            if ("d".equals(type)) {
                if (dp instanceof Arrow) {
                    list.add(dp);
                } else {
                    dp.setUserAttribute("edge", "u");
                    dummy.styleEdge(dp);

                }
            }
        }
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            PGElement ar = (PGElement) it.next();
            dispatcher.deleteElement(ar);
        }
    }

    @Override
    public void update(Observable src, Object event) {
        // Only notifications from this construction's own mode holder are handled.
        if (src == observable) {
            // finish basis update, if there is one pending.
            if (pendingUpdate != null) {
                Basis basisAlg = (Basis) pendingUpdate.algorithm;
                basisAlg.active = false;
                pendingUpdate = null;
            }
        }
    }

    public final ArrayList<Algorithm> getDependentsOf(PGElement p) {
        // Tags p, spreads the tags, and lists p's algorithm first followed by every affected
        // algorithm in list order; replaceIfCompatible uses this list.
        elements.clearTags();
        p.setTagged(true);
        propagateTags();
        ArrayList<Algorithm> result = new ArrayList<Algorithm>();
        result.add(p.algorithm);
        for (Algorithm alg : algorithms) {
            if (alg.isAffected()) {
                result.add(alg);
            }
        }
        return result;
    }

    /**
     * Shared buffers reused and cleared by every selection method, so views receive the same
     * collection objects on each call.
     */
    private Collection<PGElement> addedElements = new ArrayList<PGElement>();
    private Collection<PGElement> removedElements = new ArrayList<PGElement>();

    /**
     * Only elements whose flag actually changes are reported, and views hear nothing when none do.
     */
    public final void markElements(ElementSelection sel, boolean flag) {
        addedElements.clear();
        removedElements.clear();

        for (int i = 0; i < sel.count(); i++) {
            PGElement p = sel.elementAt(i);
            if (setElementFlag(p, flag)) {
                (flag ? addedElements : removedElements).add(p);
            }
        }
        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    public final void deselectAll() {
        // Every selected element is reported as removed, and nothing is sent when the selection is
        // already empty.
        if (selected.isEmpty())
            return;
        addedElements.clear();
        removedElements.clear();
        removedElements.addAll(selected);
        for (PGElement p : selected) {
            p.setSelected(false);
        }
        selected.clear();
        notifyViews(addedElements, removedElements);
    }

    /**
     * Like markElements, for an arbitrary collection.
     */
    public final void markCollection(Collection<PGElement> collection, boolean flag) {
        addedElements.clear();
        removedElements.clear();
        for (PGElement p : collection) {
            if (setElementFlag(p, flag))
                (flag ? addedElements : removedElements).add(p);
        }
        if (!addedElements.isEmpty() || !removedElements.isEmpty())
            notifyViews(addedElements, removedElements);
    }

    /**
     * Returns true only when the flag changes, so selecting an already selected element neither
     * duplicates it nor counts as a change.
     */
    private boolean setElementFlag(PGElement p, boolean flag) {
        if (p.isSelected() != flag) {
            p.setSelected(flag);
            if (flag) {
                selected.add(p);
            } else {
                selected.remove(p);
            }
            return true;
        }
        return false;
    }

    /**
     * Views are notified only when the flag changed.
     */
    public final void markElement(PGElement p, boolean flag) {
        addedElements.clear();
        removedElements.clear();
        if (setElementFlag(p, flag)) {
            (flag ? addedElements : removedElements).add(p);
            notifyViews(addedElements, removedElements);
        }
    }

    /**
     * The list is chosen before the flag flips, so an element selected beforehand is reported as
     * removed; an element collected twice flips twice and appears in both lists.
     */
    public final void markAll(SelectionCollector items) {
        // toggle the selection state of every collected element
        if (items.isEmpty())
            return;

        addedElements.clear();
        removedElements.clear();
        for (int i = 0; i < items.count(); i++) {
            PGElement p = items.elementAt(i);
            Collection<PGElement> list;
            list = p.isSelected() ? removedElements : addedElements;
            list.add(p);
            setElementFlag(p, !p.isSelected());
        }
        notifyViews(addedElements, removedElements);
    }

    /**
     * Same toggling as markAll, taking each element from an ElementPortBase.
     */
    public final void markItems(AbstractList items) {
        // toggle the selection state of the elements of all ports
        if (items.isEmpty())
            return;

        addedElements.clear();
        removedElements.clear();
        for (int i = 0; i < items.size(); i++) {
            ElementPortBase elementPortBase = (ElementPortBase) items.get(i);
            PGElement p = elementPortBase.element;
            Collection<PGElement> list;
            list = p.isSelected() ? removedElements : addedElements;
            list.add(p);
            setElementFlag(p, !p.isSelected());
        }
        notifyViews(addedElements, removedElements);
    }

    public final void toggleElement(PGElement p) {
        addedElements.clear();
        removedElements.clear();
        Collection<PGElement> list;
        list = p.isSelected() ? removedElements : addedElements;
        list.add(p);
        markElement(p, !p.isSelected());
        notifyViews(addedElements, removedElements);
    }

    /**
     * selected becomes exactly the elements; only elements not selected before are reported, and
     * nothing is ever reported as removed.
     */
    public final void selectAllElements() {
        addedElements.clear();
        removedElements.clear();
        selected.clear();
        selected.addAll(elements);
        for (Iterator it = elements.iterator(); it.hasNext(); ) {
            PGElement p = (PGElement) it.next();
            if (!p.isSelected()) {
                addedElements.add(p);
            }
            p.setSelected(true);
        }
        if (!addedElements.isEmpty())
            notifyViews(addedElements, removedElements);
    }

    public final void selectInstances(Class template) {
        // Starts with the whole old selection as removed and takes back matching elements that
        // were already selected. Example: selected {A, B}, with A and C instances, gives removed
        // {B} and added {C}. Views are notified even when both are empty.
        addedElements.clear();
        removedElements.clear();
        removedElements.addAll(selected);
        selected.clear();
        for (Iterator it = elements.iterator(); it.hasNext(); ) {
            PGElement p = (PGElement) it.next();
            boolean pick = template.isInstance(p);
            p.setSelected(pick);
            if (pick) {
                selected.add(p);
                if (!removedElements.remove(p)) {
                    addedElements.add(p);
                }
            }
        }

        notifyViews(addedElements, removedElements);
    }

    private void notifyViews(Collection<PGElement> added, Collection<PGElement> removed) {
        // Each view receives the live selected list together with the two difference buffers.
        for (Iterator iterator = views.iterator(); iterator.hasNext(); ) {
            SelectionListener view = (SelectionListener) iterator.next();
            view.onSelectionAdded(selected, added, removed);
        }
    }

    /**
     * Notify all registered selection listeners that something has changed.
     */
    public final void refreshViews() {
        // The same empty buffer serves as both added and removed.
        addedElements.clear();
        notifyViews(addedElements, addedElements);
    }

    /**
     * A new view gets the current selection as added and nothing as removed; a view already
     * present is ignored.
     */
    public final void addView(SelectionListener view) {
        if (!views.contains(view)) {
            views.add(view);
            removedElements.clear();
            view.onSelectionAdded(selected, selected, removedElements);
        }
    }

    public final ArrayList<PGElement> getSelected() {
        return selected;
    }

    public final void selectItems(Collection<ElementPortBase> items, boolean toggle) {
        // Deselects each listed element and reports those that were selected as removed.
        addedElements.clear();
        removedElements.clear();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ElementPortBase item = (ElementPortBase) it.next();
            if (setElementFlag(item.element, false)) {
                // we now have deselect
                removedElements.add(item.element);
            }
        }
        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    public final void setSelection(ArrayList<ElementPortBase> items) {
        // Selects exactly the listed elements: example, selected {A, B} and items {B, C} gives
        // added {C} and removed {A}. The HashSet makes the membership test constant-time.
        addedElements.clear();
        removedElements.clear();

        HashSet hash = new HashSet();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ElementPortBase port = (ElementPortBase) it.next();
            if (setElementFlag(port.element, true)) {
                addedElements.add(port.element);
            }
            hash.add(port.element);
        }
        // Iterator.remove lets the loop shrink selected while iterating it.
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); ) {
            PGElement p = (PGElement) iterator.next();
            if (!hash.contains(p)) {
                p.setSelected(false);
                iterator.remove();
                removedElements.add(p);
            }
        }
        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    /**
     * Same replacement as setSelection, taking elements from an ElementSelection.
     */
    public final void setSelectionFrom(ElementSelection items) {
        addedElements.clear();
        removedElements.clear();

        HashSet hash = new HashSet();
        for (int i = 0; i < items.count(); i++) {
            PGElement d = items.elementAt(i);
            if (setElementFlag(d, true)) {
                addedElements.add(d);
            }
            hash.add(d);
        }
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); ) {
            PGElement p = (PGElement) iterator.next();
            if (!hash.contains(p)) {
                p.setSelected(false);
                iterator.remove();
                removedElements.add(p);
            }
        }
        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    /**
     * Same replacement as setSelection, for an indexed list of ports.
     */
    public final void setSelectionList(AbstractList<ElementPortBase> items) {
        addedElements.clear();
        removedElements.clear();

        HashSet hash = new HashSet();
        for (int k = 0; k < items.size(); k++) {
            ElementPortBase port = items.get(k);
            PGElement elem = port.element;
            if (setElementFlag(elem, true)) {
                addedElements.add(elem);
            }
            hash.add(elem);
        }
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); ) {
            PGElement p = (PGElement) iterator.next();
            if (!hash.contains(p)) {
                p.setSelected(false);
                iterator.remove();
                removedElements.add(p);
            }
        }
        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    /**
     * Same replacement as setSelection, for plain elements; selectVisible relies on it.
     */
    public final void setSelectionVector(Vector<PGElement> items) {
        addedElements.clear();
        removedElements.clear();

        HashSet hash = new HashSet();
        for (PGElement elem : items) {
            if (setElementFlag(elem, true)) {
                addedElements.add(elem);
            }
            hash.add(elem);
        }
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); ) {
            PGElement p = (PGElement) iterator.next();
            if (!hash.contains(p)) {
                p.setSelected(false);
                iterator.remove();
                removedElements.add(p);
            }
        }

        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    /**
     * Same replacement as setSelection, for an array of elements.
     */
    public final void setSelectionArray(PGElement[] items) {
        addedElements.clear();
        removedElements.clear();
        HashSet hash = new HashSet();
        for (PGElement elem : items) {
            if (setElementFlag(elem, true)) {
                addedElements.add(elem);
            }
            hash.add(elem);
        }
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); ) {
            PGElement p = (PGElement) iterator.next();
            if (!hash.contains(p)) {
                p.setSelected(false);
                iterator.remove();
                removedElements.add(p);
            }
        }
        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    /**
     * Keeps p as the only selected element, reporting p as added only if it was not selected.
     */
    public final void selectOnly(PGElement p) {
        addedElements.clear();
        removedElements.clear();

        if (setElementFlag(p, true)) {
            addedElements.add(p);
        }
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); ) {
            PGElement p1 = (PGElement) iterator.next();
            if (p1 != p) {
                p1.setSelected(false);
                iterator.remove();
                removedElements.add(p1);
            }
        }

        if (!addedElements.isEmpty() || !removedElements.isEmpty()) {
            notifyViews(addedElements, removedElements);
        }
    }

    /**
     * Removes the view and then passes it two empty collections and the current selection.
     */
    public final void removeView(SelectionListener view) {
        views.remove(view);
        addedElements.clear();
        removedElements.clear();
        view.onSelectionRemoved(removedElements, removedElements, selected);
    }

    /**
     * Writes the full construction with parameter handling off, so the script ends with the
     * current mode.
     */
    public final void exportSimple(PrintWriter writer, boolean freeze, ElementFactory set) {
        exportScript(writer, false, false, set, null);
    }

    /**
     * Every listener except the one given is told of the change.
     */
    public final void notifyOthers(ChangeListener dispatcher) {
        for (Iterator iterator = changeListeners.iterator(); iterator.hasNext(); ) {
            ChangeListener observerables = (ChangeListener) iterator.next();
            if (observerables != dispatcher)
                observerables.changed();
        }
    }


    public final void addListener(ChangeListener l) {
        changeListeners.add(l);
    }

    public final void removeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    /**
     * Hides the element behind each port.
     */
    public static void hideAll(ArrayList<ElementPortBase> items) {
        for (ElementPortBase item : items) {
            item.element.setHidden(true);
        }
    }

    /**
     * Shows the element behind each port.
     */
    public static void showAll(ArrayList<ElementPortBase> items) {
        for (ElementPortBase item : items) {
            item.element.setHidden(false);
        }
    }

    public final void separateOverlaps(ViewPort viewPort) {
        // For each visible element, while it coincides with another element and nudge succeeds,
        // the element's algorithm is updated as a LocusPoint, at most five times per element.
        for (PGElement p1 : elements) {
            if (!p1.isHidden()) {
                int iterations = 0;

                PGElement p2 = p1;
                while (true) {
                    boolean collision = false;
                    for (PGElement p3 : elements) {
                        if ((p2 != p3) && p2.coincidesWith(p3)) {
                            collision = true;
                            break;

                        }
                    }
                    if (collision && p1.nudge(10, -10, viewPort) && (iterations < 5)) {
                        iterations++;

                        runAlgorithmUpdate((LocusPoint) p1.algorithm);
                        continue;
                    } else
                        break;
                }
            }
        }
    }

    /**
     * Schedules the move for the element under the label; an unknown label passes null on to
     * MoveTask.
     */
    public final void moveByLabel(String key, Vec dst) {
        scheduleMove((PGElement) elementsByLabel.get(key), dst);
    }

    public final void selectVisible() {
        // Replaces the selection with all visible elements.
        Vector<PGElement> items = new Vector<PGElement>();
        for (PGElement p1 : elements) {
            if (!p1.isHidden()) {
                items.add(p1);
            }
        }
        setSelectionVector(items);
    }

    /**
     * Full insertion with coincidence checks, without the intersection handling of
     * addElementWithProof.
     */
    public final PGElement insertNew(PGElement te, Dispatcher dispatcher) {
        return insertElement(te, dispatcher);
    }

    public final void markAllUpdated() {
        // Sets the updated flag on every element.
        for (PGElement p : elements) {
            p.setUpdated(true);
        }
    }

    public final boolean replaceIfCompatible(PGElement before, PGElement after) {
        // after must be an instance of before's class; the swap is refused when after's algorithm
        // is among those depending on before, since that would make before's replacement depend on
        // before. Otherwise every algorithm replaces before with after.
        if (before.getClass().isInstance(after)) {
            System.out.println("compatible objects");
            Collection<Algorithm> dependentAlgorithms = getDependentsOf(before);
            System.out.println("dependentAlgorithms = " + dependentAlgorithms);
            if (dependentAlgorithms.contains(after.algorithm)) {
                System.out.println("dependency check failed");
                return false;
            }

            for (Algorithm alg : algorithms) {
                alg.replace(before, after);
            }
            System.err.println("TODO: rebuild programs");
            return true;
        } else {
            return false;
        }
    }

}
