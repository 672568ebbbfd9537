/*
 * Keeps a geometric construction: the elements in insertion order, the algorithms that produce
 * them, a label-to-element map and the current selection. Every insertion ends in insertElement,
 * which labels the element and registers its algorithm. It then records which algorithms depend on
 * which through markDependents and updateDependencies, and lets the label provider test the new
 * element against existing ones for equality or incidence, possibly returning an older element in
 * its place. Removal through removeElement2 unregisters the label first, after which
 * updateDependents drops every algorithm with no output still registered under its name.
 * proofSteps, pendingOutputs, pendingAdds, addedSet and removedSet are scratch collections
 * refilled by later calls, while writeConstruction serializes the algorithms in three passes.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.BooleanResultAlgorithm;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.DynamicText;
import de.telnetec.algorithms.EqualityCheck;
import de.telnetec.algorithms.ElementAlgorithm;
import de.telnetec.algorithms.IncidenceAlgorithm;
import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.Text;
import de.telnetec.api.CindyObject;
import de.telnetec.api.Graph;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.api.GraphListener;
import de.telnetec.api.Vertex;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.Job;
import de.telnetec.math.Holder;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ObservableValue;
import de.telnetec.toolkit.Toggle;

import org.apache.log4j.Logger;

import java.awt.Color;
import java.awt.Graphics;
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

/**
 * Registers itself on geometryModel in reset, so update can unflag the active tool whenever the
 * model value changes.
 */
public class Construction
   implements NameRegistry, Observer {
    private static final Logger log = Logger.getLogger("de.telnetec.geometry.Construction");

    /**
     * moveElement and moveElementLater never move this element.
     */
    private PGElement currentElement =null;

    public void setCurrentElement(PGElement currentElement) {
        this.currentElement = currentElement;
    }

    /**
     * Elements in insertion order; labelling, export, selection and writeTo all walk this vector.
     */
    public ElementVector elements = new ElementVector();
    public ObservableValue geometryModel = new ObservableValue("geometry");
    public String fileName = null;
    public String title = null;
    public long creationTime;
    /**
     * addAlgorithm adds each moved Interactive algorithm here before refreshing outlines.
     */
    public TracingMover listeners = new TracingMover(this);
    public static int pixelCount = 0;
    /**
     * paintMarker draws only while this is non-null, using markerX as the horizontal position.
     */
    public static Graphics graphics = null;
    public static int markerX = 0;
    /**
     * When null, insertElement skips equality and incidence detection; addElement uses that to
     * insert without merging.
     */
    public Prover labelProvider = RecalcUpdater.create(this);
    /**
     * Set to false by addNewElement while it inserts the second point of an intersection, so
     * insertElement fires no AlgorithmEvent and applies no pending proofs for that point.
     */
    boolean autoLabel = true;
    public boolean modified = false;
    /**
     * Filled by addToDirty alongside dirtyAlgorithms and emptied by clearDirty and reset.
     */
    public ElementVector removedElements = new ElementVector();
    /**
     * DynamicText algorithms; refreshTexts re-registers each one's dependencies after every
     * insert, removal or rename.
     */
    private Vector texts = new Vector();
    /**
     * Candidate EqualityCheck and IncidenceAlgorithm objects built by proveEquality and
     * proveIntersection; applyProofs and proveEquality empty it.
     */
    Vector proofSteps = new Vector(10);
    /**
     * Filled by prepareOutputs; applyPending crosses proofs off this list, and what is not found
     * goes to pendingAdds.
     */
    Vector pendingOutputs = new Vector(3);
    Vector pendingAdds = new Vector(3);
    /**
     * Each algorithm once, in the order its first output was inserted; this order drives
     * recomputation and writeConstruction.
     */
    private Vector algorithmList = new Vector();
    private Vector dirtyAlgorithms = new Vector(3);
    /**
     * Maps each registered Interactive algorithm to the algorithms that markDependents found
     * reaching it through non-selectable inputs; other algorithms have no entry.
     */
    public Hashtable dependents = new Hashtable();
    /**
     * Per Interactive algorithm, the subset of its dependents kept by updateDependencies; pruned
     * with dependents in updateDependents.
     */
    private Hashtable dependencyOrder = new Hashtable();
    /**
     * Label to element; an entry is the sole test canRemove uses to keep an algorithm alive.
     */
    private Hashtable labelMap = new Hashtable();
    /**
     * valueSource and arraySource are handed to addToGraph and removeFromGraph; reset replaces
     * both and binds them to selectionHolder.
     */
    public TypedElement valueSource = new TypedElement();
    public Painter arraySource = new Painter();
    public boolean needsRedraw = true;
    public boolean allVisible = true;
    public boolean hasHidden = false;
    public static boolean committing = false;
    public Toggle moveBlocking = new Toggle("moveBlocking", false);
    public boolean enabled = false;
    public Holder selectionHolder = new Holder();
    public boolean needsLocusRefresh;
    boolean ready = true;


	  /**
	   * Mirrors the elements whose own selected flag is true; only the selection methods below
	   * should change it, so both stay consistent.
	   */
	  private ArrayList selected =
		    new ArrayList();
		  private Vector selectionListeners =
		    new Vector();
		  private Vector handlers = new Vector();

    /**
     * Non-null only while refreshAlgorithm runs, which makes nested calls return without work.
     */
    de.telnetec.algorithms.Interactive drawingAlgorithm = null;
    HashMap cache = new HashMap();
    private final Vector observers = new Vector();
    public static PGElement lastLocusElement = null;


    private WrapperElement activeTool;

    /**
     * Hashtable.clone is shallow: callers may add or remove keys freely, but the elements are the
     * live ones.
     */
    public Hashtable getLabelMap() {
        return (Hashtable)labelMap.clone();
    }

    /**
     * Records the algorithm as moved, then reattaches outlines of all constructed elements via
     * refreshAlgorithm.
     */
    public void addAlgorithm(Interactive i) {
        listeners.add(i);
        refreshAlgorithm(i);
    }

    public Construction() {
        reset();
    }

    /**
     * Observable.addObserver ignores an observer already registered, so repeated resets do not
     * stack notifications.
     */
    public void reset() {
        creationTime = System.currentTimeMillis();
        modified = false;
        fileName = null;
        title = null;
        allVisible = true;
        needsRedraw = true;
        this.needsLocusRefresh = true;
        geometryModel.addObserver(this);
        committing = false;
        selectionHolder.value = null;
        valueSource = new TypedElement();
        valueSource.setSelectionHolder(selectionHolder);
        arraySource = new Painter();
        arraySource.setSelectionHolder(selectionHolder);
        algorithmList.removeAllElements();
        dirtyAlgorithms.removeAllElements();
        elements.removeAllElements();
        removedElements.removeAllElements();
        dependents.clear();
        labelMap.clear();
        texts.removeAllElements();
        // Runs last, after all lists are empty, so whatever reacts to the model change sees an
        // empty construction.
        geometryModel.setValue(GeometryModel.euclidean);
    }
 
    /**
     * For each dirty algorithm the order is updateResult, onReset, getType, refreshLabel;
     * computeVisibility then recomputes allVisible and hasHidden over the same vector only.
     */
    public void refreshAll() {
        int len = dirtyAlgorithms.size();
        for (int i=0; i<len; i++) {
            Constructible a = (Constructible)dirtyAlgorithms.elementAt(i);
            a.updateResult();
            a.onReset();
            a.getType();
            a.refreshLabel();
        }
        computeVisibility(dirtyAlgorithms);
    }

    /**
     * a must have been inserted as an Interactive algorithm, since getDependents returns null for
     * anything without a dependents entry and the loop reads its size.
     */
    public void updateAlgorithm(Interactive a) {
        Vector deps = getDependents(a);
        int len = deps.size();
        for (int i=0; i<len; i++) {
            Constructible c = (Constructible)deps.elementAt(i);
            c.updateResult();
            c.getType();
        }
    }

    /**
     * Draws a 6 by 6 square at the top edge once c exceeds 100; the colour switches every ten
     * counts, e.g. c = 105 gives blue (5 < 10) and c = 115 gives red.
     */
    public void paintMarker(int c) {
        if (c > 100 && graphics != null) {
            graphics.setColor( (c%20<10) ? Color.blue : Color.red );
            graphics.fillRect(markerX - 4, 0, 6, 6);
        }
    }

    /**
     * Returns whether p was part of the construction. Deselection and behavior removal happen even
     * when it was not, and refreshTexts runs in both cases.
     */
    public boolean removeElement2(PGElement p, Dispatcher kernel) {
        selectSingle(p, false);
        if (p.getBehavior() != null)
            kernel.animationController.removeBehavior( p.getBehavior() );
        boolean el;
        // The assignment keeps the membership result for the return value.
        if (el = elements.contains(p)) {
            p.onAttach(kernel);
            elements.removeElement(p);
            for (int i = 0; i < elements.size(); ++i)
                ((PGElement) elements.elementAt(i)).parents.removeElement(p);

            labelMap.remove(p.name);
            if (p.algorithm instanceof Text)
                texts.removeElement(p.algorithm);    
            
            if (log.isDebugEnabled()) log.debug("remove p.label = " + p.name);
            // Clearing the name before updateDependents lets canRemove treat p's algorithm as
            // removable, unless another output still holds a label.
            p.name = null;
            updateDependents();

            if (log.isDebugEnabled()) {
                log.debug("p.algorithm = " + p.algorithm);
                log.debug("algs.contains(p.algorithm) = " + algorithmList.contains(p.algorithm));
            }
        }
        refreshTexts(p);
        return el;
    }

    /**
     * First prunes every dependents vector and every dependencyOrder vector without touching the
     * graph (onError false), then prunes algorithmList with onError true, which detaches
     * algorithms and drops their map entries. The inner vectors are cleaned before their keys
     * disappear in the last pass.
     */
    public void updateDependents() {
        for(int i=0; i<algorithmList.size(); ++i) {
            Vector v;
            if ((v = getDependents((Constructible) algorithmList.elementAt(i)))
               != null)
                processList(v, false);
        }

        for(int i=0; i<algorithmList.size(); ++i) {
            Vector v;
            if ((v = (Vector) dependencyOrder.get(algorithmList.elementAt(i)))
               != null)
                processList(v, false);
        }

        processList(algorithmList, true);
    }

    /**
     * Removes in place every entry canRemove accepts and steps i back so the entry shifted into
     * slot i is not skipped: for [A, B, C] with B removable, i returns to 0, then 1 reads C.
     * Returns true when the list ends empty.
     */
    public boolean processList(Vector l, boolean onError) {
        for(int i=0; i<l.size(); ++i) {
            if (canRemove((Constructible) l.elementAt(i), onError)) {
                Constructible a = (Constructible) l.elementAt(i);
                l.removeElementAt(i);
                if (onError && a instanceof Interactive) {
                    if (selectionHolder.value == a)
                        selectionHolder.value = null;
                    removeDependent(a);
                    dependencyOrder.remove(a);
                }
                --i;
            }
        }
        return l.size() == 0;
    }

    private void removeDependent(Constructible a) {
        dependents.remove(a);
    }

    /**
     * An algorithm is kept while any output is the exact object registered under that output's
     * name. With onError true this is not a pure query: a removable algorithm is already detached
     * from the graph.
     */
    public boolean canRemove(Constructible a, boolean onError) {
        for(int i=0; i<a.getOutput().length; ++i) {
            if (a.getOutput()[i].name != null
                && labelMap.get(a.getOutput()[i].name) == a.getOutput()[i]) {
                return false;
            }
        }
        if (onError)
            a.removeFromGraph(valueSource, arraySource);
        return true;
    }

    /**
     * Clears both pending lists and lets the old element's algorithm put its connectors into
     * pendingOutputs; applyPending later matches proofs against these.
     */
    public void prepareOutputs(PGElement oldElement) {
        pendingOutputs.removeAllElements();
        pendingAdds.removeAllElements();
        if (oldElement != null)
            oldElement.algorithm.addConnectors(pendingOutputs, oldElement);

    }

    /**
     * Returns the result of the first step whose result is set, or null for none or an empty list;
     * every entry must be a BooleanResultAlgorithm.
     */
    public ProofResult findProvider(Vector proofSteps) {
        for(int i=0; i<proofSteps.size(); ++i)
            if (((BooleanResultAlgorithm) proofSteps.elementAt(i)).result
               != null)
                return ((BooleanResultAlgorithm) proofSteps.elementAt(i)).result;
        return null;
    }

    /**
     * Clears proofSteps and pendingOutputs, then, if the preference is on (default true), queues
     * an EqualityCheck of (existing, new) for each visible output of every other algorithm that
     * canUseAsParent the new element. The existing element is input 0, which insertElement relies
     * on. Returns true if anything was queued.
     */
    public boolean proveEquality(PGElement newElement) {
        boolean result = false;
        proofSteps.removeAllElements();
        pendingOutputs.removeAllElements();
        if (Preferences.getBooleanOr("cinderella.proveequality", true)) {
            for(int i=0;i<algorithmList.size(); ++i) {
                Constructible next = (Constructible) algorithmList.elementAt(i);
                if (next != newElement.algorithm) {
                    for(int j=0; j<next.getOutput().length; ++j) {
                        PGElement p = (PGElement) next.getOutput()[j];
                        if (!p.hidden && p.canUseAsParent(newElement)
                           && p != newElement) {
                            EqualityCheck e = new EqualityCheck();
                            ElementList l = new ElementList();
                            l.add(p);
                            l.add(newElement);
                            e.initFromB(l);
                            e.createOutput();
                            proofSteps.addElement(e);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Appends to proofSteps without clearing it, so it adds to what proveEquality left. Unlike
     * proveEquality it also considers outputs of the new element's own algorithm, but only those
     * still in elements.
     */
    public boolean proveIntersection(PGElement newElement) {
        boolean result = false;
        for(int i=0;i<algorithmList.size(); ++i) {
            Constructible next = (Constructible) algorithmList.elementAt(i);
            for(int j=0; j<next.getOutput().length; ++j) {
                PGElement p = (PGElement) next.getOutput()[j];
                if (!p.hidden && p.isCompatibleWith(newElement)
                   && p != newElement && elements.contains(p)) {
                    IncidenceAlgorithm inc = new IncidenceAlgorithm();
                    ElementList l = new ElementList();
                    l.add(p);
                    l.add(newElement);
                    inc.setFromSelection(l);
                    inc.createOutput();
                    proofSteps.addElement(inc);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Only IncidenceAlgorithm steps take effect: their two inputs become each other's parents,
     * with no duplicate links. Other step types are dropped when the list is cleared.
     */
    public void applyProofs() {
        for(int i=0; i<proofSteps.size(); ++i) {
            Object o = proofSteps.elementAt(i);
            if (o instanceof IncidenceAlgorithm) {
                IncidenceAlgorithm inc = (IncidenceAlgorithm) o;
                PGElement p1 = inc.getInputElements()[0],
                    p2 = inc.getInputElements()[1];
                if (!p1.parents.contains(p2))
                    p1.parents.addElement(p2);
                if (!p2.parents.contains(p1))
                    p2.parents.addElement(p1);
            }
        }
        proofSteps.removeAllElements();
    }

    /**
     * A proof found in pendingOutputs (by equals) is removed there and not reported; the rest go
     * to pendingAdds and fire one AlgorithmEvent each. pendingAdds is only emptied by
     * prepareOutputs, so call that first or earlier additions are reported again.
     */
    public void applyPending(PGElement oldElement) {
        for(int i=0; i<proofSteps.size(); ++i) {
            BooleanResultAlgorithm proof =
               (BooleanResultAlgorithm) proofSteps.elementAt(i);
            if (! pendingOutputs.removeElement(proof))
                pendingAdds.addElement(proof);
        }
        for(int i=0; i<pendingAdds.size(); ++i)
            fireEvent( new AlgorithmEvent(this,
               (BooleanResultAlgorithm) pendingAdds.elementAt(i)) );
    }


    /**
     * Returns null for an unknown label.
     */
    public PGElement getElement(String name) {
        return (PGElement) labelMap.get(name);
    }

    /**
     * The only rule is that the label contains no double quote.
     */
    public boolean isValidLabel(String name) {
        return name.indexOf('"') == -1;
    }

    /**
     * If newLabel already belongs to another element, that map entry now points to p; the old
     * label is freed first so it can be reused.
     */
    public void renameElement(PGElement p, String newLabel) {
        labelMap.remove(p.name);
        p.name = newLabel;
        p.algorithm.refreshLabel();
        labelMap.put(p.name, p);
        refreshTexts(p);
    }

    /**
     * Appends the smallest free counter to the fixed prefix: with prefix+0 and prefix+1 taken, the
     * loop stops at 2.
     */
    public String generateLabel() {
        String base = "*?!#";
        int i = 0;
        while (labelMap.containsKey(base + i)) ++i;
        return base + i;
    }

    /**
     * Each text is removed from every dependents vector, then resetFlags and markDependents(text,
     * text) register it again under whatever it now depends on before it recomputes. The cost
     * grows with texts times registered algorithms.
     */
    public void refreshTexts(PGElement who) {
        for (int i = 0; i < texts.size(); ++i) {
            DynamicText text = (DynamicText) texts.elementAt(i);
            Enumeration e = dependents.keys();
            while (e.hasMoreElements())
                getDependents((Constructible) e.nextElement())
                   .removeElement(text);
            text.setText(text.getText());
            resetFlags();
            markDependents(text, text);
            text.updateResult();
            text.refreshLabel();
        }
    }

    /**
     * With labelProvider null, insertElement skips merging and incidence proofs; afterwards a
     * fresh provider is created, replacing rather than restoring the previous one.
     */
    public PGElement addElement(PGElement p, Dispatcher kernel) {
        labelProvider = null;
        PGElement result = insertElement(p, kernel);
        labelProvider = RecalcUpdater.create(this);
        return result;
    }    

    /**
     * Intersections have two output points. When the second point is unnamed, it is inserted first
     * with autoLabel off. If insertion hands back a different, existing point, the new point is
     * rebuilt as the other intersection of the same inputs through that existing point. Otherwise
     * the trial point is removed again and p is inserted as usual.
     */
    public PGElement addNewElement(PGElement p, Dispatcher kernel) {
        log.debug("adding " + p);
        log.debug("algorithm is " + p.algorithm);
        if (p.algorithm instanceof IntersectionConicLine) {

            PGElement[] el = p.algorithm.getOutput();

            // Picks the output that is not p, assuming two outputs: for outputs [P, Q] and p == Q
            // the index is 0, giving P.
            PointElement other = (PointElement) el[el[0] == p ? 1 : 0];
            if (other.name == null) {
                autoLabel = false;
                PointElement proverPoint =
                   (PointElement) insertElement(other, kernel);
                if (proverPoint != other) {
                    Constructible r = new OtherIntersectionCL();
                    PGElement[] input = p.algorithm.getInputElements();

                    // The existing point becomes the third input, so the result is defined as the
                    // remaining intersection besides it.
                    r.setElements(new PGElement[]{input[0], input[1], proverPoint});
                    r.createOutput();

                    // Inputs are accepted and the result computed and typed before insertion, the
                    // same order refreshAll uses.
                    r.acceptsInputList(kernel.kernel.ports());
                    r.updateResult();
                    r.onReset();
                    r.getType();
                    autoLabel = true;
                    return insertElement(r.getOutput()[0], kernel);
                } else {
                    removeElement2(other, kernel);
                    autoLabel = true;
                }
            }
        }
        else if (p.algorithm instanceof IntersectionCircleCircle) {
            PGElement[] el = p.algorithm.getOutput();

            PointElement other = (PointElement) el[el[0] == p ? 1 : 0];
            log.debug(other);
            if (other.name == null) {
                autoLabel = false;
                PointElement proverPoint =
                   (PointElement) insertElement(other, kernel);
                log.debug("proverPoint = " + proverPoint);
                if (proverPoint != other) {
                    Constructible r = new OtherIntersectionCC();
                    PGElement[] input = p.algorithm.getInputElements();
                    r.setElements(new PGElement[]{input[0], input[1], proverPoint});
                    r.createOutput();
                    r.acceptsInputList(kernel.kernel.ports());
                    r.updateResult();
                    r.onReset();
                    r.getType();
                    autoLabel = true;
                    return insertElement(r.getOutput()[0], kernel);
                } else {
                    removeElement2(other, kernel);
                    autoLabel = true;
                }
            }
        }
        // Reached for all other algorithms, for a named second point, and after the trial insert
        // was undone.
        return insertElement(p, kernel);
    }

    /**
     * Callers must use the returned element: it may be an older equal element, an existing point
     * moved onto p, or p itself. p is appended and labelled before any of those checks.
     */
    private PGElement insertElement(PGElement p, Dispatcher kernel) {
        Constructible a = p.algorithm;
        p.setDispatcher(kernel);

        modified = true;
        elements.addElement(p);
        p.bindNameRegistry(this);
        
        // A clashing given label is only logged; the put below then points the label at p.
        if (p.name == null)
            p.name = nextLabelFor(p);
        else
        if (labelMap.get(p.name) != null)
            log.error("Internal error. Label " + p.name + " of new Element");

        labelMap.put(p.name, p);

        // Dynamic texts are listed and refreshed but skip graph registration, dependency marking
        // and all proofs.
        if (a instanceof DynamicText) {
            texts.addElement(a);
            algorithmList.addElement(a);
            refreshTexts(p);
            return p;
        }

        // An algorithm shared by several outputs, such as an intersection, is registered only with
        // its first output.
        if (!algorithmList.contains(a)) {
            algorithmList.addElement(a);
            if (a instanceof Interactive) {
                // Only Interactive algorithms get dependency vectors; getDependents returns null
                // for the rest, which markDependents tolerates.
                dependents.put(a, new Vector());
                dependencyOrder.put(a, new Vector());
            }

            a.addToGraph(valueSource, arraySource);

            // resetFlags clears the hidden and locked flags that markDependents and
            // updateDependencies use as visit marks.
            resetFlags();
            markDependents(a, a);

            // For non-zero kinds the subtree is marked again and dependencyOrder rebuilt from the
            // just-filled dependents.
            if (a.getKind() != 0) {
                resetFlags();
                markSubtree(a);
                updateDependencies(a);
            }
        }

        // Short-circuit order matters: proveEquality runs only with a provider, and addInput only
        // when a candidate was queued. proofSteps[0] is then the first candidate.
        if (labelProvider != null && proveEquality(p)
           && labelProvider.addInput(p)) {
            BooleanResultAlgorithm proof =
               (BooleanResultAlgorithm) proofSteps.elementAt(0);
               
            if (autoLabel) {
                fireEvent( new AlgorithmEvent(this, proof) );
            }
            // The older element is the input that is not p; with proveEquality's order it is
            // normally input 0.
            PGElement oldElement = proof.getInputElements()[0];
            if (oldElement == p)
                oldElement = proof.getInputElements()[1];
            String oldLabel = p.name;
            // Removing p frees its label, which is handed to the older element if that one had
            // lost its name.
            removeElement2(p, kernel);
            // An unnamed older element was removed earlier; it is put back into elements under p's
            // label and checked for incidences.
            if (oldElement.name == null) {
                elements.addElement(oldElement);
                oldElement.name = oldLabel;
                if (oldLabel == null) {
                    log.error("Internal Error: oldlabel is null");
                }
                labelMap.put(oldElement.name, oldElement);
                proofSteps.removeAllElements();
                proveIntersection(oldElement);
                if (labelProvider.addInput(oldElement))
                    applyProofs();
            }
            updateLocus();
            refreshTexts(oldElement);
            return oldElement;

        } else {

            // A new point may instead move an earlier free point: the last slot is skipped because
            // it holds p itself, and the first non-fixed element whose Interactive algorithm
            // accepts p's algorithm is moved and returned.
            if (kernel.getPointFactory().isPoint(p)) {
                Point2 p2 = (Point2) p;

                for(int i=0; i<elements.size() - 1; ++i) {
                    PGElement tmp = (PGElement) elements.elementAt(i);
                    if (!tmp.fixed
                       && tmp.algorithm instanceof Interactive
                       && ((Interactive) tmp.algorithm)
                          .accepts(p2.algorithm)) {
                        Vec weighted = new Vec(), tmpv = new Vec();

                        p2.coords.normalize();

                        // Ten steps blend tmp's coordinates, scaled by j, with p's, scaled by 10 -
                        // j: j = 10 keeps only tmp, j = 1 weighs 1 to 9 toward p. Each step is
                        // applied and recorded.
                        for (int j = 10; j > 0; --j) {
                            weighted.set(((Point2) tmp).coords)
                               .normalize().scale(j);

                            tmpv.set(p2.coords).scale(10 - j);
                            weighted.add(tmpv);
                            ((Interactive) tmp.algorithm).applyTo(tmp, weighted);
                            addAlgorithm((Interactive) tmp.algorithm);
                        }
                        return tmp;
                    }
                }
            }

            // proofSteps may still hold EqualityCheck entries the provider declined, so
            // applyPending reports those too; applyProofs then links incidences and clears the
            // list.
            if (labelProvider != null) {
                prepareOutputs(p);
                proveIntersection(p);
                labelProvider.addInput(p);
                if (autoLabel) {
                    applyPending(p);
                }

                applyProofs();
            }
        }
        updateLocus();
        refreshTexts(p);
        return p;
    }

    public void addListener(ModelListener list) {
        observers.addElement(list);
    }

    /**
     * Listeners are called while holding the observers lock.
     */
    void fireEvent(AlgorithmEvent ev) {
        log.debug(ev);
        synchronized (observers) {
            for(int i=0; i<observers.size(); ++i)
                ((ModelListener) observers.elementAt(i)).modelChanged(ev);
        }
    }

    /**
     * Walks upward from a through non-selectable algorithms, hiding each and adding b to its
     * dependents vector once. The walk stops at selectable algorithms, and when b has settings it
     * also walks its style model's algorithm. Call resetFlags first.
     */
    public void markDependents(Constructible a, Constructible b) {
        if (!a.isSelectable()) {
            a.setHidden(true);
            PGElement p[] = a.getInputElements();
            Vector deps;
            if ((deps = getDependents(a)) != null && !deps.contains(b))
                deps.addElement(b);
            for(int i=0; i<p.length; ++i)
                markDependents(p[i].algorithm, b);
            if (b.getSettings() != null) {
                markDependents(b.getStyle().getModel().algorithm, b);
            }
        }
    }

    /**
     * Clears hidden and locked on every registered algorithm; markDependents, markSubtree and
     * updateDependencies expect this before a new walk.
     */
    public void resetFlags() {
        for(int i=0, size = algorithmList.size(); i<size; ++i) {
            Constructible a = (Constructible) algorithmList.elementAt(i);
            a.setHidden(false);
            a.setLocked(false);
        }
    }

    /**
     * Same upward walk as markDependents, hiding non-selectable algorithms without recording
     * dependents.
     */
    public void markSubtree(Constructible a) {
        if (!a.isSelectable()) {
            a.setHidden(true);
            PGElement p[] = a.getInputElements();
            for(int i=0; i<p.length; ++i)
                markSubtree(p[i].algorithm);
        }
    }

    /**
     * Marks every element whose algorithm is dragging; marks set earlier are not cleared here.
     */
    public void updateVisibility() {
        for(int i=0; i<elements.size(); ++i) {
            PGElement p = (PGElement) elements.elementAt(i);
            if (p.algorithm.isDragging()) {
                p.setMarked(true);
            }
        }
    }

    /**
     * Walks backwards and selects the algorithm of each flagged element.
     */
    public void selectFlagged() {
        for(int i = elements.size() - 1; i>=0; --i) {
            PGElement p = (PGElement) elements.elementAt(i);
            if (p.isFlagged())
                p.algorithm.setSelected(true);
        }
    }

    /**
     * Two passes over flagged and marked elements. The first either keeps dragging (when dragging
     * is true) or clears dragging algorithms, and disposes every one. The second sets dragging on
     * elements that fail evaluate against the current model.
     */
    public void setSelected(boolean dragging) {
        for(int i = elements.size() - 1; i>=0; --i) {
            PGElement p = (PGElement) elements.elementAt(i);
            if (p.isFlagged() && p.isMarked()) {
                if (p.algorithm.isDragging()) {
                    if (dragging)
                        p.algorithm.setDragging(true);
                    else
                        p.algorithm.onClear();
                }
                p.algorithm.dispose();
            }
        }
        for(int i = elements.size() - 1; i>=0; --i) {
            PGElement p = (PGElement) elements.elementAt(i);
            if (p.isFlagged() && p.isMarked()
                && !p.evaluate(getCurrentState()))
                p.algorithm.setDragging(true);
        }
    }

    /**
     * The locked flag stops a second visit to an algorithm reached by several paths. For
     * Interactive algorithms it keeps dependents already in the old order or selectable, and
     * replaces the order only if at least one is kept. Such algorithms must be registered by
     * insertElement or the lookups return null.
     */
    public void updateDependencies(Constructible a) {
        if (a.isLocked())
            return;
        a.setLocked(true);

        PGElement[] p = a.getInputElements();
        if (a instanceof Interactive) {
            Vector mine = new Vector();
            Vector deps = getDependents(a);
            Vector order = (Vector) dependencyOrder.get(a);
            boolean changed = false;
            for(int i=0; i<deps.size(); ++i) {
                Constructible c = (Constructible) deps.elementAt(i);
                if (order.contains(c) || c.isSelectable()) {
                    mine.addElement(c);
                    changed = true;
                }
            }
            if (changed) {
                dependencyOrder.remove(a);
                dependencyOrder.put(a, mine);
            }
        }

        for(int i=0; i<p.length; ++i)
            updateDependencies(p[i].algorithm);
    }

    /**
     * Live vector, or null for algorithms never registered as Interactive.
     */
    public Vector getDependents(Constructible a) {
        return (Vector) dependents.get(a);
    }

    /**
     * removedElements and dirtyAlgorithms grow in step, one entry per call.
     */
    public void addToDirty(PGElement tmp) {
        removedElements.addElement(tmp);
        dirtyAlgorithms.addElement(tmp.algorithm);
    }

    public void clearDirty() {
        dirtyAlgorithms.removeAllElements();
        removedElements.removeAllElements();
    }

    /**
     * Recomputes allVisible and hasHidden over every algorithm.
     */
    public void recomputeAlgorithms() {
        computeVisibility(algorithmList);
    }

    public void invalidateOutputs(Vector algorithms) {
        for(int i=0, size = algorithms.size(); i<size; ++i) {
            Constructible a = (Constructible) algorithms.elementAt(i);
            for (int j=0; j<a.getOutput().length; ++j)
                a.getOutput()[j].invalidate();
        }
    }

    public void invalidateElements() {
        for(int i=0, size = elements.size(); i<size; ++i)
            ((PGElement) elements.elementAt(i)).invalidate();
    }

    /**
     * Outputs are invalidated first, then allVisible is the AND of isValid and hasHidden the OR of
     * the dirty flags. The non-short-circuit operators call isValid on every output. An empty list
     * gives allVisible true and hasHidden false.
     */
    public void computeVisibility(Vector algorithms) {
        invalidateOutputs(algorithms);
        int size = algorithms.size();
        allVisible = true;
        hasHidden = false;
        for(int i=0; i<size; ++i) {
            Constructible a = (Constructible) algorithms.elementAt(i);
            for (int j=0; j<a.getOutput().length; ++j) {
                PGElement p = a.getOutput()[j];
                allVisible = allVisible & p.isValid();
                hasHidden = hasHidden | p.dirty;
            }
        }
    }

    /**
     * Returns the registered element, or null.
     */
    public Object lookupElement(String n) {
        Object vec;
        if ( (vec = labelMap.get(n)) != null)
            return vec;
        return null;
    }

    public String nextLabelFor(PGElement p) {
        if (p instanceof PointElement) {
            for (char i = 'A'; i <= 'Z'; ++i) {
                if (i != 'I' && i != 'J'
                   && lookupElement(String.valueOf(i)) == null)
                    return String.valueOf(i);
            }
        }
        if (p instanceof LineElement) {
            for (char i = 'a'; i <= 'z'; ++i) {
                if (i != 'i' && i != 'j'
                   && lookupElement(String.valueOf(i)) == null)
                    return String.valueOf(i);
            }
        }

        int i = 0;
        String result;
        while ( lookupElement(result = p.getTypeCode() + i) != null)
            ++i;

        return result;
    }

    /**
     * Writes each element's body in insertion order.
     */
    public void writeTo(java.io.PrintWriter pw) {
        for(int i=0; i<elements.size(); ++i)
            ((PGElement) elements.elementAt(i)).writeBody(pw);
    }

    /**
     * With forApply, each element's selection is copied into its flagged and marked states and
     * errors are cleared before the visibility and selection passes run.
     */
    public void writeConstruction(java.io.PrintWriter pw, boolean forApply,
       boolean dragging, ParserHelper ph, Vector skip) {
        if (forApply) {
            for(int i=0; i<elements.size(); ++i) {
                PGElement p = (PGElement) elements.elementAt(i);
                p.setFlagged(p.isSelected());
                p.setMarked(p.isSelected());
                p.clearError();
            }
            updateVisibility();
            selectFlagged();
            setSelected(dragging);
        }

        // Starts null so the first styled algorithm always writes its geometry; a model is written
        // again only when it differs from the one before.
        GeometryModel currentState = null;

        int count = algorithmList.size();
        // With limitedDrawing and more than 15 algorithms only the first 15 are considered here,
        // e.g. 20 algorithms give 15; the element-algorithm pass below is not limited.
        int limit = count > 15 && de.telnetec.AppState.limitedDrawing ? 15 : count;

        for (int i = 0; i < limit; i++) {
            Constructible a = (Constructible) algorithmList.elementAt(i);

            if (!(a instanceof Text) && !(a instanceof ElementAlgorithm) && !a.isEditable()) {
                GeometryModel styleable = a.getStyle();
                if (styleable != null && styleable != currentState) {
                    currentState = styleable;
                    currentState.writeGeometry(pw);
                }
                a.writeCommands(pw, forApply, ph, skip);
            }
        }
        for (int i = 0; i < algorithmList.size(); i++) {
            Constructible a = (Constructible) algorithmList.elementAt(i);
            // Text algorithms are written after all others and skipped entirely under
            // limitedDrawing.
            if ((a instanceof Text) && !de.telnetec.AppState.limitedDrawing)
                a.writeCommands(pw, forApply, ph, skip);
        }

        for (int i = 0; i < algorithmList.size(); i++) {
            Constructible a = (Constructible) algorithmList.elementAt(i);
            if ((a instanceof ElementAlgorithm))
                a.writeCommands(pw, forApply, ph, skip);
        }

        // Without forApply the current model is written last, after all algorithms.
        if (!forApply) {
        	 getCurrentState().writeGeometry(pw);
        }
			
        if (moveBlocking.value)
	       pw.println("program.setBlocking();");
    }

    /**
     * Unlike updateLocus, also refreshes labels under the rule in updateLociIn.
     */
    public void updateLoci() {
        updateLociIn(algorithmList);
    }

    public void updateLocus() {
        for(int i=0, size = algorithmList.size(); i<size; ++i) {
            Constructible a = (Constructible) algorithmList.elementAt(i);
            if (a instanceof Locus)
                ((Locus) a).updateResult();
        }
    }

    /**
     * The && binds tighter than ||: a locus refreshes when a refresh is pending and its moving
     * point is not lastLocusElement, or when its result element exists and is visible.
     */
    void updateLociIn(Vector list) {
        for(int i=0, size = list.size(); i<size; ++i) {
            Constructible a = (Constructible) list.elementAt(i);
            if (a instanceof Locus) {
                Locus locus = (Locus) a;
                locus.updateResult();
                if (needsLocusRefresh && locus.movingPoint != lastLocusElement
                   || locus.getResultElement() != null
                   && locus.getResultElement().isVisible())
                    locus.refreshLabel();
            }
        }
    }

    /**
     * Recomputes and relabels every algorithm in registration order.
     */
    public void recomputeAll() {
        for(int i=0, size = algorithmList.size(); i<size; ++i) {
            Constructible a = (Constructible) algorithmList.elementAt(i);
            a.updateResult();
            a.refreshLabel();
        }
    }

    /**
     * An algorithm shared by several constructed elements is attached once per element.
     */
    void refreshAlgorithm(Interactive i) {
        if (drawingAlgorithm == null) {
            drawingAlgorithm = i;
            for(int j=0, size = elements.size(); j<size; ++j) {
                Constructible a =
                    ((PGElement) elements.elementAt(j)).algorithm;
                if (a.isConstructed())
                    a.attachOutline(this);
            }
            drawingAlgorithm = null;
        }
    }

    /**
     * Returns the live table, unlike getLabelMap.
     */
    Hashtable getDependencyMap() { return dependencyOrder; }

    /**
     * Live vector; changing it changes the construction's algorithm order.
     */
    public Vector getAlgorithms() {
        return algorithmList;
    }

    /**
     * Only elements with Interactive algorithms move, never the current element or one whose
     * appearance isDefined2 reports true.
     */
    public void moveElement(PGElement p, Vec newPos) {
        if (p.algorithm instanceof Interactive) {
            Interactive i = (Interactive) p.algorithm;
            if (!p.appearance.isDefined2() && p != currentElement) {
                i.applyTo(p, newPos);
                addAlgorithm(i);
            }
        }
    }

    /**
     * The checks run when the job executes on Dispatcher.jobQueue, not now, so state may have
     * changed by then.
     */
    public void moveElementLater(final PGElement p, Vec v) {
        final Vec vec = new Vec(v);
        Job job = new Job() {
          public void recycle() {
        	  //nothing to do
          }
          public void execute() {
            if (p.algorithm instanceof Interactive) {
              Interactive i = (Interactive) p.algorithm;
              if (!p.appearance.isDefined2() && (p != currentElement)) {
                i.applyTo(p, vec);
                addAlgorithm(i);
              }
            }
          }
        };
        Dispatcher.jobQueue.add(job);
      }

    boolean isInteractive() {
        return geometryModel.value instanceof BasisElement;
    }

    /**
     * The previous tool is unflagged only when the current model is a BasisElement. activeTool is
     * assigned after setValue: if the model change reaches update immediately, update unflags the
     * previous tool, not p.
     */
    public void setActiveTool(WrapperElement p) {
        if (isInteractive()){
            PGElement tool = getCurrentTool();
            if (tool != null)
                ((Basis) tool.algorithm).setFlag(false);
		    }
        if (p != null) {
            ((Basis) p.algorithm).setFlag(true);
            geometryModel.setValue(p.model);
            activeTool = p;
		    }
        else
            geometryModel.setValue(GeometryModel.euclidean);
	      }

    public WrapperElement getCurrentTool() { return getCurrentState().getModel(); }
    public GeometryModel getCurrentState() { return (GeometryModel) geometryModel.value; }


    



	 /**
	  * Vertices come first so that edges can find their endpoints by label; an endpoint not tagged
	  * as a vertex yields a null vertex. Undirected edges take the algorithm's first two inputs,
	  * directed edges GraphAlgorithm.getEndpoints.
	  */
	 public Graph exportGraph(Dispatcher kernel, GraphAlgorithm builder) {
		 Graph graph = new Graph(builder);

		 HashMap map = new HashMap();
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 String vtx = element.getUserAttribute("vertex");
			 if (vtx != null && vtx.equals("v")) {
				 Vertex v = graph.getOrCreateVertex(new CindyObject(kernel, element));
				 map.put(element.name, v);
			 }
		 }
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 String edge = element.getUserAttribute("edge");
			 if ("u".equals(edge)) {
				 PGElement[] input = element.algorithm.getInputElements();
				 graph.addUndirectedEdge(
						 (Vertex) map.get(input[0].name), 
						 (Vertex) map.get(input[1].name),
						 new CindyObject(kernel, element));
			 }
			 if ("d".equals(edge)) {
				 PGElement[] input = GraphAlgorithm.getEndpoints(element);
				 graph.addDirectedEdge((Vertex) map.get(input[0].name),
						 (Vertex) map.get(input[1].name),
						 new CindyObject(kernel, element));
			 }
		 }
		 return graph;
	 }

	 /**
	  * Turns every edge tagged "u" into "d" and restyles it through the builder.
	  */
	 public void makeEdgesDirected(GraphAlgorithm builder) {
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 if ("u".equals(element.getUserAttribute("edge"))) {
				 element.setUserAttribute("edge", "d");
				 builder.addEdgeStyle(element);
			 }
		 }
	 }

	 /**
	  * ArrowElement edges keep their "d" tag and are only refreshed through the kernel after the
	  * scan; all other directed edges become "u" and are restyled.
	  */
	 public void makeEdgesUndirected(GraphAlgorithm builder, Dispatcher kernel) {
		 Vector refresh = new Vector();
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 if ("d".equals(element.getUserAttribute("edge"))) {
				 if (element instanceof ArrowElement)
					 refresh.add(element);
				 else {
					 element.setUserAttribute("edge", "u");
					 builder.styleElement(element);
				 }
			 }
		 }
		 for (int i = 0; i < refresh.size(); i++)
			 kernel.refreshElement((PGElement) refresh.elementAt(i));
	 }

	 /**
	  * Clears the marker and restores the custom label saved under "oldlabel".
	  */
	 public void restoreSpecialVertices() {
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 if (element.getUserAttribute("specialvertex") != null) {
			 	element.setUserAttribute("specialvertex", null);
			 	element.setCustomLabel(element.getUserAttribute("oldlabel"));
			 }
		 }
	 }

	 /**
	  * Elements tagged "dep" are collected first, so the refresh loop works on a fixed list even
	  * if refreshElement changes elements.
	  */
	 public void refreshDependent(Dispatcher kernel) {
		 Vector deps = new Vector();
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 if (element.getUserAttribute("dep") != null)
				 deps.add(element);
		 }
		 for (int i = 0; i < deps.size(); i++)
			 kernel.refreshElement((PGElement) deps.elementAt(i));
	 }

	 /**
	  * Every element tagged as a vertex must be a PointElement, or the cast fails.
	  */
	 public void exportVertices(GraphAlgorithm builder) {
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 if ("v".equals(element.getUserAttribute("vertex")))
				 builder.applyFormula((PointElement) element);
		 }
	 }

	 /**
	  * Applies attributes to edges of either direction.
	  */
	 public void exportEdges(GraphAlgorithm builder) {
		 for (int i = 0; i < elements.size(); i++) {
			 PGElement element = (PGElement) elements.elementAt(i);
			 String ed = element.getUserAttribute("edge");
			 if (("d".equals(ed) || "u".equals(ed)))
				 builder.applyAttributes(element);
		 }
	 }

	 /**
	  * Any change of the geometry model unflags and forgets the active tool.
	  */
	 public void update(Observable o, Object arg) {
		 if (o == geometryModel && activeTool != null) {
			 ((Basis) activeTool.algorithm).setFlag(false);
			 activeTool = null;
		 }
	 }


	 /**
	  * Reused by every selection method and passed to listeners as is, so listeners must not keep
	  * them past the call.
	  */
	 private Collection addedSet = new ArrayList();
	   private Collection removedSet = new ArrayList();
	 /**
	  * Only elements whose state actually changes are reported; nothing is sent when none changed.
	  */
	 public void selectElements(ElementList l, boolean select) {
		    addedSet.clear();
		    removedSet.clear();
		    PGElement p;

		    for (int i = 0; i < l.size(); i++) {
		      p = l.getByIndex(i);
		      if (setSelected(p, select))
		        (select ? addedSet : removedSet).add(p);
		    }

		    if (addedSet.size() > 0 || removedSet.size() > 0) {
		      notifySelectionListeners(addedSet, removedSet);
		    }
		  }
		  
	 /**
	  * Deselects every selected element and reports all of them as removed, with nothing added;
	  * returns at once when nothing is selected.
	  */
	 public void reselect() {
	  if (selected.isEmpty())
	    return;

	  addedSet.clear();
	  removedSet.clear();
	  removedSet.addAll(selected);

	  for (Iterator it = selected.iterator(); it.hasNext(); )
	    ((PGElement) it.next()).setSelected(false);
	  selected.clear();

	  notifySelectionListeners(addedSet, removedSet);
	}

	 /**
	  * Returns true only on a real change, keeping selected free of duplicates and in step with
	  * the element flag.
	  */
	 private boolean setSelected(PGElement p, boolean select) {
		    if (p.isSelected() != select) {
		      p.setSelected(select);
		      if (select)
		        selected.add(p);
		      else
		        selected.remove(p);
		      return true;
		    }
		    else return false;
		  }

		  public void selectSingle(PGElement p, boolean select) {
		    addedSet.clear();
		    removedSet.clear();

		    if (setSelected(p, select)) {
		      (select ? addedSet : removedSet).add(p);
		      notifySelectionListeners(addedSet, removedSet);
		    }
		  }

		  /**
		   * Toggles each element; one listed twice ends unchanged but appears in both sets.
		   */
		  public void selectFromSet(ElementBuilder eb) {
		    if (eb.size() == 0)
		      return;
		    addedSet.clear();
		    removedSet.clear();

		    PGElement p;
		    for (int i = 0; i < eb.size(); i++) {
		      p = eb.get(i);
		      (p.isSelected() ? removedSet : addedSet).add(p);
		      setSelected(p, !p.isSelected());
		    }
		    notifySelectionListeners(addedSet, removedSet);
		  }

		  /**
		   * Same toggle as selectFromSet, for a list of ElementPort3 entries.
		   */
		  public void selectFromList(AbstractList v) {
			    if (v.size() == 0)
			      return;
			    addedSet.clear();
			    removedSet.clear();

			    PGElement p;
			    for (int i = 0; i < v.size(); i++) {
			      p = ((ElementPort3) v.get(i)).element;
			      (p.isSelected() ? removedSet : addedSet).add(p);
			      setSelected(p, !p.isSelected());
			    }
			    notifySelectionListeners(addedSet, removedSet);
			  }
		  

		  /**
		   * Rebuilds the selection from scratch with exactly the instances of sc. An element
		   * selected before and after is taken out of removedSet and so appears in neither set;
		   * listeners are notified even when nothing changed.
		   */
		  public void selectByType(Class sc) {
		    addedSet.clear();
		    removedSet.clear();
		    removedSet.addAll(selected);
		    selected.clear();

		    boolean select;
		    PGElement p;
		    for (int i = 0; i < elements.size(); i++) {
		      p = (PGElement) elements.elementAt(i);
		      select = sc.isInstance(p);
		      p.setSelected(select);
		      if (select) {
		        selected.add(p);
		        if (!removedSet.remove(p))
		          addedSet.add(p);
		      }
		    }
		    notifySelectionListeners(addedSet, removedSet);
		  }

		  /**
		   * Listeners get the live selected list together with the shared change sets.
		   */
		  private void notifySelectionListeners(Collection added, Collection removed) {
		    for (int i = 0; i < selectionListeners.size(); i++) {
		      ( (GraphListener) selectionListeners.elementAt(i)).onInsert(selected, added,
		        removed);
		    }
		  }

		  /**
		   * Changes no element; listeners get the same empty collection as both added and removed.
		   */
		  public void clearSelection() {
		    addedSet.clear();
		    notifySelectionListeners(addedSet, addedSet);
		  }

		  /**
		   * A new listener is at once told that the whole current selection was added; adding the
		   * same listener twice does nothing.
		   */
		  public void addSelectionListener(GraphListener list) {
		    if (!selectionListeners.contains(list)) {
		      selectionListeners.add(list);
		      removedSet.clear();
		      list.onInsert(selected, selected, removedSet);
		    }
		  }

		  public ArrayList getSelected() {
		    return selected;
		  }

		  /**
		   * Makes the selection exactly the given list: new members are added, others removed
		   * through the iterator, and the set gives fast membership checks.
		   */
		  public void setSelection(ElementList list) {
		    addedSet.clear();
		    removedSet.clear();
		    HashSet set = new HashSet();

		    PGElement p;
		    for (int i = 0; i < list.size(); i++) {
		      p = list.getByIndex(i);
		      if (setSelected(p, true))
		        addedSet.add(p);
		      set.add(p);
		    }

		    for (Iterator it = selected.iterator(); it.hasNext(); ) {
		      p = (PGElement) it.next();
		      if (!set.contains(p)) {
		        p.setSelected(false);
		        it.remove();
		        removedSet.add(p);
		      }
		    }
		    if (addedSet.size() > 0 || removedSet.size() > 0) {
		      notifySelectionListeners(addedSet, removedSet);
		    }
		  }

		  /**
		   * Same as setSelection, taking elements from ElementPort3 entries.
		   */
		  public void setSelectionFromList(AbstractList list) {
		    addedSet.clear();
		    removedSet.clear();
		    HashSet set = new HashSet();

		    PGElement p;
		    for (int i = 0; i < list.size(); i++) {
		      p = ((ElementPort3) list.get(i)).element;
		      if (setSelected(p, true))
		        addedSet.add(p);
		      set.add(p);
		    }

		    for (Iterator it = selected.iterator(); it.hasNext(); ) {
		      p = (PGElement) it.next();
		      if (!set.contains(p)) {
		        p.setSelected(false);
		        it.remove();
		        removedSet.add(p);
		      }
		    }
		    if (addedSet.size() > 0 || removedSet.size() > 0) {
		      notifySelectionListeners(addedSet, removedSet);
		    }
		  }

		  /**
		   * Same as setSelection; every entry must be a PGElement.
		   */
		  public void setSelectionFromVector(java.util.Vector list) {
		    addedSet.clear();
		    removedSet.clear();
		    HashSet set = new HashSet();

		    PGElement p;
		    for (int i = 0; i < list.size(); i++) {
		      p = (PGElement) list.elementAt(i);
		      if (setSelected(p, true))
		        addedSet.add(p);
		      set.add(p);
		    }

		    for (Iterator it = selected.iterator(); it.hasNext(); ) {
		      p = (PGElement) it.next();
		      if (!set.contains(p)) {
		        p.setSelected(false);
		        it.remove();
		        removedSet.add(p);
		      }
		    }
		    if (addedSet.size() > 0 || removedSet.size() > 0) {
		      notifySelectionListeners(addedSet, removedSet);
		    }
		  }

		  /**
		   * Same as setSelection for an array; the parameter hides the elements field inside this
		   * method.
		   */
		  public void setSelectionElements(PGElement[] elements) {
		    addedSet.clear();
		    removedSet.clear();
		    HashSet set = new HashSet();

		    PGElement p;
		    for (int i = 0; i < elements.length; i++) {
		      p = elements[i];
		      if (setSelected(p, true))
		        addedSet.add(p);
		      set.add(p);
		    }

		    for (Iterator it = selected.iterator(); it.hasNext(); ) {
		      p = (PGElement) it.next();
		      if (!set.contains(p)) {
		        p.setSelected(false);
		        it.remove();
		        removedSet.add(p);
		      }
		    }
		    if (addedSet.size() > 0 || removedSet.size() > 0) {
		      notifySelectionListeners(addedSet, removedSet);
		    }
		  }

		  /**
		   * Selects p and deselects every other element, reporting only actual changes.
		   */
		  public void selectOnly(PGElement p) {
		    addedSet.clear();
		    removedSet.clear();

		    if (setSelected(p, true))
		      addedSet.add(p);

		    PGElement q;
		    for (Iterator it = selected.iterator(); it.hasNext(); ) {
		      q = (PGElement) it.next();
		      if (q != p) {
		        q.setSelected(false);
		        it.remove();
		        removedSet.add(q);
		      }
		    }
		    if (addedSet.size() > 0 || removedSet.size() > 0) {
		      notifySelectionListeners(addedSet, removedSet);
		    }
		  }




		  /**
		   * The leaving listener gets empty change sets and the current selection in onRemove.
		   */
		  public void removeSelectionListener(GraphListener list) {
		    selectionListeners.remove(list);
		    addedSet.clear();
		    removedSet.clear();
		    list.onRemove(removedSet, removedSet, selected);
		  }


    /**
     * editY is passed as forApply; dragging is false and nothing is skipped.
     */
    public void writeConstructionSimple(PrintWriter pw, boolean editY, ParserHelper ph) {
        writeConstruction(pw, editY, false, ph, null);
    }

 

	 /**
	  * Every registered handler except listener, compared by identity, gets onChange.
	  */
	 public void deactivateOthers(ElementChangeListener listener) {
		    for (int i = 0; i < handlers.size(); i++) {
		      ElementChangeListener l = (ElementChangeListener) handlers.elementAt(i);
		      if (l != listener)
		        l.onChange();
		    }	
	 }
	 
	  public void addHandler(ElementChangeListener listener) {
		    handlers.add(listener);
	}
	 public void removeHandler(ElementChangeListener listener) {
		    handlers.remove(listener);
		}

		

		  /**
		   * Every entry must be an ElementPort3; clearFrozen undoes this.
		   */
		  public void setFrozen(ArrayList list) {
		    for (int i = 0; i < list.size(); i++)
		      ((ElementPort3) list.get(i)).element.setTemporary(true);
		  }

		  public void clearFrozen(ArrayList list) {
		    for (int i = 0; i < list.size(); i++)
		      ((ElementPort3) list.get(i)).element.setTemporary(false);
		  }





		    /**
		     * Marks every element converted, which makes adjustOverlaps skip it.
		     */
		    public void updateDisplay(){
		    	for(int i=0;i<elements.size();i++){
		    		((PGElement) elements.elementAt(i)).markConverted();
		    	}
		    	
		    }

	  



    /**
     * Each unconverted element is dragged by (10, -10) until hasOverlap is false or a drag reports
     * no movement; a successful drag also records its algorithm, which must be Interactive.
     */
    public void adjustOverlaps(ViewPort vp) { 
		for(int i=0;i<elements.size();i++){
			PGElement el=(PGElement)elements.elementAt(i);
			if(!el.isConverted()){
				while(hasOverlap(el)){
					boolean moved=el.handleDrag(10, -10, vp);
					if(moved)addAlgorithm((Interactive)el.algorithm);
					else break;
				}
			}
		}
    }
    /**
     * Reports an overlap when el canUseAsParent any other element.
     */
    private boolean hasOverlap(PGElement el){
    	for(int i=0;i<elements.size();i++){
			PGElement test=(PGElement)elements.elementAt(i);
			if(el!=test){
				if(el.canUseAsParent(test))return true;
			}
		}
		return false;
    }

    /**
     * The label lookup happens now, but the move runs later as a job.
     */
    public void moveByLabel(String label,Vec delta){
    	moveElementLater((PGElement)labelMap.get(label),delta);
    }


    /**
     * Unlike addNewElement there is no intersection handling, and unlike addElement the current
     * labelProvider stays active.
     */
    public PGElement addElementChecked(PGElement p, Dispatcher kernel) {
        return insertElement(p, kernel);
    }

    /**
     * True when no Interactive algorithm is registered in dependents.
     */
    public boolean hasNoDependents() {
        return dependents.isEmpty();
    }

    /**
     * Sets the updated flag on every element.
     */
    public void setAllHighlighted() {
        for (int i = 0; i < elements.size(); i++)
            ((PGElement) elements.elementAt(i)).setUpdated(true);
    }

}
