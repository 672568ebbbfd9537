/*
 * Declares the contract that every construction algorithm offers the rest of the program. It
 * covers wiring input elements, creating output elements through an AlgorithmPort, recomputing
 * outputs, export and JSON serialization, undo and state registration, visibility and selection
 * flags, and a tracing protocol. In the tracing protocol, storeOutputs snapshots the outputs and
 * traceStep computes a new placement and returns a progress code. acceptOutputs then adopts that
 * placement as the new reference, and resetState clears the flags the trace keeps between steps.
 * The constants give shared mode codes, side codes and preset direction vectors for implementers.
 */
package de.telnetec.algorithms;

import export.ExportContext;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ConstructionMode;
import de.telnetec.geometry.DrawContext;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StateWriter;
import de.telnetec.geometry.Transform2;
import de.telnetec.inspector.ConstructionElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.toolkit.Visitor;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public interface AlgorithmInterface extends ConstructionElement {
	/**
	 * Distinct integer mode codes, so callers can compare them with == or use them as switch
	 * labels.
	 */
	public static final  int MODE_FREE = 0;
	public static final  int MODE_FIXED = 1;
	public static final  int MODE_LOCKED = 2;
 
	/**
	 * These are the same two values that CurveTracingAlgorithm.side takes: 0 keeps the first
	 * computed point on the first output, and 1 swaps the pair.
	 */
	public static final  int SIDE_FIRST = 0;
	public static final  int SIDE_SECOND = 1;
	/**
	 * Seven nonzero vectors whose components are each 0 or 1: the three axes, the three face
	 * diagonals and the space diagonal. They are not normalized, so their lengths are 1, √2 or √3.
	 */
	public static final  Vec[] PRESET_DIRECTIONS = new Vec[] {
			new Vec(1,0,0), new Vec(0,1,0),new Vec(0,0,1),
			new Vec(1,1,0), new Vec(1,0,1), new Vec(0,1,1),
			new Vec(1,1,1)
	};
	public abstract boolean isEnabled();
	public abstract void setInputs(PGElement[] args);
	public abstract boolean hasInputs(Vector b);

	public abstract void collectNamesAt(Vector<String> algNames, Vec p, Hashtable<String, String> args, DrawContext paint);

	public abstract void collectNames(Vector<String> algNames, Hashtable<String, String> args, DrawContext paint);

	public abstract int getKind();

	public abstract PGElement[] getInputs();

	public abstract void removeInputs(Vector b);

	public abstract void reset();

	/**
	 * Implementations in this package also store the new array in outputs and set each output's
	 * algorithm field back to themselves, so the output can reach the algorithm that made it.
	 */
	public abstract PGElement[] createOutputs(AlgorithmPort port);

	public abstract boolean isComplete();

	public abstract void resetState();

	/**
	 * Recomputes the outputs from the current inputs; the test steps in this package also fold a
	 * new check result into their boolean output here.
	 */
	public abstract void recalculate();

	public abstract PGElement[] getOutputs();
	public abstract void export(PrintWriter out, boolean directly, ExportContext context, ArrayList<PGElement> outArray);
	public abstract void writeName(PrintWriter out, PGElement savedName);
	public abstract void setValue(String s, Complex c);
	public abstract void writeComplex(PrintWriter out, PGElement ownName, String type, Complex value);
	public abstract void writeDouble(PrintWriter out, PGElement savedName, String name, double value);
	abstract public void writeInt(PrintWriter out, PGElement ownName, String type, int value);
	public abstract String describeAt(PGElement args[], Vec p);
	public abstract String getName();
	public abstract String getStyleName(ElementStyle s);
	public abstract String getStyleValue(ElementStyle s);
	public abstract void registerState(ComplexUndoSink undo, StateWriter s);
	public abstract void unregisterState(ComplexUndoSink undo, StateWriter s);
	/**
	 * In the shown implementations, bit 0 of the result set to 1 means another finer step is
	 * wanted. The value 2 marks a degenerate state, such as two points that have merged.
	 */
	public abstract int traceStep();
	/**
	 * The step-by-step tracing bases in this package, CurveTracingAlgorithm and
	 * FourPointAlgorithm, return 1 here.
	 */
	public abstract int getTracingMode();
	public abstract void collectSteps(Vector<ConstructionStep> sequence, PGElement element);
	public abstract boolean isTracing();
	/**
	 * Copies the current output positions into the reference that the next traceStep compares
	 * against.
	 */
	public abstract void storeOutputs();
	/**
	 * Called after traceStep to take its computed placement as the new reference.
	 */
	public abstract void acceptOutputs();
	public abstract void moveAfter(PGElement elementToMove, PGElement lastPredecessor);
	public abstract boolean isMovable();
	public abstract boolean isFreeElement();
	public abstract boolean isNear(Vec tmp);
	public abstract boolean hasMode();
	public abstract ConstructionMode getMode();
	public abstract Transform2 getTransform();
	public abstract void setTransform(Transform2 r);
	public abstract void setMode(ConstructionMode c);
	public abstract void refresh();
	public abstract int getPriority();
	public abstract boolean isHidden();
	public abstract void setHidden(boolean b);
	public abstract boolean isLocked();
	public abstract void setLocked(boolean b);
	public abstract boolean isSelected();
	public abstract boolean isModified();
	public abstract boolean isConsistent();
	public abstract void setVisible(boolean b, DrawContext paint);
	public abstract void setSelected(boolean b);
	public abstract void setModified(boolean b);
	public abstract void setConsistent(boolean b);
	public abstract void clear();
	public abstract String describe(PGElement algName, ConstructionMode mode);
	public abstract boolean isPinned();
	public abstract void attach(DrawContext paint);

	public abstract void removeElement(PGElement algName);
	public abstract boolean isDeletable();
	public abstract boolean isCopyable();
	public abstract void activate();
	public abstract void deactivate();
	public abstract void detach();
	public abstract boolean isDetached();
	public abstract void dispose();
	public abstract String getId();
	public abstract void collectActions(Collection<Action> noops);
	public abstract void accept(Visitor v);
	public abstract void pushActions(Stack<Action> allSteps);
	/**
	 * Adds this algorithm's data to parent, using Gson's context to serialize nested values.
	 */
	public abstract void serialize(JsonObject parent,
			JsonSerializationContext context);
	abstract public void replaceElement(PGElement oldElement,
			PGElement newElement);

}
