/*
 * Base of the exercise steps, which are linked into a graph through lists of next and previous
 * steps. Subclasses decide when a step is done, how its hint and success appear, and which
 * parameters it writes. A step is saved as a script block that names its neighbours by getIndex.
 * After loading, setNextSteps and setPreviousSteps hold the raw indices, and resolveSteps turns
 * them back into step objects through the table model.
 */
package de.telnetec.geometry.exercises;

import de.telnetec.controls.FileOps;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.ExerciseTableModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

abstract public class ExerciseStep {

	String name;
	ArrayList nextSteps = new ArrayList(0);
	ArrayList previousSteps = new ArrayList();
	private int index;
	/**
	 * These raw index vectors hold Complex values from a loaded script and stay null until the
	 * setters run.
	 */
	private Vector nextIndices;
	private Vector previousIndices;
	private boolean recursive;
	private boolean completesExercise;
	protected ExerciseTableModel view;

	abstract public boolean isDone();
	abstract public void showSuccess();
	abstract public void showHint();
	abstract public void activate(Dispatcher dispatcher);

	static void writeNumberParam(PrintWriter out, String param,
			double number) {
		out.print("  ");
		out.print(param);
		out.print("(");
		out.print(number);
		out.println(");");
	}

	static void writeStringParam(PrintWriter out, String param, String msg) {
		out.print("  ");
		out.print(param);
		out.print("(");
		out.print(FileOps.quoteString(msg));
		out.println(");");
	}

	public ExerciseStep() {}

	public ExerciseStep(String _name) {
		name = _name;
	}

	public static ExerciseStep createTextStep(String name, String text, ArrayList previous) {
		// Each factory adds a type suffix to the name, links the new step after the given list and
		// marks it recursive.
		ExerciseStep step = new TextHint(name.concat(" (Text)"), text);

		step.linkAfter(previous);
		step.setRecursiveFlag(true);

		return step;
	}

	public static ExerciseStep createElementStep(String name, ElementList elements, String hintText, String successText, ArrayList previous) {
		ExerciseStep step = new ElementHint(name.concat(" (Elements)"), elements, hintText, successText);
		step.linkAfter(previous);
		step.setRecursiveFlag(true);
		return step;
	}

	public static ExerciseStep createDelayStep(String name, double waitTime, String hintText, ArrayList previous) {
		ExerciseStep step = new DelayStep(name.concat(" (Wait)"), waitTime, hintText);
		step.linkAfter(previous);
		step.setRecursiveFlag(true);
		return step;
	}

	private void linkAfter(ArrayList previous) {
		// previousSteps gets a copy of the whole list, but only the last entry gets this step as
		// its next step, replacing its earlier next steps. For previous [A, B], B.nextSteps
		// becomes [this] and A is left unchanged.
		previousSteps = new ArrayList(previous);
		if (!previous.isEmpty()) {
			ArrayList thisList = new ArrayList(1);
			thisList.add(this);
			ExerciseStep parent = (ExerciseStep) previous.get(previous.size()-1);
			parent.replaceNextSteps(thisList);
		}
	}

	public String getName2() {
		return name;
	}

	abstract public String getDescription();

	public ArrayList getPreviousSteps() {
		return previousSteps;
	}

	public ArrayList getNextSteps() {
		return nextSteps;
	}

	public void replaceNextSteps(ArrayList v) {
		nextSteps.clear();
		nextSteps.addAll(v);
	}

	public String toString() {
		return name;
	}

	public void writeStep(PrintWriter out) {
		// The block is written as header, then properties, then subclass parameters, then footer,
		// giving for example "exerciseStep {  DelayStep();" … "}".
		writeHeader(out);
		writeProperties(out);
		writeParams(out);
		writeFooter(out);
	}

	abstract void writeParams(PrintWriter out);

	private void writeFooter(PrintWriter out) {
		out.println("}");
	}

	private void writeHeader(PrintWriter out) {
		out.print("exerciseStep {  ");
		String className = getClass().getName();
		// Only the simple class name after the last dot is written.
		out.print(className.substring(className.lastIndexOf('.')+1));
		out.println("();");
	}

	public void setNextSteps(Vector v) {
		nextIndices = v;
	}

	public void setPreviousSteps(Vector v) {
		previousIndices = v;
	}

	public void setName(StringPGPair newName) {
		name = newName.text;
	}
	
	public void writeProperties(PrintWriter out) {
		writeStringParam(out, "setName", name);
		writeBooleanParam(out, "setRecursive", recursive);
		// Neighbours are written by index, for example " setNextSteps((2, 3));". An empty list
		// gives "(())".
		out.print(" setNextSteps((");
		for (int j=0;j<nextSteps.size();j++) {
			if (j!=0) out.print(", ");
			out.print(((ExerciseStep)nextSteps.get(j)).getIndex());
		}
		out.println("));");
		out.print(" setPreviousSteps((");
		for (int j=0;j<previousSteps.size();j++) {
			if (j!=0) out.print(", ");
			out.print(((ExerciseStep)previousSteps.get(j)).getIndex());
		}
		out.println("));");
		if(completesExercise) out.println("  setCompletesExercise(true);");
	}

	private static void writeBooleanParam(PrintWriter out, String property,
			boolean recursion) {
		out.print("  ");
		out.print(property);
		out.print("(");
		out.print(recursion?"true":"false");
		out.println(");");
	}

	public void setIndex(int i) {
		index = i;
	}

	public int getIndex() {
		return index;
	}

	public void onEnter(Dispatcher dispatcher) {

	}

	public boolean canProceed() {
		return true;
	}

	public void setRecursiveFlag(boolean b) {
		recursive = b;
	}

	public void setRecursive(Boolean b) {
		recursive = b.booleanValue();
	}

	public void resolveSteps(ExerciseTableModel table) {
		// Nothing happens unless next indices were loaded. Each index value is truncated to an
		// int, so 2.0 becomes 2, and the step is looked up in the table.
		if (nextIndices==null) return;
		nextSteps = new ArrayList();
		for (Iterator iter = nextIndices.iterator(); iter.hasNext();) {
			Complex value = (Complex) iter.next();
			int key = (int) value.realValue();
			nextSteps.add(table.getStep(key));
		}
		previousSteps = new ArrayList();
		for (Iterator iter = previousIndices.iterator(); iter.hasNext();) {
			Complex value = (Complex) iter.next();
			int key = (int) value.realValue();
			previousSteps.add(table.getStep(key));
		}
	}

	public boolean isRecursive() {
		return recursive;
	}

	abstract public void reset();

	public void onComplete() {
	}

	public void setCompletesFlag(boolean flag) {
		this.completesExercise = flag;
	}

	public void setCompletesExercise(Boolean flag) {
		setCompletesFlag(flag.booleanValue());
	}

	public boolean isCompletesExercise() {
		return completesExercise;
	}

	static void writeElementsParam(PrintWriter out, String property, ElementList elements) {
		out.print(property);
		out.print('(');
		out.print(elements.format());
		out.print(");");
	}

	public boolean isPassed() {
		// A step passes only when canProceed and isDone are both true.
		return canProceed() && isDone();
	}

	public void setView(ExerciseTableModel view2) {
		this.view = view2;
	}

	public boolean accepts(PGElement e){
		// By default every element is accepted.
		return true;
	}
}
