/*
 * Defines the default behaviour shared by algorithms that compute output elements from input
 * elements. setInput(Vector) turns an argument list into the input array: basis entries set the
 * geometry, and trailing extraData() entries go to readParameters. The setLabels methods name the
 * outputs, and the mark methods spread forward and backward marks through the elements. write,
 * toString and writeXML turn the algorithm back into script text or XML, with the outputs put in
 * order by a reference vector when there is more than one. Subclasses override the empty hooks
 * (extraData, readParameters, extraParameters, getTag and others) as matching pairs.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.toolkit.XML;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * 
 * Main superclass for all Cinderella algorithms. Many methods in this class
 * can/should be overwritten by subclasses to change default behavior.
 * 
 */
public abstract class AbstractAlgorithm implements Algorithm {

	/**
	 * Assigned through setGeo, which also sets or clears basis to match.
	 */
	protected Geometry geo;
	public boolean mark;
	public boolean done;
	/**
	 * Starts at 1 and only grows, through increaseSerialNumber.
	 */
	protected int serialNumber = 1;
	/**
	 * Not assigned here; needsSort, write, setLabels, register and the mark methods read it, so a
	 * subclass must fill it before they run.
	 */
	protected PGElement output[];
	/**
	 * Starts as PGElement.NOINPUT so that loops over the input array work before any setInput
	 * call.
	 */
	protected PGElement input[] = PGElement.NOINPUT;
	public PGBasis basis;
	
	/**
	 * Listeners are only stored and removed here; nothing in this class notifies them.
	 */
	private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

	public AbstractAlgorithm() {
	}

	@Override
	public void removeAttributeChangeListener(AttributeChangeListener ac) {
		aclc.removeAttributeChangeListener(ac);
	}

	@Override
	public void addAttributeChangeListener(AttributeChangeListener ac) {
		aclc.addAttributeChangeListener(ac);
	}

	/**
	 * Subclasses that take string attributes must override this; the default always throws.
	 */
	public void setAttribute(StringPGPair name, StringPGPair val) {
		throw new UnsupportedOperationException();
	}

	public void setAttribute(String name, String val) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean requiresSequence() {
		return false;
	}

	@Override
	public boolean allowsPortAction() {
		return true;
	}

	@Override
	public void setInput(PGElement in[]) {
		// Stores a copy of the array, so later changes to the caller's array do not change this
		// algorithm's input; the elements themselves are shared.
		input = in.clone();
	}

	@Override
	public boolean setInput(Vector x) {
		// The last extraData() entries are parameters, not elements. Example: 5 entries with
		// extraData() 1 and one basis among the first 4 give s = 4 and ss = 3.
		int s = x.size() - extraData();
		int ss = s;
		// The first pass only counts the basis entries so the input array can be sized without
		// them.
		for (int i = 0; i < s; i++) {
			Object o = x.get(i);
			PGElement el = getElement(o);
			if (el instanceof PGBasis)
				ss--;
		}

		PGElement in[] = new PGElement[ss];
		int j = 0;
		for (int i = 0; i < s; i++) {
			Object o = x.get(i);
			PGElement el = getElement(o);
			if (el instanceof PGBasis) {
				// A basis entry sets the geometry and is not kept as an input.
				setGeo(((PGBasis) el).euclidean);
			} else {
				in[j] = el;
				// An entry that is neither a StringPGPair nor a PGElement gives null and stops
				// with false before setInput runs, so input keeps its old value; a geometry set by
				// an earlier basis entry stays.
				if (in[j] == null)
					return false;
				j++;
			}
		}

		setInput(in);
		// The extra entries keep their order and reach readParameters after the new input is in
		// place.
		Vector<Object> extra = new Vector<Object>();
		for (int i = s; i < s + extraData(); i++) 
			extra.addElement(x.elementAt(i));

		readParameters(extra);
		return true;
	}

	/**
	 * Returns null for any object that is not a StringPGPair or PGElement.
	 */
	private PGElement getElement(Object o) {
		PGElement el = null;
		if (o instanceof StringPGPair)
			el = ((StringPGPair) o).pge;
		else if (o instanceof PGElement)
			el = (PGElement) o;
		return el;
	}

	@Override
	public void setLabels(Vector<String> labels, Vec reference, Hashtable<String, String> localVariableMapper, Construction program) {
		// Sorting works on a copy, so the order of output itself does not change.
		PGElement[] sorted = new PGElement[output.length];
		int s = output.length;
		System.arraycopy(output, 0, sorted, 0, s);
		if (reference == null)
			reference = new Vec(1, 0, 0);
		try {
			// Labels go to the outputs in the order set by the reference vector. If the elements
			// are too close to sort, they are named in whatever order the array holds.
			HeapSort.sort(reference, sorted);
		} catch (TooCloseException exc) {
			// ignored, the labels are assigned in the current order
		}

		// labels must have at least output.length entries; entry i names the i-th sorted element.
		for (int i = 0; i < s; i++) {
			String newName = labels.elementAt(i);
			newName = createNewLabel(newName, program, localVariableMapper,
					labels, i);
			sorted[i].label = newName;
		}
	}

	/**
	 * Returns null when label i is null or is already a key in localVariableMapper. Otherwise it
	 * returns a name that no element in program uses yet and records it in the mapper.
	 */
	private String createNewLabel(String newName, Construction program,
			Hashtable<String, String> localVariableMapper,
			Vector<String> labels, int i) {
		if (! (labels.get(i) != null && localVariableMapper.get(labels.get(i)) == null)) {
			return null;
		}
		if (newName != null) {
			// Each trailing prime adds to count. Example: "A''" gives nameWithoutPrimes "A" and
			// count 3.
			int count = 1;
			String nameWithoutPrimes = newName;
			while (nameWithoutPrimes.endsWith("'")) {
				nameWithoutPrimes = nameWithoutPrimes.substring(0,
						nameWithoutPrimes.length() - 1);
				count++;
			}
			// Primes are added until there are two, then numbers follow. Example with "A" taken:
			// "A'" (count 2); if that is taken, "A''" (count 3); if that is taken too, "A3", then
			// "A4".
			while (program.findElementByName(newName) != null) {
				if (count < 3){
					newName = newName.concat("'");
					count++;
				}
				else {
					newName = nameWithoutPrimes.concat(String.valueOf(count));
					count++;
				}
			}
			// The mapping is keyed by the original label, so a later entry with the same label
			// returns null at the first check and gets no label.
			localVariableMapper.put(labels.elementAt(i), newName);
		}
		return newName;
	}

	@Override
	public void setLabels(Vector<String> labels, Hashtable<String, String> localVariableMapper, Construction program) {
		// Goes by labels.size(), which must not exceed output.length; outputs beyond it keep their
		// labels.
		int s = labels.size();
		for (int i = 0; i < s; i++) {
			String newName = labels.elementAt(i);
			newName = createNewLabel(newName, program, localVariableMapper,
					labels, i);
			output[i].label = newName;
		}
	}

	@Override
	public String shortClassName() {
		// Text after the last dot, or the whole name if there is none.
		String s = getClass().getName();
		return s.substring(s.lastIndexOf(".") + 1);
	}

	@Override
	public int extraData() {
		return 0;
	}

	@Override
	public PGElement[] getInput() {
		return input;
	}

	@Override
	public PGElement[] getOutput() {
		return output;
	}

	@Override
	public void readParameters(Vector x) {
		return;
	}

	@Override
	public void storeData() {
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean hasBackMarkInInput() {
		for (PGElement anInput : input) {
			if (anInput.isBackwardMark())
				return (true);
		}
		return (false);
	}

	@Override
	public boolean hasBackMarkInOutput() {
		for (PGElement anOutput : output) {
			if (anOutput.isBackwardMark())
				return (true);
		}
		return (false);
	}

	@Override
	public boolean hasForwardMarkInOutput() {
		for (PGElement anOutput : output) {
			if (anOutput.isForwardMark())
				return (true);
		}
		return (false);
	}

	/*
	 * sets forward and backward mark as well as selected marks
	 */
	@Override
	public void setMarksInOutput(boolean b, Construction construction) {
		// Sets both marks and the construction's selection to b for each output.
		for (PGElement pgElement : output) {
			pgElement.setForwardMark(b);
			pgElement.setBackwardMark(b);
			construction.setSelected(pgElement, b);
		}
	}

	@Override
	public void updateBackMarksInOutput() {
		for (PGElement pgElement : output) {
			// Already marked elements are skipped, which stops the recursion when it reaches an
			// element a second time.
			if (!pgElement.isBackwardMark()) {
				pgElement.setBackwardMark(true);
				pgElement.algorithm.updateBackMarksInOutput();
			}
		}
	}

	@Override
	public void updateBackMarksStart() {
		// Starts the backward marking at the algorithms that produce each input.
		for (PGElement pgElement : input) {
			pgElement.algorithm.updateBackMarksInOutput();
		}
	}

	@Override
	public void setForwardMarksInInput(boolean b) {
		for (PGElement pgElement : input) {
			pgElement.setForwardMark(b);
		}
	}

	@Override
	public void setBackMarksInOutput(boolean b) {
		for (PGElement pgElement : output) {
			pgElement.setBackwardMark(b);
		}
	}

	@Override
	public void setBackMarksInInput(boolean b) {
		for (PGElement pgElement : input) {
			pgElement.setBackwardMark(b);
		}
	}

	@Override
	public String reduceInputFor(PGElement pgElement, Geometry geo) {
		// By default nothing is reduced; subclasses may use reduceInputUsingHotlist.
		return null;
	}

	@Override
	public void extendBackMarksInInput() {
		setBackMarksInInput(true);
	}

	@Override
	public void write(PrintWriter out, boolean forMacro, ParserHelper ph, ArrayList<PGElement> writtenElements) {
		// For a macro, each output that has a reduced definition gets that definition and its
		// settings written first.
		if (forMacro) {
			for (PGElement pgElement : output) {
				String reducedAlg = pgElement.getReducedAlg();
				if (reducedAlg != null) {
					out.println(reducedAlg);
					writeElement(pgElement, out, ph, writtenElements);
				}
			}
		}
		// In macro mode the definition is skipped when no output is both marked and unreduced, as
		// sureInMacro checks.
		if (forMacro && !anyOutputInMacro())
			return;
		PGElement sorted[] = new PGElement[output.length];
		System.arraycopy(output, 0, sorted, 0, output.length);

		Vec reference = null;
		// A reference vector is chosen and written only when there are several outputs to order.
		if (needsSort())
			reference = sortElements(sorted);

		out.println(toString(sorted, reference) + ";");
		for (PGElement anOutput : output) {
			if (anOutput.label == null)
				continue;
			if (!forMacro) {
				writeElement(anOutput, out, ph, writtenElements);
				writeExtraInfoForAlg(out, anOutput);
			} else {
				// The in-macro flag is changed only for this write and is restored afterwards. An
				// unselected output counts as in the macro only if it is neither movable nor
				// reduced.
				boolean save = anOutput.isInMacro();
				if (!anOutput.isSelected()) {
					boolean notReduced = !anOutput.isReduced();
					anOutput.setInMacro(!anOutput.isSelected()
							&& !anOutput.isMovable() && notReduced);
				}
				writeElement(anOutput, out, ph, writtenElements);
				writeExtraInfoForAlg(out, anOutput);
				anOutput.setInMacro(save);
			}
		}
	}

	private void writeElement(PGElement pgElement, PrintWriter out,
			ParserHelper ph, ArrayList<PGElement> writtenElements) {
		pgElement.writeSettings(out, ph);
		// writtenElements may be null, and then nothing is recorded.
		if (writtenElements != null)
			writtenElements.add(pgElement);
	}

	private boolean anyOutputInMacro() {
		for (PGElement pgElement : output) {
			if (sureInMacro(pgElement))
				return true;
		}
		return false;
	}

	public static boolean sureInMacro(PGElement pgElement) {
		// True only for an unreduced element that carries both the backward and the forward mark.
		return (!pgElement.isReduced() && pgElement.isBackwardMark() && pgElement
				.isForwardMark());
	}

	/**
	 * Tries each vector in ref in turn. When all of them are too close, it tries up to 10 random
	 * six-component references. After that it gives up and returns the last reference, while
	 * sorted stays in whatever order the last attempt left.
	 */
	private Vec sortElements(PGElement sorted[]) {
		Vec reference = new Vec();
		boolean sortingDone = false;
		int i = 0;
		reference.assign(ref[0]);

		Random rand = new Random();
		int count = 0;
		while (!sortingDone) {
			try {
				HeapSort.sort(reference, sorted);
				sortingDone = true;
			} catch (TooCloseException exc) {
				i++;
				if (i < ref.length) {
					reference.assign(ref[i]);
				} else {
					// count reaches 11 only after 10 random references have failed.
					if (++count > 10) {
						sortingDone = true;
					} else {
						reference.assign(rand.nextDouble(), rand.nextDouble(),
								rand.nextDouble(), rand.nextDouble(), rand
										.nextDouble(), rand.nextDouble());
					}
				}
			}
		}
		return reference;
	}

	@Override
	public void writeExtraInfoForAlg(PrintWriter out, PGElement el) {
	}

	@Override
	public void setData(String tag, Complex data) {
	}

	@Override
	public void writeData(PrintWriter out, PGElement el, String tag, Complex data) {
		// Writes one script line in the form el.setAlgData("tag",data);, using el's string form;
		// the int and double overloads write the same form.
		out.println(el + ".setAlgData(" + "\"" + tag + "\"," + data + ");");

	}

	@Override
	public void writeData(PrintWriter out, PGElement el, String tag, double data) {
		out.println(el + ".setAlgData(" + "\"" + tag + "\"," + data + ");");

	}

	@Override
	public void writeData(PrintWriter out, PGElement el, String tag, int data) {
		out.println(el + ".setAlgData(" + "\"" + tag + "\"," + data + ");");

	}

	@Override
	public String toString() {
		// Form is <outputs>:=ShortName(basis,inputs,extras); the basis comes first only when it is
		// set.
		StringBuffer b = new StringBuffer();
		b.append('<');
		if (output != null) {
			for (int i = 0; i < output.length; i++) {
				b.append(output[i].toString());
				if (i < output.length - 1)
					b.append(",");
			}
		}
		b.append(">:=");
		b.append(shortClassName());
		b.append("(");
		Vector<XMLArgCapable> x = new Vector<XMLArgCapable>();
		if (basis != null)
			x.addElement(basis);
		for (PGElement anInput : input)
			x.addElement(anInput);
		extraParameters(x);

		for (int i = 0; i < x.size(); i++) {
			b.append(x.get(i));
			if (i < x.size() - 1)
				b.append(',');
		}
		b.append(')');
		return b.toString();
	}

	@Override
	public String toString(PGElement output[], Vec reference) {
		StringBuffer b = new StringBuffer();
		// Braces mark a sorted output list, and the reference vector is then its last item.
		// Example: outputs A and B with reference r give "{A,B,r}:=Name(...)".
		b.append(needsSort() ? '{' : '(');
		for (int i = 0; i < output.length; i++) {
			b.append(output[i].toString());
			if (i < output.length - 1)
				b.append(",");
		}

		if (reference != null) {
			b.append(",");
			b.append(reference);
		}

		b.append(needsSort() ? '}' : ')');
		b.append(":=");

		String s = getClass().getName();
		// Only classes directly in de.telnetec.algorithms are shortened. Example:
		// de.telnetec.algorithms.Foo becomes "Foo", while a class in a subpackage keeps its full
		// name.
		if (s.startsWith("de.telnetec.algorithms.")
				&& s.lastIndexOf(".") == "de.telnetec.algorithms.".lastIndexOf(".")) {
			b.append(s.substring(s.lastIndexOf(".") + 1));
		} else {
			b.append(s);
		}
		b.append("(");
		Vector<XMLArgCapable> x = new Vector<XMLArgCapable>();
		if (basis != null)
			x.addElement(basis);
		for (PGElement anInput : input)
			x.addElement(anInput);
		// Subclasses add their parameters here, and they must match the entries that extraData
		// counts and readParameters reads.
		extraParameters(x);

		for (int i = 0; i < x.size(); i++) {
			b.append(x.elementAt(i));
			if (i < x.size() - 1)
				b.append(',');
		}
		b.append(')');
		return b.toString();
	}

	@Override
	public void extraParameters(Collection<XMLArgCapable> x) {
	}

	@Override
	public void writeXML(XML out) {
		String tag = getTag();
		// An algorithm without an XML tag writes only a comment and reports the problem on
		// standard error.
		if (tag == null) {
			out.writeComment(printName() + " not yet defined");
			System.err.println("Could not create XML for " + printName());
		} else {
			Iterable<XMLArgCapable> xmloutput = getXMLOutput();
			Iterable<XMLArgCapable> xmlinput = getXMLInput();
			out.openTag(tag);
			// Outputs are written with the flag true and inputs with false.
			for (XMLArgCapable element : xmloutput)
				element.writeXMLArg(out, true);
			for (XMLArgCapable element : xmlinput)
				element.writeXMLArg(out, false);
			out.closeTag(tag);
		}
	}

	@Override
	public void setXMLArguments(Stack<XMLArgCapable> argumentStack) {
		// Stack iteration runs from the bottom, so the first argument pushed becomes the first
		// vector entry. The stack is emptied whatever setInput returns.
		Vector<Object> x = new Vector<Object>(argumentStack);
		setInput(x);
		argumentStack.clear();
	}

	@Override
	public void replaceInput(PGElement a, PGElement b) {
		int inputLength = input.length;
		boolean replaced = false;
		// Compares with equals and replaces every match, not just the first.
		for (int i = 0; i < inputLength; i++) {
			PGElement pgElement = input[i];
			if (pgElement.equals(a)) {
				input[i] = b;
				replaced = true;
			}
		}
		// Where an input changed, setInput runs again, so the algorithm reads b from now on.
		if (replaced)
			setInput(input);
	}

	@Override
	public String getTag() {
		return null;
	}

	public String printName() {
		// Looks up the localized name by the fully qualified class name.
		return Intl.getString(getClass().getName());
	}

	public String printParameters(CindyFormatter f) {
		StringBuffer b = new StringBuffer();
		boolean started = false;
		// Inputs flagged neverShow are left out, and the labels of the others are joined with ";".
		for (PGElement anInput : input) {
			if (!anInput.neverShow) {
				if (started)
					b.append(";");
				started = true;
				b.append(anInput.printLabel());
			}
		}
		return b.toString();
	}

	@Override
	public String toPrintString(CindyFormatter formatter) {
		StringBuffer b = new StringBuffer();
		b.append("<");
		for (int i = 0; i < output.length; i++) {
			b.append(output[i].toString());
			if (i < output.length - 1)
				b.append(";");
		}
		b.append(">:=");
		String s = getClass().getName();
		b.append(s.substring(s.lastIndexOf(".") + 1));
		b.append("(");
		for (int i = 0; i < input.length; i++) {
			b.append(input[i]);
			if (i < input.length - 1)
				b.append(",");
		}
		b.append(")");
		// Movable algorithms whose first output is a PGFlat also show its coordinates, with y
		// flipped.
		if (this instanceof MovableAlgorithm && output[0] instanceof PGFlat) {
			b.append(" == ");
			b.append(((PGFlat) output[0]).coord.toPrintStringFlippedY());
		}

		return b.toString();
	}

	@Override
	public void register(Register register, UndoRegister undoRegister) {
		int max = output.length;
		// Only the outputs are registered; undoRegister is not used here.
		for (int i = 0; i < max; i++)
			output[i].register(register);
	}

	@Override
	public void unregister(Register register, UndoRegister undoRegister) {
		int max = output.length;
		for (int i = 0; i < max; i++)
			output[i].unregister(register);
	}

	@Override
	public int trace() {
		return 0;
	}

	@Override
	public int needsTrace() {
		return 0;
	}

	@Override
	public void appendConjectures(Vector<Conjecture> x, PGElement p) {
	}

	@Override
	public boolean needsSort() {
		// With a single output there is nothing to order, so no reference is needed.
		return output.length > 1;
	}

	@Override
	public void setCheckpointsToCurrent() {
	}

	@Override
	public void setCheckpointsToTraced() {
	}

	@Override
	public void replace(PGElement x, PGElement y) {
		int s = input.length;
		for (int i = 0; i < s; i++) {
			// Compares by identity, unlike replaceInput, and always runs setInput again, even when
			// nothing was replaced.
			if (input[i] == x)
				input[i] = y;
		}
		setInput(input);
	}

	@Override
	public boolean hasMarkedInput() {
		int s = input.length;
		for (int i = 0; i < s; i++) {
			// If any input comes from a marked algorithm, this algorithm is marked as well; mark
			// is never cleared here.
			if (input[i].algorithm.isMarked()) {
				mark = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean visiBool() {
		return true;
	}

	@Override
	public boolean visiBool(Vec c) {
		return true;
	}

	@Override
	public void disableVisiBool() {
	}

	@Override
	public boolean isFreeAlgorithm() {
		return false;
	}

	/**
	 * Tells whether the same PGElement may occur more than once in the input,
	 * e.g. E := Intersect(g,g).
	 * 
	 * @return true if the same element may be inserted more than once
	 */
	@Override
	public boolean allowsDoubleSelectedElements() {
		return false;
	}

	@Override
	public Geometry getGeo() {
		return geo;
	}

	@Override
	public void setGeo(Geometry geo) {
		this.geo = geo;
		// basis follows the geometry: only a Euclidean-basis geometry supplies one, and a set
		// basis shows up first in toString.
		if (geo != null && geo.isEuclideanBasis())
			basis = geo.getBasis();
		else
			basis = null;
	}

	@Override
	public PGBasis getBasis() {
		return basis;
	}

	@Override
	public void setBasis(PGBasis basis) {
		this.basis = basis;
	}

	@Override
	public void increaseSerialNumber() {
		this.serialNumber++;
	}

	@Override
	public int getSerialNumber() {
		return serialNumber;
	}

	@Override
	public boolean isMarked() {
		return mark;
	}

	@Override
	public void setMark(boolean mark) {
		this.mark = mark;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void setDone(boolean done) {
		this.done = done;
	}

	protected String reduceInputUsingHotlist(PGElement desiredOutput,
			Geometry geo) {
		ArrayList<PGElement> a = new ArrayList<PGElement>();
		boolean doReduce = false;
		// Keeps only the inputs that carry the backward mark. When all of them carry it there is
		// nothing to drop, and null is returned.
		for (PGElement pgElement : input) {
			if (pgElement.isBackwardMark())
				a.add(pgElement);
			else
				doReduce = true;
		}
		if (!doReduce)
			return null;
		// desiredOutput must be a PGPoint; the hotlist builds a point algorithm from the kept
		// inputs at the point's current coordinates.
		PGPoint nw = (PGPoint) desiredOutput.dispatcher.hotlist
				.createPointAlgorithmFor(a, ((PGPoint) desiredOutput).coord,
						geo);

		nw.label = desiredOutput.label;
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		nw.algorithm.write(out, false, new ParserHelper(out), null);
		String ret = sw.toString();
		// With forMacro false, the first statement written is the definition line, so the text up
		// to and including the first ';' is that definition under the original label.
		return ret.substring(0, ret.indexOf(';') + 1);
	}

	@Override
	public boolean canTriggerMoves() {
		return false;
	}

	@Override
	public void setDocker(PGElement dt) {
	}

	@Override
	public boolean dontSave() {
		return false;
	}

	@Override
	public boolean supportsMultiMove() {
		return false;
	}

	@Override
	public void performScript(Construction cons) {
	}

	// Inspectable interface:
	@Override
	public Inspectable[] getInspectableChildren() {
		return Inspectable.NO_INSPECTABLE_CHILDREN;
	}

	@Override
	public Object getAttribute(Attribute a, CindyFormatter f)
			throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, null);
	}

	@Override
	public void setAttribute(Attribute a, AttributeValue value)
			throws IllegalValueException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, value);
	}

	@Override
	public Vector<Attribute> getInspectableAttributes() {
		return new Vector<Attribute>();
	}

	@Override
	public void parse() {
	}

	@Override
	public Iterable<XMLArgCapable> getXMLOutput() {
		Collection<XMLArgCapable> outputList = new ArrayList<XMLArgCapable>();
		for (PGElement element : output)
			outputList.add(element);
		return outputList;
	}

	@Override
	public Iterable<XMLArgCapable> getXMLInput() {
		Collection<XMLArgCapable> inputList = new ArrayList<XMLArgCapable>();
		for (PGElement element : input)
			inputList.add(element);
		// Extra parameters are added only when the algorithm declares some through extraData.
		if (extraData() > 0) {
			extraParameters(inputList);
		}
		return inputList;
	}
}
