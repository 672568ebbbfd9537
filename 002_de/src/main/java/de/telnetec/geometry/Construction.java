/*
 * Keeps a geometric construction in memory: its elements in insertion order, the algorithms that
 * compute them, and a label table that decides which outputs still count as present. Adding an
 * element goes through addElementInternal, which registers its algorithm and puts it into the
 * program of every movable algorithm it depends on. It then lets the prover merge it with an
 * existing coincident element or record the incidences it seems to satisfy. Moving a mover
 * recalculates its program and runs scripts. Deleting an element prunes algorithms with no
 * labelled output left. The class also tracks the current selection for selection listeners, and
 * it writes the construction out as script text, optionally limited to a macro's marked elements.
 */
package de.telnetec.geometry;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.Conjecture;
import de.telnetec.algorithms.ConjectureEquals;
import de.telnetec.algorithms.ConjectureIncident;
import de.telnetec.algorithms.ConjectureOrthogonal;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.api.CindyObject;
import de.telnetec.api.SelectionListener;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Complex;
import de.telnetec.math.MovableReference;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.ObservableObject;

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
 *  Access to a construction in memory
 */

public class Construction implements UniqueLabelVerifier, Observer {
	private static final Logger cat = Logger.getLogger(Construction.class);

	/**
	 * Every element in the construction, in the order added; addElementInternal appends and
	 * deleteElement removes. Passes that propagate marks rely on this order, walking it forward to
	 * reach dependents or backward to reach inputs.
	 */
	public PGVector pgelements = new PGVector(); // Vector of PGElement`s in construction

	/**
	 * Each algorithm of the construction once, even when it has several outputs. checkAlgorithms
	 * drops an algorithm once none of its outputs is labelled in elementhash. rebuildPrograms
	 * reorders the list so inputs come first.
	 */
	private ArrayList<Algorithm> algs = new ArrayList<Algorithm>();
	/**
	 * Algorithms of temporary elements, recalculated only by recalcTmp and kept out of algs,
	 * programs and saving.
	 */
	private ArrayList<Algorithm> tmpAlgs = new ArrayList<Algorithm>(3);
	/**
	 * Label to element. An output counts as present only while this table maps its label to that
	 * same object (see checkAlgorithm).
	 */
	private Hashtable<String, PGElement> elementhash = new Hashtable<String, PGElement>();

	/**
	 * Current geometry; the construction observes it so that update can deactivate a basis
	 * remembered in oldBasis.
	 */
	public ObservableObject geometry = new ObservableObject("geometry");

	public String user;
	public String sys;

	public TracingMover myMover = new TracingMover(this);

	public int needed;

	/**
	 * Null means no conjectures are checked while adding; addElementNoProof sets it null for one
	 * add.
	 */
	public Prover prover = RandomizedProver.getProver(this);

	/**
	 * When false, addElementInternal fires no prover event, so the silent trial insert of a second
	 * intersection point in addElement stays quiet.
	 */
	boolean verbose = true;

	/**
	 * Set by every addElementInternal call and reset by clear.
	 */
	public boolean hasChanged;

	public PGVector tmpPGElements = new PGVector();

	private static final boolean DEBUGSELECTION = false;

	private static final boolean ORTHDISABLED = true;

	private ArrayList<TextAlgorithm> texts = new ArrayList<TextAlgorithm>();

	/**
	 * Conjectures found for the element being added, filled by the create*Conjectures methods.
	 */
	Vector<Conjecture> conjectures = new Vector<Conjecture>(10);
	/**
	 * Conjectures the new element's own algorithm implies; reportExpectations uses them to decide
	 * which found conjectures are news.
	 */
	Vector<Conjecture> expected = new Vector<Conjecture>(3);
	/**
	 * Found conjectures not covered by expected; each one is reported as a ProverEvent.
	 */
	Vector<Conjecture> interesting = new Vector<Conjecture>(3);

	/**
	 * The given element is skipped by simulateMove and simulateMoveThreadSafe; a later call
	 * replaces it.
	 */
	public void simulationShouldNotMove(PGElement pge) {
		thisMayNotMove = pge;
	}

	/**
	 * Observes the geometry first, then clear brings every field to its empty state with Euclidean
	 * geometry.
	 */
	public Construction() {
		geometry.addObserver(this);
		clear();
	}

	/**
	 * Callers may add or remove entries without touching the lookup table, but the elements
	 * themselves are shared.
	 */
	public Hashtable getElementHash() {
		// shallow copy of the label table
		return (Hashtable) elementhash.clone();
	}

	/**
	 * Scripts run only after the mover has recomputed positions, so they see the new state;
	 * recalcScripts keeps a script-triggered move from starting another script pass.
	 */
	public void recalc(MovableAlgorithm alg) {
		// recalc movable algorithms, mark old and new positions so that
		// they can be revised.
		myMover.recalc(alg);
		recalcScripts(alg);
	}

	/**
	 * Resets the construction to empty. Fresh Register and UndoRegister objects replace the old
	 * ones, so registrations of earlier algorithms go with them, and lastMover, already emptied,
	 * is registered again in both. The geometry is reset last, to Euclidean.
	 */
	public void clear() {
		hasChanged = false;
		real = true;
		valid = true;
		change = true;
		locusRecursion = false;
		lastMover.m = null;
		register = new Register();
		register.register(lastMover);
		undoRegister = new UndoRegister();
		undoRegister.register(lastMover);
		algs.clear();
		tmpAlgs.clear();
		pgelements.removeAllElements();
		tmpPGElements.removeAllElements();
		programs.clear();
		tracingprograms.clear();
		elementhash.clear();
		myMover.clear();
		texts.clear();
		conjectures.removeAllElements();
		interesting.removeAllElements();
		expected.removeAllElements();
		mastermover = null;
		geometry.setValue(Geometry.euclidean);
	}

	public void shutdown() {
		// Without dropping these listeners the construction
		// can't be garbage collected.
		attributeChangeListeners.removeAllElements();
		listeners.removeAllElements();
	}

	/**
	 * Serial numbers go up after tracing so viewers can see the change. updateReality runs over
	 * tmpAlgs only, so real and blockMove then describe the temporary elements alone.
	 */
	public void recalcTmp() {
		// recalc temporary algorithmns
		// and mark old and new positions so that they can be revised.
		int size = tmpAlgs.size();
		for (int i = 0; i < size; i++) {
			Algorithm a = tmpAlgs.get(i);
			a.recalc();
			a.setCheckpointsToTraced();
			a.trace();
			a.increaseSerialNumber();
		}
		updateReality(tmpAlgs);
	}

	/**
	 * Recomputes and traces the mover's program without touching reality flags or serial numbers,
	 * unlike recalc. The mover must have an entry in programs, otherwise rprogram is null.
	 */
	public void refreshMove(MovableAlgorithm alg) {
		ArrayList rprogram = getProgramsForMovable(alg);
		int size = rprogram.size();
		for (int i = 0; i < size; i++) {
			Algorithm p = (Algorithm) rprogram.get(i);
			p.recalc();
			p.trace();
		}
	}

	/**
	 * Deselects p first so selection listeners hear of the removal, and detaches its behavior from
	 * the simulation. Only if p is in the construction does it unlink incidences, leave the
	 * element list and label table, and prune algorithms. Texts are reparsed either way. Returns
	 * whether p was present.
	 */
	public boolean deleteElement(PGElement p, Dispatcher dispatcher) {
		// delete p from construction
		setSelected(p, false);
		if (p.getBehavior() != null) {
			dispatcher.simulation.removeBehavior(p.getBehavior());
		}
		boolean result;
		if (result = pgelements.contains(p)) {
			p.deleteNotifiy();
			Vector incidences = p.incidences;
			Iterator it = incidences.iterator();
			while (it.hasNext()) {
				PGElement incidence = (PGElement) it.next();
				// Incidences are recorded in both directions (createIncidencesFromConjectures), so
				// removing p from each partner's list leaves no reference to it.
				incidence.incidences.removeElement(p);
			}
			incidences.clear();
			pgelements.removeElement(p);
			elementhash.remove(p.label);
			if (p.algorithm instanceof Text) {
				Text text = (Text) p.algorithm;
				texts.remove(text);
			}
			if (cat.isDebugEnabled()) {
				cat.debug("remove p.label = " + p.label);
			}
			// With the label gone, checkAlgorithm no longer counts p as a live output, so this
			// must come before checkAlgorithms.
			p.label = null;
			checkAlgorithms();
			if (cat.isDebugEnabled()) {
				cat.debug("p.algorithm = " + p.algorithm);
				cat.debug("algs.contains(p.algorithm) = "
						+ algs.contains(p.algorithm));
			}
		}
		// Texts may refer to p by label, so they are parsed again against the current table.
		reparseTexts(p);
		return result;
	}

	/**
	 * Three passes. First each mover's program, then each mover's tracing program, are pruned of
	 * dead algorithms without unregistering them. Last, algs is pruned with remove set, which
	 * unregisters dead algorithms and drops the programs of dead movers. Pruning the program lists
	 * first works while dead movers still have entries.
	 */
	public void checkAlgorithms() {
		// remove algorithms with no output left

		// first marker and tracing programs.
		Iterator it;

		it = algs.iterator();
		while (it.hasNext()) {
			ArrayList<Algorithm> program;
			// Non-movable algorithms have no program and yield null, so they are skipped.
			if ((program = getProgramsForMovable((Algorithm) it.next())) != null) {
				checkAlgorithms(program, false);
			}
		}
		it = algs.iterator();
		while (it.hasNext()) {
			ArrayList<Algorithm> program;
			if ((program = tracingprograms.get((Algorithm) it.next())) != null) {
				checkAlgorithms(program, false);
			}
		}
		checkAlgorithms(algs, true);
	}

	/**
	 * Removes every algorithm that checkAlgorithm reports dead and returns true if the list ends
	 * up empty. The i-- revisits the slot just vacated: for [A, B, C] with B dead, B is removed at
	 * i = 1, i drops to 0, and the loop's i++ lands on C at index 1.
	 */
	public boolean checkAlgorithms(ArrayList<Algorithm> program, boolean remove) {
		for (int i = 0; i < program.size(); i++) {
			if (checkAlgorithm(program.get(i), remove)) {
				Algorithm alg = program.get(i);
				program.remove(i);
				// Only in the removal pass: a dead mover must not stay as lastMover, and its
				// program and tracing program go with it.
				if (remove && alg instanceof MovableAlgorithm) {
					if (lastMover.m == alg)
						lastMover.m = null;
					removeProgramsForAlgorithm(alg);
					tracingprograms.remove(alg);
				}
				i--;
			}
		}
		return program.size() == 0;
	}

	private void removeProgramsForAlgorithm(Algorithm alg) {
		programs.remove(alg);
	}

	/**
	 * Returns false (keep) as soon as one output has a label that the table maps to that very
	 * object. Identity matters: an output whose label now belongs to another element counts as
	 * gone. An algorithm with no outputs always reports removable. Unregistering happens only when
	 * remove is set.
	 */
	public boolean checkAlgorithm(Algorithm alg, boolean remove) {
		for (int i = 0; i < alg.getOutput().length; i++) {
			if (alg.getOutput()[i].label != null
					&& elementhash.get(alg.getOutput()[i].label) == alg
							.getOutput()[i]) {
				return false;
			}
		}
		if (remove)
			alg.unregister(register, undoRegister);

		return true;
	}

	/**
	 * Clears both expectation lists; a null element leaves them empty.
	 */
	public void createExpectations(PGElement newElement) {
		// collect all statements expected from the new element
		expected.removeAllElements();
		interesting.removeAllElements();
		if (newElement != null)
			newElement.algorithm.appendConjectures(expected, newElement);
	}

	/**
	 * Returns the locus of the first conjecture that carries one, or null for an empty vector or
	 * none found.
	 */
	public PGLocus containedLocus(Vector<Conjecture> conjectures) {
		Iterator it = conjectures.iterator();
		while (it.hasNext()) {
			Conjecture conjecture = (Conjecture) it.next();
			if (conjecture.locus != null)
				return conjecture.locus;
		}
		return null;
	}

	/**
	 * Clears conjectures and expected, then, unless the preference is off (default on), adds one
	 * equality conjecture per visible output of another algorithm that nearly coincides with p.
	 * The existing output is always input 0 and p input 1, which addElementInternal relies on when
	 * it picks the surviving element. Returns whether any was added.
	 */
	public boolean createEqualityConjectures(PGElement p) {
		// does this structure support elements being at the same position?
		boolean b = false;
		conjectures.removeAllElements();
		expected.removeAllElements();
		if (Preferences.getBoolean("cinderella.proveequality", true)) {
			Iterator algorithmIterator = algs.iterator();
			while (algorithmIterator.hasNext()) {
				Algorithm alg = (Algorithm) algorithmIterator.next();
				if (alg == p.algorithm) // forbid equality to itself.
					continue;
				for (int j = 0; j < alg.getOutput().length; j++) {
					PGElement test = alg.getOutput()[j];
					if (test.neverShow)
						continue;
					if (test.almostProjEquals(p) && test != p) {
						ConjectureEquals conj = new ConjectureEquals();
						PGSet input = new PGSet();
						input.addElement(test);
						input.addElement(p);
						conj.createInput(input);
						conj.createOutput(p.dispatcher);
						conjectures.addElement(conj);
						b = true;
					}
				}
			}
		}
		return b;
	}

	/**
	 * Appends one incidence conjecture per visible output still in the element list that is almost
	 * incident to p, again with the existing element as input 0. It does not clear conjectures;
	 * callers do that beforehand.
	 */
	public boolean createIncidenceConjectures(PGElement p) {
		// does this set support an incidence between the new element
		// and an element in the set?
		boolean b = false;
		Iterator algorithmIterator = algs.iterator();
		while (algorithmIterator.hasNext()) {
			Algorithm alg = (Algorithm) algorithmIterator.next();
			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement test = alg.getOutput()[j];
				if (test.neverShow)
					continue;
				if (test.almostIncident(p) && test != p
						&& pgelements.contains(test)) {
					ConjectureIncident conj = new ConjectureIncident();
					PGSet input = new PGSet();
					input.addElement(test);
					input.addElement(p);
					conj.createInput(input);
					conj.createOutput(p.dispatcher);
					conjectures.addElement(conj);
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * Appends an orthogonality conjecture for each output in the element list that is almost
	 * orthogonal to p; unlike the incidence search it does not filter hidden outputs.
	 */
	public boolean createOrthogonalConjectures(PGElement p) {
		// does this structure support elements being at orthogonal to new
		// element?
		boolean b = false;
		Iterator algorithmIterator = algs.iterator();
		while (algorithmIterator.hasNext()) {
			Algorithm alg = (Algorithm) algorithmIterator.next();
			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement test = alg.getOutput()[j];
				if (test.almostOrthogonal(p)
						&& pgelements.contains(test)) {
					ConjectureOrthogonal conj = new ConjectureOrthogonal();
					PGSet input = new PGSet();
					input.addElement(test);
					input.addElement(p);
					conj.createInput(input);
					conj.createOutput(p.dispatcher);
					conjectures.addElement(conj);
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * Records each incidence conjecture left in the list as a two-way link, adding neither
	 * direction twice, then empties the list.
	 */
	public void createIncidencesFromConjectures() {
		// if incidence is proved: record it in p.incidences
		Iterator it = conjectures.iterator();
		while (it.hasNext()) {
			Conjecture conjecture = (Conjecture) it.next();
			if (conjecture instanceof ConjectureIncident) {
				ConjectureIncident conjectureIncident = (ConjectureIncident) conjecture;
				PGElement a = conjectureIncident.getInput()[0];
				PGElement b = conjectureIncident.getInput()[1];
				if (!a.incidences.contains(b))
					a.incidences.addElement(b);
				if (!b.incidences.contains(a))
					b.incidences.addElement(a);
			}
		}
		conjectures.removeAllElements();
	}

	public void createOrthFromConjectures() {
	}

	/**
	 * Found conjectures that equal (by equals) an expected one are consumed from expected; the
	 * rest go to interesting, and every entry in interesting is then sent to the prover listeners.
	 * interesting is only cleared by createExpectations.
	 */
	public void reportExpectations(PGElement p) {
		// conjectures usually holds conjectures which turned out to be true.
		// cumpare them to expectations
		Iterator it = conjectures.iterator();
		while (it.hasNext()) {
			Conjecture conj = (Conjecture) it.next();
			if (!expected.removeElement(conj)) {
				interesting.addElement(conj);
			}
		}

		it = interesting.iterator();
		while (it.hasNext()) {
			Conjecture ic = (Conjecture) it.next();
			fireProverEvent(new ProverEvent(this, ic));
		}
	}

	/**
	 * Null for an unknown label.
	 */
	public PGElement findElementByName(String name) {
		return elementhash.get(name);
	}

	public boolean isValidLabel(String label) {
		return label.indexOf('\"') == -1; // reject labels that contain a quote
	}

	/**
	 * Moves pge to the new key in the label table and bumps its algorithm's serial number. The
	 * caller must make sure l is free (isKnownLabel), since put would take the key from another
	 * element. The text reparse is queued as a job rather than run here.
	 */
	public void changeLabel(final PGElement pge, String l) {
		// change label of element pge to l
		elementhash.remove(pge.label);
		pge.label = l;
		pge.algorithm.increaseSerialNumber();
		elementhash.put(l, pge);
		Dispatcher.jobs.addJob(new UncachedJob() {
			public void execute() {
				reparseTexts(pge);
			}
		});
	}

	/**
	 * Appends a counter to a fixed prefix and counts up from 0 until the label is free. For
	 * example, with prefix+0 and prefix+1 in use, it returns prefix+2. The label is not reserved,
	 * so two calls with no add in between return the same string.
	 */
	public String getUnusedLabel() {
		String pups = "*?!#";
		int count = 0;
		while (elementhash.containsKey(pups + count)) {
			count++;
		}
		return pups + count;
	}

	/**
	 * For every text: drop it from all mover programs, parse its own input string again so labels
	 * resolve against the current table, then insert it only into the programs of movers it now
	 * depends on.
	 */
	public void reparseTexts(PGElement p) {
		// reparse all texts.
		Iterator textIt = texts.iterator();
		while (textIt.hasNext()) {
			TextAlgorithm t = (TextAlgorithm) textIt.next();
			Enumeration e = programs.keys();
			while (e.hasMoreElements()) {
				Algorithm mover = (Algorithm) e.nextElement();
				ArrayList movprog = getProgramsForMovable(mover);
				movprog.remove(t);
			}
			t.setInput(t.getInputString());
			// insertAlgorithmInMovables stops at marked algorithms, so marks must be cleared
			// before each walk.
			clearMarks();
			insertAlgorithmInMovables(t, t);
			t.recalc();
			t.increaseSerialNumber();
		}
	}

	public void recalcTexts() {
		Iterator textIt = texts.iterator();
		while (textIt.hasNext()) {
			TextAlgorithm text = (TextAlgorithm) textIt.next();
			text.recalc();
			text.increaseSerialNumber();
		}
	}

	/**
	 * Disables conjecture checking for this add, then installs a new prover from
	 * RandomizedProver.getProver in place of the one held before.
	 */
	public PGElement addElementNoProof(PGElement p, Dispatcher dispatcher) {
		prover = null;
		PGElement result = addElementInternal(p, dispatcher);
		prover = RandomizedProver.getProver(this);
		return result;
	}

	/**
	 * For an intersection of a conic and a line, or of two circles, the unlabelled sibling point
	 * is first added silently. If the prover merges it with an existing point, p is rebuilt as the
	 * other intersection of the same two curves relative to that known point. Otherwise the trial
	 * insert is deleted and p is added as it is.
	 */
	public PGElement addElement(PGElement p, Dispatcher dispatcher) {
		// add p to construction
		cat.debug("adding " + p);
		cat.debug("algorithm is " + p.algorithm);
		// check whether involved points already exist:
		// add involved elements
		PGElement proverPoint;

		if (p.algorithm instanceof IntersectionConicLine) {
			PGElement[] output = p.algorithm.getOutput();
			// The algorithm has two outputs; this picks the one that is not p.
			PGPoint otherPoint = (PGPoint) output[output[0] == p ? 1 : 0];
			if (otherPoint.label == null) {
				verbose = false;
				proverPoint = (PGPoint) addElementInternal(otherPoint, dispatcher);
				// A different return value means addElementInternal found an equal existing point
				// and returned that instead.
				if (proverPoint != otherPoint) {
					Algorithm alg = new OtherIntersectionCL();
					PGElement[] input = p.algorithm.getInput();
					alg.setInput(new PGElement[] { input[0], input[1],
							proverPoint });
					alg.createOutput(dispatcher);
					// The new algorithm gets the current geometry and is recomputed and traced, so
					// its output has coordinates before it is added.
					alg.setGeo(dispatcher.construction.getGeometry());
					alg.recalc();
					alg.setCheckpointsToTraced();
					alg.trace();
					verbose = true;
					return addElementInternal(alg.getOutput()[0], dispatcher);
				} else {
					// No coincidence: undo the trial insert and fall through to add p normally.
					deleteElement(otherPoint, dispatcher);
					verbose = true;
				}
			}
		} else if (p.algorithm instanceof IntersectionCircleCircle) {
			PGElement[] output = p.algorithm.getOutput();
			// Same sibling choice as for the conic-line case above.
			PGPoint otherPoint = (PGPoint) output[output[0] == p ? 1 : 0];
			cat.debug(otherPoint);
			if (otherPoint.label == null) {
				verbose = false;
				proverPoint = (PGPoint) addElementInternal(otherPoint, dispatcher);
				cat.debug("proverPoint = " + proverPoint);
				// A different return value means the sibling was merged into an existing point, so
				// p is rebuilt relative to it.
				if (proverPoint != otherPoint) {
					Algorithm alg = new OtherIntersectionCC();
					PGElement[] input = p.algorithm.getInput();
					alg.setInput(new PGElement[] { input[0], input[1],
							proverPoint });
					alg.createOutput(dispatcher);
					alg.setGeo(dispatcher.construction.getGeometry());
					alg.recalc();
					alg.setCheckpointsToTraced();
					alg.trace();
					verbose = true;
					return addElementInternal(alg.getOutput()[0], dispatcher);
				} else {
					// No coincidence: undo the trial insert of the sibling and add p normally
					// below.
					deleteElement(otherPoint, dispatcher);
					verbose = true;
				}
			}
		}

		return addElementInternal(p, dispatcher);
	}

	/**
	 * Adds p, labels it, registers its algorithm and builds programs. Then there are three
	 * possible ends. An equality found by the prover keeps the older element. An exercise may drag
	 * a guessed equal movable onto p. Otherwise incidences are recorded. Whichever element ends up
	 * in the construction is returned.
	 */
	private PGElement addElementInternal(PGElement p, Dispatcher dispatcher) {
		// add Element to construction, create guessed incidences
		Algorithm alg = p.algorithm;

		PGElement c;
		p.setDispatcher(dispatcher);
		hasChanged = true;
		pgelements.addElement(c = p);
		p.setUniqueLabelVerifier(this);
		if (c.label == null) {
			c.label = newLabel(c);
		} else {
			// Only logged; the put below then takes the label from the element already holding it.
			if (elementhash.get(c.label) != null) {
				cat.error("Internal error. Label " + c.label + " of new Element");
			}
		}
		elementhash.put(c.label, c);
		// Texts skip registration and proving; reparseTexts puts them into the right programs.
		if (alg instanceof TextAlgorithm) {
			texts.add((TextAlgorithm) alg);
			algs.add(alg);
			reparseTexts(p);
			return p;
		}
		// A multi-output algorithm is set up once; its second output finds it already in algs.
		if (!algs.contains(alg)) {
			algs.add(alg);
			if (alg instanceof MovableAlgorithm) {
				programs.put(alg, new ArrayList<Algorithm>());
				tracingprograms.put(alg, new ArrayList<Algorithm>());
			}
			// Registering with both registers precedes insertInPrograms, which walks the
			// algorithm's input graph.
			alg.register(register, undoRegister);
			insertInPrograms(alg);
		}

		// Short-circuit order: conjectures are built only with a prover, and checked only when an
		// equality candidate exists. The branch then takes the first conjecture left in the list.
		if (prover != null && createEqualityConjectures(p) && prover.checkConjectures(p)) {
			// we have an element new in algs and one old in algs
			// which represent the same point, modify all references
			// to new element to old element, realc, done.
			Conjecture equal = conjectures.get(0);
			if (verbose)
				fireProverEvent(new ProverEvent(this, equal));
			PGElement old;
			// Input 0 is the existing element as built by createEqualityConjectures; the check
			// guards the other order.
			old = equal.getInput()[0];
			if (old == p)
				old = equal.getInput()[1];
			String oldlabel = p.label;
			// Deleting p also drops its algorithm via checkAlgorithms if no other output of it is
			// labelled.
			deleteElement(p, dispatcher);
			// An unlabelled old element, such as a hidden output, takes over p's label, joins the
			// element list and gets its own incidences. An old element with a label is simply
			// returned.
			if (old.label == null) {
				pgelements.addElement(old);
				old.label = oldlabel;
				if (oldlabel == null) {
					cat.error("Internal Error: oldlabel is null");
				}
				elementhash.put(old.label, old);
				conjectures.removeAllElements();
				createIncidenceConjectures(old);
				if (prover.checkConjectures(old))
					createIncidencesFromConjectures();
			}
			recalcLociNoChange();
			reparseTexts(old);
			return old;
		}
		// Only when the exercise engine allows guessing, which implies p is a flat. The loop scans
		// every element but the last, which is p itself.
		if (dispatcher.getExerciseEngine().enableGuessing(p)) {
			PGFlat pgf = (PGFlat) p;
			for (int i = 0; i < pgelements.size() - 1; i++) {
				PGElement old = pgelements.get(i);
				if (!old.isInPorts
						&& old.algorithm instanceof MovableAlgorithm
						&& ((MovableAlgorithm) old.algorithm)
								.guessEqual(pgf.algorithm)) {
					// push object to test point.
					Vec mid = new Vec(0.0, 0.0, 0.0);
					Vec offset = new Vec(0.0, 0.0, 0.0);
					// Both points are normalized to z = 1, so the weights k and 10−k sum to a z of
					// 10 and the mix is a true weighted average.
					pgf.coord.normalizeZ();
					for (int k = 10; k > 0; k--) {
						mid.assign(((PGFlat) old).coord).normalizeZ().mul(k);
						offset.assign(pgf.coord).mul(10 - k);
						mid.add(offset);
						((MovableAlgorithm) old.algorithm).initMove(old, mid);
						recalc((MovableAlgorithm) old.algorithm);
					}
					return old;
				}
			}
		}
		// Normal path: expectations first, then incidence conjectures, proof, the report of
		// unexpected results, and recording of incidences.
		if (prover != null) {
			createExpectations(p);
			createIncidenceConjectures(p);
			prover.checkConjectures(p);
			if (verbose)
				reportExpectations(p);
			createIncidencesFromConjectures();
		}

		// A new element can change loci and texts, so both are refreshed without bumping serial
		// numbers for loci.
		recalcLociNoChange();

		reparseTexts(p);
		return p;
	}

	/**
	 * Receivers of ProverEvents; delivery locks the Vector, and Vector's own add and remove take
	 * the same lock, so changes wait until delivery ends.
	 */
	private final Vector<ProverListener> listeners = new Vector<ProverListener>();

	/**
	 * recalcLoci skips the change-driven serial bump for loci whose mover is this element.
	 */
	public PGElement simulatedMover;

	public void addProverListener(ProverListener pl) {
		listeners.addElement(pl);
	}

	public void removeProverListener(ProverListener pl) {
		listeners.removeElement(pl);
	}

	void fireProverEvent(ProverEvent prEv) {
		cat.debug(prEv);
		synchronized (listeners) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				ProverListener listener = (ProverListener) it.next();
				listener.info(prEv);
			}
		}
	}

	/**
	 * Depth-first walk from where over input algorithms. Every movable reached gets what appended
	 * to its program once. Marks stop repeated visits to shared inputs, so clearMarks must come
	 * first. If what has a basis, the walk continues from the basis algorithm of its geometry as
	 * well.
	 */
	public void insertAlgorithmInMovables(Algorithm where, Algorithm what) {
		// if where is a movable algorithm, "what" might affect it!
		if (!where.isMarked()) {
			where.setMark(true);
			PGElement[] input = where.getInput();
			ArrayList prog;
			// Only movable algorithms have a program; for others this is null.
			if ((prog = getProgramsForMovable(where)) != null) {
				if (!prog.contains(what))
					prog.add(what);
			}
			for (int i = 0; i < input.length; i++) {
				insertAlgorithmInMovables(input[i].algorithm, what);
			}
			if (what.getBasis() != null)
				insertAlgorithmInMovables(what.getGeo().getBasis().algorithm,
						what);
		}
	}

	/**
	 * Resets mark and done flags on algs only; tmpAlgs keep theirs.
	 */
	public void clearMarks() {
		int size = algs.size();
		for (int i = 0; i < size; i++) {
			Algorithm alg = algs.get(i);
			alg.setMark(false);
			alg.setDone(false);
		}
	}

	/**
	 * Marks where and every algorithm it depends on, stopping at already marked ones; dependsOn
	 * reads the result.
	 */
	public void markInput(Algorithm where) {
		if (!where.isMarked()) {
			where.setMark(true);
			PGElement[] input = where.getInput();
			for (int i = 0; i < input.length; i++) {
				markInput(input[i].algorithm);
			}
		}
	}

	/**
	 * One forward pass: an element is back-marked when its algorithm reports a back mark among its
	 * inputs, so a mark set here can be seen by elements later in the list.
	 */
	public void markOutputFromBackwardMark() {
		Iterator it = pgelements.iterator();
		while (it.hasNext()) {
			PGElement pgElement = (PGElement) it.next();
			if (pgElement.algorithm.hasBackMarkInInput()) {
				pgElement.setBackwardMark(true);
			}
		}
	}

	/**
	 * A backward pass, so forward marks pushed onto inputs reach elements listed earlier.
	 */
	public void markInputFromForwardMark() {
		for (int i = pgelements.size() - 1; i >= 0; i--) {
			PGElement pgElement = pgelements.get(i);
			if (pgElement.isForwardMark())
				pgElement.algorithm.setForwardMarksInInput(true);
		}
	}

	/**
	 * Works only on elements marked both ways. In the first pass, sketchpad mode back-marks all of
	 * an element's inputs; otherwise extendBackMarksInInput chooses. In the second pass, an
	 * element whose input cannot be reduced under the current geometry gets all its inputs
	 * back-marked.
	 */
	public void extendBackMarkToPoints(boolean sketchpadBehavior) {
		for (int i = pgelements.size() - 1; i >= 0; i--) {
			PGElement pgElement = pgelements.get(i);
			if (pgElement.isForwardMark() && pgElement.isBackwardMark()) {
				if (pgElement.algorithm.hasBackMarkInInput()) {
					if (sketchpadBehavior) {
						// for the sketchpad we want to have all
						// inputs. Instead of finding algebraic
						// equivalents we introduce an forward
						// transformation. The
						// transformation is not used for output.
						pgElement.algorithm.setBackMarksInInput(true);
					} else {
						pgElement.algorithm.extendBackMarksInInput();
					}
				}
			}
		}
		for (int i = pgelements.size() - 1; i >= 0; i--) {
			PGElement pgElement = pgelements.get(i);
			if (pgElement.isForwardMark() && pgElement.isBackwardMark()) {
				if (!pgElement.reduceInput(getGeometry())) {
					pgElement.algorithm.setBackMarksInInput(true);
				}
			}
		}

	}

	/**
	 * For where and each of its inputs that is a movable, restrict the
	 * tracing program to the part of the program affected by modifications
	 * made in where.
	 */

	public void createTracings(Algorithm where) {
		// The done flag makes each algorithm visited once per walk; insertInPrograms clears flags
		// and marks the inputs before calling.
		if (where.isDone())
			return;
		where.setDone(true);
		PGElement[] input = where.getInput();
		if (where instanceof MovableAlgorithm) {
			// Keeps, in program order, entries already in the tracing program or marked by
			// markInput.
			ArrayList<Algorithm> traced = new ArrayList<Algorithm>();
			ArrayList prog = getProgramsForMovable(where);
			ArrayList tracing = (ArrayList) tracingprograms.get(where);
			// keep only algorithms already traced or marked as affected
			boolean doIt = false;
			for (Iterator iter = prog.iterator(); iter.hasNext();) {
				Algorithm aProg = (Algorithm) iter.next();
				if (tracing.contains(aProg) || aProg.isMarked()) {
					traced.add(aProg);
					doIt = true;
				}
			}
			// If nothing qualified, the old tracing program stays.
			if (doIt) {
				tracingprograms.remove(where);
				tracingprograms.put(where, traced);
			}
		}

		for (int i = 0; i < input.length; i++) {
			createTracings(input[i].algorithm);
		}
	}

	/**
	 * Null for any algorithm that is not a registered movable.
	 */
	public ArrayList<Algorithm> getProgramsForMovable(Algorithm where) {
		return programs.get(where);
	}

	// store instructionsets for each Movable
	public Hashtable<Algorithm, ArrayList<Algorithm>> programs = new Hashtable<Algorithm, ArrayList<Algorithm>>();

	/**
	 * For each mover, the part of its program relevant to tracing; createTracings narrows it and
	 * checkAlgorithms prunes it.
	 */
	private Hashtable<Algorithm, ArrayList<Algorithm>> tracingprograms = new Hashtable<Algorithm, ArrayList<Algorithm>>();

	public Register register = new Register();

	public UndoRegister undoRegister = new UndoRegister();

	/**
	 * real is recomputed by updateReality as the AND over outputs.
	 */
	public boolean valid = true;
	public boolean real = true;
	/**
	 * Set when any output in the last updateReality pass had schnurzPurzFlag set.
	 */
	public boolean blockMove;

	public boolean locusRecursion;

	/**
	 * write emits program.setBlocking() when set.
	 */
	public ObservableBool moveBlocking = new ObservableBool("moveBlocking", false);

	public boolean moveWasCancelled;

	/**
	 * Reference to the last mover; cleared when that mover's algorithm is removed.
	 */
	public MovableReference lastMover = new MovableReference();

	/**
	 * Temporary elements live outside pgelements and algs, so they are not saved, proved or put
	 * into programs.
	 */
	public void addTmpElement(PGElement p) {
		// register a temporary element
		tmpPGElements.add(p);
		tmpAlgs.add(p.algorithm);
	}

	public void removeTmpElement(PGElement p) {
		// unregister temporary element from construction
		tmpPGElements.remove(p);
		tmpAlgs.remove(p.algorithm);
	}

	public void clearTmp() {
		tmpAlgs.clear();
		tmpPGElements.clear();
	}

	public void updateReality() {
		updateReality(algs);
	}

	public void updateVisiBool(ArrayList<Algorithm> program) {
		int size = program.size();
		for (int i = 0; i < size; i++) {
			Algorithm alg = program.get(i);
			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement element = alg.getOutput()[j];
				element.updateVisiBool();
			}
		}
	}

	/**
	 * Refreshes visibility first. real starts true and blockMove false, so an empty program leaves
	 * them so. The non-short-circuit & makes updateReality run on every output even after one is
	 * unreal.
	 */
	public void updateReality(ArrayList<Algorithm> program) {
		updateVisiBool(program);
		real = true;
		blockMove = false;
		Iterator it = program.iterator();
		while (it.hasNext()) {
			Algorithm alg = (Algorithm) (it.next());
			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement element = alg.getOutput()[j];
				real = real & (element.updateReality());
				blockMove |= element.schnurzPurzFlag;
			}
		}
	}

	/**
	 * Returns the element holding the name, or null.
	 */
	public Object nameAlreadyUsed(String name) {
		// test whether name (a String) is already used.
		Object existing;

		if ((existing = elementhash.get(name)) != null) {
			return existing;
		}

		return null;
	}

	public String newLabel(PGElement p) {
		// choose new label for PGElement p.
		if (p instanceof PGPoint) {
			for (char c = 'A'; c <= 'Z'; c++) {
				if (c != 'I' && c != 'J'
						&& nameAlreadyUsed(String.valueOf(c)) == null)
					return String.valueOf(c);
			}
		}
		if (p instanceof PGLine) {
			for (char c = 'a'; c <= 'z'; c++) {
				if (c != 'i' && c != 'j'
						&& nameAlreadyUsed(String.valueOf(c)) == null)
					return String.valueOf(c);
			}
		}
		int count = 0;
		String s;
		while (nameAlreadyUsed((s = p.prefixForDefaultLabel() + count)) != null) {
			count++;
		}
		p.setAttributeLabel("$" + p.prefixForDefaultLabel() + "_{" + count
				+ "}$");
		return s;
	}

	/**
	 * For a macro, selected elements are marked both ways and the marks are spread before writing.
	 * Algorithms are written in algs order, with a geometry line before any whose geometry differs
	 * from the one just written. Texts follow all other algorithms. A full save ends with the
	 * current geometry and the blocking line.
	 */
	public void write(PrintWriter out, boolean forMacro,
			boolean sketchpadBehavior, ParserHelper ph,
			ArrayList<PGElement> writtenElements) {
		// write complete construction.
		// if forMacro is true the construction is part of a macro.
		if (forMacro) {
			Iterator it = pgelements.iterator();
			while (it.hasNext()) {
				PGElement pgElement = (PGElement) it.next();
				pgElement.setForwardMark(pgElement.isSelected());
				pgElement.setBackwardMark(pgElement.isSelected());
				pgElement.clearReducedAlg();
			}
			markOutputFromBackwardMark();
			markInputFromForwardMark();
			extendBackMarkToPoints(sketchpadBehavior);
		}
		// write carriers
		Geometry lastGeo = null;
		int algCount = algs.size();
		// In demo mode only the first 15 algorithms are considered; skipped texts and unsaved ones
		// still count, so 20 algorithms give indexes 0 to 14.
		for (int i = 0; i < (algCount > 15 && Cindy.demo ? 15 : algCount); i++) {
			Algorithm currentAlg = algs.get(i);
			if (currentAlg instanceof Text || currentAlg.dontSave())
				continue;
			Geometry geo = currentAlg.getGeo();
			// Consecutive algorithms sharing a geometry get one geometry line.
			if (geo != null && geo != lastGeo) {
				geo.write(out);
				lastGeo = geo;
			}
			currentAlg.write(out, forMacro, ph, writtenElements);
		}
		// write text output
		{
			Iterator i = algs.iterator();
			while (i.hasNext()) {
				Algorithm currentAlg = (Algorithm) i.next();
				// Text algorithms skipped by the loop above are written here, after all the
				// others, and not at all in demo mode.
				if (currentAlg instanceof Text && !Cindy.demo) {
					currentAlg.write(out, forMacro, ph, writtenElements);
				}
			}
		}
		// write setbasisstuff
		if (!forMacro) {
			// the basis itself is not saved, only the current geometry.
			getGeometry().write(out);
		}

		if (moveBlocking.value) {
			out.println("program.setBlocking();");
		}
	}

	/**
	 * Writes a given list, such as from getDependentAlgorithms, in its own order. Non-texts go out
	 * in macro form and texts in plain form, each with a new ParserHelper. No dontSave filter
	 * applies, and the geometry is always written at the end.
	 */
	public void write(PrintWriter out, ArrayList<Algorithm> dependend,
			ArrayList<PGElement> writtenElements) {
		// write complete construction.
		// write carriers
		Geometry lastGeo = null;
		int algCount = dependend.size();
		for (int i = 0; i < (algCount > 15 && Cindy.demo ? 15 : algCount); i++) {
			Algorithm currentAlg = dependend.get(i);
			if (currentAlg instanceof Text)
				continue;
			Geometry geo = currentAlg.getGeo();
			if (geo != null && geo != lastGeo) {
				geo.write(out);
				lastGeo = geo;
			}
			currentAlg.write(out, true, new ParserHelper(out), writtenElements);
		}
		// write text output
		Iterator i = dependend.iterator();
		while (i.hasNext()) {
			Algorithm currentAlg = (Algorithm) i.next();
			if (currentAlg instanceof Text && !Cindy.demo) {
				currentAlg.write(out, false, new ParserHelper(out),
						writtenElements);
			}
		}
		// write setbasisstuff
		getGeometry().write(out);
	}

	public void setBlocking() {
		moveBlocking.setValue(true);
	}

	public void recalcLoci() {
		// Locus-algorithms.
		recalcLoci(algs);
	}

	/**
	 * Recalculates every locus without bumping serial numbers.
	 */
	public void recalcLociNoChange() {
		// Locus-algorithms. Only called when constructions changes.
		Iterator i = algs.iterator();
		while (i.hasNext()) {
			Algorithm a = (Algorithm) i.next();
			if (a instanceof Locus) {
				a.recalc();
			}
		}
	}

	boolean needRecall = true;

	/**
	 * A locus's serial number goes up when change is set and its mover is not the simulated one,
	 * or when its locus asks for updates in animations.
	 */
	void recalcLoci(ArrayList program) {
		// recalc Locusalgorithms of program.
		int size = program.size();
		for (int i = 0; i < size; i++) {
			Algorithm a = (Algorithm) program.get(i);
			if (a instanceof Locus) {
				a.recalc();
				if ((change && (((Locus) a).mover != simulatedMover))
						|| (((Locus) a).getLocus() != null && ((Locus) a)
								.getLocus().isUpdateInAnimations())) {
					a.increaseSerialNumber();
				}
			}
		}
	}

	/**
	 * Runs in algs order; after rebuildPrograms that order computes inputs before their
	 * dependents.
	 */
	public void recalcAll() {
		int size = algs.size();
		for (int i = 0; i < size; i++) {
			Algorithm a = algs.get(i);
			a.recalc();
			a.increaseSerialNumber();
		}
	}

	/**
	 * mastermover guards against re-entry: a script that moves something reaches recalc again,
	 * finds mastermover set and skips the script pass.
	 */
	public void recalcScripts(MovableAlgorithm alg) {
		// run the scripts of all elements that can trigger moves,
		// unless a script run is already in progress.
		if (mastermover == null) {
			mastermover = alg;
			int size = pgelements.size();
			for (int i = 0; i < size; i++) {
				Algorithm a = pgelements.get(i).algorithm;
				if (a.canTriggerMoves()) {
					a.performScript(this);
				}
			}
			mastermover = null;
		}
	}

	/**
	 * The mover whose recalc started the current script pass; null otherwise.
	 */
	MovableAlgorithm mastermover;

	public boolean isKnownLabel(String label) {
		// is a label already occupied?
		return elementhash.get(label) != null;
	}

	/**
	 * Flats give their coordinates and numbers their value; unknown labels and other element types
	 * give Complex.NO_COMPLEX.
	 */
	public Complex[] getCoordOf(String name) {
		// what are the homogenous coordinates of the point
		// "name"?
		PGElement p;
		if ((p = elementhash.get(name)) != null) {
			if (p instanceof PGFlat) {
				return ((PGFlat) p).coord.arrayForm();
			} else if (p instanceof PGNumber) {
				return ((PGNumber) p).val.arrayForm();
			}
		}
		return Complex.NO_COMPLEX;
	}

	public void moveElementTo(String name, Complex[] position) {
		// position needs at least three entries, read as homogeneous coordinates.
		moveElementTo(name, new Vec(position[0], position[1], position[2]));
	}

	public void moveElementTo(String name, Vec v) {
		PGElement p;
		if ((p = elementhash.get(name)) != null) {
			moveElementTo(p, v);
		}
	}

	/**
	 * A movable is added to its own empty program by insertInPrograms before any dependent, so
	 * entry 0 is the mover itself. Elements without a program are ignored.
	 */
	public void moveElementTo(PGElement p, Vec v) {
		ArrayList prog;
		if ((prog = getProgramsForMovable(p.algorithm)) != null) {
			MovableAlgorithm mover = (MovableAlgorithm) prog.get(0);
			mover.initMove(p, v);
			recalc(mover);
		}
	}

	public void moveElementTo(String name, double x, double y) {
		// Affine coordinates become homogeneous with z = 1.
		moveElementTo(name, new Vec(x, y, 1));
	}

	Hashtable<Algorithm, ArrayList<Algorithm>> getTracingprograms() {
		return tracingprograms;
	}

	/**
	 * Live list; changes affect the construction directly.
	 */
	public ArrayList<Algorithm> getAlgs() {
		return algs;
	}

	/**
	 * True when moving's algorithm is dependent's own algorithm or one of its ancestors; clears
	 * and overwrites the algorithm marks.
	 */
	public boolean dependsOn(PGElement moving, PGElement dependent) {
		clearMarks();
		markInput(dependent.algorithm);
		return moving.algorithm.isMarked();
	}

	/**
	 * Non-movable, pinned and shielded elements are left where they are.
	 */
	public void simulateMove(PGElement p, Vec pos2) {
		// used by the simulation: move p to pos2 and recalc
		if (p.algorithm instanceof MovableAlgorithm) {
			MovableAlgorithm mover = (MovableAlgorithm) p.algorithm;
			if (!p.appearance.isPinned() && p != thisMayNotMove) {
				mover.initMove(p, pos2);
				recalc(mover);
			}
		}
	}

	public void simulateMoveThreadSafe(PGElement p, Vec pos2) {
		// like simulateMove, but executed as a job.
		// pos2 is copied since the caller might change it
		// before the job runs.
		final PGElement p_C = p;
		final Vec pos = new Vec(pos2);

		Job moveJob = new Job() {
			public void returnToCache() {}

			public void execute() {
				// Pin and shield are checked when the job runs, not when it was queued.
				if (p_C.algorithm instanceof MovableAlgorithm) {
					MovableAlgorithm mover = (MovableAlgorithm) p_C.algorithm;
					if (!p_C.appearance.isPinned()
							&& p_C != thisMayNotMove) {
						mover.initMove(p_C, pos);
						recalc(mover);
					}
				}
			}

		};

		Dispatcher.jobs.addJob(moveJob);
	}

	boolean geometryIsBasis() {
		return geometry.value instanceof EuclideanLike;
	}

	/**
	 * Deactivates the active basis only when the geometry holds one, then activates b and takes
	 * its geometry, or falls back to Euclidean for null. b is remembered in oldBasis, which update
	 * deactivates and forgets on a geometry change.
	 */
	public void setBasis(PGBasis b) {
		if (geometryIsBasis()) {
			PGBasis bas = getBasis();
			if (bas != null)
				((Basis) bas.algorithm).setActive(false);
		}
		if (b != null) {
			((Basis) b.algorithm).setActive(true);
			geometry.setValue(b.euclidean);
			oldBasis = b;
		} else {
			geometry.setValue(Geometry.euclidean);
		}
	}

	public PGBasis getBasis() {
		return getGeometry().getBasis();
	}

	public Geometry getGeometry() {
		return (Geometry) geometry.value;
	}

	/**
	 * Two passes: vertices first, keyed by label, so the edge pass can look up its endpoints.
	 * Undirected edges use the element's first two inputs; directed ones use
	 * GraphAlgorithm.endPts.
	 */
	public Graph getGraph(Dispatcher k, GraphAlgorithm aa) {
		// returns the graph of this sketch
		// currently a vertex is defined as a point having
		// a special attribute and undirected edges are lines
		// having another special attribute.
		Graph graph = new Graph(aa);
		HashMap map = new HashMap();

		Iterator iter = pgelements.iterator();
		while (iter.hasNext()) {
			PGElement pgElement = (PGElement) iter.next();
			String vertexFlag = pgElement.getUserAttribute("vertex");
			if (vertexFlag != null) {
				if (vertexFlag.equals("v")) {
					Vertex v = graph.addVertex(new CindyObject(k, pgElement));
					map.put(pgElement.label, v);
				}
			}
		}

		iter = pgelements.iterator();
		while (iter.hasNext()) {
			PGElement pgElement = (PGElement) iter.next();
			String edgeFlag = pgElement.getUserAttribute("edge");
			if ("u".equals(edgeFlag)) {
				PGElement[] els = pgElement.algorithm.getInput();
				Vertex a = (Vertex) map.get(els[0].label);
				Vertex b = (Vertex) map.get(els[1].label);
				graph.addUndirectedEdge(a, b, new CindyObject(k, pgElement));
			}
			if ("d".equals(edgeFlag)) {
				PGElement[] els = GraphAlgorithm.endPts(pgElement);
				Vertex a = (Vertex) map.get(els[0].label);
				Vertex b = (Vertex) map.get(els[1].label);
				graph.addDirectedEdge(a, b, new CindyObject(k, pgElement));
			}
		}
		return graph;
	}

	public void changeUndirectedToDirected(GraphAlgorithm alg) {
		Iterator iter = pgelements.iterator();
		while (iter.hasNext()) {
			PGElement pgElement = (PGElement) iter.next();
			String edgeFlag = pgElement.getUserAttribute("edge");
			if ("u".equals(edgeFlag)) {
				pgElement.setUserAttribute("edge", "d");
				alg.directedEdgeAppearance(pgElement);
			}
		}
	}

	/**
	 * Directed arcs are collected and deleted after the loop, since deletion may change the
	 * element list being iterated. Other directed edges are relabelled undirected in place.
	 */
	public void changeDirectedToUndirected(GraphAlgorithm alg, Dispatcher d) {
		Iterator iter = pgelements.iterator();
		ArrayList toDelete = new ArrayList();
		while (iter.hasNext()) {
			PGElement pgElement = (PGElement) iter.next();
			String edgeFlag = pgElement.getUserAttribute("edge");
			if ("d".equals(edgeFlag)) {
				if (pgElement instanceof PGArc) {
					toDelete.add(pgElement);
				} else {

					pgElement.setUserAttribute("edge", "u");
					alg.undirectedEdgeAppearance(pgElement);
				}
			}
		}
		iter = toDelete.iterator();
		while (iter.hasNext()) {
			PGElement pgElement = (PGElement) iter.next();
			d.deletePGElement(pgElement);
		}
	}

	public void removeSpecialVertices() {
		Iterator iter = pgelements.iterator();

		while (iter.hasNext()) {
			PGElement pgElement = (PGElement) iter.next();
			String spec = pgElement.getUserAttribute("specialvertex");
			if (spec != null) {
				pgElement.setUserAttribute("specialvertex", null);
				pgElement.setLabelAppendix(null);
			}
		}
	}

	private PGBasis oldBasis;

	/**
	 * Any change of the observed geometry deactivates the remembered basis once and forgets it.
	 */
	public void update(Observable o, Object arg) {
		if (o == geometry && oldBasis != null) {
			((Basis) oldBasis.algorithm).setActive(false);
			oldBasis = null;
		}
	}

	/**
	 * Back-marks pg and spreads the mark forward. The result starts with pg's algorithm, followed
	 * by each algorithm in algs with a back-marked input.
	 */
	public ArrayList<Algorithm> getDependentAlgorithms(PGElement pg) {
		pgelements.clearBackwardMarks();
		pg.setBackwardMark(true);
		markOutputFromBackwardMark();
		ArrayList<Algorithm> dependent = new ArrayList<Algorithm>();
		dependent.add(pg.algorithm);
		Iterator it = algs.iterator();
		while (it.hasNext()) {
			Algorithm algorithm = (Algorithm) it.next();
			if (algorithm.hasBackMarkInInput())
				dependent.add(algorithm);
		}
		return dependent;
	}

	/**
	 * Scratch collections reused by every selection method and handed straight to listeners, which
	 * must copy them to keep them past the next selection call.
	 */
	private Collection<PGElement> added = new ArrayList<PGElement>();
	private Collection<PGElement> removed = new ArrayList<PGElement>();

	/**
	 * Reports only elements whose flag actually changed, and fires nothing if none did.
	 */
	public void setSelected(PGSet hl, boolean b) {
		added.clear();
		removed.clear();
		for (int i = 0; i < hl.size(); i++) {
			PGElement pgElement = hl.elementAt(i);
			if (setSelectedInternal(pgElement, b))
				(b ? added : removed).add(pgElement);
		}
		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Every selected element is reported as removed in one event.
	 */
	public void clearSelection() {
		if (currentSelection.isEmpty())
			return;
		added.clear();
		removed.clear();
		removed.addAll(currentSelection);
		for (Iterator iter = currentSelection.iterator(); iter.hasNext();) {
			PGElement pge = (PGElement) iter.next();
			pge.setSelected(false);
		}
		currentSelection.clear();
		fireSelectionEvent(added, removed);
	}

	public void setSelected(Collection<PGElement> list, boolean b) {
		added.clear();
		removed.clear();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			PGElement pge = (PGElement) iter.next();
			if (setSelectedInternal(pge, b)) {
				(b ? added : removed).add(pge);
			}
		}
		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Keeps currentSelection in step with element flags; returns whether the flag changed.
	 */
	private boolean setSelectedInternal(PGElement pgElement, boolean b) {
		if (pgElement.isSelected() != b) {
			pgElement.setSelected(b);
			if (b)
				currentSelection.add(pgElement);
			else
				currentSelection.remove(pgElement);
			return true;
		} else
			return false;
	}

	public void setSelected(PGElement pgElement, boolean b) {
		added.clear();
		removed.clear();

		if (setSelectedInternal(pgElement, b)) {
			(b ? added : removed).add(pgElement);
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Membership is read before flipping, so each element is reported on the side it moves to.
	 */
	public void toggleSelection(Hotlist hl) {
		if (hl.size() == 0)
			return;
		added.clear();
		removed.clear();
		for (int i = 0; i < hl.size(); i++) {
			PGElement pgElement = hl.elementAt(i);
			((pgElement.isSelected() ? removed : added)).add(pgElement);
			setSelectedInternal(pgElement, !pgElement.isSelected());
		}
		fireSelectionEvent(added, removed);
	}

	public void toggleSelection(Vector<PGElement> hl) {
		if (hl.size() == 0)
			return;
		added.clear();
		removed.clear();
		for (Iterator iter = hl.iterator(); iter.hasNext();) {
			PGElement pgel = (PGElement) iter.next();
			((pgel.isSelected() ? removed : added)).add(pgel);
			setSelectedInternal(pgel, !pgel.isSelected());
		}
		fireSelectionEvent(added, removed);
	}

	public void toggleSelectionVP(AbstractList hl) {
		if (hl.size() == 0)
			return;
		added.clear();
		removed.clear();
		for (int i = 0; i < hl.size(); i++) {
			PGElement pgElement = ((ViewPortElement) hl.get(i)).idea;
			((pgElement.isSelected() ? removed : added)).add(pgElement);
			setSelectedInternal(pgElement, !pgElement.isSelected());
		}
		fireSelectionEvent(added, removed);
	}

	public void toggleSelect(PGElement pgElement) {
		added.clear();
		removed.clear();
		((pgElement.isSelected() ? removed : added)).add(pgElement);
		setSelectedInternal(pgElement, !pgElement.isSelected());
		fireSelectionEvent(added, removed);
	}

	/**
	 * added holds only newly selected elements; removed stays empty.
	 */
	public void selectAll() {
		added.clear();
		removed.clear();
		currentSelection.clear();
		currentSelection.addAll(pgelements);
		for (Iterator i = pgelements.iterator(); i.hasNext();) {
			PGElement pgElement = (PGElement) i.next();
			if (!pgElement.isSelected())
				added.add(pgElement);
			pgElement.setSelected(true);
		}
		if (added.size() > 0) {
			fireSelectionEvent(added, removed);
		}

	}

	/**
	 * removed starts as the whole old selection, and each element still selected is taken back out
	 * of it. With {A, B} selected and A, C matching, the event has added {C} and removed {B}.
	 */
	public void select(Class aClass) {
		// select only elements which an instance of aClass.
		added.clear();
		removed.clear();
		removed.addAll(currentSelection);
		currentSelection.clear();
		for (Iterator i = pgelements.iterator(); i.hasNext();) {
			PGElement pgElement = (PGElement) i.next();
			boolean isIns = aClass.isInstance(pgElement);
			pgElement.setSelected(isIns);
			if (isIns) {
				currentSelection.add(pgElement);
				if (!removed.remove(pgElement)) {
					added.add(pgElement);
				}
			}
		}
		fireSelectionEvent(added, removed);
	}

	/**
	 * Live list returned by getSelection.
	 */
	private ArrayList<PGElement> currentSelection = new ArrayList<PGElement>();

	private void fireSelectionEvent(Collection<PGElement> added, Collection<PGElement> removed) {
		for (Iterator i = selectionlisteners.iterator(); i.hasNext();) {
			SelectionListener sl = (SelectionListener) i.next();
			sl.selectionEvent(currentSelection, added, removed);
		}
	}

	/**
	 * Fires with the same empty collection as added and removed, so listeners see only the current
	 * selection.
	 */
	public void fireSelectionEvent() {
		added.clear();
		fireSelectionEvent(added, added);
	}

	private Vector<SelectionListener> selectionlisteners = new Vector<SelectionListener>();

	/**
	 * A new listener immediately gets the current selection as added; a duplicate is ignored.
	 */
	public void addSelectionListener(SelectionListener sl) {
		if (!selectionlisteners.contains(sl)) {
			selectionlisteners.add(sl);
			removed.clear();
			sl.selectionEvent(currentSelection, currentSelection, removed);
		}
	}

	public ArrayList<PGElement> getSelection() {
		return currentSelection;
	}

	/**
	 * Sets or clears the flag of each view port element's element, reporting real changes only.
	 */
	public void setSelectionFlagVPE(Collection<ViewPortElement> viewportelements,
			boolean setSelected) {
		added.clear();
		removed.clear();
		for (Iterator it = viewportelements.iterator(); it.hasNext();) {
			ViewPortElement vpe = (ViewPortElement) it.next();
			if (setSelectedInternal(vpe.idea, setSelected)) {
				(setSelected ? added : removed).add(vpe.idea);
			}
		}
		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Replaces the selection with the given elements. The set records the wanted elements, and
	 * iterator removal drops the rest from currentSelection while walking it.
	 */
	public void setSelectionVPE(ArrayList<ViewPortElement> highlight) {
		added.clear();
		removed.clear();
		HashSet hash = new HashSet();
		for (int i = 0; i < highlight.size(); i++) {
			boolean result = setSelectedInternal(
					highlight.get(i).idea, true);
			if (result) {
				added.add(highlight.get(i).idea);
			}
			hash.add(highlight.get(i).idea);
		}

		for (Iterator it = currentSelection.iterator(); it.hasNext();) {
			PGElement pgElement = (PGElement) it.next();
			if (!hash.contains(pgElement)) {
				pgElement.setSelected(false);
				it.remove();
				removed.add(pgElement);
			}
		}

		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Same replacement as setSelectionVPE, for a PGSet.
	 */
	public void setSelection(PGSet hl) {
		added.clear();
		removed.clear();
		HashSet hash = new HashSet();
		for (int i = 0; i < hl.size(); i++) {
			PGElement pge = hl.elementAt(i);
			boolean result = setSelectedInternal(pge, true);
			if (result) {
				added.add(pge);
			}
			hash.add(pge);
		}
		for (Iterator it = currentSelection.iterator(); it.hasNext();) {
			PGElement pgElement = (PGElement) it.next();
			if (!hash.contains(pgElement)) {
				pgElement.setSelected(false);
				it.remove();
				removed.add(pgElement);
			}
		}

		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Same replacement, for view port elements in any list.
	 */
	public void setSelectionVP(AbstractList<ViewPortElement> els) {
		added.clear();
		removed.clear();
		HashSet hash = new HashSet();
		for (int i = 0; i < els.size(); i++) {
			ViewPortElement viewPortElement = els.get(i);
			PGElement pge = viewPortElement.idea;
			boolean result = setSelectedInternal(pge, true);
			if (result) {
				added.add(pge);
			}
			hash.add(pge);
		}

		for (Iterator it = currentSelection.iterator(); it.hasNext();) {
			PGElement pgElement = (PGElement) it.next();
			if (!hash.contains(pgElement)) {
				pgElement.setSelected(false);
				it.remove();
				removed.add(pgElement);
			}
		}

		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Same replacement, for a Vector; setSelectionToUnmarked uses it.
	 */
	public void setSelection(Vector<PGElement> els) {
		added.clear();
		removed.clear();
		HashSet hash = new HashSet();
		for (PGElement el : els) {
			boolean result = setSelectedInternal(el, true);
			if (result) {
				added.add(el);
			}
			hash.add(el);
		}

		for (Iterator it = currentSelection.iterator(); it.hasNext();) {
			PGElement pgElement = (PGElement) it.next();
			if (!hash.contains(pgElement)) {
				pgElement.setSelected(false);
				it.remove();
				removed.add(pgElement);
			}
		}

		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Same replacement, for an array.
	 */
	public void setSelection(PGElement[] elements) {
		added.clear();
		removed.clear();
		HashSet hash = new HashSet();
		for (int i = 0; i < elements.length; i++) {
			PGElement pge = elements[i];
			boolean result = setSelectedInternal(pge, true);
			if (result) {
				added.add(pge);
			}
			hash.add(pge);
		}

		for (Iterator it = currentSelection.iterator(); it.hasNext();) {
			PGElement pgElement = (PGElement) it.next();
			if (!hash.contains(pgElement)) {
				pgElement.setSelected(false);
				it.remove();
				removed.add(pgElement);
			}
		}

		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * Leaves exactly this element selected.
	 */
	public void setSelection(PGElement element) {
		added.clear();
		removed.clear();
		boolean result = setSelectedInternal(element, true);
		if (result)
			added.add(element);
		for (Iterator it = currentSelection.iterator(); it.hasNext();) {
			PGElement pgElement = (PGElement) it.next();
			if (pgElement != element) {
				pgElement.setSelected(false);
				it.remove();
				removed.add(pgElement);
			}
		}

		if (added.size() > 0 || removed.size() > 0) {
			fireSelectionEvent(added, removed);
		}
	}

	/**
	 * The removed listener gets selectionCleared with empty collections and the current selection,
	 * even if it was not registered.
	 */
	public void removeSelectionListener(SelectionListener sl) {
		selectionlisteners.remove(sl);
		added.clear();
		removed.clear();
		sl.selectionCleared(removed, removed, currentSelection);
	}

	/**
	 * Read by recalcLoci; clear sets it.
	 */
	public boolean change;

	private PGElement thisMayNotMove;
	/**
	 * The boolean goes in as forMacro, with sketchpad mode off and no list of written elements.
	 */
	public void write(PrintWriter out, boolean dependend, ParserHelper ph) {
		write(out, dependend, false, ph, null);
	}

	/**
	 * Skips the source so the listener that made the change is not called back.
	 */
	public void fireAttributeChangedEvent(
			AttributeChangeListener source) {
		Iterator i = attributeChangeListeners.iterator();
		while (i.hasNext()) {
			AttributeChangeListener listener = (AttributeChangeListener) i
					.next();
			if (listener != source)
				listener.attributeChanged();
		}
	}

	public void addAttributeChangeListener(AttributeChangeListener listener) {
		attributeChangeListeners.add(listener);
	}

	public void removeAttributeChangeListener(
			AttributeChangeListener listener) {
		attributeChangeListeners.remove(listener);
	}

	private Vector<AttributeChangeListener> attributeChangeListeners = new Vector<AttributeChangeListener>();

	public void setHighlightFor(
			ArrayList<ViewPortElement> currentHotElements) {
		Iterator it = currentHotElements.iterator();
		while (it.hasNext()) {
			ViewPortElement e = (ViewPortElement) it.next();
			e.idea.setHighlight(true);
		}
	}

	public void resetHighlightFor(
			ArrayList<ViewPortElement> currentHotElements) {
		Iterator it = currentHotElements.iterator();
		while (it.hasNext()) {
			ViewPortElement e = (ViewPortElement) it.next();
			e.idea.setHighlight(false);
		}
	}

	/**
	 * Records the current elements, so that relocateUnmarked can later tell which ones are new.
	 */
	public void mark() {
		Iterator it = pgelements.iterator();
		while (it.hasNext()) {
			PGElement p = (PGElement) it.next();
			p.setMark();
		}
	}

	/**
	 * Each unmarked element that coincides with another is nudged by (10, −10) in the port. It
	 * stops after 5 nudges, once it no longer coincides, or when deltaMove returns false. The
	 * recalc assumes an element deltaMove moved has a movable algorithm.
	 */
	public void relocateUnmarked(ViewPort port) {
		Iterator it = pgelements.iterator();
		while (it.hasNext()) {
			PGElement p = (PGElement) it.next();
			if (!p.isMarked()) {
				int count = 0;
				while (count < 5 && almostEqual(p)
						&& p.deltaMove(10, -10, port)) {
					count++;
					recalc((MovableAlgorithm) p.algorithm);
				}
			}
		}
	}

	/**
	 * True if any other element nearly coincides with p projectively.
	 */
	private boolean almostEqual(PGElement p) {
		Iterator it = pgelements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			if ((p != element) && p.almostProjEquals(element)) {
				return true;
			}
		}
		return false;
	}

	public void simulateMoveThreadSafe(String name, Vec v) {
		simulateMoveThreadSafe(elementhash.get(name), v);
	}

	public void setSelectionToUnmarked() {
		Vector<PGElement> v = new Vector<PGElement>();
		Iterator it = pgelements.iterator();
		while (it.hasNext()) {
			PGElement p = (PGElement) it.next();
			if (!p.isMarked()) {
				v.add(p);
			}
		}
		setSelection(v);
	}

	/**
	 * Skips addElement's intersection handling but uses the current prover.
	 */
	public PGElement addElementWithProof(PGElement p, Dispatcher dispatcher) {
		return addElementInternal(p, dispatcher);
	}

	public void clearBackAndForwardMarks() {
		Iterator it = pgelements.iterator();
		while (it.hasNext()) {
			PGElement pgElement = (PGElement) it.next();
			pgElement.setForwardMark(false);
			pgElement.setBackwardMark(false);
		}
	}

	/**
	 * True while no movable algorithm has a program entry.
	 */
	public boolean isEmpty() {
		return programs.isEmpty();
	}

	public void markAsLoadedForExercise() {
		Iterator it = pgelements.iterator();
		while (it.hasNext()) {
			PGElement element = (PGElement) it.next();
			element.setLoadedForExercise(true);
		}
	}

	/**
	 * Live list.
	 */
	public Vector<PGElement> getElements() {
		return pgelements;
	}

	/**
	 * Swaps only if b is an instance of a's class and b does not depend on a. Every algorithm then
	 * takes b wherever it took a, and programs are rebuilt. Returns whether the swap happened.
	 */
	public boolean swapDefinition(PGElement a, PGElement b) {
		if (a.getClass().isInstance(b)) {
			System.out.println("compatible objects");
			Collection dependentAlgorithms = getDependentAlgorithms(a);
			System.out.println("dependentAlgorithms = " + dependentAlgorithms);
			if (dependentAlgorithms.contains(b.algorithm)) {
				System.out.println("dependency check failed");
				return false;
			}
			for (Iterator iter = algs.iterator(); iter.hasNext();) {
				Algorithm alg = (Algorithm) iter.next();
				alg.replaceInput(a,b);
			}
			rebuildPrograms();
			return true;
		}
		return false;
	}

	/**
	 * Builds every movable's program and tracing program anew, as addElementInternal does, but
	 * takes each algorithm after the algorithms of its input, since a swap may feed an algorithm
	 * from one added after it.
	 */
	private void rebuildPrograms() {
		// put on an existing key does not change the key set, so the iteration goes on.
		for (Algorithm mover : programs.keySet()) {
			programs.put(mover, new ArrayList<Algorithm>());
			tracingprograms.put(mover, new ArrayList<Algorithm>());
		}
		ArrayList<Algorithm> order = new ArrayList<Algorithm>();
		// Clears the done flags that addAfterInput uses to skip algorithms already placed.
		clearMarks();
		for (Algorithm alg : algs)
			addAfterInput(alg, order);
		// algs takes that order too, so write and recalcAll take each input first
		algs.clear();
		algs.addAll(order);
		// Each call clears marks itself, so the done flags left by addAfterInput do not block
		// createTracings.
		for (Algorithm alg : order)
			insertInPrograms(alg);
	}

	/**
	 * Adds alg to the program of every upstream mover. If alg needs tracing, its ancestors are
	 * marked and createTracings narrows each upstream mover's tracing program. Each walk needs
	 * cleared marks, hence the two clearMarks calls.
	 */
	private void insertInPrograms(Algorithm alg) {
		clearMarks();
		insertAlgorithmInMovables(alg, alg);
		if (alg.needsTrace() != 0) {
			clearMarks();
			markInput(alg);
			createTracings(alg);
		}
	}

	/** Appends alg to order after its input's algorithms; the done flags skip those already in. */
	private void addAfterInput(Algorithm alg, ArrayList<Algorithm> order) {
		// Algorithms outside algs are skipped, and done ones are already placed. For algs [C, A,
		// B], where C takes A and B and B takes A, the walk yields [A, B, C].
		if (!algs.contains(alg) || alg.isDone())
			return;
		alg.setDone(true);
		for (PGElement in : alg.getInput())
			addAfterInput(in.algorithm, order);
		order.add(alg);
	}
}
